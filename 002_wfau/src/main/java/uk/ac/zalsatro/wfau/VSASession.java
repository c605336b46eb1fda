/*
 * Reads a web user's login state and "vsa"-prefixed attributes from the HTTP session and turns
 * them into access decisions: the read-only database user, the databases to search, the visible
 * programme IDs and the default column list for a table. Most decisions start from getLoginBoolean
 * and getCommunity, which getSessionClass folds into one of the six class constants that getDB and
 * getProgs switch on. Missing attributes fall back to defaults such as "world", "public", "-999"
 * or the string "null". Session attributes are only read here, never written.
 */
package uk.ac.zalsatro.wfau;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class VSASession {

	public static Logger logger = Logger.getLogger("wsa.simple");

	/**
	 * Values returned by getSessionClass; WORLDCLASS covers every session that is not logged in,
	 * whatever its community attribute says.
	 */
	static final int UKIDSSTESTERCLASS = 0;
	static final int UKIDSSCLASS =  1;
	static final int WORLDCLASS = 2;
	static final int PRERELEASECLASS = 3;
	static final int NONSURVEYCLASS = 4;
	static final int VISTATESTERCLASS = 5;

	//returns the read-only database user for the session

	public static String getDBUser(HttpSession sess) {
		
		String community = getCommunity(sess);

		// community is already lowercased and trimmed, or "world" when not logged in, so these
		// tests see the same value getSessionClass uses.
		if ( (getLoginBoolean(sess)==true) && 
		     (VSASchema.isProprietary(community)==false) &&
		     (community.equalsIgnoreCase("prerelease")==false) &&
		     (community.equalsIgnoreCase("world")==false)) {
			return "wsaro";
		} else if ((getLoginBoolean(sess)==true) && 
			     (community.equalsIgnoreCase("prerelease")==true)) {
			return "wsaro";
		} else if ((getLoginBoolean(sess)==true)&& 
			       (VSASchema.isProprietary(community)==true)) {
			// A missing programme attribute gives -999, which fails the 1..999 range test and
			// falls back to the user name; a non-numeric attribute throws NumberFormatException.
			// Example: a programme whose short survey name is "X" yields "xro", and user "Abc"
			// yields "abcro".
			int iProgID = Integer.parseInt(getProgID(sess));
			if (iProgID>0 && iProgID < 1000 && VSASchema.getShortSurveyName(iProgID)!=null) {
				return VSASchema.getShortSurveyName(iProgID).toLowerCase() +"ro"; 
			} else {
				return getUser(sess).toLowerCase() +"ro"; 
			}
		} else {
			// Reached by any session that is not logged in and by logged-in sessions matching no
			// branch above.
			return "worldwsaro";
		}
	}

	//general purpose session class

	public static int getSessionClass(HttpSession sess) {
		String community = getCommunity(sess);
		
		// Non-survey and proprietary communities are tested first, so they win over every other
		// label; comparisons ignore case, and any other logged-in community, e.g. "ukidss",
		// becomes UKIDSSCLASS.
		if (getLoginBoolean(sess)==true) {
			if (community.equalsIgnoreCase("nonsurvey") ||
					community.equalsIgnoreCase("Proprietary") ||
					VSASchema.isProprietary(community)) {
				logger.info("VSA nonsurveyclass");
				return NONSURVEYCLASS;
			} else if (community.equalsIgnoreCase("prerelease")) {
				return PRERELEASECLASS;
			} else if (community.equalsIgnoreCase("ukidsstester")) {
				return UKIDSSTESTERCLASS;
			} else if (community.equalsIgnoreCase("vistatester")) {
				return VISTATESTERCLASS;
			} else {
				return UKIDSSCLASS;	
			}
		} else {
			return WORLDCLASS;
		}
	}

	//returns the ProgID from the session

	public static String getProgID(HttpSession sess) {

		// The returned string is trimmed; the "-999" default is parsed by callers and falls
		// outside their positive-ID checks.
		if (sess.getAttribute("vsaprogrammeID")!=null) {

			return ((String)sess.getAttribute("vsaprogrammeID")).trim();
		} else {
			return "-999";
		}
	}

	//gets you the community from the session

	public static String getCommunity(HttpSession sess) {

		// The community attribute is read only for logged-in sessions; otherwise "world" is
		// returned even if the attribute is set.
		if ((getLoginBoolean(sess)==true) && (sess.getAttribute("vsacommunity")!=null)) {
			//preprocessed the string with .toLowerCase and TRIM
			String community = ((String)sess.getAttribute("vsacommunity")).toLowerCase().trim();
			if (community != null) {
				return community;
			} else {
				return "world";
			}
		} else {
			return "world";
		}               
	}

	//get the dbName of the non-surveyDBs if applicable, can be multiple.

	public static String[] getNonSurveyDBName(HttpSession sess) {

		String[] nsDBs = null;

		// vsareleasedDBs takes precedence over vsadbName; with neither attribute, or with
		// vsadbName equal to "na" in any case, the result is null, otherwise a one-element array
		// holding the lowercased user name.
		if (sess.getAttribute("vsareleasedDBs")!=null) {
			nsDBs = (String[])sess.getAttribute("vsareleasedDBs");
		} else if (sess.getAttribute("vsadbName")!=null) {
			if (((String)sess.getAttribute("vsadbName")).toLowerCase().trim().equalsIgnoreCase("na")) {
				return nsDBs;
			}
			String[] dbName = {getUser(sess)};
			nsDBs = dbName;
		} 

		return nsDBs;
	}

	//returns the users Name for the wsa session (in the case of the nonSurvey db it will be the people who are part of that set)

	public static String getUser(HttpSession sess) {
		return getUser(sess, false);
	}

	/**
	 * With generic true, a programme ID in 1..999 that has a short survey name returns that name
	 * unchanged in case; otherwise this falls back to the lowercased vsauser value, or "public"
	 * when it is absent or the session is not logged in.
	 */
	public static String getUser(HttpSession sess, boolean generic) {
		if (getLoginBoolean(sess)==true) {
			if (generic == false) {
				if (sess.getAttribute("vsauser")!=null) {
					return ((String)sess.getAttribute("vsauser")).toLowerCase().trim();
				} else {
					return "public";
				}
			} else {
				int iProgID = Integer.parseInt(getProgID(sess));
				if (iProgID>0 && iProgID < 1000 && VSASchema.getShortSurveyName(iProgID)!=null) {
					return VSASchema.getShortSurveyName(iProgID);
				} else {
					return getUser(sess,false);	
				}
			}
		}
		return "public";
	}

	//returns the databases to search, based on session class info---i.e. who you are as a user

	public static String[] getDB(HttpSession sess, int progID) {
		return getDB(sess,progID,false);
	}

	public static String[] getDB(HttpSession sess, int progID, boolean doRollingDB) {
		return getDB(sess,progID,doRollingDB,true);
	}

	public static String[] getDB(HttpSession sess, int progID, boolean doRollingDB, boolean includeExtraDB) {
		return getDB(sess,progID,doRollingDB,includeExtraDB,false);
	}

	/**
	 * The shorter overloads default doRollingDB to false, includeExtraDB to true and includeMoreDB
	 * to false. The result can be null: a non-survey session with no database names, no rolling DB
	 * and progID 10000 gets nothing in either progID branch.
	 */
	public static String[] getDB(HttpSession sess, int progID, boolean doRollingDB, boolean includeExtraDB, boolean includeMoreDB) {

		int sessClass = getSessionClass(sess);

		logger.info("sessClass " + sessClass);

		String[] DB = null; 

		switch (sessClass) {
		case UKIDSSTESTERCLASS: 
			if (doRollingDB) {
				DB = VSASchema.getDBsPlusRollingDB(VSASchema.getDBs(progID,false));
			} else { 
				DB = VSASchema.getDBs(progID,false);
			} 
			

			if (includeExtraDB) {
				DB = WSASchema.getDBsPlusExtraDB(DB,WSASchema.extraDB);
			}	
			break;			
	
		case UKIDSSCLASS:
			//map to use local tables

			if (doRollingDB && !(progID==0)) {
				DB = VSASchema.getDBsPlusRollingDB(VSASchema.getDBs(progID,false));
			} else { 
				DB = VSASchema.getDBs(progID,false);
			} 
			
			//does not included the more DB

			break;

		case WORLDCLASS:
			//all the Data
			DB = VSASchema.getDBs(progID,true);

			if (includeMoreDB) {
				DB = VSASchema.getDBsPlusExtraDB(DB,VSASchema.moreDB);
			}

			break;

		// Prerelease sessions get the fixed prerelease list whatever the programme ID or flags.
		case PRERELEASECLASS:
			//access prerelease tables only
			DB = VSASchema.PRERELEASEDB;
			break;
		case NONSURVEYCLASS:
			//has to do the nonsurveyDB plus maybe world
			getNonSurveyDBName(sess);
			if (doRollingDB) {
				//use the sync one if there is no specific version, otherwise use the specific ones

				if (getNonSurveyDBName(sess) != null) {
					DB = VSASchema.getDBsPlusRollingDB(getNonSurveyDBName(sess));
				} else {
					//generate a DB
					DB = new String[1];
					// With no non-survey names, the rolling path still returns a single database,
					// so DB is non-null here.
					DB[0] = "VSA_DailySync";
				}
			} else {
				if (getNonSurveyDBName(sess) != null) {
					DB = getNonSurveyDBName(sess);
				} else {
					// Only IDs above 10000 get the placeholder entry; lower IDs leave DB null
					// until the extra-DB step below.
					if (progID > 10000) {
						DB = new String[1];
						DB[0] = "sorry no access";
					} 
				}
			}

			if (includeExtraDB) {
				// The extra DB is added only below 10000, so progID 10001 with no names keeps the
				// one "sorry no access" entry, while progID 5 with no names becomes just
				// extraDB[0].
				if (progID < 10000) {
					if (DB == null) {
						DB = new String[1];
						DB[0] = VSASchema.extraDB[0];
					} else { 
						DB = VSASchema.getDBsPlusExtraDB(DB,VSASchema.extraDB);
					}
				}
			}		
			logger.info("sess DB[0] " + (DB != null ? DB[0] : null));
			break;
		case VISTATESTERCLASS: 
			if (doRollingDB) {
				DB = VSASchema.getDBsPlusRollingDB(VSASchema.getDBs(progID,false));
			} else { 
				DB = VSASchema.getDBs(progID,false);
			} 

			if (includeExtraDB) {
				DB = WSASchema.getDBsPlusExtraDB(DB,WSASchema.extraDB);
			}	

			// Vista testers are the only class that can receive both the extra and the more
			// databases in one call.
			if (includeMoreDB) {
				DB = WSASchema.getDBsPlusExtraDB(DB,VSASchema.moreDB);
			}
	
			break;
		default: 
			DB = VSASchema.getDBs(progID,true);
		break;
		}

		return DB;
	}

	//returns an array the progIDs that are available to the user 

	public static int[] getProgs(HttpSession sess) {
		int sessClass = getSessionClass(sess);
		int[] progs;

		// Non-survey sessions get an empty array, not null; prerelease and vista-tester sessions
		// share the tester programme list, all others the full list.
		switch (sessClass) {
		case UKIDSSTESTERCLASS: 
			progs = VSASchema.VISTAPROGS;
			break;	
		case UKIDSSCLASS: 
			progs = VSASchema.VISTAPROGS;
			break;
		case WORLDCLASS: 
			progs = VSASchema.VISTAPROGS;
			break;
		case PRERELEASECLASS: 
			progs = VSASchema.VISTATESTERPROGS;
			break;
		case NONSURVEYCLASS: 
			progs = new int[0];
			break;
		case VISTATESTERCLASS: 
			progs = VSASchema.VISTATESTERPROGS;
			break;
		default: 
			progs = VSASchema.VISTAPROGS;
		break;
		}

		return progs;
	}

	// get what is the schemaVersion

	public static String getSchemaVersion(HttpSession sess) {

		String schemaVersion;
	
		// Returns the literal string "null" when no schema version is stored, which getDefaultList
		// passes on as a schema name.
		if (sess.getAttribute("vsaschemaVersion")!=null) {
			schemaVersion = ((String)sess.getAttribute("vsaschemaVersion")).toLowerCase().trim();
			if (schemaVersion != null) {
				return schemaVersion;
			} else {
				return "null";
			}
		} else {
			return "null";
		}               
	}

	public static boolean getProprietaryBoolean(HttpSession sess) {

		boolean prop;

		if (sess.getAttribute("vsaProprietary")!=null) {
			prop = ((Boolean)sess.getAttribute("vsaProprietary")).booleanValue();
			return prop;
		} else {
			return false;
		}
	}

	public static boolean getSourceBoolean(HttpSession sess) {

		boolean source;

		if (sess.getAttribute("vsasource")!=null) {
			source = ((Boolean)sess.getAttribute("vsasource")).booleanValue();
			return source;
		} else {
			return false;
		}
	}


	//get the required filter set: practically this is required for the nonSurveyDB's

	public static int[] getReqFilters(HttpSession sess) {

		int[] filterIDs;

		// A wrong-typed attribute's ClassCastException is caught, so both a missing and a mistyped
		// value give null.
		try {
			filterIDs = (int[])sess.getAttribute("vsareqFilters");
		} catch (Exception e) {
			//just return a null int array
			filterIDs = null;
		}
	
		return filterIDs;
	}
	
	public static boolean getLoginBoolean(HttpSession sess) {

		boolean login;

		if (sess.getAttribute("vsalogin")!=null) {
			// A vsalogin value that is not a Boolean counts as logged out instead of throwing.
			try {
				login = ((Boolean)sess.getAttribute("vsalogin")).booleanValue();
			} catch (Exception e) {
				login = false;
			}
			return login;
		} else {
			return false;
		}
	}
	
	//given a table name find what its default list should be....
	
	public static String getDefaultList(HttpSession sess,String table,String database,int progID) {

		// Non-survey communities, reachable only when logged in, always use the session's filters
		// and schema version, whether or not a database is given. Other sessions use the
		// programme's filters with the named database, or, when database is null, the latest
		// UKIDSS schema if logged in and the latest world schema if not.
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
