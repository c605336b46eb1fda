/*
 * Maps output format names to numeric codes and holds constants used by legacy HTML pages: row
 * colours, base URLs, a temporary directory and a script snippet that focuses the window.
 */
package uk.ac.zalsatro.wfau;

public class LegacyHTMLSchema {

	/**
	 * Matching ignores case, so "csv" gives 1, "fits" 2, "vot" 3, and anything else 0. A null fmt
	 * throws NullPointerException.
	 */
	public static int getOutputFormat(String fmt) {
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

	public static final String headRow = "#FFFFCC";
	public static final String oddRow = "#FFDDDD";
	public static final String evenRow = "#DDDDDD";
	public static final String baseURL = "http://archive.example/";
	public static final String tempDisk = "/home/user/legacy/tmp/";
	public static final String baseJSPURL = "http://archive.example:8080/legacy/";
	public static final String baseCGIURL = "http://archive.example/cgi-bin/";
	public static final String focusJS = "&nbsp;<script language=\"JavaScript\" type=\"text/javascript\">\n<!-- \nwindow.focus(); \n//--> </script>\n";

}
