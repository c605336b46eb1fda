/*
 * Builds SQL Server JDBC URLs, for the jTDS or the Microsoft driver, from a server, database,
 * login and password. It can also pull the database name back out of such a URL. The session-based
 * overloads choose the login and database from session attributes: limited non-survey users,
 * logged-in users and world users each get their own login. Passwords come from a properties
 * resource that is loaded lazily, on the first lookup.
 */
package uk.ac.zalsatro.wfau;

import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 *
 *	This class takes database, user, passwd, server information and returns
 *  as a complete DatabaseURL properly formatted
 **/


public class DatabaseURL 
{
    // set up logging info for Log4J
    private static Logger logger = Logger.getLogger("wsa.simple");
    
    /** Database login -> password, from DBLogins.properties. */
    private static Properties passwords;
    
    /**
     * The password of a database login, read once from the DBLogins.properties setting. A login
     * not listed there gets null.
     */
    public static synchronized String getPassword(String user)
    {
    	// Loaded once, under the class lock. If the resource is missing, load(null) throws and the
    	// error is logged. The table then stays empty rather than null, so the file is never read
    	// again and every lookup returns null.
    	if (passwords == null)
    	{
    		passwords = new Properties();
    		try
    		{
    			InputStream inProp = DatabaseURL.class.getClassLoader().getResourceAsStream("DBLogins.properties");
    			try
    			{
    				passwords.load(inProp);
    			}
    			finally
    			{
    				if (inProp != null) inProp.close();
    			}
    		}
    		catch (Exception e)
    		{
    			logger.error("DBLogins.properties not read: " + e);
    		}
    	}
    	return passwords.getProperty(user);
    }
       
    public static String getDatabaseURL(HttpSession sess)
	{
		return getDatabaseURL(sess, true);
	}
    
    public static String getDatabaseURL(HttpSession sess, boolean useTDS)
	{
		return getDatabaseURL(sess, useTDS, "amenhotep");
	}
    
	/**
	 * Reads the login, nonsurvey and user attributes. A missing user attribute becomes the text
	 * null through the string concatenation. For a limited user, the database name is the user
	 * name and the login adds ro, so user abc gives database abc and login abcro.
	 */
	public static  String getDatabaseURL(HttpSession sess, boolean useTDS, String server)
	{
		boolean loginBoolean = false;
		boolean nonSurveyBoolean = false;
		if (sess.getAttribute("login")!=null)
			loginBoolean = ((Boolean)sess.getAttribute("login")).booleanValue();
		if (sess.getAttribute("nonsurvey")!=null)
			nonSurveyBoolean = ((Boolean)sess.getAttribute("nonsurvey")).booleanValue();
		String user = sess.getAttribute("user") + "";
		
		if (loginBoolean && nonSurveyBoolean) // user has limited access
		{
			return getDatabaseURL(server , user, user +"ro", getPassword(user + "ro"), useTDS);
		}
		else if (loginBoolean && !nonSurveyBoolean) // user has ukidss access
		{
			return getDatabaseURL(server, WSASchema.LATESTUKIDSSDATABASE, "wsaro", getPassword("wsaro"), useTDS);
		}
		else // world access
		{
			return getDatabaseURL(server, WSASchema.LATESTWORLDDATABASE, "worldwsaro", getPassword("worldwsaro"), useTDS);
		}
	}
	
	public static String getDatabaseURLWSA(boolean login, String server, String databaseName, boolean useTDS)
	{
		String user = "worldwsaro";
				
		if (login) // user is valid and logged in
		{
			user = "wsaro";
		}
		
		String passwd =  getPassword(user);
		
		return getDatabaseURL(server, databaseName, user, passwd, useTDS);
	}
	
