/*
 * Supplies the SSA-specific parts of a QueryRetrieverThread: the RA/Dec column names, the row
 * colours, and the HTML around the results table. When showBoolean[1] is set, each row gets a
 * checkbox carrying its "ra:dec", and a thumbnail-request form follows the table. setShowBoolean
 * fills showBoolean from the result metadata, and the other methods read it, so it must run first.
 */
package uk.ac.zalsatro.wfau;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**
 * Extends QueryRetrieverThread. 
 */

public class SSAQueryRetrieverThread extends QueryRetrieverThread {

    /**
     * These are returned to the parent through getRANames and getDecNames.
     */
    static String RANAMES[] = {"ra"};
    static String DECNAMES[] = {"dec"};
    
    String[] getRANames(){
    	return RANAMES;
    }
    String[] getDecNames(){
    	return DECNAMES;
    }

    public synchronized String getHTMLTableColorRowOdd(){
    	return "#66CCFF";
    }

    public synchronized String getHTMLTableColorRowEven(){
    	return "#CCCCCC";
    }

    public SSAQueryRetrieverThread(String dbURL){
	super(dbURL);
    }

    /**
     * This is the column group that setShowBoolean checks against the result metadata.
     */
    public static String showArray[][] = {{"ra", "dec"}};

    public StringBuffer getLinkInfo(){
	StringBuffer st = new StringBuffer("");
	if (showBoolean[1]) st.append("The checkbox column can be used to obtain thumbnail images.<p>");
	return st;
    }

 static String FORMSTART =
"<form action=\"http://archive.example/sss/cgi-bin/checkbox.cgi\" method=post>";

 /**
  * The checkAll and uncheckAll scripts loop over document.forms[0].ch. They therefore assume this
  * form is the page's first form and that the checkboxes are named "ch", as getShowLinks writes
  * them.
  */
 static String FORMEND = "<SCRIPT LANGUAGE=\"javascript\">function checkAll(){for (var i=0;i<document.forms[0].ch.length;i++)document.forms[0].ch[i].checked = true;}function uncheckAll(){for (var i=0;i<document.forms[0].ch.length;i++)document.forms[0].ch[i].checked = false;}</script>To extract images centred on the RA and Decs returned in the above table check the boxes of the objects you wish to view, select the waveband(s) required and enter a size.<p><input class=\"FontSans\" type=\"button\" name=\"selectall\" value=\"&nbsp;check all&nbsp;\" onclick=\"checkAll();\">&nbsp&nbsp;<input class=\"FontSans\" type=\"button\" name=\"selectall\" value=\"uncheck all\" onclick=\"uncheckAll();\"><p>Survey/Waveband (tick at least one box):<br><table  class=\"norm\" bgcolor=\"#ffffff\" border=\"0\"><tr><td>Blue (UK-J/POSSII-B)</td><td><INPUT TYPE=\"checkbox\" NAME=\"waveband1\" VALUE=\"1\"></td><tr><td>Red 1st epoch (ESO-R/POSSI-e)</td><td><INPUT TYPE=\"checkbox\" NAME=\"waveband2\" VALUE=\"1\"></td><tr><td>Red 2nd epoch (UK-R/POSSII-R)</td><td><INPUT TYPE=\"checkbox\" NAME=\"waveband3\" VALUE=\"1\"></td><tr><td>InfraRed (UK-I/POSSII-I)</td><td><INPUT TYPE=\"checkbox\" NAME=\"waveband4\" VALUE=\"1\"></td></table><p>Size of extracted box: <input type=\"text\" name=\"size\" value=\"1\" size=4 maxlength=4> arcmin (maximum 3)<p><input class=\"FontSans\" type=submit value=\"getThumbnails\">";
    
    public String getPreTableHTML(){
	return FORMSTART;
    }

    public StringBuffer getShowTitles(){
	StringBuffer st = new StringBuffer("");
	// This empty header cell lines up with the checkbox cell that getShowLinks adds to each row.
	if (showBoolean[1]) st.append("<th nowrap=\"nowrap\">&nbsp;</th>");
	return st;
    }

    public String getExtraPostTableHTML(){

	// The thumbnail controls appear only when at least one row was written. Either way, the form
	// opened by getPreTableHTML is closed.
	if (showBoolean[1] && row >= 1){
	    return FORMEND + "</form>\n";
	} else {
	    return "</form>\n";
	}
    }
    
    public StringBuffer getShowLinks(ResultSet rs){
	StringBuffer st = new StringBuffer("");
	try {
	    // A missing "ra" or "dec" column throws, and the row then gets the shared
	    // EMPTYSTRINGBUFFER, with no cell.
	    if (showBoolean[1]) st.append("<td><input type=checkbox name=ch value=\""+rs.getString("ra")+":"+rs.getString("dec")+"\"></td>");
	    return st;
	} catch (Exception e) {
	    return EMPTYSTRINGBUFFER;
	}
    }

    public void setShowBoolean(ResultSetMetaData rsmd){
	showBoolean = showArrayPresent(rsmd, showArray);
    }

    
}
