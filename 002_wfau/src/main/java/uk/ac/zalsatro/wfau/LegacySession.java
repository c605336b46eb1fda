/*
 * Reads the per-user state held under "legacy…" session attributes and turns it into
 * database-access choices: which read-only DB user to connect as, which session class applies, and
 * which database names, programme list and default column list to offer. Most answers start from
 * getLoginBoolean, which gates getCommunity and getUser. getSessionClass then picks the branch in
 * getDB. Absent attributes and logged-out sessions fall back to fixed values such as "world",
 * "public" and "-999".
 */
package uk.ac.zalsatro.wfau;

import javax.servlet.http.HttpSession;

public class LegacySession {



//survey classes

    static final int UKIDSSTESTERCLASS = 0;
    static final int UKIDSSCLASS = 1;
    static final int WORLDCLASS = 2;
    static final int PRERELEASECLASS = 3;

    /**
     * refers to non-UKIDSS & non-World surveys -- prerelease users won't fall under this category
     */
    static final int NONSURVEYCLASS = 4;
    static final int VISTATESTERCLASS = 5;
    /**
     * LegacyCLASS and BETACLASS reuse the values 1 and 0; getSessionClass returns only BETACLASS,
     * LegacyCLASS or WORLDCLASS, and the labels within each switch must stay distinct to compile.
     */
    static final int LegacyCLASS = 1;
    static final int BETACLASS = 0;





    /**
     * @param sess
     * @return return the right user to connect to the DB.
     */

    public static String getDBUser(HttpSession sess){

        // A logged-in user whose community is neither proprietary, "prerelease" nor "world" gets
        // "wsaro", as does a "prerelease" user. A proprietary user gets a name derived from the
        // programme. Everyone else, including logged-out sessions that read as "world", gets
        // "worldwsaro".
        String community = getCommunity(sess);

        if(getLoginBoolean(sess) && !LegacySchema.isProprietary(community) && !community.equalsIgnoreCase("prerelease") && !community.equalsIgnoreCase("world")){

            return "wsaro";//for release users

        } else if (getLoginBoolean(sess) &&  community.equalsIgnoreCase("prerelease")) {

            return "wsaro";//for prerelease users

        } else if (getLoginBoolean(sess) &&  LegacySchema.isProprietary(community)) {

            // A non-numeric programme ID makes parseInt throw NumberFormatException out of this
            // method; the default "-999" parses but fails the range test below.
            int iProgID = Integer.parseInt(getProgID(sess));

            // Only IDs 1 to 999 with a known short survey name use that name, so ID 42 named "ABC"
            // gives "abcro". "-999" falls through to the user name, so user "u1" gives "u1ro".
            if ((iProgID > 0) && (iProgID < 1000) && (LegacySchema.getShortSurveyName(iProgID)!=null)) {

                return  new StringBuffer(LegacySchema.getShortSurveyName(iProgID).toLowerCase()).append("ro").toString();

            } else {

                return  new StringBuffer(getUser(sess).toLowerCase()).append("ro").toString();
            }

        }
        else {


            return "worldwsaro";

        }

    }

    /**
     * Logged out gives WORLDCLASS (2). Logged in gives BETACLASS (0) when the community contains
     * "beta" anywhere, e.g. "xbetay", and LegacyCLASS (1) otherwise.
     */
    public static int getSessionClass(HttpSession sess) {

        String community = getCommunity(sess);


        if( getLoginBoolean(sess) ) {
            if ( community.toLowerCase().indexOf("beta") >= 0 ) return BETACLASS; else return LegacyCLASS;
        } else {
            return WORLDCLASS;
        }

    }


    /**
     * The cast throws ClassCastException if the attribute holds a non-String.
     */
    public static String getProgID(HttpSession sess) {

        if (sess.getAttribute("legacyprogrammeID") != null) {

            return ((String) sess.getAttribute("legacyprogrammeID")).trim();

        } else {

            return "-999";
        }

    }

