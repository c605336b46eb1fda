/*
 * Builds the WSA-specific link columns of an HTML query result table. setShowBoolean turns the
 * result's metadata into the showBoolean flags, one per link type, and getShowTitles, getShowLinks
 * and getLinkInfo read those same flags, so header cells, row cells and help text switch on
 * together. Each link is an anchor whose query parameters are the current row's column values,
 * URL-encoded by urlParam. The remaining getters supply the page title and base URLs.
 */
package uk.ac.zalsatro.wfau;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

public class WSAQueryRetrieverThread extends QueryRetrieverThread
{
    /**
     * Every link cell opens with startCell and closes with endCell, so each link sits in its own
     * right-aligned, unwrapped table cell.
     */
    static String startCell="<td align=\"right\" nowrap=\"nowrap\">";
    static String endCell="</td> \n";
    static String displayURL=WSAHTMLSchema.baseCGIURL+"display.cgi?";
    static String GIURL=WSAHTMLSchema.baseJSPURL+"GetImage?mode=show&";
    int varSourceIDCol=0;
    String varTableName=null;

    static String WSATITLE="WSA - SQL Query Results";
     
    public String getTitle()
    {
	return WSATITLE;
    }
    
    public String getTopcatLaunchURL()
    {

	return WSAHTMLSchema.baseJSPURL+"launch.jsp?file=";
	    
    }

    public String getBaseURL()
    {
	return WSAHTMLSchema.baseURL;
    }
   
    public WSAQueryRetrieverThread(String dbURL)
    {
	super(dbURL);
    }

    /**
     * String.valueOf turns a null column value into the text "null", so a missing value reaches
     * the URL as "null" instead of throwing; encoding is UTF-8 form encoding, where a space
     * becomes "+".
     */
    private static String urlParam(String value) throws UnsupportedEncodingException
    {
	return URLEncoder.encode(String.valueOf(value),"UTF-8");
    }

    /**
     * Row k matches the link that showBoolean[k+1] guards in getShowLinks, e.g. row 0 holds the
     * filename, multiframeid, numdetectors and compfile columns of the mfLink cell; setShowBoolean
     * hands this table and the metadata to showArrayPresent.
     */
    public static String[][] showArray={
	{"multiframeid","filename","numdetectors","compfile"}
	,{"framesetID","ra","dec"}
	,{"multiframeID","ra","dec"}
	,{"sourceid"}
	,{"multiframeID","filename"}
	,{"compfile","extnum","stackcompfile","stackconfcompfile"}
    };

    public StringBuffer getLinkInfo()
    {
	StringBuffer st=new StringBuffer("");
	if (showBoolean[1])
	{
	    st.append("The mfLink column can be used to display and download the associated multiframe.<p>");
	}
	if (showBoolean[2])
	{
	    st.append("The getFSLink column can be used to display 1 arcmin image cut-outs around the RA/Dec of the object.<p>");
	}
	if (showBoolean[3])
	{
	    st.append("The getMFLink column can be used to display 1 arcmin image cut-outs around the RA/Dec of the object.<p>");
	}
 	if (showBoolean[5])
	{
	    st.append("The FITSlink column can be used to download the FITS file.<p>");
	}
	if (showBoolean[6])
	{
	    st.append("The JLINK column can be used to view the jpegs.<p>");
	}
	return st;
    }


    /**
     * Header cells follow the same flag order as the cells getShowLinks writes, so each header
     * sits over its link column; reordering one method needs the same change in the other.
     */
    public StringBuffer getShowTitles(){
	StringBuffer st=new StringBuffer("");
	if (showBoolean[1]){
	    st.append("<th nowrap=\"nowrap\">mfLink</th>");
	} 
	if (showBoolean[2]){
	    st.append("<th nowrap=\"nowrap\">getFSLink</th>");
	} 
	if (showBoolean[3]){
	    st.append("<th nowrap=\"nowrap\">getMFLink</th>");
	} 
	if (showBoolean[4]){
	    st.append("<th nowrap=\"nowrap\">getSLink</th>");
	} 
	if (showBoolean[5]){
	    st.append("<th nowrap=\"nowrap\">FITSLink</th>");
	} 
	if (showBoolean[6]){
	    st.append("<th nowrap=\"nowrap\">JLink</th>");
	}
	return st;
    }

