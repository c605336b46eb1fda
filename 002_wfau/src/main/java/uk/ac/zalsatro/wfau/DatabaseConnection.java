/*
 * Opens a JDBC connection to one of several SQL Server hosts, falling over to the next host when a
 * connect fails. The session-based overloads first choose a database login from the session and
 * archive, swap in the shared read-only login and proprietary database names for logged-in users,
 * and then hand the result to the credential-based overload. That overload may replace the server
 * list by the database-name prefix. It starts at a random or named server, tries each server once
 * in turn, and builds each URL through DatabaseURL.
 */
package uk.ac.zalsatro.wfau;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Random;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class DatabaseConnection 
{
	/** Setup log4j object for 'wsa.simple' logger.*/
	  static Logger logger = Logger.getLogger("wsa.simple");

    // load the SQL Server and jTDS drivers
    static 
    {
    	try 
    	{
    		// Each driver loads in its own try, so a missing class does not stop the other from
    		// loading. The failure is only logged.
    		Class.forName ("com.microsoft.jdbc.sqlserver.SQLServerDriver");
	    }
    		catch (ClassNotFoundException e) 
		{
			logger.error ("ImageList,SQLRetrieverThread::static(): Could not load SQLServerDriver class! "+stack2string.getString(e));
		}
    	try 
    	{
			Class.forName ("net.sourceforge.jtds.jdbc.Driver");
	    }
    		catch (ClassNotFoundException e) 
		{
			logger.error ("ImageList,SQLRetrieverThread::static(): Could not load SQLServerDriver class! "+stack2string.getString(e));
		}
    }

    /**
     * Shared by all callers to spread the first connect attempt across the server list.
     */
    public static Random rand;
  
    static 
    {
	    rand = new java.util.Random(); 
    }

    public static Connection getConnection(String[] servers, String DB, String archive, HttpSession sess)
    {
    		return getConnection(false, servers, DB, archive, sess, null);
    }
    
    public static Connection getConnection(String[] servers, String DB, String dbUser, String dbPasswd, String startServer)
    {
    		return getConnection(false, servers, DB, dbUser, dbPasswd, startServer);
    }
    
    /**
     * With serverSupplied false, the caller's list is used unless the database name routes to a
     * fixed VVV server. The result is the first connection that opens, or null when every server
     * fails.
     */
    public static Connection getConnection(boolean serverSupplied, String[] servers, String DB, String dbUser, String dbPasswd, String startServer)
    {
    	String conn = null;

    	if (!serverSupplied)
    	{
    		// VVV databases are served from fixed servers chosen by name prefix
    	    if (DB.toLowerCase().startsWith("vvvdr1")
    	    		|| DB.toLowerCase().startsWith("vvvdr2")
    	    		|| DB.toLowerCase().startsWith("vvvv20110928"))
    	    	{
    	    	String[] vvvServer = {"ramses13"};
    	    	servers = vvvServer;
    	    }  
    	    else if (DB.toLowerCase().startsWith("vvvdr4"))
    	    {
    	    	String[] vvvServer = {"ramses14"};
    	    	servers = vvvServer;
    	    }	
    	    else if (DB.toLowerCase().startsWith("vvvdr5"))
    	    {
    	    	String[] vvvServer = {"ramses20"};
    	    	servers = vvvServer;
    	    }
    	    else if (DB.toLowerCase().startsWith("vvv") && 
    	    		!DB.toLowerCase().startsWith("vvvx") )
    	    {
    	    	// Reached only by vvv names that matched none of the vvvdr1, vvvdr2, vvvv20110928,
    	    	// vvvdr4 or vvvdr5 prefixes above; vvvx names keep the caller's list. The specific
    	    	// prefixes must be tested first, since they also start with vvv.
    	    	String[] vvvServer = {"ramses10"};
    	    	servers = vvvServer;
    	    }
    	}
    	
        int noOfServers = servers.length;
		// Random start index from 0 to noOfServers-1; an empty list makes nextInt throw.
		int server = rand.nextInt(noOfServers);
		
		// to over-ride random selection of server...
		if (startServer != null)
		{
			// The loop does not stop at a match, so if startServer appears twice, the later
			// position wins.
			for (int i=0;i<noOfServers;i++)
			{
				if (servers[i].equalsIgnoreCase(startServer))
					server = i;
			}	
		}
        Connection con;
		// Tries each server once, round-robin from the start index. With 3 servers and start 2,
		// the order is 2, 0, 1.
		for (int i=0;i<noOfServers;i++)
        {
            if (i > 0) server++;
            if (server >= noOfServers)
				server = 0;
			try 
			{
				con = DriverManager.getConnection(DatabaseURL.getDatabaseURL(servers[server], DB, 
	            		dbUser, dbPasswd, true));
				return con;
            } 
            catch (SQLException se) 
            {
            	// A failed attempt is only logged, and the loop moves on to the next server.
            	logger.error("databaseConnection ERROR " + se + " " + servers[server] + " " + DB + " " + dbUser);
            }
            finally 
            { 
            	// password masked in the logged URL
            	logger.info("DBCONN_DBURL: "+DatabaseURL.getDatabaseURL(servers[server], DB, 
    	            		dbUser, "********", true));
            }
        }
		// Every server refused the connection.
		return null;
    }
    public static Connection getConnection(String[] servers, String DB, String archive, HttpSession sess, String startServer)
    {
   		return getConnection(false, servers, DB, archive, sess, startServer, false);
    }
    
    public static Connection getConnection(boolean serverSupplied, String[] servers, String DB, String archive, HttpSession sess, String startServer)
    {   
   		return getConnection(serverSupplied, servers, DB, archive, sess, startServer, false);
    }

    /**
     * Builds the login and database name from the session, then delegates to the credential-based
     * overload.
     */
    public static Connection getConnection(boolean serverSupplied, String[] servers, String DB, 
    		String archive, HttpSession sess, String startServer, boolean overideLoginForLoadServer)
    {
        String dbUser=null;
     	dbUser = VDFSSession.getDBUser(sess, archive);
		// The uhsro login is kept only for databases whose name contains uhs in any case; for any
		// other database it falls back to worldwsaro.
		if (dbUser.equals("uhsro") && !DB.toLowerCase().contains("uhs"))
			dbUser = "worldwsaro";
        String dbPasswd = DatabaseURL.getPassword(dbUser);
        
        // logged-in (non pre-release) users get the shared read-only login on the proprietary databases
		if (!WSASession.getCommunity(sess).equalsIgnoreCase("preRelease") && DB.equalsIgnoreCase("WSA") && VDFSSession.getLoginBoolean(sess, archive))
        {
			dbUser="wsaro";
			dbPasswd=DatabaseURL.getPassword(dbUser);
			DB = "WFCAMPROPRIETY";
        }
        else if (!VSASession.getCommunity(sess).equalsIgnoreCase("preRelease") && DB.equalsIgnoreCase("VISTAPROPRIETY") && VDFSSession.getLoginBoolean(sess, archive))
        {
			dbUser="wsaro";
			dbPasswd=DatabaseURL.getPassword(dbUser);
			DB = "VISTAPROPRIETY";
        }
        else if (!OSASession.getCommunity(sess).equalsIgnoreCase("preRelease") && DB.equalsIgnoreCase("OSAPROPRIETY") && VDFSSession.getLoginBoolean(sess, archive))
        {	
			dbUser="wsaro";
			dbPasswd=DatabaseURL.getPassword(dbUser);
			DB = "OSAPROPRIETY";
        }
        
        // on ramses14 the VSA database is named VSAVVV
        if (servers[0].equalsIgnoreCase("ramses14")
        		&& DB.equalsIgnoreCase("VSA"))
        	DB = "VSAVVV";
        
    		// The VSAVVV check above reads the caller's list, since VVV routing only happens
    		// inside this call.
    		return getConnection(serverSupplied, servers, DB, dbUser, dbPasswd, startServer);
     }
    
   public static void main (String args[])
   {
	   	String[] servers = {"ramses1", "ramses2"};
	   	for (int i=0;i<100;i++)
	   	{
	    	DatabaseConnection.getConnection(servers, 
	    			null, null, null);
	   	}
	    
   }
     
}
