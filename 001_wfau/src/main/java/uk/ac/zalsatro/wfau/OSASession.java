/*
 * Maps attributes held in a servlet HttpSession to access decisions: whether the user is logged
 * in, which community they belong to, which database login and databases they get, which programme
 * IDs they may browse and which default column list applies. Every decision starts from
 * getLoginBoolean, which reads "vsalogin". getCommunity falls back to "world" when the user is not
 * logged in or has no community. getSessionClass turns login plus community into one of the class
 * constants, and getDB and getProgs switch on that constant. All methods are static and only read
 * the session, so the attributes must be set before these calls return anything beyond the public
 * defaults.
 */
package uk.ac.zalsatro.wfau;

import javax.servlet.http.HttpSession;

public class OSASession {
    /**
     * Session classes returned by getSessionClass; the values 0 to 5 are case labels in getDB and
     * getProgs, so they must stay distinct.
     */
    static final int UKIDSSTESTERCLASS = 0;
    static final int UKIDSSCLASS = 1;
    static final int WORLDCLASS = 2;
    static final int PRERELEASECLASS = 3;
    static final int NONSURVEYCLASS = 4;
    static final int VISTATESTERCLASS = 5;
    
    /**
     * A logged-in user in an ordinary community, or in prerelease, gets "wsaro". A proprietary
     * community gets a name built from the programme's short survey name, or else from the user
     * name, plus "ro". All other sessions, including logged-out ones, get "worldwsaro".
     */
    public static String getDBUser(HttpSession sess) {
        String community = getCommunity(sess);
        if (getLoginBoolean(sess) && !VSASchema.isProprietary(community) && !community.equalsIgnoreCase("prerelease") && !community.equalsIgnoreCase("world"))
            return "wsaro";
        else if (getLoginBoolean(sess) && community.equalsIgnoreCase("prerelease")) {
            return "wsaro";
        } else if (getLoginBoolean(sess) && VSASchema.isProprietary(community)) {
            // With no programmeID the sentinel "-999" parses to -999 and fails the range check, so
            // the user name is used; a non-numeric attribute throws NumberFormatException here.
            int iProgID = Integer.parseInt(OSASession.getProgID(sess));
            if (iProgID > 0 && iProgID < 1000 && VSASchema.getShortSurveyName(iProgID) != null) {
                return VSASchema.getShortSurveyName(iProgID).toLowerCase() + "ro";
            } else
                return getUser(sess).toLowerCase() + "ro";
        } else {
            return "worldwsaro";
        }
    }
    
    /**
     * The first matching test wins. Because getCommunity lower-cases the value, "Proprietary"
     * matches a stored "proprietary". Any other logged-in community falls to UKIDSSCLASS, and a
     * logged-out session is WORLDCLASS.
     */
    public static int getSessionClass(HttpSession sess) {
        String community = getCommunity(sess);
        
        if (getLoginBoolean(sess)) {
            if (community.equalsIgnoreCase("nonsurvey") || community.equalsIgnoreCase("Proprietary") || VSASchema.isProprietary(community)) {
                return NONSURVEYCLASS;
            } else if (community.equalsIgnoreCase("prerelease")) {
                return PRERELEASECLASS;
            } else if (community.equalsIgnoreCase("ukidsstester")) {
                return UKIDSSTESTERCLASS;
            } else if (community.equalsIgnoreCase("vistatester")) {
                return VISTATESTERCLASS;
            } else
                return UKIDSSCLASS;
        }
        return WORLDCLASS;
    }
    
    /**
     * The trimmed attribute is returned when present, otherwise "-999", which the 1 to 999 range
     * checks elsewhere in this class reject.
     */
    public static String getProgID(HttpSession sess) {
        if (sess.getAttribute("programmeID") != null)
            return ((String)sess.getAttribute("programmeID")).trim();
        else
            return "-999";
    }
    
    /**
     * The community is returned lower-cased and trimmed only for a logged-in session, so an
     * anonymous session is always "world" even if "vsacommunity" is set.
     */
    public static String getCommunity(HttpSession sess) {
        String community = null;
        
        if (getLoginBoolean(sess) && sess.getAttribute("vsacommunity")!= null) {
            community = ((String)sess.getAttribute("vsacommunity")).toLowerCase().trim();
            if (community != null) return community;
        }
        return "world";
    }
    
    
    /**
     * "releasedDBs" takes precedence. A missing "dbName", or one equal to "na" in any case, yields
     * null. Otherwise the result is a one-element array holding the value from getUser, not the
     * value of "dbName".
     */
    public static String[] getNonSurveyDBName(HttpSession sess) {
        String dbName[] = null;
        
        if (sess.getAttribute("releasedDBs") != null)
            dbName = (String[])sess.getAttribute("releasedDBs");
        else if ((sess.getAttribute("dbName")) == null || ((String)sess.getAttribute("dbName")).toLowerCase().trim().equalsIgnoreCase("na"))
            dbName = null;
        else {
            dbName = new String[1];
            dbName[0] = getUser(sess);
        }
        
        return dbName;
    }
    
