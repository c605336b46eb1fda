package uk.ac.zalsatro.wfau;

/**VSAHTMLSchema
 * This class sets up static the fuctions/variables used by the VSA HTML or JSP. This
 * is just the WSAHTMLSchem plus a couple of functions for various VSA tasks.
 * 
 * @see uk.ac.zalsatro.wfau.WSAHTMLSchema
 * 
 */
public class VSAHTMLSchema{

    public static final String headRow = "#FFFFCC";// The table header row colour
    public static final String oddRow  = "#FFDDDD";// Odd table row color
    public static final String evenRow = "#DDDDDD";// Even table row color

    public static final String baseURL = "http://archive-host.example/vsa/";   // The base VSA URL (for html)
    public static final String tempDisk = "/thoth/www/vsa/tmp/";   // The temporary file directory
    public static final String baseJSPURL = "http://archive-host.example:8080/vsa/"; 
    public static final String baseCGIURL = "http://archive-host.example/~user/cgi-bin/";
	
    /**
     * A JavaScript function command to focus the current browser window
     */
    public static final String focusJS =
	"&nbsp;<script language=\"JavaScript\" type=\"text/javascript\">\n<!-- \nwindow.focus(); \n//--> </script>\n";
    
    /** 
     * Get the code for the output format.
     * So far:
     * DEF = 0
     * CSV = 1
     * FITS = 2
     * VOT = 3
     * 
     * @param fmt    String that desc output format 
     */
    public static int getOutputFormat(String fmt) {
        if (fmt.equalsIgnoreCase("CSV"))
            return 1;
        if (fmt.equalsIgnoreCase("FITS"))
            return 2;
        if (fmt.equalsIgnoreCase("VOT"))
            return 3;
        return 0;
    }

}
