package uk.ac.zalsatro.wfau;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**VESPAQueryRetrieverThread
 * The VSA class which extends 
 * uk.ac.zalsatro.wfau.QueryRetrieverThread, 
 * used to control the retrieval of a SQL query.
* @see also uk.ac.zalsatro.wfau.QueryRetrieverThread
 *
 */
public class VESPAQueryRetrieverThread extends QueryRetrieverThread {

    static String[] RANAMES = {"ra",  "obsra"};
    static String[] DECNAMES = {"dec", "obsdec"};
    String[] getRANames() {
        return RANAMES;
    }
    String[] getDecNames() {
        return DECNAMES;
    }

   
    /**
     * Basic constructor
     * 
     * @param dbURL    the database which will be used
     */
    public VESPAQueryRetrieverThread(String dbURL) {
	super(dbURL);
    }
    
    public static String showArray[][] = 
	{{"specObjId"}};
    /**
     * Over-riding method for showing the VSA links
     */
    public StringBuffer getLinkInfo() {
        StringBuffer st = new StringBuffer("");
        if(showBoolean[1])
            st.append("The CAS column can be used to display the SDSS spectrum.<p>");
        return st;
    }  

    /**
     * Over-riding method for showing the VSA links
     */
    public StringBuffer getShowTitles() {
        StringBuffer st = new StringBuffer("");
        if(showBoolean[1])
            st.append("<th nowrap=\"nowrap\">CAS</th>");     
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
	    if(showBoolean[1])
		st.append(new StringBuffer("<td><a href=\"http://cas.sdss.org/astro/en/tools/explore/obj.asp?sid=")
			  .append(rs.getString("specObjID"))
			  .append("\"  onclick=\"popWin=open('http://cas.sdss.org/astro/en/tools/explore/obj.asp?sid=")
			  .append(rs.getString("specObjID"))
			  .append("','cas','');popWin.focus();return false\">cas</a></td>").toString());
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
