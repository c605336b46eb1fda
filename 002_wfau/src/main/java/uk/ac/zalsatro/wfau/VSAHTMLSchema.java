/*
 * Holds VSA page settings (row colours, base URLs and paths, a focus script snippet) and maps an
 * output-format name to its numeric code. baseURL, baseJSPURL and baseCGIURL are not final, so
 * they can be reassigned at runtime.
 */
package uk.ac.zalsatro.wfau;

public class VSAHTMLSchema
{

  // the main VSA front end pages:
public static final String headRow = "#FFFFCC";
public static final String oddRow = "#FFDDDD";
public static final String evenRow = "#DDDDDD";
public static String baseURL = "http://archive.example/vsa/";
public static final String tempDisk = "/thoth/www/vsa/tmp/";
public static String baseJSPURL = "http://archive.example:8080/vdfs/";
public static String baseCGIURL = "http://archive.example/wsa/cgi-bin/";

  public static final String focusJS =
      "&nbsp;<script language=\"JavaScript\" type=\"text/javascript\">\n" +
      "<!-- \n" +
      "window.focus(); \n" +
      "//--> </script>\n";
  
	// 1 = CSV, 2 = FITS, 3 = VOTable, 0 = HTML
	public static int getOutputFormat(String fmt) {
		// Case-insensitive; anything unmatched, HTML included, gives 0, and a null name throws.
		if (fmt.equalsIgnoreCase("CSV"))
			return 1;	
		else if (fmt.equalsIgnoreCase("FITS"))
			return 2;	
		else if (fmt.equalsIgnoreCase("VOT"))
			return 3;	
		else
			return 0;	
	}
  
}
