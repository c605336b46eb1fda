/*
 * Adds a FITS download-link column to the query results for result sets that contain a filename
 * column. setShowBoolean checks the result metadata for that column and stores the answer in
 * showBoolean. getShowTitles, getLinkInfo and getShowLinks add their header, note or per-row cell
 * only when that flag is set, so it must be called before them.
 */
package uk.ac.zalsatro.wfau;

import java.net.URLEncoder;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/** extends the QR class for Legacy DBs which have an extra FITS download link column
 *
 */

public class LegacyQueryRetrieverThread extends QueryRetrieverThread{

    static String startCell = "<td align=\"right\" nowrap=\"nowrap\">";
    static String endCell = "</td> \n";

    static String displayURL = "http://archive.example/cgi-bin/showSpectrum.cgi"+"?";
    
    static String FITSDOWNLOADURL = "http://archive.example/cgi-bin/fits_download.cgi"+"?";
    
    static String GIURL = "http://archive.example:8080/legacy/GetImage?mode=show&";

    
    public String getFromEmail(){return "queries@archive.example";}
    static String LegacyTITLE = "Legacy - SQL Query Results";
    public String getTitle(){return LegacyTITLE;}



    public LegacyQueryRetrieverThread(String dbURL){
    	super(dbURL);
    }

    
    /* columns whose presence triggers the getFLink download column */
    public static String[][] showArray = {{"filename"}};

    
    
    /**
     * Starts false, so no link column is produced until setShowBoolean has run.
     */
    boolean[] showBoolean = new boolean[1];
    
    public StringBuffer getLinkInfo(){
    	StringBuffer st = new StringBuffer("");
    	
    	if(showBoolean[0]) st.append("The getFLink column can be used to download the referenced FITS file.<p>");
    	
    	return st;
    }
    
    
    public StringBuffer getShowTitles(){
    	StringBuffer st = new StringBuffer("");
    	
    	if(showBoolean[0]) st.append("<th nowrap=\"nowrap\">getFLink</th>");
    	return st;
    }
    
    
    public StringBuffer getShowLinks(ResultSet rs){
    	StringBuffer st = new StringBuffer("");
	
    	try{
    		
    		if(showBoolean[0]){
    			st.append(startCell);
				
    			// determine version no of spectrum filename to see if a FITS data link is available
    			String fname = rs.getString("filename");
    			if(fname == null) fname = "";
    			// The version is the text between "_v" and the next "/". For example,
    			// "a_v2.10/b.fits" gives "2.10", which is 2.1 and at least 2.09, so the link is
    			// shown. If that text does not parse, version stays -1 and no link is shown.
    			int strtPos = fname.toLowerCase().indexOf("_v")+2;
    			int endPos = fname.toLowerCase().indexOf("/", strtPos);
    			float version=-1;
    			try{version=Float.valueOf(fname.substring( strtPos, endPos));}
    			catch(Exception e){}
    			logger.info("version "+version);
    			
    			// The filename is URL-encoded as UTF-8 so that it passes intact as the file query
    			// parameter.
    			if(version>=2.09f) st.append("<a href=\""+FITSDOWNLOADURL+"file="+URLEncoder.encode(rs.getString("filename"), "UTF-8")+"\">download</a>");
    			else st.append("&nbsp;");
    			
    			st.append(endCell);
    		}
    	  // Any failure while reading the row or encoding the filename returns the shared empty
    	  // buffer, so that row gets no cell.
    	  return st;
    	}catch (Exception e){return EMPTYSTRINGBUFFER;}
    }
    
    
    
    public  void setShowBoolean(ResultSetMetaData rsmd){
    	showBoolean = super.showArrayPresent(rsmd, showArray);
    }
    
    
    
	protected String getExtraPostTableHTML(){
		return "Please check the "+database+" entry in the <a target=\"_blank\" href=\""+"http://archive.example:8080/legacy/"+"LegacyfileServe.jsp?filename=releasehistory\"> release history</a> for documentation pertaining to this release";
	}
    
    
 }
