package uk.ac.zalsatro.wfau;

import javax.servlet.http.HttpSession;

/**
 *
 *	get/set variables as stored in servlet session object
 *
 **/

public class ASASession
{

	// some useful ints
	static final int UKIDSSTESTERCLASS = 0;
	/**
	 * Session class codes returned by getSessionClass and switched on in getDB and getProgs. They
	 * must stay distinct.
	 */
	static final int UKIDSSCLASS = 1;
	static final int WORLDCLASS = 2;
	static final int PRERELEASECLASS = 3;
	static final int NONSURVEYCLASS = 4;
	static final int VISTATESTERCLASS = 5;
	
    /**
     * returns sess after appng session variables from passed variables
     */
    public static HttpSession setSession(HttpSession sess, 
    		boolean isPreRelease, String progID, String user, String community)
     {
        // getLoginBoolean reads this flag. Until it is set, every getter treats the session as
        // logged out.
        sess.setAttribute("asalogin", Boolean.TRUE);

        // set user name as lower case except for communities with proprietary data
        if (!ASASchema.isProprietary(community))
            sess.setAttribute("asauser", user.toLowerCase().trim());
        else
            sess.setAttribute("asauser", user.trim());
        
        // Stored upper-case, but getCommunity and getMaskedCommunity lower-case it again on read.
        sess.setAttribute("asacommunity", community.toUpperCase());
    
        if (ASASchema.isProprietary(community))
        	sess.setAttribute("asaProprietary",Boolean.TRUE);
        // Stored as given; getProgID trims it on read.
        sess.setAttribute("asaprogrammeID", progID);
        
        return sess;
    }
    
    public static String getDBUser(HttpSession sess)
    {
    	String community = getCommunity(sess);
       	// Branch order matters. Logged-in communities that are not proprietary, prerelease or
       	// world share one read-only login, and every logged-out session gets the world login.
       	if (getLoginBoolean(sess) && !ASASchema.isProprietary(community) && 
    			!community.equalsIgnoreCase("prerelease") && !community.equalsIgnoreCase("world"))
    		return "wsaro";
    	else if(getLoginBoolean(sess) && community.equalsIgnoreCase("prerelease"))
    		return "wsaro";
    	else if(getLoginBoolean(sess) && ASASchema.isProprietary(community))
    	{
    		// getProgID gives "-999" when no programme ID is stored. That parses and falls to the
    		// user-name branch. A non-numeric stored ID throws NumberFormatException here.
    		int iProgID= Integer.parseInt(getProgID(sess));
    		
        	// IDs 1 to 999 map to the lower-cased short survey name plus "ro". Anything else uses
        	// the user name, so user "abc" gets "abcro".
        	if (iProgID>0 && iProgID <1000 && ASASchema.getShortSurveyName(iProgID) != null)
        		return ASASchema.getShortSurveyName(iProgID).toLowerCase() + "ro";
        	else
        		// otherwise the db user is the username followed by 'ro'
        		return getUser(sess).toLowerCase() + "ro";
    	}
    	else
    		return "worldwsaro";
    }
    public static int getSessionClass(HttpSession sess)
    {
    	String community = getCommunity(sess);
    	// A logged-out session is WORLDCLASS whatever community is stored.
    	if(getLoginBoolean(sess))
        {
           	// Proprietary is tested before the tester names, so such a community never lands in a
           	// tester class. Any other logged-in community falls to UKIDSSCLASS.
           	if (community.equalsIgnoreCase("nonsurvey") ||community.equalsIgnoreCase("Proprietary") || ASASchema.isProprietary(community))
        		return NONSURVEYCLASS;
        	else if (community.equalsIgnoreCase("prerelease"))
        		return PRERELEASECLASS;
        	else if (community.equalsIgnoreCase("ukidsstester"))
        		return UKIDSSTESTERCLASS;
        	else if (community.equalsIgnoreCase("vistatester"))
        		return VISTATESTERCLASS;
        	else
        		return UKIDSSCLASS;
        }
    	else
    		return WORLDCLASS;
   }
    /**
     * Returns programme ID associated with sess
     */
    public static String getProgID(HttpSession sess)
    {
        if (sess.getAttribute("asaprogrammeID") != null)
            return (((String)sess.getAttribute("asaprogrammeID")).trim());
        else
            return "-999"; // if no session of inappropriate session was passed...
    }

