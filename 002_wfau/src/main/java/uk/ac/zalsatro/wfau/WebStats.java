/*
 * Command-line tool that totals web query statistics per month across several database servers and
 * prints them as JSON. For the chosen archive it walks paired arrays of servers and log tables,
 * runs one grouped query on each over JDBC, and adds every server's monthly figures into one
 * sorted map, printed at the end as a JSON array of {x: month, y: value} points. Arguments are
 * archive id, query kind and password.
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
    try {
	Class.forName("net.sourceforge.jtds.jdbc.Driver");
    }
    catch (ClassNotFoundException e) {
	System.err.println("SQLRetrieverThread::static(): Could not load SQLServerDriver class!");
    }

     }

    /**
     * x is a month label "YYYY-MM-15" with the month zero-padded by right('00'+m,2), e.g. month 3
     * gives "03". Types 1 and 3 count log rows, 2 and 4 sum row_count; 1 and 2 drop databases
     * starting with 'v' or containing orion, ngc or sharks, while 3 and 4 keep only the listed
     * prefixes. All drop one client address prefix; other types give null.
     */
    static String getQueryStr(int queryType,String tablename){
	if (queryType==1){
	return "select cast(YEAR(time) as varchar(4)) +'-'+right('00'+cast(MONTH(time) as varchar(2)),2)+'-15' as x,COUNT(*) as y  "+
		    "from "+tablename+
		    " where dbname not like 'v%' and dbname not like '%orion%' and dbname not like '%ngc%' and dbname not like '%sharks%' "+
		    " and ipaddress not like '195.194%' "+
		    " group by cast(YEAR(time) as varchar(4)) +'-'+right('00'+cast(MONTH(time) as varchar(2)),2)+'-15' ";
	}
	if (queryType==2){
	    	return "select cast(YEAR(time) as varchar(4)) +'-'+right('00'+cast(MONTH(time) as varchar(2)),2)+'-15' as x,sum(cast(row_count as float)) as y  "+
		    "from "+tablename+
		    " where dbname not like 'v%' and dbname not like '%orion%' and dbname not like '%ngc%' and dbname not like '%sharks%'"+
		    " and ipaddress not like '195.194%' "+
		    " group by cast(YEAR(time) as varchar(4)) +'-'+right('00'+cast(MONTH(time) as varchar(2)),2)+'-15' ";
	}
	if (queryType==3){
	    	return "select cast(YEAR(time) as varchar(4)) +'-'+right('00'+cast(MONTH(time) as varchar(2)),2)+'-15' as x,COUNT(*) as y  "+
		"from "+tablename+
		" where (dbname like 'vhs%' or dbname like 'vmc%' or dbname like 'vvv%' or "+
		" dbname like 'viking%' or dbname like 'video%' or dbname like 'sharks%' )"+
		" and ipaddress not like '195.194%' "+
		" group by cast(YEAR(time) as varchar(4)) +'-'+right('00'+cast(MONTH(time) as varchar(2)),2)+'-15' ";
	}
	if (queryType==4){
		return "select cast(YEAR(time) as varchar(4)) +'-'+right('00'+cast(MONTH(time) as varchar(2)),2)+'-15' as x,sum(cast(row_count as float)) as y  "+
		"from "+tablename+
		" where (dbname like 'vhs%' or dbname like 'vmc%' or dbname like 'vvv%' or "+
		" dbname like 'viking%' or dbname like 'video%' or dbname like 'sharks%')"+
		" and ipaddress not like '195.194%' "+
		" group by cast(YEAR(time) as varchar(4)) +'-'+right('00'+cast(MONTH(time) as varchar(2)),2)+'-15' ";
	}
	return null;
    }

    public static void main(String args[]){
	System.out.println("star/java/bin/java -Djava.net.preferIPv4Stack=true -classpath .:WFAUweb/trunk/JavaClassLib/MISC/jtds-1.1.jar:json-jena-1.0.jar:wfau.jar uk.ac.zalsatro.wfau.WebStats");
	System.out.println("Usage archiveId 1:WSA 2:VSA, query 1:no queries 2:rows from quries, sa passwd");
	int archiveID=1;
	String username="sa";
	// args[2] is read before the try, so fewer than three arguments stop the program with
	// ArrayIndexOutOfBoundsException; a non-numeric value leaves it and any later value at the
	// default 1.
	String sapasswd=args[2];
	String database="userinterface";
	String[] servers=null;
	String[] tables=null;

	// servers[i] is queried against tables[i], so each server array and its table array must keep
	// the same length and order; one server may appear several times with different tables.
	String[] wsaservers={
	    "dbserver27.example","dbserver25.example","dbserver19.example","dbserver11.example",
	    "dbserver19.example","dbserver15.example","dbserver5.example",
	    "dbserver6.example","dbserver8.example","dbserver8.example","dbserver5.example","dbserver5.example"
	};

	String[] wsatables={"webqueries","webqueries","webQueriesR17_230922","webqueries",
			    "webqueries","webqueries","webqueries",
			    "webqueries","webqueriesR7","webqueries","amenhotep261109_webqueries","thutmose261109_webqueries"
	};
	String[] vsatables={
	    "webqueries","webqueries","webqueries","webqueries",
	    "webqueries","webqueries","webqueries",
	    "webqueries","webqueries","webqueries","webqueries","webqueries","webQueriesR17_230922"
	};
	String[] vsaservers={
	    "dbserver27.example","dbserver20.example","dbserver25.example","dbserver19.example",
	    "dbserver11.example","dbserver3.example","dbserver4.example",
	    "dbserver7.example","dbserver8.example","dbserver15.example","dbserver13.example","dbserver14.example","dbserver19.example"
	};
	int qType=1;
	try{
	    archiveID=Integer.parseInt(args[0]);
	    qType=Integer.parseInt(args[1]);
	} catch (NumberFormatException e) {
	    e.printStackTrace();
	}

	switch (archiveID){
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
	Connection con;
	ResultSet rs;
	Statement stmt;
	String dburl;
	// TreeMap orders keys as strings, and zero-padded "YYYY-MM-15" labels sort chronologically
	// that way, so the JSON comes out in month order.
	TreeMap noQueries=new TreeMap();
	for (int i=0;i<servers.length;i++){
	    dburl="jdbc:jtds:sqlserver://"+servers[i]+":1433/"+database+";user=sa;password="+sapasswd;
	    // log the connection target without the password
	    System.out.println("jdbc:jtds:sqlserver://"+servers[i]+":1433/"+database);
	    con=null;
	    try{
		con=DriverManager.getConnection(dburl);
		stmt=con.createStatement();
		// Archive 1 with kind 1 or 2 gives types 1 or 2; archive 2 adds 2, so archive 2 with kind
		// 2 gives type 4.
		System.out.println(getQueryStr(qType+(archiveID-1)*2,tables[i]));
		rs=stmt.executeQuery(getQueryStr(qType+(archiveID-1)*2,tables[i]));
		while (rs.next()){
		    String month=rs.getString(1);
		    long noQ=rs.getLong(2);
		    	    System.out.println(month+" noQ   "+noQ);
		    // A month seen on an earlier server is added to, e.g. 40 then 60 for the same month
		    // store 100, leaving one total per month.
		    if (noQueries.containsKey(month)){
			System.out.println("already in");
			noQ+=((Long)noQueries.get(month)).longValue();
		    }
		    System.out.println(month+" : "+noQ);
		    noQueries.put(month,new Long(noQ));
		}
		con.close();
	    } catch (SQLException e) {
		e.printStackTrace();
	    } finally {
		if (con!=null) try { con.close(); } catch (SQLException e) { e.printStackTrace(); }
	    }
	}
    
	JSONObject obj;
	JSONArray json=new JSONArray();
	Iterator iterator=noQueries.keySet().iterator();
	while(iterator.hasNext()){
	    obj=new JSONObject();
	    String key=iterator.next().toString();
	    String value=noQueries.get(key).toString();
	    try{
		obj.put("x",key);
		// y is at least 1, so a month totalling 0 is written as 1.
		obj.put("y",Math.max(1,((Long)noQueries.get(key)).longValue()));
	    }catch (JSONException e){
		e.printStackTrace();
	    }
	    json.put(obj);
	    System.out.println(key+" :: "+value);
	}
	System.out.println(json.toString());
 	
	
    }
}