    /**
     * Reads each needed column by name from the row the ResultSet currently points at. Any
     * exception, such as a column absent from the result, discards the cells built so far and
     * returns EMPTYSTRINGBUFFER, so that row gets no link cells at all.
     */
    public StringBuffer getShowLinks(ResultSet rs){
	StringBuffer st=new StringBuffer("");
	try{
	    if (showBoolean[1]){
		st.append(startCell);
		String compFile=rs.getString("compfile");
		// comp is compfile up to its last underscore, e.g. "abc_12_3.fit" gives "abc_12"; with no
		// underscore lastIndexOf is -1, Math.max clamps it to 0 and comp is empty, as it is for a
		// null compfile.
		String comp=compFile==null ? "" : compFile.substring(0,Math.max(0,compFile.lastIndexOf('_')));
	        st.append("<a href=\""+displayURL+"file="+urlParam(rs.getString("filename"))+
			  "&multiframeid="+urlParam(rs.getString("multiframeid"))+
			  "&noExt="+urlParam(rs.getString("numDetectors"))+
			  "&comp="+urlParam(comp)+"\""+
			  " target=display>view</a>");
		st.append(endCell);
	    } 
	    if (showBoolean[2]){
		st.append(startCell);
		st.append("<a href=\""+GIURL+"ra="+urlParam(rs.getString("ra"))+
			  "&dec="+urlParam(rs.getString("dec"))+
			  "&fsid="+urlParam(rs.getString("framesetID"))+
			  "&database="+urlParam(database)+"\""+
			  " target=getI>view</a>");
		st.append(endCell);
	    }
	    if (showBoolean[3]){
		st.append(startCell);
		st.append("<a href=\""+GIURL+"ra="+urlParam(rs.getString("ra"))+
			  "&dec="+urlParam(rs.getString("dec"))+
			  "&mfid="+urlParam(rs.getString("multiframeID"))+
			  "&database="+urlParam(database)+"\""+
			  " target=getI>view</a>");
		st.append(endCell);
	    }
	    if (showBoolean[4]){
		st.append(startCell);
		st.append("<a href=\""+GIURL+"sourceID="+urlParam(rs.getString(varSourceIDCol))+
			  "&table="+urlParam(varTableName)+
			  "&database="+urlParam(database)+"\""+
			  " target=getI>view</a>");
		st.append(endCell);
	    }
	    if (showBoolean[5]){
		st.append(startCell);
		st.append("<a href=\""+WSAHTMLSchema.baseCGIURL+"fits_download.cgi?"+
			  "file="+urlParam(rs.getString("filename"))+"&mfid="+urlParam(rs.getString("multiframeid"))+
			  "&database="+urlParam(database)+ 
			  "\">FITS</a>");
		st.append(endCell);
	    }
	    
	    if (showBoolean[6]){
		st.append(startCell);
		st.append("<a href=\""+WSAHTMLSchema.baseCGIURL+"jpeg_view.cgi?"+
			  "compfile="+urlParam(rs.getString("compfile"))+
			  "&stackcompfile="+urlParam(rs.getString("stackcompfile"))+
			  "&stackconfcompfile="+urlParam(rs.getString("stackconfcompfile"))+
			  "\" target=getJ>JVIEW</a>");
		st.append(endCell);
	    }
	    return st; 
	}catch(Exception e){
	    return EMPTYSTRINGBUFFER; 
	} 
	
    }
    public void setShowBoolean(ResultSetMetaData rsmd)
    {
	showBoolean=showArrayPresent(rsmd,showArray);
	// the source link is always turned off
	showBoolean[4]=false;
	if (showBoolean[4])
	{
	    if (browsemd==null)
	    {
		showBoolean[4]=false;
	    }
	    else
	    {
		showBoolean[4]=false;
	    }
	}
    }
}