    /**
     * Read only for logged-in sessions, lowercased and trimmed, so callers can compare in lower
     * case; otherwise "world".
     */
    public static String getCommunity(HttpSession sess) {

        if (getLoginBoolean(sess) && sess.getAttribute("legacycommunity") != null) {

            String community = ((String) sess.getAttribute("legacycommunity")).toLowerCase().trim();


            if (community != null)
                return community;
            else
                return "world";

        } else {

            return "world";
        }

    }


    /**
     * replaceFirst treats the prefix as a regular expression and matches it anywhere, so with a
     * prefix "ab", "xabc" becomes "xc".
     */
    public static String getMaskedCommunity(HttpSession sess) {

        if (getLoginBoolean(sess) && sess.getAttribute("legacycommunity") != null) {

            String community = ((String) sess.getAttribute("legacycommunity")).toLowerCase().trim().replaceFirst(LegacySchema.LegacyCOMMUNITYPREFIX.toLowerCase(), "");


            if (community != null)
                return community;
            else
                return "world";

        } else {

            return "world";
        }

    }

    /**
     * A String[] under legacyreleasedDBs wins. Otherwise a legacydbName other than "na" yields a
     * one-element array holding the user name from getUser, not the dbName value. Anything else
     * gives null.
     */
    public static String[] getNonSurveyDBName(HttpSession sess){

        String[] nsDBs = null ;

       if (sess.getAttribute("legacyreleasedDBs") != null) {

            nsDBs = (String[])sess.getAttribute("legacyreleasedDBs");

        } else {

            if (sess.getAttribute("legacydbName") != null) {

                String[] dbName = null;

                if  (!((String)sess.getAttribute("legacydbName")).toLowerCase().trim().equalsIgnoreCase("na")) {

                    dbName = new String[]{getUser(sess)};

                    nsDBs = dbName;
                }


            }

        }

        return nsDBs;

    }

    public static String getUser(HttpSession sess) {

        return getUser(sess, false);
    }

    /**
     * Logged-out sessions are always "public". The generic form returns the short survey name
     * without lowercasing, for IDs 1 to 999 with a known name, and otherwise the personal name.
     */
    public static String getUser(HttpSession sess, boolean generic) {

        if (getLoginBoolean(sess)) {

            if(!generic) {

             if (sess.getAttribute("legacyuser") != null) {

                return ((String) sess.getAttribute("legacyuser")).toLowerCase().trim();

            } else
                return "public";

            } else {//generic username


              int iProgID = Integer.parseInt( getProgID(sess) );

              if ((iProgID > 0) && (iProgID < 1000) && (LegacySchema.getShortSurveyName(iProgID)!=null)) {

                    return LegacySchema.getShortSurveyName(iProgID);

              } else {
                    return getUser(sess,false);

                }
            }

        }  else {

            return "public";

        }


    }

    /**
     * The overloads fill defaults in turn: no rolling DB, extra DBs included, includeMoreDB false.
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
     * Beta, Legacy and world sessions get the LegacySchema arrays themselves, so a caller editing
     * the result changes the shared field.
     */
    public static String[] getDB(HttpSession sess, int progID, boolean doRollingDB, boolean includeExtraDB, boolean includeMoreDB) {

        String[] DB;
        int sessClass = getSessionClass(sess);

        System.out.println (sessClass);

        switch (sessClass) {

            case BETACLASS:


                DB = LegacySchema.BETALegacyDB;



                break;
            case LegacyCLASS:

                DB = LegacySchema.LegacyDB;


                break;
            case WORLDCLASS:

                DB = LegacySchema.WORLDLegacyDB ;


                break;
            case PRERELEASECLASS:

                DB = LegacySchema.PRERELEASEDB;

                break;
            case NONSURVEYCLASS:


                getNonSurveyDBName(sess);

               if(doRollingDB){

                   if (getNonSurveyDBName(sess) != null) {

                    DB = LegacySchema.getDBsPlusRollingDB(getNonSurveyDBName(sess));

                    } else {

                        DB = new String[1];
                        DB[0] = "Legacy_DailySync";
                    }


               } else {

                   // Without rolling DB, a session with no names gets the single entry "sorry no
                   // access".
                   if (getNonSurveyDBName(sess) != null) {

                       DB = getNonSurveyDBName(sess);

                    } else {

                        DB = new String[1];
                        DB[0] = "sorry no access";

                    }
               }

                // Extra databases are appended after either path, placeholder entries included.
                if(includeExtraDB) {
                   DB = LegacySchema.getDBsPlusExtraDB(DB, LegacySchema.extraDB);
                }

                 break;

            default:

                DB = LegacySchema.getDBs(progID, true);

        }


        return DB;

    }


