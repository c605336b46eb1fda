package uk.ac.zalsatro.wfau;

import java.net.URLEncoder;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**VSAQueryRetrieverThread
 * The VSA class which extends 
 * uk.ac.zalsatro.wfau.QueryRetrieverThread, 
 * used to control the retrieval of a SQL query.
 * This one adds sorting out the links out.
 * @see also uk.ac.zalsatro.wfau.QueryRetrieverThread
 *
 */
public class VSAQueryRetrieverThread extends QueryRetrieverThread {

    static String startCell = "<td align=\"right\" nowrap=\"nowrap\">";
    static String endCell = "</td> \n";
    // Links to the display CGI and the image cut-out service
    static String displayURL = "http://survey-host.example/~user/cgi-bin/display.cgi?";
    static String GIURL = "http://survey-host.example:8080/wsa/GetImage?mode=show&";

    public String getFromEmail() { return "support@archive.example"; }
    static String VSATITLE = "VSA - SQL Query Results";
    public String getTitle() { return VSATITLE; }

    /**
     * Basic constructor
     * 
     * @param dbURL    the database which will be used
     */
    public VSAQueryRetrieverThread(String dbURL) {
	super(dbURL);
    }
    
    public static String showArray[][] = 
	{{"multiframeid", "filename", "numdetectors", "compfile"}, {"framesetID", "ra", "dec"},
	 {"multiframeID", "ra", "dec"}};
    /**
     * Over-riding method for showing the VSA links
     */
    public StringBuffer getLinkInfo() {
        StringBuffer st = new StringBuffer("");
        if(showBoolean[1])
            st.append("The mfLink column can be used to display and download the associated multiframe.<p>");
        if(showBoolean[2])
            st.append("The getFSLink column can be used to display 1 arcmin image cut-outs around the RA/Dec of the object.<p>");
        if(showBoolean[3])
            st.append("The getMFLink column can be used to display 1 arcmin image cut-outs around the RA/Dec of the object.<p>");
        return st;
    }
    
    /**
     * Over-riding method for showing the VSA links
     */
    public StringBuffer getShowTitles() {
        StringBuffer st = new StringBuffer("");
        if(showBoolean[1])
            st.append("<th nowrap=\"nowrap\">mfLink</th>");
        if(showBoolean[2])
            st.append("<th nowrap=\"nowrap\">getFSLink</th>");
        if(showBoolean[3])
            st.append("<th nowrap=\"nowrap\">getMFLink</th>");
        return st;
    }

    /**
     * Method which adds the VSA related field
     * files etc into html table
     * 
     * @param rs                The resultsSet to add info from.
     * @return                  String Buffer of links.
     */
    public StringBuffer getShowLinks(ResultSet rs) {
        StringBuffer st = new StringBuffer("");
        try{
            if(showBoolean[1]){
                st.append(startCell);
                String compFile = rs.getString("compfile");
                String comp = compFile == null ? "" : compFile.substring(0, Math.max(0, compFile.lastIndexOf('_')));
                st.append(new StringBuffer("<a href=\"")
                        .append(displayURL)
                        .append("file=")
                        .append(rs.getString("filename"))
                        .append("&multiframeid=")
                        .append(rs.getString("multiframeid"))
                        .append("&noExt=")
                        .append(rs.getString("numDetectors"))
                        .append("&comp=")
                        .append(comp)
                        .append("\" target=display>view</a>")
			.toString());
                st.append(endCell);
            }
            if(showBoolean[2]){
                st.append(startCell);
                st.append(new StringBuffer("<a href=\"")
                        .append(GIURL)
                        .append("ra=")
                        .append(rs.getString("ra"))
                        .append("&dec=")
                        .append(rs.getString("dec"))
                        .append("&fsid=")
                        .append(rs.getString("framesetID"))
                        .append("&database=")
                        .append(URLEncoder.encode(String.valueOf(database)))
                        .append("\" target=getI>view1</a>")
			.toString());
                st.append(endCell);
            }
            if(showBoolean[3]){
                st.append(startCell);
                st.append(new StringBuffer("<a href=\"")
                        .append(GIURL)
                        .append("ra=")
                        .append(rs.getString("ra"))
                        .append("&dec=")
                        .append(rs.getString("dec"))
                        .append("&mfid=")
                        .append(rs.getString("multiframeID"))
                        .append("&database=")
                        .append(URLEncoder.encode(String.valueOf(database)))
                        .append("\" target=getI>view</a>")
			.toString());
                st.append(endCell);
            }
        } catch(Exception e){
            return EMPTYSTRINGBUFFER; 
        }   
        return st;
    }
    
    
    /**
     * What columns need to scanned for to show
     * Ie gets the showBoolean array
     */    
    public void setShowBoolean(ResultSetMetaData rsmd) {
        showBoolean = showArrayPresent(rsmd, showArray);
    } 
    
    
}
