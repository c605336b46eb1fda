package uk.ac.zalsatro.wfau;

import java.net.URLEncoder;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

public class GESQueryRetrieverThread extends QueryRetrieverThread {

    static String startCell = "<td align=\"right\" nowrap=\"nowrap\">";
    static String endCell = "</td> \n";
    static String displayURL = "http://survey.archive.example/ges/cgi-bin/showSpectrum.cgi?";
    static String FITSDOWNLOADURL = "http://survey.archive.example/ges/cgi-bin/fits_download.cgi?";
    static String GIURL ="http://survey.archive.example:8080/ges/GetImage?mode=show&";

    
    public String getFromEmail() {
	return "support@survey.archive.example";
    } 

    static String GESTITLE = "GES - SQL Query Results";
    public String getTitle() {
	return GESTITLE;
    }
    
    public GESQueryRetrieverThread(String dbURL) {
	super(dbURL);
    }

    // array to determine which link columns should be shown in the results page
    // the array which contains the column names to check for
    public static String[][] showArray = { 
        {"filename"},
    };
    // boolean array to determine which show links are needed to be shows
    boolean[] showBoolean = new boolean[1];

    public StringBuffer getLinkInfo() {
	StringBuffer  st = new StringBuffer("");
	// add in information about the getFLink links if the column is present
	if (showBoolean[1]) {
	    st.append("The getFLink column can be used to download the referenced FITS file.<p>");
	}
	return st;
    }
    
    public StringBuffer getShowTitles() {
	StringBuffer  st = new StringBuffer("");
	// add in the getFLink column title if the column is present
	if (showBoolean[1]) {
	    st.append("<th nowrap=\"nowrap\">getFLink</th>");
	}
	return st;
    }

    public StringBuffer getShowLinks(ResultSet rs) {
	StringBuffer  st = new StringBuffer("");
	try {
	    if (showBoolean[1]) {
		st.append(startCell);
		    // try to get the software version number of the filename
		    String fname = rs.getString("filename");
		    if (fname == null) fname = "";
		    int strtPos = fname.toLowerCase().indexOf("_v")+2;
		    int endPos = fname.toLowerCase().indexOf("/",strtPos);
		    float version = -1f;
		    try {
			version = Float.valueOf(fname.substring(strtPos, endPos));
		    } catch (Exception e) {
		    }
		    logger.info("version "+version);
		    if (version >= 2.09f) {

			st.append("<a href=\""+FITSDOWNLOADURL+"file="+URLEncoder.encode(rs.getString("filename"),"UTF-8")+"\">download</a>");
		    } else {
			st.append("&nbsp;");
		    }
		st.append(endCell);
	    } 
	    return st;
	} catch (Exception e) {
	    return EMPTYSTRINGBUFFER;
	}
    }

    public void setShowBoolean(ResultSetMetaData rsmd) {
	showBoolean = showArrayPresent(rsmd,showArray);
    }
    
    protected String getExtraPostTableHTML() {
	return new StringBuffer("Please check the ")
	    .append(database)
	    .append(" entry in the <a target=\"_blank\" href=\"")
	    .append("http://survey.archive.example:8080/ges/")
	    .append("GESfileServe.jsp?filename=")
	    .append("releasehistory")
	    .append("\"> release history</a> for documentation pertaining to this release")
	    .toString();	    
    }
}
