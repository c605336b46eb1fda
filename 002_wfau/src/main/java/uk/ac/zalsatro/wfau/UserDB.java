/*
 * Flags, for each column of a query result, whether an earlier column had the same name, ignoring
 * case. main prints those flags for one sample query. getDuplicates keeps the lowercased names
 * seen so far in a Vector and checks each new name against it in column order.
 */
package uk.ac.zalsatro.wfau;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

//Program to print, for each column of a query result, whether its name is a duplicate

public class UserDB {

    /**
     * Only second and later occurrences are flagged. For columns rabase, multiframeid, decbase,
     * multiframeid the result is false, false, false, true.
     */
    public static boolean[] getDuplicates(ResultSetMetaData rsmd) throws SQLException{
	Vector ht = new Vector();
	boolean[] isDuplicate = new boolean[rsmd.getColumnCount()];
	for (int i = 0; i < rsmd.getColumnCount(); i++) {
	    if(!ht.contains(rsmd.getColumnName(i+1).toLowerCase())){
		ht.add(rsmd.getColumnName(i+1).toLowerCase());
		isDuplicate[i] = false;
	    }
	    else{
		isDuplicate[i] = true;
	    }
	}
	return isDuplicate;
    }
    
    
    public static void main(String args[]){
	Connection conn = null;
	try {
	    // A missing driver class is only reported, and the connection attempt still follows. If
	    // the first class fails to load, the second is never tried.
	    Class.forName("com.microsoft.jdbc.sqlserver.SQLServerDriver");
	    Class.forName("net.sourceforge.jtds.jdbc.Driver");
	}
	catch (ClassNotFoundException e) {
	    System.out.println("Could not load the driver");
	}
	
	try {
	    String durl = "jdbc:jtds:sqlserver://dbhost.example:1433/ukidssdr1plus;user=<user>;password=<password>";
	    conn = DriverManager.getConnection( durl);
	    Statement stmt = conn.createStatement();
	    ResultSet rs = stmt.executeQuery("select top 1 rabase,multiframeid,decbase,multiframeid,multiframeid,multiframeid from multiframe as m ");
	    ResultSetMetaData rsmd = rs.getMetaData();
	    boolean[] isR = getDuplicates(rsmd);
	    for (int i = 0; i < rsmd.getColumnCount(); i++){
		System.out.println(rsmd.getColumnName(i+1)+":"+isR[i]);
	    }
	    System.out.println("DONE");
	}
	catch(Exception e){
	    e.printStackTrace();
	}
	finally {
	    if (conn != null) {
		try {
		    conn.close();
		}
		catch (SQLException e) {
		    e.printStackTrace();
		}
	    }
	}
	
    }
}
