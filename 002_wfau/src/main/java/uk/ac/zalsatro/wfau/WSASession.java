/*
 * Reads a user's web session attributes and turns them into access decisions. getCommunity and
 * getLoginBoolean feed getSessionClass, which puts the session in one of five access classes;
 * getDB and getProgs choose database and programme lists from that class, and getDBUser picks the
 * database login name. Absent attributes mostly fall back to defaults such as "world", "public" or
 * false; getNonSurveyDBName and getReqFilters can return null. The shorter getDB and getUser
 * overloads only fill in default flags.
 */
package uk.ac.zalsatro.wfau;

import javax.servlet.http.HttpSession;

public class WSASession {
    
    public static final int UKIDSSTESTERCLASS=0;
    public static final int UKIDSSCLASS=1;
    public static final int WORLDCLASS=2;
    public static final int PRERELEASECLASS=3;
    public static final int NONSURVEYCLASS=4;

    /**
     * Rules are tried in order and the first match wins: logged-in "uhs" gets "uhsro" before the
     * general logged-in rule could give "wsaro"; logged-in "prerelease" reaches the fourth rule
     * and gets "wsaro"; logged-in "nonsurvey" user "abc" gets "abcro"; logged-out sessions, and
     * logged-in "world" ones, fall through to "worldwsaro".
     */
    public static String getDBUser(HttpSession sess){
	String community=getCommunity(sess);
	if (community!=null){
	    if (community.equalsIgnoreCase("zalsatro.ac.uk")&&getUser(sess).equalsIgnoreCase("gpsDR8")){
		return "testro";
	    }
	    if (getLoginBoolean(sess)&&community.equalsIgnoreCase("uhs")){
		return "uhsro";
	    }
	    if (getLoginBoolean(sess)&&!(community.equalsIgnoreCase("nonSurvey")||community.equalsIgnoreCase("prerelease")||community.equalsIgnoreCase("world"))){
		return "wsaro";
	    }
	    if (getLoginBoolean(sess)&&community.equalsIgnoreCase("prerelease")){
		return "wsaro";
	    }
	    if (getLoginBoolean(sess)&&community.equalsIgnoreCase("nonsurvey")){
		return getUser(sess)+"ro";
	    }
	    
	}
	return "worldwsaro"; 
    }
    /**
     * A session that is not logged in is WORLDCLASS whatever its community. Logged in, "nonsurvey"
     * and "uhs" give NONSURVEYCLASS, "prerelease" PRERELEASECLASS, "ukidsstester"
     * UKIDSSTESTERCLASS, and any other community, "world" included, UKIDSSCLASS.
     */
    public static int getSessionClass(HttpSession sess) {
	String community=getCommunity(sess);
	int out = WORLDCLASS;
	if (getLoginBoolean(sess)) {
	    if (community.equalsIgnoreCase("nonsurvey") || community.equalsIgnoreCase("uhs")) {
		out = NONSURVEYCLASS;
	    } else {
		if (community.equalsIgnoreCase("prerelease")) {
		    out = PRERELEASECLASS;	    
		} else {
		    if (community.equalsIgnoreCase("ukidsstester")) {
			out = UKIDSSTESTERCLASS;
		    } else {
			out = UKIDSSCLASS;
		    } 
		} 
	    } 
	} 
	return out;
    }
    public static String getProgID(HttpSession sess){
	if (sess.getAttribute("wsaprogrammeID")!=null){
	    return ((String)sess.getAttribute("wsaprogrammeID")).trim();
	}
	return "-999";
    }
    public static String getCommunity(HttpSession sess){
	if (sess.getAttribute("community")!=null){
	    String community=((String)sess.getAttribute("community")).toLowerCase().trim();
	    if (community!=null){
		return community;
	    }else{
		return "world";
	    }
	}
	return "world";
    }
    /**
     * Prefers the wsareleasedDBs list; otherwise a wsadbName other than "na" (any case, trimmed)
     * yields a one-element array holding the user name from getUser, not the wsadbName value. With
     * neither, null is returned and getDB substitutes its own entry.
     */
    public static String[] getNonSurveyDBName(HttpSession sess){
	String[] nsDBs=null;
	if (sess.getAttribute("wsareleasedDBs")!=null){
	    nsDBs=(String[])sess.getAttribute("wsareleasedDBs");
	} else {
	    if (sess.getAttribute("wsadbName")!=null&&!((String)sess.getAttribute("wsadbName")).toLowerCase().trim().equalsIgnoreCase("na")){
		String[] dbName={getUser(sess)};
		nsDBs=dbName;
	    }
	}
	
	return nsDBs;
    }
    public static String getUser(HttpSession sess){
	return getUser(sess,false);
    }
    /**
     * With generic set, a uhs session reports the shared name "uhs"; this holds only while a user
     * attribute exists, since without one the answer is "public" either way.
     */
    public static String getUser(HttpSession sess,boolean generic){
	if (sess.getAttribute("user")!=null){
	    if (generic&&getCommunity(sess).equalsIgnoreCase("uhs")){
		return "uhs";
	    }
	    String user=((String)sess.getAttribute("user")).toLowerCase().trim();
	    if (user!=null){
		return user;
	    }else{
		return "public";
	    }
	}
	return "public";
    }
    public static String[] getDB(HttpSession sess){
	return getDB(sess,false);
    }
    public static String[] getDB(HttpSession sess,boolean doRollingDB){
	return getDB(sess,doRollingDB,true);
    }
    public static String[] getDB(HttpSession sess,boolean doRollingDB,boolean includeExtraDB){
	return getDB(sess,doRollingDB,includeExtraDB,false);
    }
    /**
     * The overloads default to no rolling DB, extra DB included and more DB excluded. Both UKIDSS
     * classes always get the calibration databases, the world class gets worldCalDBs, and the
     * prerelease class ignores all three flags.
     */
    public static String[] getDB(HttpSession sess,boolean doRollingDB,boolean includeExtraDB,boolean includeMoreDB){
	// for UKIDSS the calibration sets are included
	int sessClass=getSessionClass(sess);
	String[] DB;
	switch (sessClass){
	case UKIDSSTESTERCLASS : 
	    if (doRollingDB){
		DB=WSASchema.getDBsPlusRollingDB(WSASchema.UKIDSSTESTERDB);
	    }else{
		DB=WSASchema.UKIDSSTESTERDB;
	    }
	    DB=WSASchema.getDBsPlusExtraDB(DB,WSASchema.calDBs);
	    if (includeExtraDB)
	    DB=WSASchema.getDBsPlusExtraDB(DB,WSASchema.extraDB);
	    break;
	case UKIDSSCLASS : 
	    if (doRollingDB){
		DB=WSASchema.getDBsPlusRollingDB(WSASchema.UKIDSSDB);
	    }else{
		DB=WSASchema.UKIDSSDB;
	    }
	    DB=WSASchema.getDBsPlusExtraDB(DB,WSASchema.calDBs);
	    if (includeExtraDB)
	    DB=WSASchema.getDBsPlusExtraDB(DB,WSASchema.extraDB);
	    if (includeMoreDB)
	    DB=WSASchema.getDBsPlusExtraDB(DB,WSASchema.moreDB);
	    break;
	case PRERELEASECLASS : 
	    DB=WSASchema.PRERELEASEDB;
	    break;
	case WORLDCLASS : 
	    DB=WSASchema.WORLDDB;
	    DB=WSASchema.getDBsPlusExtraDB(DB,WSASchema.worldCalDBs);
	    if (includeMoreDB)
	    DB=WSASchema.getDBsPlusExtraDB(DB,WSASchema.moreDB);
	    break;
	// With no non-survey list, a rolling request gets PRERELEASEDATABASE and any other gets the
	// single text entry "sorry no access", so this branch never yields null.
	case NONSURVEYCLASS : 
	    String[] cDBname=getNonSurveyDBName(sess);
	    if (doRollingDB){
		if (getNonSurveyDBName(sess)!= null){
		    DB=WSASchema.getDBsPlusRollingDB(getNonSurveyDBName(sess));
		}else{
		    DB=new String[1];
		    DB[0]= WSASchema.PRERELEASEDATABASE;
		}
	    }
	    else{
		if (getNonSurveyDBName(sess)!= null){
		    DB=getNonSurveyDBName(sess);
		}else{
		    DB=new String[1];
		    DB[0]= "sorry no access";
		}
	    }
	    break;
	default:
	    DB=WSASchema.WORLDDB;
	    break;
	}
	// Any community containing "uhs" replaces whatever the switch chose with the UHS lists,
	// whether or not the session is logged in.
	if (getCommunity(sess).toLowerCase().contains("uhs")){
	    if (doRollingDB){
		DB=WSASchema.getDBsPlusRollingDB(WSASchema.uhsDBs);
	    }else{
		DB=WSASchema.uhsDBs;
	    }
	}

	return DB;
    }
    