    /**
     * Returns community (proprietary) associated with sess
     * world if no session associated with it (i.e. cannot be preRelease)
     */
    public static String getCommunity(HttpSession sess)
    {
        if (getLoginBoolean(sess) && sess.getAttribute("asacommunity") != null)
        {
            String commun = (((String)sess.getAttribute("asacommunity")).toLowerCase().trim());
            if (commun != null)
            	return commun;
            else
            	return "world";
        }
        else
            return "world"; // if no session or inappropriate session was passed...
    }

    /**
     * Returns community (proprietary) associated with sess
     * world if no session associated with it (i.e. cannot be preRelease)
     */
    public static String getMaskedCommunity(HttpSession sess)
    {
        if (getLoginBoolean(sess) && sess.getAttribute("asacommunity") != null)
        {
            // replaceFirst removes the first "asa::" anywhere in the name, so "ASA::ABC" becomes
            // "abc".
            String commun = (((String)sess.getAttribute("asacommunity")).toLowerCase().trim()
            		.replaceFirst("asa::".toLowerCase(),""));
            if (commun != null)
            	return commun;
            else
            	return "world";
        }
        else
            return "world"; // if no session or inappropriate session was passed...
    }

    /**
     * Returns database name associated with non-survey session
     * null if non-survey session not open or not passed
     */
    public static String[] getNonSurveyDBName(HttpSession sess)
    {
    	
    	String[] nsDBs = null;
        // A released-DB list takes precedence over asadbName. An asadbName of "na", in any case,
        // means no database, and the result stays null.
        if (sess.getAttribute("asareleasedDBs") != null)
            nsDBs = (String[]) sess.getAttribute("asareleasedDBs");
        else if (sess.getAttribute("asadbName") != null)
            if (!(((String)sess.getAttribute("asadbName"))).toLowerCase().trim().equalsIgnoreCase("na"))
            {
            	nsDBs = new String[1];
            	// The single database name is the user name, not the asadbName value.
            	nsDBs[0] = getUser(sess);
            }
        
        return nsDBs;
    }
    /**
     * Returns user associated with sess
     * "public" if no session associated with it  (i.e. loggedIn different from login)
     */
    public static String getUser(HttpSession sess)
    {
    	return getUser(sess, false);
    }
   
    /**
     * Returns user associated with sess
     * "public" if no session associated with it  (i.e. loggedIn different from login)
     * if a generic user wanted (avergage quality, maps, etc)
     */
    public static String getUser(HttpSession sess, boolean generic)
    {
        if (getLoginBoolean(sess))
        {
        	if (!generic)
        	{
        		if (sess.getAttribute("asauser") != null)
        			return (((String)sess.getAttribute("asauser")).toLowerCase().trim());
        		else
        			return "public";
        	}
        	else
        	{
        		int iProgID= Integer.parseInt(getProgID(sess));
        	  	
            	// The survey name is returned as stored, not lower-cased. Outside 1 to 999, the
            	// operating user is returned, as in the non-generic case.
            	if (iProgID>0 && iProgID <1000 && ASASchema.getShortSurveyName(iProgID) != null)
            		return ASASchema.getShortSurveyName(iProgID);
            	else
            		return getUser(sess, false);
        	}
        }
        else
            return "public";
    }
    
    public static String[] getDB(HttpSession sess, int progID)
    {
    	return getDB(sess, progID, false);
    }
    
    // include extra DBs by default
    public static String[] getDB(HttpSession sess, int progID, boolean doRollingDB)
    {
    	return getDB(sess, progID, doRollingDB, true);
    }
    // exclude 'more' DBs (maps, average quality) by default
    public static String[] getDB(HttpSession sess, int progID, boolean doRollingDB, boolean includeExtraDB)
    {
    	return getDB(sess, progID, doRollingDB, includeExtraDB, false);
    }
    
