/*
 * Reads login state, community, programme ID, user name and related attributes from an HTTP
 * session, and turns them into a database account name, lists of database names and default column
 * lists. Each accessor falls back to a fixed default when an attribute is absent, such as "world",
 * "public", "-999", "null" or false. Most of them consult getLoginBoolean first, so a session that
 * is not logged in is handled as the world community whatever else it stores. getSessionClass
 * turns login and community into a class constant that getDB and getProgs switch on. Database
 * lists come from GESSchema, and column lists from WSASchema.
 */
package uk.ac.zalsatro.wfau;

import javax.servlet.http.HttpSession;

public class GESSession {

	static final int UKIDSSTESTERCLASS = 0;
	static final int UKIDSSCLASS = 1;
	static final int WORLDCLASS = 2;
	static final int PRERELEASECLASS = 3;
	static final int NONSURVEYCLASS = 4;
        static final int VISTATESTERCLASS = 5;

	static final int GESCLASS = 1;
	static final int BETACLASS = 0;

	/**
	 * Logged-in communities that are neither proprietary nor "world" get "wsaro", which includes
	 * "prerelease". Proprietary communities get an account name built from a lower-cased name plus
	 * "ro". Any session not logged in, and a logged-in "world" community, gets "worldwsaro".
	 */
	public static String getDBUser(HttpSession sess) {
		String community = getCommunity(sess);
		if (getLoginBoolean(sess) && !GESSchema.isProprietary(community) && !community.equalsIgnoreCase("prerelease") && !community.equalsIgnoreCase("world") ) {
			return "wsaro";
		} else if (getLoginBoolean(sess) && community.equalsIgnoreCase("prerelease")) {
			return "wsaro";
		} else if (getLoginBoolean(sess) && GESSchema.isProprietary(community)) {
			// parseInt throws NumberFormatException if the stored programme ID is not numeric. The
			// absent-ID default of -999 fails the 1..999 range, so the user name is used instead.
			int iProgID = Integer.parseInt(getProgID(sess));
			if (iProgID > 0 && iProgID < 1000 && GESSchema.getShortSurveyName(iProgID) != null) {
				return GESSchema.getShortSurveyName(iProgID).toLowerCase()+"ro";
			} else {
				return getUser(sess).toLowerCase()+"ro";
			}
		} else {
			return "worldwsaro";
		}
	}
	
	/**
	 * Only login and community decide the class. A logged-in community containing "beta" anywhere,
	 * such as "xbetay", gives BETACLASS, other logged-in communities give GESCLASS, and sessions
	 * not logged in give WORLDCLASS.
	 */
	public static int getSessionClass(HttpSession sess) {

		String community =  getCommunity(sess);

		if (getLoginBoolean(sess)) {
			if (community.toLowerCase().indexOf("beta") >= 0) {
				return BETACLASS;
			} else{
				return GESCLASS;
			}
		} else {
			return WORLDCLASS;
		}
	}

	/**
	 * The result is a string that callers parse, and "-999" lies outside the 1..999 range they
	 * test.
	 */
	public static String getProgID(HttpSession sess) {
		if (sess.getAttribute("gesprogrammeID") != null) {
			return ((String) sess.getAttribute("gesprogrammeID")).trim();
		} else {
			return "-999";
		}
	}

	/**
	 * A session that is not logged in reports "world" even when a community attribute is stored.
	 */
	public static String getCommunity(HttpSession sess) {
		if (getLoginBoolean(sess) && sess.getAttribute("gescommunity") != null) {
			String community = ((String) sess.getAttribute("gescommunity")).toLowerCase().trim();
			if (community != null) {
				return community;
			} else {
				return "world";
			}
		} else {
			return "world";
		}
	}

	public static String getMaskedCommunity(HttpSession sess) {
		if (getLoginBoolean(sess) && sess.getAttribute("gescommunity") != null) {
			// replaceFirst takes the lower-cased prefix as a regular expression and removes only
			// its first match.
			String community = ((String) sess.getAttribute("gescommunity")).toLowerCase().trim().replaceFirst(GESSchema.GESCOMMUNITYPREFIX.toLowerCase(),"");
			if (community != null) {
				return community;
			} else {
				return "world";
			}
		} else {
			return "world";
		}
	}

	/**
	 * Prefers the stored released-database array. Otherwise, when a database name is stored and is
	 * not "na", it returns a one-element array holding the user name. It returns null when neither
	 * applies, so callers must check.
	 */
	public static String [] getNonSurveyDBName(HttpSession sess) {
		
		String [] nsDBs = null;

		if (sess.getAttribute("gesreleasedDBs") != null) {
				nsDBs = (String []) sess.getAttribute("gesreleasedDBs");
		} else if (sess.getAttribute("gesdbName") != null && !((String) sess.getAttribute("gesdbName")).toLowerCase().trim().equalsIgnoreCase("na")) {
				String [] dbName = {getUser(sess)};
				nsDBs= dbName;
		}
		return nsDBs;
	}

	public static String getUser(HttpSession sess) {
		return getUser(sess,false);
	}

	/**
	 * With generic set, a programme ID in 1..999 that has a short survey name yields that name
	 * without lower-casing. Any other ID falls back to the plain user name.
	 */
	public static String getUser(HttpSession sess, boolean generic) {
		if (getLoginBoolean(sess)) {
			if (!generic) {
				if (sess.getAttribute("gesuser") != null) {
					return ((String) sess.getAttribute("gesuser")).toLowerCase().trim();
				} else {
					return "public";
				}
			} else {
				int iProgID = Integer.parseInt(getProgID(sess));
				if (iProgID > 0 && iProgID < 1000 && GESSchema.getShortSurveyName(iProgID) != null) {
					return GESSchema.getShortSurveyName(iProgID);
				} else {
					return getUser(sess,false);
				}
			}
		} else {
			return "public";
		}
	}

