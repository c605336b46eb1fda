package uk.ac.zalsatro.wfau;

/**********************************************************************************
 * A class that contains various constants for colour/form/font schemes.
 * <br>
 */
public class VDFSHTMLSchema {
	/**
	 * HTML hex colours for the header row and the alternating body rows of tables.
	 */
	public static final String headRow = "#FFFFCC";
	public static final String oddRow = "#FFDDDD";
	public static final String evenRow = "#DDDDDD";
	
	/** Returns the URL of the base of the cgi_bin directory, given an archiveID */
	public static String getBaseCGIURL(int archiveID) {
		// Only VSAARCHIVEID gets the first URL; WSAARCHIVEID and any unknown ID get the second, as
		// in the two methods below.
		if (archiveID == VDFSSchema.VSAARCHIVEID) {
			return "http://dev.example/~user/cgi-bin/";
		} else {
			return "http://archive.example/~user/cgi-bin/";
		}
	}
	
	/** Returns the base URL, given an archiveID */
	public static String getBaseURL(int archiveID) {
		if (archiveID == VDFSSchema.VSAARCHIVEID) {
			return "http://dev.example/vsa/";
		} else {
			return "http://archive.example/wsa/";
		}
	}
	
	/** Returns the JSP URL, given an archiveID */
	public static String getBaseJSPURL(int archiveID) {
		if (archiveID == VDFSSchema.VSAARCHIVEID) {
			return "http://dev.example:8080/vsa/";
		} else {
			return "http://archive.example:8080/wsa/";
		}
	}
}
