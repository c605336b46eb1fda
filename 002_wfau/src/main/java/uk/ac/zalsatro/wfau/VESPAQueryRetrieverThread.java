/*
 * Specialises QueryRetrieverThread for results with a spectrum identifier. setShowBoolean records
 * from the result metadata which showArray columns are present, and the title, info and per-row
 * methods add a CAS column only when showBoolean[1] is set. RANAMES and DECNAMES supply coordinate
 * column names through getRANames and getDecNames.
 */
package uk.ac.zalsatro.wfau;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

public class VESPAQueryRetrieverThread extends QueryRetrieverThread {

	static String[] RANAMES = {"ra","obsra"};
	static String[] DECNAMES = {"dec","obsdec"};
	String[] getRANames() { return RANAMES; }
	String[] getDecNames() { return DECNAMES; }

	public VESPAQueryRetrieverThread(String poolURL) {
		super(poolURL);
	}

	public static String[][] showArray = {{"specObjId"}};

	public StringBuffer getLinkInfo() {
		StringBuffer st = new StringBuffer("");
		if (showBoolean[1]) 
			st.append("The CAS column can be used to display the SDSS spectrum.<p>");
		return st;
	}

	public StringBuffer getShowTitles() {
		StringBuffer st = new StringBuffer("");
		if (showBoolean[1]) 
			st.append("<th nowrap=\"nowrap\">CAS</th>");
		return st;
	}

	public StringBuffer getShowLinks(ResultSet rs) {
		StringBuffer st = new StringBuffer("");
		// The cell embeds specObjID from the current row twice; any failure reading it, such as a
		// missing column, returns EMPTYSTRINGBUFFER instead.
		try {
			if (showBoolean[1]) 
				st.append(new StringBuffer("<td><a href=\"http://cas.sdss.org/astro/en/tools/explore/obj.asp?sid=")
						.append(rs.getString("specObjID")).append("\"  onclick=")
						.append("\"popWin=open('http://cas.sdss.org/astro/en/tools/explore/obj.asp?sid=")
						.append(rs.getString("specObjID")).append("','cas','');popWin.focus();return false")
						.append("\">cas</a></td>").toString());
			return st;
		}
		catch (Exception e) {
			return EMPTYSTRINGBUFFER;
		}
	}


	public void setShowBoolean(ResultSetMetaData rsmd) {
		showBoolean = showArrayPresent(rsmd,showArray);
	}
}