    public static String getUser(HttpSession sess) {
        return getUser(sess, false);
    }
    
 // generic == true gives you back the default user used for a survey accessible to the trusted user 
 // instead of the operating user
    public static String getUser(HttpSession sess, boolean generic) {
        
        // Without login, both the generic and the operating-user forms return "public".
        if (getLoginBoolean(sess)) {
            if (!generic) {
                if (sess.getAttribute("vsauser")!= null)
                    return ((String)sess.getAttribute("vsauser")).toLowerCase().trim();
                else
                    return "public";
            } else {
                // A survey short name is returned as given, not lower-cased. The fallback branches
                // return the operating user, as in the non-generic case.
                int iProgID = Integer.parseInt(getProgID(sess));
                if (iProgID > 0 && iProgID < 1000) {
                    if (VSASchema.getShortSurveyName(iProgID) != null)
                        return VSASchema.getShortSurveyName(iProgID);
                    else
                        return getUser(sess, false);
                } else {
                    return getUser(sess, false);
                }
            }
        }
        
        return "public";
    }
    
    /**
     * The overload chain defaults doRollingDB to false, includeExtraDB to true and includeMoreDB
     * to false.
     */
    public static String[] getDB(HttpSession sess, int progID) {
        return getDB(sess, progID, false);
    }
    
    public static String[] getDB(HttpSession sess, int progID, boolean doRollingDB) {
        return getDB(sess, progID, doRollingDB, true);
    }
    
    public static String[] getDB(HttpSession sess, int progID, boolean doRollingDB, boolean includeExtraDB) {
        return getDB(sess, progID, doRollingDB, includeExtraDB, false);
    }
    
    /**
     * Example: a logged-out session is WORLDCLASS, so it gets getDBs(progID, true), plus
     * WSASchema.moreDB if includeMoreDB is set. UKIDSSCLASS ignores both include flags, and
     * PRERELEASECLASS ignores every argument after the session.
     */
    public static String[] getDB(HttpSession sess, int progID, boolean doRollingDB, boolean includeExtraDB, boolean includeMoreDB) {
        String DB[];
        int sessClass = getSessionClass(sess);
        switch (sessClass) {
        case UKIDSSTESTERCLASS:
            if (doRollingDB)
                DB = VSASchema.getDBsPlusRollingDB(VSASchema.getDBs(progID, false));
            else
                DB = VSASchema.getDBs(progID, false);
            if (includeExtraDB) {
                DB = WSASchema.getDBsPlusExtraDB(DB, WSASchema.extraDB);
            }
            return DB;
        case UKIDSSCLASS:
            if (doRollingDB && progID != 0) { // no rolling release db for programme 0
                DB = VSASchema.getDBsPlusRollingDB(VSASchema.getDBs(progID, false));
            } else {
                DB = VSASchema.getDBs(progID, false);
            }
            return DB;
        case WORLDCLASS:
            DB = VSASchema.getDBs(progID, true);
            if (includeMoreDB) {
                DB = VSASchema.getDBsPlusExtraDB(DB, WSASchema.moreDB);
            }
            return DB;
        case PRERELEASECLASS:
            return OSASchema.PRERELEASEDB;
        case NONSURVEYCLASS:
            getNonSurveyDBName(sess);
            // When no non-survey list exists, a single placeholder entry is used, so the result is
            // never null before the extra databases are merged in.
            if (doRollingDB) {
                if (getNonSurveyDBName(sess) != null)
                    DB = VSASchema.getDBsPlusRollingDB(getNonSurveyDBName(sess));
                else {
                    DB = new String[1];
                    DB[0] = "VSA_DailySync";
                }
            } else {
                if (getNonSurveyDBName(sess) != null)
                    DB = getNonSurveyDBName(sess);
                else {
                    DB = new String[1];
                    DB[0] = "sorry no access";
                }
            }
            if (includeExtraDB) {
                DB = VSASchema.getDBsPlusExtraDB(DB, VSASchema.extraDB);
            }
            return DB;
        case VISTATESTERCLASS:
            if (doRollingDB)
                DB = VSASchema.getDBsPlusRollingDB(VSASchema.getDBs(progID, false));
            else
                DB = VSASchema.getDBs(progID, false);
            if (includeExtraDB) {
                DB = WSASchema.getDBsPlusExtraDB(DB, WSASchema.extraDB);
            }
            if (includeMoreDB) {
                DB = WSASchema.getDBsPlusExtraDB(DB, WSASchema.moreDB);
            }
            return DB;
            
        default:
            return OSASchema.getDBs(progID, true);
        }
    }
    
