/*
 * Reads one SQL statement from a file and runs it against a SQL Server database through jTDS,
 * printing diagnostics along the way. main passes the text through SQLMethods.parseSQL, checks its
 * query plan and browses its result metadata. It then sets statement limits and session options,
 * executes the parsed statement twice and prints the row count of the second run. Arguments are
 * user, password, database, server and SQL file path, in that order, and readFileAsString supplies
 * the file text.
 */
package uk.ac.zalsatro.wfau;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Prototype Query runner.
 *
 */
public class XMLSQL {

    public static void main(String args[]) throws SQLException, IOException {
    	
		// If the jTDS driver is missing, only a message is printed. getConnection below then
		// throws SQLException, which the handler prints.
		try {  Class.forName("net.sourceforge.jtds.jdbc.Driver");  } 
    	catch(ClassNotFoundException e) { System.out.println("Could not load the driver"); } 

    	System.out.println("user, pass,database,server,sqlFile");
    	String user=args[0];
    	String pass=args[1];
    	String database=args[2];
    	String server=args[3];
    	
    	String sqlFile=args[4];
    	// The file is read before the try block, so a missing or unreadable file ends main with
    	// the IOException that main declares.
    	String sqlStmt = readFileAsString(sqlFile);
    			
    	Properties props = new Properties();
    	int rows=0;
    	Connection conn=null;
    	Statement stmt=null;
    	try {
	    	String parsedSqlStmt=SQLMethods.parseSQL(sqlStmt);
	    	
		    String durl = new StringBuffer("jdbc:jtds:sqlserver://")
	    	.append(server).append(":1433/").append(database).append(";user=").append(user).append(";password=").append(pass).toString();
	    	
	        conn=DriverManager.getConnection(durl);  
	        // READ UNCOMMITTED lets the queries read rows that other transactions have not
	        // committed, without waiting on their locks.
	        conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
	        stmt=conn.createStatement();        
	        SQLMethods.checkQueryPlan(stmt,parsedSqlStmt);    
	        // SHOWPLAN_ALL is switched off after the plan check, since while it is on, SQL Server
	        // returns plan rows instead of running statements.
	        stmt.executeUpdate("set showplan_all off");
	        
    	    ResultSetMetaData rsmd = SQLMethods.browseSQL(conn,parsedSqlStmt);
    	    
    	    System.out.println(rsmd);
       
    	    // Caps results at 300000001 rows, fetches 500 rows per round trip and lets each
    	    // execution run for up to 3600 seconds.
    	    stmt.setMaxRows(300000001);
    	    stmt.setFetchSize(500);
    	    stmt.setQueryTimeout(3600);
    	    // FMTONLY off makes SQL Server return rows rather than only column metadata.
    	    // SHOWPLAN_XML on makes the statements that follow in the session return their XML
    	    // plan instead of executing.
    	    stmt.execute("set fmtonly off");
    	    stmt.executeUpdate("set showplan_xml on");      	    
	
    	    System.out.println(new StringBuffer("fd ").append(stmt.getFetchDirection()).toString());
    	    System.out.println(new StringBuffer("fs ").append(stmt.getFetchSize()).toString());
    	    System.out.println(new StringBuffer("mfs ").append(stmt.getMaxFieldSize()).toString());
    	    System.out.println(new StringBuffer("mr ").append(stmt.getMaxRows()).toString());
    	    System.out.println(new StringBuffer("qt ").append(stmt.getQueryTimeout()).toString());
    	    System.out.println(new StringBuffer("rsc ").append(stmt.getResultSetConcurrency()).toString());
    	    System.out.println(new StringBuffer("rsh ").append(stmt.getResultSetHoldability()).toString());
    	    System.out.println(new StringBuffer("rst ").append(stmt.getResultSetType()).toString());
    	    System.out.println(new StringBuffer("parsed ").append(parsedSqlStmt).toString());
    	    
    	    // The first result set is read through and discarded. Only the second execution's rows
    	    // are counted.
    	    ResultSet results = stmt.executeQuery(parsedSqlStmt);
    		
        		while(results.next()) 
        	    {                                        
        	    }   
        		
			ResultSet rrs = stmt.executeQuery(parsedSqlStmt);	
			int count=0;
			while (rrs.next()) {
				count++;
			}
			System.out.println(count);
		    stmt.close();
		    stmt=null;
			    conn.close();
	    }
	    catch (SQLException se) {	    	
	    	System.out.println(se.getErrorCode());    	
	    	System.out.println(se.toString());
	    	System.out.println(se.getCause());	    	
	    	
	    	// Prints the position of ' cancelled at the us' in the message, or -1 if it does not
	    	// occur.
	    	System.out.println(se.toString().indexOf(" cancelled at the us"));	    	
	    	System.out.println(new StringBuffer("rows ").append(rows).toString());
	    }
        catch (Exception e) {     	
        }
        finally {
            if (stmt!=null) try { stmt.close(); } catch (SQLException ce) { }
            if (conn!=null) try { conn.close(); } catch (SQLException ce) { }
        }
    }
    
    /**
     * Returns the whole file as one string, read in 1024-character chunks with the platform
     * default charset. Only the numRead characters of each chunk are appended, so a short last
     * read adds no stale characters, and an empty file gives an empty string.
     */
    private static String readFileAsString(String filePath) throws java.io.IOException{
        
    	StringBuffer fileData = new StringBuffer(1000);
        
        BufferedReader reader = new BufferedReader(new FileReader(filePath));
        
        char[] buf = new char[1024];     
        int numRead=0;
        while((numRead=reader.read(buf)) != -1){         
        	String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
            buf = new char[1024];        
        }        
        reader.close();        
        return fileData.toString();
        
    }
    
}
