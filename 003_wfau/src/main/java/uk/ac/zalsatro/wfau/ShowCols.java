package uk.ac.zalsatro.wfau;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class ShowCols {

    static String startCell = "<td align=\"right\" nowrap=\"nowrap\">";
    static String endCell = "</td> \n";
    static String displayURL = "http://surveys.example/cgi-bin/display.cgi?";
    static String GIURL = "http://surveys.example:8080/wsa/GetImage?mode=show&";

    /**
     * Names match case-insensitively. An empty array returns true, and any metadata error returns
     * false.
     */
    public static boolean areColsInRS(String[] strArr, ResultSetMetaData rsmd){
	// return true if all the strings in the array are found in the resultSet

	boolean[] present = new boolean[strArr.length];
	// init array
	for (int i=0;i<present.length;i++) present[i] = false;

	try {
	    for (int i=1;i<=rsmd.getColumnCount();i++){
		for (int j=0;j<strArr.length;j++){
		    if (strArr[j].equalsIgnoreCase(rsmd.getColumnName(i))){
			// set this element of array to true
			present[j] = true;
		    }
		}
	    }
	    // check all array elements are true
	    for (int i=0;i<present.length;i++){
		if (present[i] == false) return false;
	    }
	} catch (SQLException se){
	    return false;
	}

	return true;
    }


    
    public static String getMFLinkCell(ResultSet rs){
	StringBuffer tempSB = new StringBuffer(startCell);
	
	try {
	    // get compFile and strip off everything from its last '_'
	    
	    String comp = "";
	    String compFile = rs.getString("compfile");
	    // Math.max keeps the end index at 0 when there is no '_', so comp is empty. For example
	    // "abc_01.fit" gives "abc".
	    comp = compFile == null ? "" : compFile.substring(0,Math.max(0,compFile.lastIndexOf('_')));
	    
		tempSB.append("<a href=\""+displayURL+"file="+rs.getString("filename")+"&multiframeid="+rs.getString("multiframeid")+"&noExt="+rs.getString("numDetectors")+"&comp="+comp+"\" target=display>view</a>");
	    
	    tempSB.append(endCell);
	    return tempSB.toString();
	} catch (SQLException se){
	    // On a missing column the result is a bare &nbsp; with no td wrapper.
	    return "&nbsp;";
	}
    }


	    
    public static String getGIFLinkCell(ResultSet rs, String database){
	StringBuffer tempSB = new StringBuffer(startCell);
	
	try {

	    // Needs ra, dec and framesetID columns in the row.
	    tempSB.append("<a href=\""+GIURL+"ra="+rs.getString("ra")+"&dec="+rs.getString("dec")+"&fsid="+rs.getString("framesetID")+"&database="+database+"\" target=getI>view</a>");
	    
	    tempSB.append(endCell);
	    return tempSB.toString();
	} catch (SQLException se){
	    return "&nbsp;";
	}
    }

    public static String getGIMLinkCell(ResultSet rs, String database){
	StringBuffer tempSB = new StringBuffer(startCell);
	
	try {

	    // Same link as getGIFLinkCell, keyed by multiframeID instead of framesetID.
	    tempSB.append("<a href=\""+GIURL+"ra="+rs.getString("ra")+"&dec="+rs.getString("dec")+"&mfid="+rs.getString("multiframeID")+"&database="+database+"\" target=getI>view</a>");
	    
	    tempSB.append(endCell);
	    return tempSB.toString();
	} catch (SQLException se){
	    return "&nbsp;";
	}
    }
    
}