    public static String[] getDB(HttpSession sess, int progID, boolean doRollingDB, 
    		boolean includeExtraDB, boolean includeMoreDB)
    {
    	String[] DB;
    	int sessClass = getSessionClass(sess);
    	// The tester classes add WSASchema.extraDB and non-survey adds ASASchema.extraDB. Only
    	// world and VISTA tester add moreDB, and UKIDSSCLASS skips the rolling list when progID is
    	// 0.
    	switch(sessClass)
    	{
    		case UKIDSSTESTERCLASS:
    	    	if (doRollingDB)
    	    		DB = ASASchema.getDBsPlusRollingDB(ASASchema.getDBs(progID, false));
    	    	else
    	    		DB = ASASchema.getDBs(progID, false);
    	    	if (includeExtraDB)
    	    		DB = WSASchema.getDBsPlusExtraDB(DB, WSASchema.extraDB);
    	    	break;
    		case UKIDSSCLASS:
    	    	if (doRollingDB && progID != 0)
    	    		DB = ASASchema.getDBsPlusRollingDB(ASASchema.getDBs(progID, false));
    	    	else
    	    		DB = ASASchema.getDBs(progID, false);
    	    	break;
    		case WORLDCLASS:
    	    	 DB = ASASchema.getDBs(progID, true);
    	    	 if (includeMoreDB)
    	    		 DB = ASASchema.getDBsPlusExtraDB(DB, WSASchema.moreDB);
    	    	 break;
    		case PRERELEASECLASS:
    			 // Pre-release ignores progID and every flag and returns the shared static array
    			 // itself.
    			 DB = ASASchema.PRERELEASEDB;
    	    	 break;
    		case VISTATESTERCLASS:
    	    	if (doRollingDB)
    	    		DB = ASASchema.getDBsPlusRollingDB(ASASchema.getDBs(progID, false));
    	    	else
    	    		DB = ASASchema.getDBs(progID, false);
    	    	if (includeExtraDB)
    	    		DB = WSASchema.getDBsPlusExtraDB(DB, WSASchema.extraDB);
    	    	if (includeMoreDB)
    	    		DB = WSASchema.getDBsPlusExtraDB(DB, WSASchema.moreDB);
    	    	break;
    		case NONSURVEYCLASS:
    			getNonSurveyDBName(sess);
    			if (doRollingDB)
    			{
	    			// With rolling and no non-survey databases, the result is a single fixed sync
	    			// database. Without rolling it is a placeholder name, so this class always
	    			// returns an array.
	    			if (getNonSurveyDBName(sess)!=null)
	    				DB = ASASchema.getDBsPlusRollingDB(getNonSurveyDBName(sess));
	    			else
	    			{
	    				DB = new String[1];
	    				DB[0]="ASA_DailySync";
	    			}		    		 
    			}
    			else
    			{
	    			if (getNonSurveyDBName(sess)!=null)
	    				DB = getNonSurveyDBName(sess);
	    			else
	    			{
	    				DB = new String[1];
	    				DB[0]="sorry no access";
	    			}
    			}
    			
	    		 	
    			if (includeExtraDB)
    	    		DB = ASASchema.getDBsPlusExtraDB(DB, ASASchema.extraDB);
    			
    			break;
    		default:
	  			 DB = ASASchema.getDBs(progID, true);
	  			 break;
       	}

    	return DB;
    }
    
    public static int[] getProgs(HttpSession sess)
    {
    	int[] progs;
    	int sessClass = getSessionClass(sess);    	
    	switch(sessClass)
    	{
			case UKIDSSTESTERCLASS:
	  			 progs = ASASchema.OMEGAPROGS;
	  			 break;
			case UKIDSSCLASS:
	  			 progs = ASASchema.OMEGAPROGS;
	  			 break;
			case WORLDCLASS:
	  			 progs = ASASchema.OMEGAPROGS;
	  			break;
			case PRERELEASECLASS:
	  			 progs = ASASchema.OMEGATESTERPROGS;
	  			break;
			case VISTATESTERCLASS:
	  			 progs = ASASchema.OMEGATESTERPROGS;
	  			break;
			case NONSURVEYCLASS:
				// Non-survey sessions get an empty array, never null.
				progs = new int[0];
				break;
			default:
	  			 progs = ASASchema.OMEGAPROGS;
	  			 break;
        }
    	return progs;
    }
    
