/*
 * Renders right-aligned HTML table cells that hold view links, built from the current row of a
 * ResultSet, and checks result metadata for required column names. The link methods read named
 * columns with getString and wrap an anchor in startCell and endCell. If a column read throws
 * SQLException, they return a non-breaking space instead. areColsInRS lets a caller confirm that
 * those columns exist.
 */
package uk.ac.zalsatro.wfau;

import java.net.URLEncoder;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class ShowCols 
{
    static String startCell = "<td align=\"right\" nowrap=\"nowrap\">";
    static String endCell = "</td> \n";
    static String displayURL = "http://archive.example/wsa/cgi-bin/display.cgi?";
    static String GIURL = "http://archive.example:8080/wsa/GetImage?mode=show&";
    
    /**
     * Returns true only when every entry of names matches some result column, ignoring case. An
     * empty names array gives true, and a metadata error gives false.
     */
    public static boolean areColsInRS(String[] names, ResultSetMetaData rsmd)
    {
	boolean[] present = new boolean[names.length];
	for(int i=0; i<present.length; i++)
	{
	    present[i] = false;
	}
	try
	{
	    // JDBC columns are numbered from 1, so the loop runs from 1 to getColumnCount inclusive.
	    for (int i = 1; i <= rsmd.getColumnCount(); i ++)
	    {
		for(int j=0; j<names.length; j++)
		{
		    if(names[j].equalsIgnoreCase(rsmd.getColumnName(i)))
		    {
			present[j] = true;
		    }
		}
	    }
	    for(int i=0; i<present.length; i++)
	    {
		if(!present[i])
		{
		    return false;
		}
	    }
	}
	catch(SQLException se)
	{
	    return false;
	}
	return true;
    }

    public static String getMFLinkCell(ResultSet rs)
    {
	StringBuffer tempSB = new StringBuffer(startCell);
	try
	{
	    String compFile = rs.getString("compfile");
	    // Keeps compfile up to its last underscore, so "abc_def_1.fit" gives "abc_def". With no
	    // underscore, lastIndexOf is -1, Math.max clamps it to 0 and comp is empty; a null
	    // compfile also gives an empty comp.
	    String comp = compFile == null ? "" : compFile.substring(0,Math.max(0,compFile.lastIndexOf('_')));
	    tempSB.append(new StringBuffer("<a href=\"").append(displayURL).append("file=").append(rs.getString("filename")).append("&multiframeid=").append(rs.getString("multiframeid")).append("&noExt=").append(rs.getString("numDetectors")).append("&comp=").append(comp).append("\" target=display>view</a>").toString());
	    tempSB.append(endCell);
	}
	catch(SQLException se)
	{
	    return "&nbsp;";
	}
	return tempSB.toString();
    }
    
    public static String getGIFLinkCell(ResultSet rs, String database)
    {
	StringBuffer tempSB = new StringBuffer(startCell);
	try
	{
	    tempSB.append(new StringBuffer("<a href=\"").append(GIURL).append("ra=").append(rs.getString("ra")).append("&dec=").append(rs.getString("dec")).append("&fsid=").append(rs.getString("framesetID")).append("&database=").append(encodeParam(database)).append("\" target=getI>view</a>").toString());
	    tempSB.append(endCell);
	}
	catch(SQLException se)
	{
	    return "&nbsp;";
	}
	return tempSB.toString();
    }


    public static String getGIMLinkCell(ResultSet rs, String database)
    {
	StringBuffer tempSB = new StringBuffer(startCell);
	try
	{
	    tempSB.append(new StringBuffer("<a href=\"").append(GIURL).append("ra=").append(rs.getString("ra")).append("&dec=").append(rs.getString("dec")).append("&mfid=").append(rs.getString("multiframeID")).append("&database=").append(encodeParam(database)).append("\" target=getI>view</a>").toString());
	    tempSB.append(endCell);
	}
	catch(SQLException se)
	{
	    return "&nbsp;";
	}
	return tempSB.toString();
    }

    /**
     * Passes null through unchanged, and StringBuffer.append then writes the text "null" into the
     * link.
     */
    private static String encodeParam(String value)
    {
	return value == null ? null : URLEncoder.encode(value);
    }
}