    /**
     * The non-survey class gets an empty array rather than null, so callers can loop over the
     * result without a null check.
     */
    public static int[] getProgs(HttpSession sess) {
        
        int sessClass = getSessionClass(sess);
        switch (sessClass) {
        case UKIDSSTESTERCLASS:
            return VSASchema.VISTAPROGS;
        case UKIDSSCLASS:
            return VSASchema.VISTAPROGS;
        case WORLDCLASS:
            return VSASchema.VISTAPROGS;
        case PRERELEASECLASS:
            return OSASchema.OMEGATESTERPROGS;
        case NONSURVEYCLASS:
            int dummy[] = new int[0];
            return dummy;
        case VISTATESTERCLASS:
            return VSASchema.VISTATESTERPROGS;
        default:
            return OSASchema.OMEGAPROGS;
        }
        
    }
    
    /**
     * When the attribute is missing, the result is the four-letter string "null", not a null
     * reference.
     */
    public static String getSchemaVersion(HttpSession sess) {
        String schemaVersion;
        if (sess.getAttribute("schemaVersion") != null) {
            schemaVersion = ((String)sess.getAttribute("schemaVersion")).toLowerCase().trim();
            if (schemaVersion != null) return schemaVersion;
        }
        return "null";
    }
    
    /**
     * A missing attribute gives false; a value that is not a Boolean throws ClassCastException.
     */
    public static boolean getProprietaryBoolean(HttpSession sess) {
        if (sess.getAttribute("Proprietary")!= null) {
            return ((Boolean)sess.getAttribute("Proprietary")).booleanValue();
        }
        return false;
    }
    
    public static boolean getSourceBoolean(HttpSession sess) {
        if (sess.getAttribute("source")!= null) {
            return ((Boolean)sess.getAttribute("source")).booleanValue();
        }
        return false;
    }
    
    /**
     * A missing attribute returns null from the cast, and a value of another type is caught and
     * also turned into null.
     */
    public static int[] getReqFilters(HttpSession sess) {
        int reqFilters[];
        try {
            reqFilters = (int[])sess.getAttribute("reqFilters");
            return reqFilters;
        } catch (Exception e) {
            return null;
        }
    }
    
    
    /**
     * Unlike getProprietaryBoolean, a non-Boolean value here is caught and reported as not logged
     * in.
     */
    public static boolean getLoginBoolean(HttpSession sess) {
        if (sess.getAttribute("vsalogin")!= null) {
            try {
                return ((Boolean)sess.getAttribute("vsalogin")).booleanValue();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
    
    /**
     * The non-survey branch is reached only when logged in, since getCommunity otherwise returns
     * "world". It uses the session's filters and schema version whatever database is passed. The
     * other branches use the programme's filters, with the latest UKIDSS or world schema when
     * database is null and the given database otherwise.
     */
    public static String getDefaultList(HttpSession sess, String table, String database, int progID) {
        if (database == null) {
            if (getCommunity(sess).equalsIgnoreCase("nonsurvey")) {
                String returnVal = WSASchema.getDefaultList(OSASession.getReqFilters(sess), table, OSASession.getSchemaVersion(sess));
                return returnVal;
            } else if (OSASession.getLoginBoolean(sess)) {
                
                return WSASchema.getDefaultList(WSASchema.getReqFilters(progID), table, WSASchema.LATESTUKIDSSSCHEMA);
            }
            else {
                return WSASchema.getDefaultList(WSASchema.getReqFilters(progID), table, WSASchema.LATESTWORLDSCHEMA);
            }
        } else {
            if (getCommunity(sess).equalsIgnoreCase("nonsurvey")) {
                String returnVal = WSASchema.getDefaultList(OSASession.getReqFilters(sess), table, OSASession.getSchemaVersion(sess));
                return returnVal;
            } else if (OSASession.getLoginBoolean(sess)) {
                
                return WSASchema.getDefaultList(WSASchema.getReqFilters(progID), table, database);
            }
            else {
                
                return WSASchema.getDefaultList(WSASchema.getReqFilters(progID), table, database);
            }
        } 
    }
}
