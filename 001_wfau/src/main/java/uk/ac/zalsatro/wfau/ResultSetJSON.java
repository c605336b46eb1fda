/*
 * Converts a JDBC ResultSet into a JSON array with one object per row, keyed by column name,
 * picking a getter for each SQL column type. main runs a per-month count query against a SQL
 * Server database through the jTDS driver and passes the rows to getJSON. The static block loads
 * the driver class once, when the class initialises, so DriverManager can resolve the jtds URL. A
 * load failure is only written to stderr, and getConnection then throws. getJSON writes the column
 * names and the final JSON text to stdout.
 */
package uk.ac.zalsatro.wfau;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultSetJSON {

	static {
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
        } catch (java.lang.ClassNotFoundException e) {
            System.err.println("SQLRetrieverThread::static(): Could not load SQLServerDriver class!");
        }
    }
	public static String getJSON(ResultSet rs){
		JSONArray json = new JSONArray();
		try{
			ResultSetMetaData rsmd = rs.getMetaData();
			int numColumns = rsmd.getColumnCount();
			String[] column_names=new String[numColumns];
			// JDBC columns are numbered from 1, while the cached names sit in a 0-based array,
			// hence i-1.
			for (int i = 1; i < numColumns+1; i++) {
			  column_names[i-1] = rsmd.getColumnName(i);
			  System.out.println(column_names[i-1]);
			}

			while (rs.next()) {
			  JSONObject obj = new JSONObject();

			  for (int i = 1; i < numColumns+1; i++) {
			    int type = rsmd.getColumnType(i);

			    // Integer types use getInt or getLong, NUMERIC, DECIMAL, FLOAT and DOUBLE become
			    // double, REAL becomes float, DATE is stored as a java.sql.Date, and every other
			    // type is read as a string. An SQL NULL in a numeric column arrives as 0 from
			    // these getters.
			    switch(type){
			    case java.sql.Types.TINYINT:
			      		obj.put(column_names[i-1], rs.getInt(i));
			      break;
			    case java.sql.Types.BIGINT:
			      		obj.put(column_names[i-1], rs.getLong(i));
			      break;
			    case java.sql.Types.CHAR:
			      		obj.put(column_names[i-1], rs.getString(i));
			      break;
			    case java.sql.Types.NUMERIC:
			      		obj.put(column_names[i-1], rs.getDouble(i));
			      break;
			    case java.sql.Types.DECIMAL:
			      		obj.put(column_names[i-1], rs.getDouble(i));
			      break;
			    case java.sql.Types.INTEGER:
			      		obj.put(column_names[i-1], rs.getInt(i));
			      break;
			    case java.sql.Types.SMALLINT:
			      		obj.put(column_names[i-1], rs.getInt(i));
			      break;
			    case java.sql.Types.FLOAT:
			      		obj.put(column_names[i-1], rs.getDouble(i));
			      break;
			    case java.sql.Types.REAL:
			      		obj.put(column_names[i-1], rs.getFloat(i));
			      break;
			    case java.sql.Types.DOUBLE:
			      		obj.put(column_names[i-1], rs.getDouble(i));
			      break;
			    case java.sql.Types.VARCHAR:
			      		obj.put(column_names[i-1], rs.getString(i));
			      break;
			    case java.sql.Types.DATE:
			      		obj.put(column_names[i-1], rs.getDate(i));
			      break;
			    default:
		      		obj.put(column_names[i-1], rs.getString(i));
			      break; 
			}
			    
			  }
			  json.put(obj);
			}



		}catch(Exception e){
			// Rows converted before an exception are discarded and nothing is printed.
			e.printStackTrace();
			return null;
		}
				System.out.println(json.toString());

		return null;
	}

	/**
	 * args[0] supplies the password, and running with no argument throws
	 * ArrayIndexOutOfBoundsException. The try-with-resources closes the statement, and with it the
	 * result set, and then the connection.
	 */
	public static void main(String[] args) {
		String sapasswd=args[0];
		String loc = "jdbc:jtds:sqlserver://dbhost.example:1433/userInterface;user=sa;password="+sapasswd;


		try(Connection con = DriverManager.getConnection(loc);
		Statement stmt = con.createStatement()){
		// Each time value is turned into a "YYYY-MM-01" string, and the query groups and sorts on
		// it, giving one row per month with its count in y. The month is padded by
		// right('00'+m,2): month 3 gives "003", whose last two characters are "03".
		ResultSet rs =stmt.executeQuery("select cast(YEAR(time) as varchar(4)) +'-'+right('00'+cast(MONTH(time) as varchar(2)),2)+'-01' as x,COUNT(*) as y from webQueries group by cast(YEAR(time) as varchar(4)) +'-'+right('00'+cast(MONTH(time) as varchar(2)),2)+'-01' order by cast(YEAR(time) as varchar(4)) +'-'+right('00'+cast(MONTH(time) as varchar(2)),2)+'-01'");
		getJSON(rs);

		}catch(SQLException e){
			e.printStackTrace();
		}

	}

}
