/*
 * Holds fixed row colours, base locations, a temp directory and a window-focus script for OSA HTML
 * output, and maps a format name to a numeric code.
 */
package uk.ac.zalsatro.wfau;

public class OSAHTMLSchema {

    /* for the html code */
    public static final String headRow="#FFFFCC"; 
    public static final String oddRow  ="#FFDDDD"; 
    public static final String evenRow  ="#DDDDDD";
    public static final String baseURL="http://surveys.example/vst/osa/";
    public static final String tempDisk="/data/osa/tmp/";
    public static final String baseJSPURL="http://surveys.example:8080/osa/";
    public static final String baseCGIURL="http://wsa.example/cgi-bin/";
    public static final String focusJS = "&nbsp;<script language=\"JavaScript\" type=\"text/javascript\">\n"+"<!-- \n"+"window.focus(); \n"+"//--> </script>\n";

 /**
  * Matching ignores case: "csv" gives 1, "Fits" 2, "VOT" 3, anything else 0; a null fmt throws
  * NullPointerException.
  */
 public static int getOutputFormat(String fmt) {
	int format = 0;
	if ( fmt.equalsIgnoreCase("CSV")) {
	    format = 1;
	} else  if ( fmt.equalsIgnoreCase("FITS")) {
	    format = 2;
	} else  if ( fmt.equalsIgnoreCase("VOT")) {
	    format = 3;
	}
	return format;
    }


}
