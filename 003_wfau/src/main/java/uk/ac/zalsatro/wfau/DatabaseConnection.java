package uk.ac.zalsatro.wfau;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Random;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Opens a database connection, trying the given servers in turn
 * until one of them accepts the connection.
 *
 */
public class DatabaseConnection{
    static Logger logger = Logger.getLogger("wsa.simple");
    static public Random rand;
    static{
        // Each driver loads in its own try, so a missing class does not stop the other from
        // loading; errors are only logged.
        try {
            Class.forName("com.microsoft.jdbc.sqlserver.SQLServerDriver");
        }
        catch( ClassNotFoundException e ) {
            logger.error(new StringBuffer().append("ImageList,SQLRetrieverThread::static(): Could not load SQLServerDriver class! ").append(stack2string.getString(e)).toString());
        }
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
        }
        catch( ClassNotFoundException e ) {
            logger.error(new StringBuffer().append("ImageList,SQLRetrieverThread::static(): Could not load SQLServerDriver class! ").
		append(stack2string.getString(e)).toString());
        }
        // Shared generator that picks the first server to try.
        rand = new Random();
    }
    
    /**
     * No preferred server is passed, so the first server tried is random.
     */
    public static Connection getConnection(String[] servers,String database,
					   String archive,HttpSession sess){
	return getConnection(servers,database,archive,sess,null);
    }
    
    
    /**
     * Tries at most one connection per loop pass and returns null when every attempt fails. A
     * matching startServer (case-insensitive, last match wins) replaces the random start. An empty
     * servers array throws, since nextInt(0) is illegal.
     */
    public static Connection getConnection(String[] servers,String database,String dbUser,String dbPasswd,String startServer){
        int server=0;
        String conn=null;
        int noOfServers=servers.length;
        server = rand.nextInt(noOfServers);
        if (startServer!=null){
            for (int i=0; i< noOfServers;i++)
                if (servers[i].equalsIgnoreCase(startServer)) server =i;
        }
        for (int i=0; i< noOfServers;i++){
            if (i>0) server++;
            // Wraps to index 0 whenever the running index passes the end of the array.
            if (server >=noOfServers) server=0; 
            try{
		Connection connection = DriverManager.getConnection(DatabaseURL.getDatabaseURL(servers[server],database,dbUser,dbPasswd,true));
                return connection;
            }catch(SQLException se){
                logger.error(new StringBuffer().append("databaseConnection ERROR ").
			     append(se).
			     append(" ").
			     append(servers[server]).append(" ").
			     append(database).append(" ").append(dbUser).
			     toString());
            }finally{
		// the password is masked so it never reaches the log
		logger.info(new StringBuffer().append("DBURL: ").append(DatabaseURL.getDatabaseURL(servers[server],database,dbUser,"****",true)).toString());
            }
	    

        }
	return null;
    }    

    
    /**
     * Outside the prerelease community, a logged-in user asking for WSA or VSA switches to the
     * read-only account and the matching proprietary database. Otherwise the session's user is
     * used, with its password from DBLogins.properties.
     */
    public static Connection getConnection(String[] servers,String database,
					   String archive,HttpSession sess,String startServer){
	String dbUser=VDFSSession.getDBUser(sess,archive);
	String dbPasswd=DatabaseURL.getPassword(dbUser);
	// getCommunity must not return null here, or equalsIgnoreCase throws.
	if (!WSASession.getCommunity(sess).equalsIgnoreCase("prerelease")){
	    if (database.equalsIgnoreCase("WSA")&&(VDFSSession.getLoginBoolean(sess,archive))){
		dbUser="wsaro";
		dbPasswd=DatabaseURL.getPassword(dbUser);
		database="WFCAMPROPRIETY";
	    }
	}
	// After the WSA branch renames the database, this VSA test cannot also match.
	if (!WSASession.getCommunity(sess).equalsIgnoreCase("prerelease")){
	    if (database.equalsIgnoreCase("VSA")&&(VDFSSession.getLoginBoolean(sess,archive))){
		dbUser="wsaro";
		dbPasswd=DatabaseURL.getPassword(dbUser);
		database="VISTAPROPRIETY";
	    }
	}
	return getConnection(servers,database,dbUser,dbPasswd,startServer);
    }

    
    /**
     * Repeated calls exercise the random choice of starting server.
     */
    public static void main(String[] args){
        String[] servers={"db4.example","db5.example"};
        for (int i=0;i<100;i++){
            getConnection(servers,null,null,null);
        }
    }

}