	public static String[] getDB(HttpSession sess, int progID) {
		return getDB(sess,progID,false);
	}

	public static String[] getDB(HttpSession sess, int progID, boolean doRollingDB) {
		return getDB(sess,progID,doRollingDB,true);
	}

	/**
	 * Across these overloads, doRollingDB defaults to false, includeExtraDB to true and
	 * includeMoreDB to false.
	 */
	public static String[] getDB(HttpSession sess, int progID, boolean doRollingDB, boolean includeExtraDB) {
		return getDB(sess,progID,doRollingDB,includeExtraDB,false);
	}

	public static String[] getDB(HttpSession sess, int progID, boolean doRollingDB, boolean includeExtraDB, boolean includeMoreDB) {

		String DB[];

		int sessClass = getSessionClass(sess);

		System.out.println(sessClass);

		switch(sessClass) {
			case BETACLASS	:
				DB = GESSchema.BETAGESDB;
				break;
			case GESCLASS	:
				DB = GESSchema.GESDB;
				break;
			case WORLDCLASS	:
				DB = GESSchema.WORLDGESDB;
				break;
			case PRERELEASECLASS	:
				DB = GESSchema.PRERELEASEDB;
				break;
			case NONSURVEYCLASS	:
				// In this branch, a null name list selects a single placeholder entry. The extra
				// database is appended only here, after the rolling or plain list is chosen.
				getNonSurveyDBName(sess);
				if (doRollingDB) {
					if (getNonSurveyDBName(sess) != null) {
						DB = GESSchema.getDBsPlusRollingDB(getNonSurveyDBName(sess));
					} else {
						DB = new String [1];
						DB[0] = "GES_DailySync";
					}
				} else {
					if (getNonSurveyDBName(sess) != null) {
						DB = getNonSurveyDBName(sess);
					} else {
						DB = new String [1];
						DB[0] = "sorry no access";
					}
				}
				if (includeExtraDB) {
					DB = GESSchema.getDBsPlusExtraDB(DB,GESSchema.extraDB);
				}
				break;
			default		:
					// Only this branch uses progID.
					DB = GESSchema.getDBs(progID,true);
					break;
		}
		
		return DB;
	}

	/**
	 * Every branch returns GESSchema.GESPROGS.
	 */
	public static int[] getProgs(HttpSession sess) {

		int progs[];

		int sessClass = getSessionClass(sess);

		switch(sessClass) {
			case BETACLASS	:
				progs = GESSchema.GESPROGS;
				break;
			case GESCLASS	:
				progs = GESSchema.GESPROGS;
				break;
			case WORLDCLASS	:
				progs = GESSchema.GESPROGS;
				break;
			default		:
					progs = GESSchema.GESPROGS;
					break;
		}
		
		return progs;


	
	}


	/**
	 * Returns the string "null", not a null reference, when no version is stored.
	 */
	public static String getSchemaVersion(HttpSession sess) {
		if (sess.getAttribute("gesschemaVersion") != null) {
			String schemaVersion =  ((String) sess.getAttribute("gesschemaVersion")).toLowerCase().trim();
			if (schemaVersion != null) {
				return schemaVersion;
			} else {
				return "null";
			}
		} else {
			return "null";
		}
	}

	/**
	 * A stored value that is not a Boolean throws ClassCastException here, unlike getLoginBoolean,
	 * which catches it.
	 */
	public static boolean getProprietaryBoolean(HttpSession sess) {
		if (sess.getAttribute("gesProprietary") != null) {
			return ((Boolean) sess.getAttribute("gesProprietary")).booleanValue();
		} else {
			return false;
		}
	}

	public static boolean getSourceBoolean(HttpSession sess) {
		if (sess.getAttribute("gessource") != null) {
			return ((Boolean) sess.getAttribute("gessource")).booleanValue();
		} else {
			return false;
		}
	}

	public static int[] getReqFilters(HttpSession sess) {
		try {
			// A value of another type, or no attribute, yields null.
			return (int[]) sess.getAttribute("gesreqFilters");
		} catch (Exception e) {
			return null;	
		}
	}

	public static boolean getLoginBoolean(HttpSession sess) {
		if (sess.getAttribute("geslogin") != null) {
			try {
				return ((Boolean) sess.getAttribute("geslogin")).booleanValue();
			} catch (Exception e) {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * The "nonsurvey" community always uses the session's filters and schema version. Otherwise
	 * the filters come from progID. A null database selects the latest UKIDSS schema when logged
	 * in and the world schema when not, and a non-null database is passed through as the schema in
	 * both cases.
	 */
	public static String getDefaultList(HttpSession sess, String table, String database, int progID) {
		if (database == null) {
			if (getCommunity(sess).equalsIgnoreCase("nonsurvey")) {
				return WSASchema.getDefaultList(getReqFilters(sess),table,getSchemaVersion(sess));
			} else if (getLoginBoolean(sess)) {
				return WSASchema.getDefaultList(WSASchema.getReqFilters(progID),table,WSASchema.LATESTUKIDSSSCHEMA);
			} else {
				return WSASchema.getDefaultList(WSASchema.getReqFilters(progID),table,WSASchema.LATESTWORLDSCHEMA);
			}
		} else {
			if (getCommunity(sess).equalsIgnoreCase("nonsurvey")) {
				return WSASchema.getDefaultList(getReqFilters(sess),table,getSchemaVersion(sess));
			} else if (getLoginBoolean(sess)) {
				return WSASchema.getDefaultList(WSASchema.getReqFilters(progID),table,database);
			} else {
				return WSASchema.getDefaultList(WSASchema.getReqFilters(progID),table,database);
			}
		}
	}

}
