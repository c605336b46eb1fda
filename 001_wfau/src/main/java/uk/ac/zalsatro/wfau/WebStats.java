/*
 * Builds a monthly usage series for one archive and prints it as a JSON array of {x, y} points. It
 * runs the same grouped SQL query against a list of SQL Server hosts and their log tables, then
 * adds up the per-month results across hosts. The static block loads the jTDS driver before main
 * opens any connection. getQueryStr supplies the SQL text for the chosen query type, and main
 * pairs each host with the table at the same index. Months are held in one TreeMap shared by all
 * hosts, so the JSON comes out in month order.
 */
package uk.ac.zalsatro.wfau;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebStats {

	static { 
    	// Registers the jTDS driver class once, when the class loads. If the class is missing,
    	// only a message is printed, and later DriverManager.getConnection calls then fail with
    	// SQLException.
    	try {  Class.forName("net.sourceforge.jtds.jdbc.Driver"); }  
    	catch(ClassNotFoundException e) { System.err.println("SQLRetrieverThread::static(): Could not load SQLServerDriver class!");  } 
	}
	

	/**
	 * Returns SQL that groups the rows of tablename by month, with column x a 'YYYY-MM-15' string
	 * and y the monthly figure. Any queryType other than 1 to 4 gives null.
	 */
	static String getQueryStr(int queryType, String tablename)
	{
		if (queryType==1) {
	    	// The month label is built from YEAR and a zero-padded MONTH: March 2010 gives
	    	// right('00'+'3',2) = '03' and so '2010-03-15'. Types 1 and 2 exclude databases whose
	    	// names match 'v%', '%orion%' or '%ngc%'. Type 1 counts rows per month.
	    	return new StringBuffer("select cast(YEAR(time) as varchar(4)) +'-'+right('00'+cast(MONTH(time) as varchar(2)),2)+'-15' ")
	    	.append("as x,COUNT(*) as y  from ").append(tablename)
	    	.append(" where dbname not like 'v%' and dbname not like '%orion%' and dbname not like '%ngc%' ")
	    	.append(" and ipaddress not like '203.0.113%' ")
	    	.append(" group by cast(YEAR(time) as varchar(4)) +'-'+right('00'+cast(MONTH(time) as varchar(2)),2)+'-15' ")
			.toString();
		}
		else if (queryType==2) {
	    	// Same filter as type 1, but y is the float sum of row_count per month instead of a
	    	// row count.
	    	return new StringBuffer("select cast(YEAR(time) as varchar(4)) +'-'+right('00'+cast(MONTH(time) as varchar(2)),2)+'-15' ")
	    	.append("as x,sum(cast(row_count as float)) as y  from ").append(tablename)
	    	.append(" where dbname not like 'v%' and dbname not like '%orion%' and dbname not like '%ngc%' ")
	    	.append(" and ipaddress not like '203.0.113%' ")
	    	.append(" group by cast(YEAR(time) as varchar(4)) +'-'+right('00'+cast(MONTH(time) as varchar(2)),2)+'-15' ")
			.toString();			
		}
		else if (queryType==3) {
	    	// Types 3 and 4 keep only databases whose names start with one of the five listed
	    	// prefixes. Type 3 counts rows per month.
	    	return new StringBuffer("select cast(YEAR(time) as varchar(4)) +'-'+right('00'+cast(MONTH(time) as varchar(2)),2)+'-15' ")
	    	.append("as x,COUNT(*) as y  from ").append(tablename)
	    	.append(" where (dbname like 'vhs%' or dbname like 'vmc%' or dbname like 'vvv%' or ")
	    	.append(" dbname like 'viking%' or dbname like 'video%' )")	    	
	    	.append(" and ipaddress not like '203.0.113%' ")
	    	.append(" group by cast(YEAR(time) as varchar(4)) +'-'+right('00'+cast(MONTH(time) as varchar(2)),2)+'-15' ")
			.toString();
		}
		else if (queryType==4) {
	    	// Same filter as type 3, with y the float sum of row_count.
	    	return new StringBuffer("select cast(YEAR(time) as varchar(4)) +'-'+right('00'+cast(MONTH(time) as varchar(2)),2)+'-15' ")
	    	.append("as x,sum(cast(row_count as float)) as y  from ").append(tablename)
	    	.append(" where (dbname like 'vhs%' or dbname like 'vmc%' or dbname like 'vvv%' or ")
	    	.append(" dbname like 'viking%' or dbname like 'video%' )")    	
	    	.append(" and ipaddress not like '203.0.113%' ")
	    	.append(" group by cast(YEAR(time) as varchar(4)) +'-'+right('00'+cast(MONTH(time) as varchar(2)),2)+'-15' ")
			.toString();			
		}

		return null;
	}

    /**
     * Expects the archive id, the query type and the sa password as args[0] to args[2]. With fewer
     * than three arguments, main ends with an ArrayIndexOutOfBoundsException when the password is
     * read.
     */
    public static void main(String args[]) {

    	System.out.println("Usage archiveId 1:WSA 2:VSA, query 1:no queries 2:rows from quries, sa passwd");
    	int archiveID=1;
    	String username="sa";
		String sapasswd  =args[2];
		String database  = "userinterface"; // target database
    	String servers[]=null;
    	String tables[]=null;
    	// Host and table arrays are parallel: server i is queried for table i, so both arrays of
    	// an archive must have the same length (6 for archive 1, 4 for archive 2). A host may
    	// repeat with a different table.
    	String wsaservers[]={"dbhost5.example","dbhost6.example","dbhost7.example","dbhost8.example","dbhost5.example","dbhost5.example"};
    	String wsatables[]={"webqueries","webqueries","webqueries","webqueries","amenhotep261109_webqueries","thutmose261109_webqueries"};
    	String vsatables[]={"webqueries","webqueries","webqueries","webqueries"};
    	String vsaservers[]={"dbhost3.example","dbhost4.example","dbhost7.example","dbhost8.example"};
    	int qType=1;
    
    
    	// If a number fails to parse, the stack trace is printed and the default of 1 stays for
    	// that value and any value not yet parsed.
    	try {    	 
    		archiveID=Integer.parseInt(args[0]);
    		qType=Integer.parseInt(args[1]);
    	}
    	catch (NumberFormatException ne) { ne.printStackTrace(); }
    	    	    
    	switch (archiveID) {
    		case 1:
    		  tables=wsatables;
    		  servers=wsaservers;
    		  break;
    		case 2:
    		  tables=vsatables;
  			  servers=vsaservers;
    		  break;
    		default:
    		  System.err.println("Unknown archive id: "+archiveID);
    		  return;
    	}
    	
    	// Keyed by the 'YYYY-MM-15' label. The string order of these keys equals date order, so
    	// iterating the TreeMap is chronological.
    	TreeMap<String,Long> noQueries = new TreeMap<String,Long>();
		for (int i=0;i<servers.length;i++) {
			
			String dburl = new StringBuffer("jdbc:jtds:sqlserver://")
			.append(servers[i]).append(":1433/").append(database).append(";user=sa").append(";password=").append(sapasswd).toString();
			// print the connection target without the password
			System.out.println(new StringBuffer("jdbc:jtds:sqlserver://")
			.append(servers[i]).append(":1433/").append(database).append(";user=sa").toString());
			Connection con=null;
			try {			    
	
				// A failure on one host is caught below and printed, and the loop carries on with
				// the next host. The totals then lack that host's months.
				con=DriverManager.getConnection(dburl);
				
				Statement stmt=con.createStatement();
				
				ResultSet rs = stmt.executeQuery(getQueryStr(qType,tables[i]));	
				
				while (rs.next()) {
					String month=rs.getString(1);
					// The y column is read as a long, even for the float sums of types 2 and 4.
					long noQ=rs.getLong(2);
					System.out.println(new StringBuffer(String.valueOf(month)).append(" noQ   ").append(noQ).toString());
				
					// Merges hosts: if host A reported 100 for 2010-03-15 and host B reports 50,
					// the stored value becomes 150.
					if (noQueries.containsKey(month)) {
						System.out.println("already in");
						noQ+= ((Long)(noQueries.get(month))).longValue();
					}
					System.out.println(new StringBuffer(String.valueOf(month)).append(" : ").append(noQ).toString());
	
					noQueries.put(month,new Long(noQ));
				}
				con.close();			
				
				
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (con!=null) try { con.close(); } catch (SQLException ce) { ce.printStackTrace(); }
			}
		}
		JSONArray json = new JSONArray();
		
		Iterator iterator = noQueries.keySet().iterator();  
	
		while (iterator.hasNext()) {   
			JSONObject obj = new JSONObject();
		   String key = iterator.next().toString();   
		   String value = noQueries.get(key).toString();   
		   try {
			   obj.put("x", key);
			   // y is clamped to at least 1, so a month totalling 0 is written as 1, while the
			   // value printed below stays 0.
			   obj.put("y", Math.max(1L,((Long)(noQueries.get(key))).longValue()));
		   } catch (JSONException e) {
			   e.printStackTrace();
		   }
		   json.put(obj);           
		   System.out.println(new StringBuffer(String.valueOf(key)).append(" :: ").append(value).toString());
		}
		System.out.println(json.toString());
    }

}
