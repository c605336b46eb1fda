package uk.ac.zalsatro.wfau;

/**
 * Shared HTML colours, server locations and output-format codes.
 */
public class WSAHTMLSchema {

	//constants for HTML tables
	public static final String headRow = "#FFFFCC";
	/**
	 * Alternating row colours for result tables.
	 */
	public static final String oddRow = "#FFDDDD";
	public static final String evenRow = "#DDDDDD";
	
	// Default program settings
	public static String baseURL = 	    "http://survey-archive.example/"; 
	public static String tempDisk =         "/thoth/www/wsa/tmp/";
	public static String baseJSPURL = "http://survey-archive.example:8080/wsa/";
	public static String baseCGIURL =  "http://survey-archive.example/cgi-bin/";
	
	//javascript for 0 size windows
	
	public static final String focusJS = "&nbsp;<script language=\"JavaScript\" type=\"text/javascript\">\n<!-- \nwindow.focus(); \n//--> </script>\n";

	//maps a format name to its output format code: CSV 1, FITS 2, VOT 3, otherwise 0
	public static int getOutputFormat(String fmt) {

		// Matching ignores case. A null name throws, and an unknown name gives 0.
		if (fmt.equalsIgnoreCase("CSV")) {
			return 1;
		} else if (fmt.equalsIgnoreCase("FITS")) {
			return 2;
		} else if (fmt.equalsIgnoreCase("VOT")) {
			return 3;
		} else {
			return 0;
		}
	}
}