    /**
     * Every branch returns the same shared LegacyPROGS array.
     */
    public static int[] getProgs(HttpSession sess) {

        int[] progs;

        int sessClass = getSessionClass(sess);



        switch (sessClass) {

            case BETACLASS:

                progs = LegacySchema.LegacyPROGS;

                break;

            case LegacyCLASS:

                progs = LegacySchema.LegacyPROGS;

                break;
            case WORLDCLASS:

                progs = LegacySchema.LegacyPROGS;

                break;

            default:

                progs = LegacySchema.LegacyPROGS;

        }


        return progs;

    }

    /**
     * Absent gives the string "null", not a null reference.
     */
    public static String getSchemaVersion(HttpSession sess) {


        if (sess.getAttribute("legacyschemaVersion") != null) {

            String schemaVersion = ((String) sess.getAttribute("legacyschemaVersion")).toLowerCase().trim();

            if (schemaVersion != null)
                return schemaVersion;
            else
                return "null";

        } else {

            return "null";
        }

    }








    /**
     * A non-Boolean value throws ClassCastException here, unlike getLoginBoolean.
     */
    public static boolean getProprietaryBoolean(HttpSession sess) {



        if (sess.getAttribute("legacyProprietary") != null) {
            return ((Boolean) sess.getAttribute("legacyProprietary")).booleanValue();
        } else {
            return false;
        }


    }


    public static boolean getSourceBoolean(HttpSession sess) {


        if (sess.getAttribute("legacysource") != null) {
            return ((Boolean) sess.getAttribute("legacysource")).booleanValue();
        } else {
            return false;
        }
    }


    /**
     * Absent or non-int[] values give null, because the cast failure is caught.
     */
    public static int[] getReqFilters(HttpSession sess) {


        try {


            return  (int[]) sess.getAttribute("legacyreqFilters");


        } catch (Exception e) {
            return null;
        }


    }


    /**
     * Absent or non-Boolean values count as logged out.
     */
    public static boolean getLoginBoolean(HttpSession sess) {


        if (sess.getAttribute("legacylogin") != null) {

            try{
                return ((Boolean) sess.getAttribute("legacylogin")).booleanValue();
            } catch (Exception e) {
                return false;
            }


        } else {
            return false;
        }


    }


    /**
     * A "nonsurvey" community, which getCommunity reports only for logged-in sessions, uses the
     * session's own filters and schema version. Otherwise filters come from progID, and the third
     * argument is the given database when non-null, else the latest UKIDSS schema for logged-in
     * users or the latest world schema.
     */
    public static String getDefaultList(HttpSession sess, String table, String database, int progID) {

        if(database == null) {

            if(getCommunity(sess).equalsIgnoreCase("nonsurvey")){

               return WSASchema.getDefaultList(getReqFilters(sess), table, getSchemaVersion(sess));

            } else if(getLoginBoolean(sess)){

                return WSASchema.getDefaultList(WSASchema.getReqFilters(progID), table, WSASchema.LATESTUKIDSSSCHEMA);

            } else {

                return WSASchema.getDefaultList(WSASchema.getReqFilters(progID), table, WSASchema.LATESTWORLDSCHEMA);

            }

        } else {

            if(getCommunity(sess).equalsIgnoreCase("nonsurvey")){

                return WSASchema.getDefaultList(getReqFilters(sess), table, getSchemaVersion(sess));

            } else if(getLoginBoolean(sess)){

                 return WSASchema.getDefaultList(WSASchema.getReqFilters(progID), table, database);

            } else {

                 return WSASchema.getDefaultList(WSASchema.getReqFilters(progID), table, database);

            }


        }

    }


}
