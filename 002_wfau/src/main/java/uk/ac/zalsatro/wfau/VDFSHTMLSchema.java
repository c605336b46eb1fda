package uk.ac.zalsatro.wfau;

public class VDFSHTMLSchema 
{
    public static final String headRow = "#FFFFCC";
    public static final String oddRow = "#FFDDDD";
    public static final String evenRow = "#DDDDDD";

    /**
     * Get method to return the Base cgi URL for a given archive.
     * @param archiveID the archive ID.
     */
    public static String getBaseCGIURL(int archiveID)
    {
	if (archiveID == 2)
	    return("http://mirror.example/wsa/cgi-bin/");
	else
	    return("http://archive.example/wsa/cgi-bin/");
    }

    /**
     * Get method to return the Base URL for a given archive.
     * @param archiveID the archive ID.
     */
    public static String getBaseURL(int archiveID)
    {
	if (archiveID == 2)
	    return("http://mirror.example/vsa/");
	else
	    return("http://archive.example/wsa/");
    }

    /**
     * Get method to return the Base JSP URL for a given archive.
     * @param archiveID the archive ID.
     */
    public static String getBaseJSPURL(int archiveID)
    {
	if (archiveID == 2)
	    return("http://mirror.example:8080/vdfs/");
	else
	    return("http://archive.example:8080/wsa/");
    }

}