	/**
	 * For a preRelease community, both the server and the logged-in database are overridden. World
	 * users still get WorldDatabaseName, but on the overridden server.
	 */
	public static  String getDatabaseURL(HttpSession sess, boolean useTDS, String server, String LoggedInDatabaseName, String WorldDatabaseName)
	{
		boolean loginBoolean = false;
		boolean nonSurveyBoolean = false;
	
		logger.info("DBURL "+ WSASession.getCommunity(sess) +" "+ server);
		// pre-release data is served from its own server and database
		if (WSASession.getCommunity(sess).equalsIgnoreCase("preRelease"))
		{
			server = "ahmose";
			LoggedInDatabaseName = WSASchema.PRERELEASEDATABASE;
		}
			
		if (sess.getAttribute("login")!=null)
		{
			loginBoolean = ((Boolean)sess.getAttribute("login")).booleanValue();
			logger.info("DBURL loginboolean "+ loginBoolean);
		}
		if (sess.getAttribute("nonsurvey")!=null)
			nonSurveyBoolean = ((Boolean)sess.getAttribute("nonsurvey")).booleanValue();
		String user = sess.getAttribute("user") + "";
		
		if (loginBoolean && nonSurveyBoolean) // user has limited access
		{
			return getDatabaseURL(server , LoggedInDatabaseName, user +"ro", getPassword(user + "ro"), useTDS);
		}
		else if (loginBoolean && !nonSurveyBoolean) // user has ukidss access
		{
			return getDatabaseURL(server , LoggedInDatabaseName, "wsaro", getPassword("wsaro"), useTDS);
		}
		else // world access
		{
			return getDatabaseURL(server, WorldDatabaseName, "worldwsaro", getPassword("worldwsaro"), useTDS);
		}
	}
	
	/**
	 * Chooses the login the same way as DatabaseConnection. Here the two proprietary checks are
	 * separate ifs, but a WSA name renamed by the first no longer matches the second.
	 */
	public static  String getDatabaseURL(String server, String DB, HttpSession sess, String archive, boolean useTDS)
	{
        String dbUser=null;
        dbUser = VDFSSession.getDBUser(sess, archive);
		if (dbUser.equals("uhsro") && !DB.toLowerCase().contains("uhs"))
			dbUser = "worldwsaro";
        String dbPasswd = getPassword(dbUser);
        
        // special case for WFCAMPROPRIETY
		if (!WSASession.getCommunity(sess).equalsIgnoreCase("preRelease") && DB.equalsIgnoreCase("WSA") && VDFSSession.getLoginBoolean(sess, archive))
        {
			dbUser="wsaro";
			dbPasswd=getPassword(dbUser);
			DB = "WFCAMPROPRIETY";
        }
        if (!VSASession.getCommunity(sess).equalsIgnoreCase("preRelease") && DB.equalsIgnoreCase("VISTAPROPRIETY") && VDFSSession.getLoginBoolean(sess, archive))
        {
			dbUser="wsaro";
			dbPasswd=getPassword(dbUser);
			DB = "VISTAPROPRIETY";
        }
        
        return getDatabaseURL(server, DB, dbUser, dbPasswd, useTDS);
	}
	
	public static  String getDatabaseURL(String server, String DB, String user, String passwd, boolean useTDS)
	{
		// default SQL Server port
		String port = "1433";
		if (DB.toLowerCase().contains("legacy")) 
			port = "8443";

		
		String durl =  null; 
		if (useTDS)
		{
			// Slightly different URL when using JTDS
			durl = "jdbc:jtds:sqlserver://" +server+":"+port+"/"+DB+";user="+user+";password="+passwd;
		}
        else
        {
			// Microsoft driver URL format
			durl = "jdbc:microsoft:sqlserver://" +
					server+":" +
					port+";databaseName=" +
					DB+";user=" +
					user+";password=" +
					passwd;
        }
        return durl;
	}
	
	/**
	 * Returns an empty string when the markers are not found.
	 */
	public static  String getDatabaseNameFromURL(String url, boolean useTDS)
	{
		if (useTDS)
		{
			String startS = ":1433";
			
			if (url.toLowerCase().contains("legacy")) 
				startS = ":8443";
			int startSL = startS.length()+1;
						
			int startI = url.indexOf(startS);
			int endI = url.indexOf(";user=", startI + startSL);
			if (startI > 0 && endI >=  startI)
			{
				return url.substring(startI + startSL, endI);

			}
			else
				return "";
		}
		else
		{
			// For the Microsoft format, the name runs from databaseName= up to the next semicolon.
			String startS = "databaseName=";
			int startSL = startS.length();
			int startI = url.indexOf(startS);
			int endI = url.indexOf(";", startI + startSL);
			if (startI > 0 && endI >=  startI)
			{
				return url.substring(startI + startSL, endI);
			}
			else
				return "";
		}
	}
}