    public static int[] getProgs(HttpSession sess){
	return getProgs(sess,false);
    }
    /**
     * showUHS only matters for the UKIDSS and world classes, which choose identically; a
     * non-survey session gets an empty array rather than null.
     */
    public static int[] getProgs(HttpSession sess,boolean showUHS){
	int sessClass=getSessionClass(sess);
	int[] progs;
	switch (sessClass){
	case UKIDSSTESTERCLASS : 
	    progs=WSASchema.UKIDSSTESTERPROGS;
	break;
	case UKIDSSCLASS : 
	    if (showUHS){
		progs=WSASchema.UKIDSSUHSPROGS;
	    }else{
		progs=WSASchema.UKIDSSPROGS;
	    }
	    
	    break;
	case PRERELEASECLASS : 
	    progs=WSASchema.PRERELEASEPROGS;
	    break;
	case NONSURVEYCLASS:
	    progs=new int[0];
	    break;
	case WORLDCLASS : 
	    if (showUHS){
		progs=WSASchema.UKIDSSUHSPROGS;
	    }else{
		progs=WSASchema.UKIDSSPROGS;
	    }
	    break;
	default:
	    progs=WSASchema.WORLDPROGS;
	    break;
	}

	return progs;
    }


    public static String getSchemaVersion(HttpSession sess){
	if (sess.getAttribute("schemaVersion")!=null){
	    String schemaVersion=((String)sess.getAttribute("schemaVersion")).toLowerCase().trim();
	    if (schemaVersion!=null){
		return schemaVersion;
	    }else{
		return "null";
	    }
	}
	return "null";
    }
    