    /**
     * Returns schema version associated with sess
     * "null" if no schema version associated with it
     */
    public static String getSchemaVersion(HttpSession sess)
    {
        // Returns the string "null", not a null reference, when unset. A set value is lower-cased.
        if (sess.getAttribute("asaschemaVersion") != null)
        {
        	String schemaVersion = (((String)sess.getAttribute("asaschemaVersion")).toLowerCase().trim());
            if (schemaVersion != null)
            	return schemaVersion;
            else
            	return "null";
        }
        else
            return "null"; // if no session or inappropriate session was passed...
    }
    /**
     * Returns proprietaary boolean
     */
    public static boolean getProprietaryBoolean(HttpSession sess)
    {
        if (sess.getAttribute("asaProprietary") != null)
        	return ((Boolean)sess.getAttribute("asaProprietary")).booleanValue();
        else
            return false;
    }
    /**
     * Returns source boolean (pre-release data)
     */
    public static boolean getSourceBoolean(HttpSession sess)
    {
        if (sess.getAttribute("asasource") != null)
        	return ((Boolean)sess.getAttribute("asasource")).booleanValue();
        else
            return false;
    }
    /**
     * Returns requited filter int[] array
     * null if no such array found
    */
   public static int[] getReqFilters(HttpSession sess)
   {
   	try
   	{
	    	// An absent attribute or one that is not an int[] gives null.
	    	return (int [])sess.getAttribute("asareqFilters");
	    }
	    catch(Exception e)
	    {
		    	return null;
	    }
   }
   
    /**
     * Returns login boolean (proprietary data)
     */
    public static boolean getLoginBoolean(HttpSession sess)
    {
        boolean loginBoolean = false;
        if (sess.getAttribute("asalogin") != null)
        {
	    		// A non-Boolean value counts as logged out rather than throwing.
	    		try
	        {
	        		loginBoolean =  ((Boolean)sess.getAttribute("asalogin")).booleanValue();
	        }
	        catch(Exception e)
	        {
	        		loginBoolean = false;
	        }
        }
        return loginBoolean;
    }
    
   /**
     * Returns default list string for table in archive given database name
     * If database is null, uses login status to choose the schema.
     */
    public static String getDefaultList(HttpSession sess, String table, String database, int progID)
    {
        if (database == null)
        {
	    		// getCommunity returns world when logged out, so this branch means a logged-in
	    		// non-survey session. It uses the session's filters and schema version and ignores
	    		// database and progID.
	    		if(getCommunity(sess).equalsIgnoreCase("nonsurvey"))
	        	return WSASchema.getDefaultList(getReqFilters(sess), table, getSchemaVersion(sess));
	    		else if (getLoginBoolean(sess))
	    		{
	        	return WSASchema.getDefaultList(
	        			WSASchema.getReqFilters(progID), 
	        			table, 
	        			WSASchema.LATESTUKIDSSSCHEMA);
	    		}
		    else
		    {
			    	return WSASchema.getDefaultList(
			    			WSASchema.getReqFilters(progID), 
			    			table, 
			    			WSASchema.LATESTWORLDSCHEMA);
	        }
        }
        else
        {
        	// With a database given, logged-in and public callers get the same list, and the
        	// database name is passed where a schema version goes.
        	if(getCommunity(sess).equalsIgnoreCase("nonsurvey"))
	        	return WSASchema.getDefaultList(getReqFilters(sess), table, getSchemaVersion(sess));
	    	else if (getLoginBoolean(sess))
	    	{
	        	return WSASchema.getDefaultList(
	        						WSASchema.getReqFilters(progID), 
	        						table, 
			    			database);
	    	}
		    else
		    {
		    	return WSASchema.getDefaultList(
		    						WSASchema.getReqFilters(progID), 
		    						table, 
		    						database);
		    }
	    }
    }
}
