package uk.ac.zalsatro.wfau;

import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * handles the creation of the database URLs
 *
 */
public class DatabaseURL
{
    private static Logger logger = Logger.getLogger("wsa.simple");
    /** database login -> password, from DBLogins.properties */
    private static Properties passwords;
    /**
     * get the password of a database login, read once from the DBLogins.properties setting
     *
     * @param user the database login
     *
     * @return its password, or null for a login not listed
     */
    public static synchronized String getPassword(String user)
    {
	if (passwords==null){
	    passwords=new Properties();
	    try{
		InputStream inProp=DatabaseURL.class.getClassLoader().getResourceAsStream("DBLogins.properties");
		try{
		    passwords.load(inProp);
		}finally{
		    if (inProp!=null) inProp.close();
		}
	    }catch (Exception e){
		logger.error(new StringBuffer().append("DBLogins.properties not read: ").append(e).toString());
	    }
	}
	return passwords.getProperty(user);
    }
    /**
     * get the database URL from the logged in state and user
     *
     * @param sess the session
     *
     * @return the database URL
     */

    public static String getDatabaseURL(HttpSession sess)
    {
	return getDatabaseURL(sess,true);
    }

    public static String getDatabaseURL(HttpSession sess,boolean useTDS)
    {
	return getDatabaseURL(sess,useTDS,"db1.example");
    }

    
    /**
     * Logged in with nonsurvey uses a per-user account (user plus "ro"). Logged in alone uses the
     * shared read-only account. Anyone else gets the world account. Missing login or nonsurvey
     * attributes count as false.
     */
    public static String getDatabaseURL(HttpSession sess,boolean useTDS,String server)
    {
        boolean loginBoolean=false;
        boolean nonSurveyBoolean=false;   
        // When present, these attributes must be Boolean, or the cast throws ClassCastException.
        if (sess.getAttribute("login")!=null)
            loginBoolean = ((Boolean)sess.getAttribute("login")).booleanValue();
        if (sess.getAttribute("nonsurvey")!=null) nonSurveyBoolean = ((Boolean)sess.getAttribute("nonsurvey")).booleanValue();   
        // A missing user attribute becomes the text "null".
        String user = String.valueOf(sess.getAttribute("user"));
        if ((loginBoolean)&&(nonSurveyBoolean)){
            return getDatabaseURL(server,user,user+"ro",getPassword(user+"ro"),useTDS);
        }else if ((loginBoolean)&&(!nonSurveyBoolean)){
            return getDatabaseURL(server,"ukidssdr6plus","wsaro",getPassword("wsaro"),useTDS);
        }else{
	    return getDatabaseURL(server,"ukidssdr3plus","worldwsaro",getPassword("worldwsaro"),useTDS);
        }
    }

    /**
     * Without login the world account is used. The password is the account's in DBLogins.properties.
     */
    public static String getDatabaseURLWSA(boolean login,String server,String databaseName,boolean useTDS)
    {
	String user="worldwsaro";
	if (login){
	    user="wsaro";
	}
	String passwd=getPassword(user);
	return getDatabaseURL(server,databaseName,user,passwd,useTDS);
    }
    
    /**
     * Same rules as the three-argument form, with caller-supplied database names. In the
     * prerelease community the server and logged-in database are overridden, but a user who is not
     * logged in still gets WorldDatabaseName.
     */
    public static String getDatabaseURL(HttpSession sess,boolean useTDS,String server,String LoggedInDatabaseName,String WorldDatabaseName)
    {
        boolean loginBoolean=false;
        boolean nonSurveyBoolean=false;   
	// getCommunity must not return null, or the equalsIgnoreCase below throws.
	logger.info(new StringBuffer().append("DBURL ").append(WSASession.getCommunity(sess)).append(" ").append(server).toString());
	if (WSASession.getCommunity(sess).equalsIgnoreCase("preRelease")){
	    server="db2.example";
	    LoggedInDatabaseName="WSA";
	}
	if (sess.getAttribute("login")!=null){
            loginBoolean = ((Boolean)sess.getAttribute("login")).booleanValue();
	    logger.info(new StringBuffer().append("DBURL loginboolean ").append(loginBoolean).toString());
	}
	if (sess.getAttribute("nonsurvey")!=null){
	    nonSurveyBoolean = ((Boolean)sess.getAttribute("nonsurvey")).booleanValue();   
	}
        String user = String.valueOf(sess.getAttribute("user"));
        if ((loginBoolean)&&(nonSurveyBoolean)){
            return getDatabaseURL(server,LoggedInDatabaseName,user+"ro",getPassword(user+"ro"),useTDS);
        }else if ((loginBoolean)&&(!nonSurveyBoolean)){
            return getDatabaseURL(server,LoggedInDatabaseName,"wsaro",getPassword("wsaro"),useTDS);
        }else{
	    return getDatabaseURL(server,WorldDatabaseName,"worldwsaro",getPassword("worldwsaro"),useTDS);
        }
    }
    
    /**
     * get the url as per the values of the parameters
     * @param server the database server
     * @param database the database name
     * @param user the database user name
     * @param passwd the database password
     * @param useTDS use the jTDS driver URL format instead of the Microsoft one
     *
     * @return the database URL
     */

    public static String getDatabaseURL(String server,String database,String user,String passwd,boolean useTDS)
    {
	// The ukidssdr1 and ukidssdr2 names and their plus forms always go to one fixed server,
	// overriding the argument. A null database throws here.
	if (database.trim().equalsIgnoreCase("ukidssdr2")||database.trim().equalsIgnoreCase("ukidssdr2plus")||
	    database.trim().equalsIgnoreCase("ukidssdr1")||database.trim().equalsIgnoreCase("ukidssdr1plus")
	    ){
	    server="db3.example";
	}
	String durl=null;
	if (useTDS){
	durl=new StringBuffer().append("jdbc:jtds:sqlserver://")
	    .append(
		    server
		    ).append(":1433/"
			     ).append(database
				      ).append(";user="
					  ).append( user
					  ).append( ";password="
					  ).append( passwd
						    ).toString();
	
	}else{
	durl=new StringBuffer().append("jdbc:microsoft:sqlserver://")
	    .append(
		    server
		    ).append(":1433;databaseName="
			     ).append(database
				      ).append(";user="
					  ).append( user
					  ).append( ";password="
					  ).append( passwd
						    ).toString();
	}

	return durl;
    }
    public static String getDatabaseNameFromURL(String url,boolean useTDS)
    {
	String startS = useTDS ? ":1433" : ":1433;databaseName";
	int startSL=startS.length()+1;
	int startI=url.indexOf(startS);
	int endI=url.indexOf(";user=",startI+startSL);
	// Returns "" when the start marker is absent or at position 0, or when no ";user=" follows it.
	if ((startI>0)&&(endI>=startI)){
	    return url.substring(startI+startSL,endI);
	}else{
	    return "";
	}
    }
    
}