    public static boolean getSourceBoolean(HttpSession sess){
	if (sess.getAttribute("wsasource")!=null){
	    return ((Boolean)sess.getAttribute("wsasource")).booleanValue();
	}
	return false;
    }
    /**
     * Null when the attribute is absent, and also when it holds something other than an int[],
     * since the ClassCastException is caught.
     */
    public static int[] getReqFilters(HttpSession sess){
	try{
	    return (int[])sess.getAttribute("wsareqFilters");
	}catch (Exception e){
	    return null;
	}
    }
    public static boolean getLoginBoolean(HttpSession sess){
	if (sess.getAttribute("login")!=null){
	    try{
		return ((Boolean)sess.getAttribute("login")).booleanValue();
	    }catch (Exception e){
		return false;
	    }
	}
	return false;
    }
    /**
     * Non-survey sessions always use their stored filters and schema version, even when database
     * is given. Otherwise filters come from progID, and the last argument is the given database,
     * or for a null database the latest UKIDSS schema when logged in and the latest world schema
     * when not.
     */
    public static String getDefaultList(HttpSession sess,String table,String database,int progID ){
	if (database==null){
	    if (getCommunity(sess).equalsIgnoreCase("nonsurvey")){
		return WSASchema.getDefaultList(getReqFilters(sess),table,getSchemaVersion(sess));
	    }else{
		if (getLoginBoolean(sess)){
		    return WSASchema.getDefaultList(WSASchema.getReqFilters(progID),table,WSASchema.LATESTUKIDSSSCHEMA);
		}else{
		    return WSASchema.getDefaultList(WSASchema.getReqFilters(progID),table,WSASchema.LATESTWORLDSCHEMA);
		}
	    }
	}else{
	    if (getCommunity(sess).equalsIgnoreCase("nonsurvey")){
		return WSASchema.getDefaultList(getReqFilters(sess),table,getSchemaVersion(sess));
	    }else{
		if (getLoginBoolean(sess)){
		    return WSASchema.getDefaultList(WSASchema.getReqFilters(progID),table,database);
		}else{
		    return WSASchema.getDefaultList(WSASchema.getReqFilters(progID),table,database);
		}
	    }
	}
		
    }
}
