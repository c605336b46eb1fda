/*
 * Holds the archive's static schema data and the helpers that turn a survey programme ID or a
 * release name into table names, required filters, band lists and SQL fragments. The release-name
 * arrays have no initialiser here and must be set before use; getVersionNoOfRelease looks a name
 * up in them and drives isProgInDB, isSourceInDB and the release-dependent getReqFilters.
 * Required-filter arrays hold a pass count at each filter-ID index. getReqMags, getBands and
 * getFramesetSQL expand those counts, and a count above one becomes numbered names such as J_1 and
 * J_2. getDefaultList combines these into a default select list. The cross-ID helpers choose a
 * table and select list from the community, the HTTP session or the programme ID, and getUCDofCol
 * and getDescofCol read the shared colMap.
 */
package uk.ac.zalsatro.wfau;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpSession;

/**
 * schema details
 */
public class WSASchema {

   // database details
    public static String[] ALLUKIDSSRDB;
    /**
     * UKIDSSVERSIONS[i] is the version number of ALLUKIDSSRDB[i]; getVersionNoOfRelease relies on
     * the two arrays being parallel, so this one must be at least as long as the names array.
     */
    public static int[]    UKIDSSVERSIONS;
    public static String[] UKIDSSDB;
    public static String[] UHSDB = {"UHSDR1"};
    public static String[] WORLDDB;
    /**
     * Parallel to WORLDDB in the same way: WORLDVERSIONS[i] is returned when a name matches
     * WORLDDB[i].
     */
    public static int[]    WORLDVERSIONS;
    /**
     * getDefaultList uses its column-specific select lists only when the rewritten database name
     * matches one of these entries, ignoring case.
     */
    public static String[] SCEHMAVALIDDATABASES;
    // the column info map
    public static HashMap colMap;
    
    public static String PRERELEASEDATABASE = "WSA";
    public static String MAILSERVER = null;
    
    // load the properties and the column info
    static {
        // Static initialisers run in textual order, so these calls run before the LATEST constants
        // below read UKIDSSDB[0] and WORLDDB[0]. Both arrays must be non-null and non-empty by
        // then, or class initialisation fails.
        LoadWSAProperties.getSingletonObject();
        LoadWSAColumns.getSingletonObject();
    }
    
    // some information about the _latest_ version
    public static final String LATESTUKIDSSDATABASE = UKIDSSDB[0];
    /**
     * These values are fixed once at class initialisation; assigning new arrays to UKIDSSDB or
     * WORLDDB later does not change them.
     */
    public static final String LATESTWORLDDATABASE = WORLDDB[0];
    public static final String LATESTUKIDSSSCHEMA = UKIDSSDB[0];
    public static final String LATESTWORLDSCHEMA = WORLDDB[0];
    public static final String LATESTNONSURVEYSCHEMA = "ukidssr2";
    public static final String PRERELEASESERVER = "prerelease.example";
    public static final String PRERELEASECOMMUNITY = "prerelease";
    public static final String NONSURVEYCOMMUNITY = "nonSurvey";
    public static final String[] UKIDSSTESTERDB = {"UKIDSSDR11PLUS","UKIDSSDR10PLUS"};

    public static final int VERSIONOFSOURCEVIEWS = 4;
    
    // lists for extra databases to those already defined.
    public static final String   PTSDB		     = "Transit";
    public static final String   CALDB		     = "WFCAMCAL08B";
    public static final String   OPENDB	     = "WFCAMOPENTIME";
    public static final String[] extraDB = {PTSDB};
    public static final String[] uhsDBs = {"UHSDR3","UHSDR2"};
    public static final String[] calDBs = {CALDB};
    public static final String[] worldCalDBs = {CALDB};
    public static final boolean doExtraDB = true;
    /**
     * Captures the value PRERELEASEDATABASE has at initialisation; a later assignment to that
     * non-final field is not reflected here.
     */
    public static final String[] PRERELEASEDB = {PRERELEASEDATABASE};
    public static final boolean accessToRollingDB = true;
    /**
     * getDBsPlusRollingDB appends this name to the end of a database list.
     */
    public static final String rollingDB = "WSA";
    public static final String rollingServer = "sqlserver.example";
    public static final String rollingDBUser = "wsaro";
    public static final String rollingDBPasswd = "CHANGE_ME";
    public static final String noAccessDB = "sorry no access";
    public static final String actualRollingDB = "WFCAMPROPRIETY";
    
    public static final String[] moreDB = {OPENDB};
    
    public static final String ALLSURVEYS = "All surveys";
	public static final int MAXIMUMROWSTOFILE = 15000000;
	
    // offset between FITS arrays and SQL arrays
    public static int FITS_OFFSET = 1;
    
    // Filter ids
    public static final int WFCAMNONEFILTERID = 0;
    /**
     * Each filter ID is the index of its name in WFCAMFILTERS and of its pass count in the
     * required-filter arrays; for example, J is 3, so WFCAMFILTERS[3] is "J".
     */
    public static final int WFCAMZFILTERID = 1;
    public static final int WFCAMYFILTERID = 2;
    public static final int WFCAMJFILTERID = 3;
    public static final int WFCAMHFILTERID = 4;
    public static final int WFCAMKFILTERID = 5;
    public static final int WFCAMH2FILTERID = 6;
    public static final int WFCAMBRFILTERID = 7;
    public static final int WFCAMBLANKFILTERID = 8;
    public static final int WFCAMNBJFILTERID = 9;
    public static final int WFCAMNBHFILTERID = 10;
    public static final int WFCAMNBKFILTERID = 11;
    
    public static final int[] ALLFILTERID = {WFCAMNONEFILTERID,
                                      WFCAMZFILTERID,
                                      WFCAMYFILTERID,
                                      WFCAMJFILTERID,
                                      WFCAMHFILTERID,
                                      WFCAMKFILTERID,
                                      WFCAMH2FILTERID,
                                      WFCAMBRFILTERID,
                                      WFCAMBLANKFILTERID,
                                      WFCAMNBJFILTERID,
                                      WFCAMNBHFILTERID,
                                      WFCAMNBKFILTERID};
    
    
/*
 * 	stuff for the uhs db
 * 
 */
    
    public static int[] UHSFilterIDs = {0,0,0,1,0,0,0,0,0,0,0,0};    
    
    // programme id's
    public static final int COMMISSIONINGPROGRAMMEID = 1;
    /**
     * These IDs are the switch keys of the lookup methods below. OTHERCALPROGRAMMEID has a case in
     * none of them, so it gets null from the name and filter lookups and the not-found text from
     * getSurveyName.
     */
    public static final int CURATIONTESTPROGRAMMEID = 99;
    public static final int UKIDSSLASPROGRAMMEID = 101;
    public static final int UKIDSSGPSPROGRAMMEID = 102;
    public static final int UKIDSSGCSPROGRAMMEID = 103;
    public static final int UKIDSSDXSPROGRAMMEID = 104;
    public static final int UKIDSSUDSPROGRAMMEID = 105;
    public static final int PTSPROGRAMMEID = 106;
    public static final int UHSPROGRAMMEID = 107;
    public static final int CALPROGRAMMEID = 200;
    public static final int OTHERCALPROGRAMMEID = 201;
    
    /**
     * Verification IDs share the merge, source and detection tables, required filters and bands of
     * their main survey. getSourceViewName and getDefaultRGB have no case for them and return
     * null.
     */
    public static final int UKIDSSLASSVPROGRAMMEID = 11;
    public static final int UKIDSSGPSSVPROGRAMMEID = 12;
    public static final int UKIDSSGCSSVPROGRAMMEID = 13;
    public static final int UKIDSSDXSSVPROGRAMMEID = 14;
    public static final int UKIDSSUDSSVPROGRAMMEID = 15;
    
    /**
     * Three band names per survey, returned by getDefaultRGB; each one is an entry of
     * WFCAMFILTERS.
     */
    public static final String[] LASRGB = {"K","H","Y"};
    public static final String[] GPSRGB = {"K","H","J"};
    public static final String[] GCSRGB = {"K","H","Z"};
    public static final String[] DXSRGB = {"K","H","J"};
    public static final String[] UDSRGB = {"K","H","J"};
    public static final String[] CALRGB = {"K","H","Z"};
    public static final String[] UHSRGB = {"K","H","J"};

    // programme id's of Tester
    public static final int[] UKIDSSTESTERPROGS = {UKIDSSLASPROGRAMMEID,
                                            UKIDSSGPSPROGRAMMEID,
                                            UKIDSSGCSPROGRAMMEID,
                                            UKIDSSDXSPROGRAMMEID,
                                            UKIDSSUDSPROGRAMMEID,
                                            UHSPROGRAMMEID,
                                            UKIDSSLASSVPROGRAMMEID,
                                            UKIDSSGPSSVPROGRAMMEID,
                                            UKIDSSGCSSVPROGRAMMEID,
                                            UKIDSSDXSSVPROGRAMMEID,
                                            UKIDSSUDSSVPROGRAMMEID,
                                            COMMISSIONINGPROGRAMMEID};
    
    // programme id's of UKIDSS
    public static final int[] UKIDSSPROGS = {UKIDSSLASPROGRAMMEID,
                                                      UKIDSSGPSPROGRAMMEID,
                                                      UKIDSSGCSPROGRAMMEID,
                                                      UKIDSSDXSPROGRAMMEID,
                                                      UKIDSSUDSPROGRAMMEID};
    
    /**
     * Unlike WORLDPROGS and PRERELEASEPROGS below, which reuse the UKIDSSPROGS and
     * UKIDSSTESTERPROGS array objects themselves, this is a separate array that adds
     * UHSPROGRAMMEID.
     */
    public static final int[] UKIDSSUHSPROGS = {UKIDSSLASPROGRAMMEID,
                                                      UKIDSSGPSPROGRAMMEID,
                                                      UKIDSSGCSPROGRAMMEID,
                                                      UKIDSSDXSPROGRAMMEID,
                                                      UKIDSSUDSPROGRAMMEID,
                                                      UHSPROGRAMMEID};
    
    // programme id's of World
    public static final int[] WORLDPROGS = UKIDSSPROGS;
    // programme id's of Prerelease Wsa
    public static final int[] PRERELEASEPROGS = UKIDSSTESTERPROGS;

 /**
  * Returned by getDetectionTableName, which, unlike the source and merge lookups, also has a case
  * for PTSPROGRAMMEID.
  */
 public static final String COMMISSIONINGDETECTIONTABLENAME = "commDetection";
    public static final String UKIDSSLASDETECTIONTABLENAME = "lasDetection";
    public static final String UKIDSSGPSDETECTIONTABLENAME = "gpsDetection";
    public static final String UKIDSSGCSDETECTIONTABLENAME = "gcsDetection";
    public static final String UKIDSSDXSDETECTIONTABLENAME = "dxsDetection";
    public static final String UKIDSSUDSDETECTIONTABLENAME = "udsDetection";
    public static final String UHSDETECTIONTABLENAME = "uhsDetection";
    public static final String PTSDETECTIONTABLENAME       = "ptsDetection";
    public static final String CALDETECTIONTABLENAME       = "calDetection";
    
    /**
     * Returned by getSourceTableName, which getCrossIDTableTable calls when the base table is
     * source.
     */
    public static final String COMMISSIONINGSOURCETABLENAME = "commSource";
    public static final String UKIDSSLASSOURCETABLENAME = "lasSource";
    public static final String UKIDSSGPSSOURCETABLENAME = "gpsSource";
    public static final String UKIDSSGCSSOURCETABLENAME = "gcsSource";
    public static final String UKIDSSDXSSOURCETABLENAME = "dxsSource";
    public static final String UKIDSSUDSSOURCETABLENAME = "udsSource";
    public static final String UHSSOURCETABLENAME = "uhsSource";
    
	/**
	 * A null entry makes getSourceViewName return null, so a sourceView request for UDS through
	 * getCrossIDTableTable yields null.
	 */
	public static final String UKIDSSLASSOURCEVIEWNAME = "lasYJHKsource";
    public static final String UKIDSSGPSSOURCEVIEWNAME = "gpsJHKsource";
    public static final String UKIDSSGCSSOURCEVIEWNAME = "gcsZYJHKsource";
    public static final String UKIDSSDXSSOURCEVIEWNAME = "dxsJKSource";
    public static final String UKIDSSUDSSOURCEVIEWNAME = null;
    public static final String UHSSOURCEVIEWNAME = null;
    
    public static final String PTSSOURCETABLENAME       = "NONE";
    public static final String CALSOURCETABLENAME       = "calSource";
    
    
    /**
     * Returned by getMergeTableName; PTSPROGRAMMEID has no case there and gets null.
     */
    public static final String CALMERGETABLENAME = "calMergeLog";
    public static final String COMMISSIONINGMERGETABLENAME = "commMergeLog";
    public static final String UKIDSSLASMERGETABLENAME = "lasMergeLog";
    public static final String UKIDSSGPSMERGETABLENAME = "gpsMergeLog";
    public static final String UKIDSSGCSMERGETABLENAME = "gcsMergeLog";
    public static final String UKIDSSDXSMERGETABLENAME = "dxsMergeLog";
    public static final String UKIDSSUDSMERGETABLENAME = "udsMergeLog";
    public static final String UHSMERGETABLENAME = "uhsMergeLog";
    public static final String UKIDSSPTSMERGETABLENAME  = "NONE";
    
    // server and login details
    public static final String DEFAULTSQLSERVER = "sqlserver.example";
    public static final String UKIDSSLOGIN = "wsaro";
    public static final String WORLDLOGIN = "worldwsaro";
    public static final String UHSLOGIN = "uhsro";
    
	
	/**
	 * Loads the named properties file afresh on every call and returns one key's value. A missing
	 * key or any IOException while opening or reading gives the empty string, so a caller cannot
	 * tell an absent file from an absent key.
	 */
	public static String getPropertyFromFile(String property, String filename) {
		
		Properties props = new Properties();
		
		try {
			FileInputStream in = new FileInputStream(filename);
			try {
				props.load(in);
			} finally {
				// The finally block closes the stream even when load throws; the exception then
				// reaches the outer catch and the method returns the empty string.
				in.close();
			}
			
			if (props.getProperty(property) ==  null) {
				return "";
			}
			else {
				return props.getProperty(property);
			}						
		}
		catch (IOException ioe) {
			return "";
		}
	}
	
	/**
	 * Reads the doRollingDB key from the given properties file on every call, with no caching.
	 */
	public static boolean getDoRollingDBFromFile(String filename) {
		Properties props = new Properties();
		
		try {
			FileInputStream in = new FileInputStream(filename);
			try {
				props.load(in);
			} finally {
				in.close();
			}
			
			// Calling equalsIgnoreCase on the literal copes with a missing key, because it returns
			// false for null. Only "true" in any letter case, for example TRUE, gives true; any
			// other value, a missing key or an unreadable file gives false.
			if(!"true".equalsIgnoreCase(props.getProperty("doRollingDB"))) {
				return false;
			}
			else {
				return true;
			}								
		}
		catch (IOException ioe) {			
			return false;
		}		
	}
	    
	
	/**
	 * Tests whether the release's version lies between the programme's first and last schema
	 * versions, inclusive. The bounds shown are -1 and 99999999 for every programme, so even a
	 * name unknown to getVersionNoOfRelease passes the lower bound: -1 >= -1.
	 */
	public static boolean isProgInDB(String db, int prog) {
		
		if (getVersionNoOfRelease(db) >= getDetectionSchemaVersion(prog) && 
			getVersionNoOfRelease(db) <= getLastSchemaVersion(prog)) {
			return true;
		}
		else {
			return false;
		}			
	}
	
	/**
	 * Compares the release version with getSourceSchemaVersion, which is 99999 for PTS and CAL and
	 * -1 otherwise. For PTS the release WSA, at 9999, fails; for LAS even an unknown name at -1
	 * passes.
	 */
	public static boolean isSourceInDB(String db, int prog) {
		
		if (getVersionNoOfRelease(db) >= getSourceSchemaVersion(prog)) {
			return true;
		}
		else {
			return false;
		}			
	}
	
	/**
	 * Maps a release name to a version number. It first searches ALLUKIDSSRDB ignoring case and
	 * returns the paired UKIDSSVERSIONS entry, then checks the fixed name WSA, then searches
	 * WORLDDB with WORLDVERSIONS. The first match wins. A null schema throws NullPointerException
	 * by the WSA comparison at the latest.
	 */
	public static int getVersionNoOfRelease(String schema) {
		
		for (int i = 0; i < ALLUKIDSSRDB.length; i++) {
			if (schema.equalsIgnoreCase(ALLUKIDSSRDB[i])) {
				return UKIDSSVERSIONS[i];
			}
		}
		// WSA is in neither table; it gets the fixed version 9999 before the world names are
		// searched.
		if (schema.equalsIgnoreCase("WSA")) {
			return 9999;		
		}
		for (int i = 0; i < WORLDDB.length; i++) {
			if (schema.equalsIgnoreCase(WORLDDB[i])) {
				return WORLDVERSIONS[i];
			}
		}
		// -1 marks an unknown name; callers compare it with thresholds, so it ranks below any
		// non-negative version.
		return -1;
	}
	
	

    /* 
     * 
     * 	get the info for the required filters for a given survey and schema version
     * 
     */
    public static int[] getReqFilters(String database, int surveyID) {	
    	
		//UKIDSSDR3plus schema has single exposures, GPS needs only 1 
		
        switch(surveyID) {
    		
            // Chooses the required-filter array for a programme, holding the number of passes at
            // each filter-ID index. Only the GPS, GPS verification and UHS cases depend on the
            // database name. The returned array is the shared static one, so callers must not
            // modify it. Programmes without a case, such as PTSPROGRAMMEID, get null.
            case COMMISSIONINGPROGRAMMEID   :      return COMMISSIONINGREQFILTERS;
            case UKIDSSLASPROGRAMMEID       :      return LASREQFILTERS;
            case UKIDSSLASSVPROGRAMMEID     :      return LASREQFILTERS;
            
            // The threshold is the version getVersionNoOfRelease gives for ukidssdr3plus. If that
            // name is in no table, the threshold is -1, and even an unknown release at -1 meets it
            // and takes GPSREQFILTERS.
            case UKIDSSGPSPROGRAMMEID       :      
            	
            	// if schema newer than or equal to DR3 then set single exposure
    			// filter requirements
    			
    			// an empty database name falls back to the current requirements
    			if (getVersionNoOfRelease(database) >= getVersionNoOfRelease("ukidssdr3plus")) {
    				return GPSREQFILTERS;
    			}
    			else {
    				// Reached only for releases below the threshold. A named release gets the
    				// older GPSREQFILTERSDR2 layout, while an empty name, which maps to -1 unless
    				// listed, falls back to GPSREQFILTERS.
    				if (!database.equals("") && database != null) {
	    				//so default
	    				return GPSREQFILTERSDR2;
    				}
    				else {
    					//but if empty database set to current GPSREQFILTERS
    					return GPSREQFILTERS;
    				}
    			}
            // Uses the same version test as the GPS case but has no empty-name fallback, so an
            // empty name below the threshold gets GPSREQFILTERSDR2.
            case UKIDSSGPSSVPROGRAMMEID     :      
            	
            	// if schema newer than or equal to DR3 then set single exposure
    			// filter requirements
    			if (getVersionNoOfRelease(database) >= getVersionNoOfRelease("ukidssdr3plus")) {
    				return GPSREQFILTERS;
    			}
    			else {
    				return GPSREQFILTERSDR2;
    			}
            case UKIDSSGCSPROGRAMMEID       :      return GCSREQFILTERS;
            case UKIDSSGCSSVPROGRAMMEID     :      return GCSREQFILTERS;
            
            case UKIDSSDXSPROGRAMMEID       :      return DXSREQFILTERS;
            case UKIDSSDXSSVPROGRAMMEID     :      return DXSREQFILTERS;
            
            case UKIDSSUDSPROGRAMMEID       :      return UDSREQFILTERS;
            case UKIDSSUDSSVPROGRAMMEID     :      return UDSREQFILTERS;
            
            case UHSPROGRAMMEID             :      
        	
        		// The choice is made by substring of the lowercased name, with dr3 tested before
        		// dr2. For example, UHSDR3 gives UHSREQFILTERS3 (J, H, K), UHSDR2 gives
        		// UHSREQFILTERS2 (J, K), and UHSDR1 or null gives the J-only UHSREQFILTERS.
        		if ((database!= null) && database.toLowerCase().contains("dr3")) {
        			return UHSREQFILTERS3;
        		}
        		else if ((database!= null) && database.toLowerCase().contains("dr2")) {
        			return UHSREQFILTERS2;
        		}
        		return UHSREQFILTERS;
        		
            case CALPROGRAMMEID             :      return CALREQFILTERS;
            // An unmatched ID leaves the switch and reaches the null return below.
            default             :      
        }
        return null;
    }
    
    /**
     * Release-independent variant: GPS and its verification ID get the current GPSREQFILTERS, and
     * UHS gets the J-only UHSREQFILTERS, whatever release is in use. getCrossIDDefaultSelect uses
     * this form for survey communities.
     */
    public static int[] getReqFilters(int surveyID) {
        switch(surveyID) {
            case COMMISSIONINGPROGRAMMEID   :      return COMMISSIONINGREQFILTERS;
            case UKIDSSLASPROGRAMMEID       :      return LASREQFILTERS;
            case UKIDSSLASSVPROGRAMMEID     :      return LASREQFILTERS;
            case UKIDSSGPSPROGRAMMEID       :      return GPSREQFILTERS;
            case UKIDSSGPSSVPROGRAMMEID     :      return GPSREQFILTERS;
            case UKIDSSGCSPROGRAMMEID       :      return GCSREQFILTERS;
            case UKIDSSGCSSVPROGRAMMEID     :      return GCSREQFILTERS;
            case UKIDSSDXSPROGRAMMEID       :      return DXSREQFILTERS;
            case UKIDSSDXSSVPROGRAMMEID     :      return DXSREQFILTERS;
            case UKIDSSUDSPROGRAMMEID       :      return UDSREQFILTERS;
            case UKIDSSUDSSVPROGRAMMEID     :      return UDSREQFILTERS;
            case UHSPROGRAMMEID             :      return UHSREQFILTERS;
            case CALPROGRAMMEID             :      return CALREQFILTERS;
            default             :      
        }
        return null;
    }
    
    /**
     * Returns a new array one longer than inDBs, with rollingDB in the last slot; for example,
     * {"A","B"} gives {"A","B","WSA"}. inDBs is not written to and must not be null.
     */
    public static String[] getDBsPlusRollingDB(String[] inDBs) {
        
        int k;
        String[] retDBs = new String[inDBs.length + 1];
        
        for (k=0;k<inDBs.length;k++) {
            retDBs[k] = inDBs[k];
        }
        
        retDBs[retDBs.length-1] = rollingDB;
        
        return retDBs;
    }
    
    /**
     * Concatenates into a new array with inDBs first; for example, {"X"} and {PTSDB} give
     * {"X","Transit"}. Names present in both inputs appear twice.
     */
    public static String[] getDBsPlusExtraDB(String[] inDBs, String[] extraDBs) {
        
        int k;
        String[] retDBs = new String[inDBs.length + extraDBs.length];
        
        for (k=0;k<inDBs.length;k++) {
            retDBs[k] = inDBs[k];
        }
        
        for (k=0;k<extraDBs.length;k++) {
            retDBs[inDBs.length+k] = extraDBs[k];
        }
          
        return retDBs;
    }
    
    /**
     * Same concatenation with the extras first, so {"X"} and {PTSDB} give {"Transit","X"}. The
     * second loop offsets by extraDBs.length to fill the slots after the extras.
     */
    public static String[] getDBsPlusExtraDBAtStart(String[] inDBs, String[] extraDBs) {
        
        int k;
        String[] retDBs = new String[inDBs.length + extraDBs.length];
        
        for (k=0;k<extraDBs.length;k++) {
        	retDBs[k] = extraDBs[k];
        }
        
        for (k=0;k<inDBs.length;k++) {
        	retDBs[extraDBs.length+k] = inDBs[k];
        }
     
        return retDBs;
    }
    
    /* 
     * 
     * 	get select list for default SQL for detection and source table queries
     * 
     */
    public static String getDefaultList(int[] reqFilters, String table, String database) {
        // Builds the default select list for a query on table. Column lists are used only when the
        // lowercased table name contains detection or source and the rewritten database is in
        // SCEHMAVALIDDATABASES; otherwise the result is table.*, for example lasMergeLog.*.
        String ret = new String();
        
        boolean validSchema = false;
                
        // if database Transit apply default selection for LATESTUKIDSS.

        if (database.equalsIgnoreCase(PTSDB)) {
        	// The Transit database is treated as the latest UKIDSS release for this choice, so its
        	// tables get the column lists that are valid there.
        	database = LATESTUKIDSSDATABASE;
        }
        
        // Each occurrence of world, in any letter case, becomes ukidss, so world release names are
        // checked against the UKIDSS entries; a name such as WorldX becomes ukidssX.
        database = database.replaceAll("(?i)world","ukidss");
        
        // The loop does not stop at a match; the flag only ever changes from false to true.
        for (int i = 0; i < SCEHMAVALIDDATABASES.length; i++) {
        	if (database.equalsIgnoreCase(SCEHMAVALIDDATABASES[i])) {
        		validSchema = true;
        	}
        }
        
        
        // detection is tested before source, so a table name containing both words gets the
        // detection list.
        if (table.toLowerCase().indexOf("detection") >= 0) {
	        if (validSchema) {
	        	ret = "objID, multiframeID, filterID, RA, Dec, ell, pa, class, psfMag, hallMag,isoMag, petroMag, aperMag2, aperMag3";
	        }
	        else {
	            ret = table + ".*";         	
	        }        	
        }
        else if (table.toLowerCase().indexOf("source") >= 0) {
        	// Source tables append per-band magnitude columns from getReqMags; with null
        	// reqFilters only the six fixed columns are returned.
        	if (validSchema) {
		        ret = "sourceID, framesetID, RA, Dec, mergedClass, priOrSec";
		        if (reqFilters != null) {
		            ret = ret+getReqMags(reqFilters);
		        }
	        }
	        else {
	        	ret = table + ".*";	
	        }
        }
        else {
            ret = table + ".*";
        }
        return ret;
    }
    
    /**
     * Uses LATESTUKIDSSSCHEMA as the database, so the column lists apply exactly when that name is
     * in SCEHMAVALIDDATABASES.
     */
    public static String getDefaultList(int[] reqFilters, String table) {
    	return getDefaultList(reqFilters, table, LATESTUKIDSSSCHEMA);
    }
    
    /* 
     * 
     * 	get required Magnitudes, Mag, MagErr, for select list for source table query
     * 
     */
    public static String getReqMags(int[] reqFilters) {
        // Expands a required-filter array into AperMag3 and AperMag3Err column names, each
        // prefixed by a comma so the result appends straight onto a select list. LASREQFILTERS
        // gives ", YAperMag3, YAperMag3Err, J_1AperMag3, J_1AperMag3Err, J_2AperMag3,
        // J_2AperMag3Err, HAperMag3, HAperMag3Err, KAperMag3, KAperMag3Err". An empty or all-zero
        // array gives the empty string.
        StringBuffer sb = new StringBuffer("");
        for (int i=0;i<reqFilters.length;i++) {
            if (reqFilters[i] == 1) {
                sb.append(", "+getFilterName(i)+"AperMag3");
                sb.append(", "+getFilterName(i)+"AperMag3Err");
            }
            // A count above one yields numbered names starting at _1, matching the band names
            // produced by getBands.
            if (reqFilters[i] > 1) {
                for (int j=0;j<reqFilters[i];j++) {
                    sb.append(", "+getFilterName(i)+"_"+(j+1)+"AperMag3");
                    sb.append(", "+getFilterName(i)+"_"+(j+1)+"AperMag3Err");
                }
            }
        }
        return sb.toString();
    }
    
    /* 
     * 
     * 	get Bands needed
     * 
     */
    public static String[] getBands(int[] reqBands) {
        // The array size is the sum of the counts, which equals the number of names the second
        // loop writes: a count of 1 adds one plain name and a count n above 1 adds n numbered
        // ones. GPSREQFILTERSDR2 sums to 8 and gives Y, J, H_1, H_2, H_3, K_1, K_2, K_3.
        int noBands = 0;
        for (int i=0;i<reqBands.length;i++) {
            noBands += reqBands[i];
        }
        String bands[] = new String[noBands];
        int bandCount = 0;
        for (int i=0;i<reqBands.length;i++) {
            if (reqBands[i] == 1) {
                bands[bandCount] = getFilterName(i);
                bandCount++;
            }
            if (reqBands[i] > 1) {
                for (int j=0;j<reqBands[i];j++) {
                    bands[bandCount] = getFilterName(i)+"_"+(j+1);
                    bandCount++;
                }
            }
        }
        return bands;
    }
    
    /**
     * Applies the same expansion to the release-dependent getReqFilters result. surveyID must have
     * a case there, because the returned array is read without a null check.
     */
    public static String[] getBands(String database, int surveyID) {
        int[] reqBands = getReqFilters(database, surveyID);
        int noBands = 0;
        for (int i=0;i<reqBands.length;i++) {
            noBands += reqBands[i];
        }
        String bands[] = new String[noBands];
        int bandCount = 0;
        for (int i=0;i<reqBands.length;i++) {
            if (reqBands[i] == 1) {
                bands[bandCount] = getFilterName(i);
                bandCount++;
            }
            if (reqBands[i] > 1) {
                for (int j=0;j<reqBands[i];j++) {
                    bands[bandCount] = getFilterName(i)+"_"+(j+1);
                    bandCount++;
                }
            }
        }
        return bands;
    }
    
    /* 
     * 
     * 	get Bands for one surveyID
     * 
     */
    public static String[] getBands(int surveyID) {
       // Returns the fixed band lists; each one equals the expansion of that survey's
       // release-independent required-filter array, for example LASBands and
       // getBands(LASREQFILTERS). CALPROGRAMMEID has no case here and gets null.
       switch(surveyID) {
            case COMMISSIONINGPROGRAMMEID   :      return COMMISSIONINGBands;
            case UKIDSSLASPROGRAMMEID       :      return LASBands;
            case UKIDSSLASSVPROGRAMMEID     :      return LASBands;
            case UKIDSSGPSPROGRAMMEID       :      return GPSBands;
            case UKIDSSGPSSVPROGRAMMEID     :      return GPSBands;
            case UKIDSSGCSPROGRAMMEID       :      return GCSBands;
            case UKIDSSGCSSVPROGRAMMEID     :      return GCSBands;
            case UKIDSSDXSPROGRAMMEID       :      return DXSBands;
            case UKIDSSDXSSVPROGRAMMEID     :      return DXSBands;
            case UKIDSSUDSPROGRAMMEID       :      return UDSBands;
            case UKIDSSUDSSVPROGRAMMEID     :      return UDSBands;
            case UHSPROGRAMMEID       :      return UHSBands;
            default             :      
        }
        return null;
    }
    
    /* 
     * 
     * 	get Table name for mergelog queries
     * 
     */
    public static String getMergeTableName(int surveyID) {
        // Maps each survey and its verification ID to one mergelog table; IDs without a case,
        // including PTSPROGRAMMEID, return null.
        String MERGETABLENAME;
        switch(surveyID) {
            case COMMISSIONINGPROGRAMMEID   :      MERGETABLENAME = COMMISSIONINGMERGETABLENAME;
                                                   break;
            case UKIDSSLASPROGRAMMEID       :      MERGETABLENAME = UKIDSSLASMERGETABLENAME;
                                                   break;
            case UKIDSSLASSVPROGRAMMEID     :      MERGETABLENAME = UKIDSSLASMERGETABLENAME;
                                                   break;
            case UKIDSSGPSPROGRAMMEID       :      MERGETABLENAME = UKIDSSGPSMERGETABLENAME;
                                                   break;
            case UKIDSSGPSSVPROGRAMMEID     :      MERGETABLENAME = UKIDSSGPSMERGETABLENAME;
                                                   break;
            case UKIDSSGCSPROGRAMMEID       :      MERGETABLENAME = UKIDSSGCSMERGETABLENAME;
                                                   break;
            case UKIDSSGCSSVPROGRAMMEID     :      MERGETABLENAME = UKIDSSGCSMERGETABLENAME;
                                                   break;
            case UKIDSSDXSPROGRAMMEID       :      MERGETABLENAME = UKIDSSDXSMERGETABLENAME;
                                                   break;
            case UKIDSSDXSSVPROGRAMMEID     :      MERGETABLENAME = UKIDSSDXSMERGETABLENAME;
                                                   break;
            case UKIDSSUDSPROGRAMMEID       :      MERGETABLENAME = UKIDSSUDSMERGETABLENAME;
                                                   break;
            case UKIDSSUDSSVPROGRAMMEID     :      MERGETABLENAME = UKIDSSUDSMERGETABLENAME;
                                                   break;
            case UHSPROGRAMMEID       :      MERGETABLENAME = UHSMERGETABLENAME;
                                                   break;
            case CALPROGRAMMEID       :      MERGETABLENAME = CALMERGETABLENAME;
                                                   break;
            default             :      MERGETABLENAME = null;
                                                   break;
        }
        return MERGETABLENAME;
    }
    
    /**
     * Minimum release version for source queries, used by isSourceInDB: 99999 for PTS and CAL, and
     * -1 for every other ID.
     */
    public static int getSourceSchemaVersion(int surveyID) {
        int schemaVersion = -1;
    	switch(surveyID) {
            case PTSPROGRAMMEID       :      schemaVersion = 99999;
                                                   break;
            case CALPROGRAMMEID       :      schemaVersion = 99999;
                                                   break;       
            default             :      schemaVersion = -1;
                                                   break;
        }
        return schemaVersion;
    }
    
    /**
     * Every branch gives -1, so the lower bound in isProgInDB is -1 for any programme.
     */
    public static int getDetectionSchemaVersion(int surveyID) {
        int schemaVersion = -1;
    	switch(surveyID) {
            case PTSPROGRAMMEID       :      schemaVersion = -1;
            				   break;
            case CALPROGRAMMEID       :      schemaVersion = -1;
            				   break;                          
            default             :      schemaVersion = -1;
                                                   break;
        }
        return schemaVersion;
    }
       
    /**
     * Ignores surveyID and returns 99999999, the upper bound that isProgInDB applies to every
     * programme.
     */
    public static int getLastSchemaVersion(int surveyID) {
        int schemaVersion = 99999999;
    	schemaVersion = 99999999;
        return schemaVersion;
    }
        
    /* 
     * 
     * 	get Table name for Source queries
     * 
     */
    public static String getSourceTableName(int surveyID) {
        // PTSPROGRAMMEID, the curation test ID and any unlisted ID fall to the default and return
        // null, which getCrossIDTableTable passes on unchanged.
        String SOURCETABLENAME;
        switch(surveyID) {
            case COMMISSIONINGPROGRAMMEID   :      SOURCETABLENAME = COMMISSIONINGSOURCETABLENAME;
                                                   break;
            case UKIDSSLASPROGRAMMEID       :      SOURCETABLENAME = UKIDSSLASSOURCETABLENAME;
                                                   break;
            case UKIDSSLASSVPROGRAMMEID     :      SOURCETABLENAME = UKIDSSLASSOURCETABLENAME;
                                                   break;
            case UKIDSSGPSPROGRAMMEID       :      SOURCETABLENAME = UKIDSSGPSSOURCETABLENAME;
                                                   break;
            case UKIDSSGPSSVPROGRAMMEID     :      SOURCETABLENAME = UKIDSSGPSSOURCETABLENAME;
                                                   break;
            case UKIDSSGCSPROGRAMMEID       :      SOURCETABLENAME = UKIDSSGCSSOURCETABLENAME;
                                                   break;
            case UKIDSSGCSSVPROGRAMMEID     :      SOURCETABLENAME = UKIDSSGCSSOURCETABLENAME;
                                                   break;
            case UKIDSSDXSPROGRAMMEID       :      SOURCETABLENAME = UKIDSSDXSSOURCETABLENAME;
                                                   break;
            case UKIDSSDXSSVPROGRAMMEID     :      SOURCETABLENAME = UKIDSSDXSSOURCETABLENAME;
                                                   break;
            case UKIDSSUDSPROGRAMMEID       :      SOURCETABLENAME = UKIDSSUDSSOURCETABLENAME;
                                                   break;
            case UKIDSSUDSSVPROGRAMMEID     :      SOURCETABLENAME = UKIDSSUDSSOURCETABLENAME;
                                                   break;
            case UHSPROGRAMMEID       :      SOURCETABLENAME = UHSSOURCETABLENAME;
                                                   break;
            case CALPROGRAMMEID       :      SOURCETABLENAME = CALSOURCETABLENAME;
                                                   break;
            default             :      SOURCETABLENAME = null;
                                                   break;
        }
        return SOURCETABLENAME;
    }
    
    /* 
     * 	get Default RGB bandPass order for crossID Table image creation
     * 
     */
    public static String[] getDefaultRGB(int surveyID) {
        // Only the main survey IDs, UHS and CAL have an entry; the verification IDs, commissioning
        // and all others return null.
        String[] RGB = null;
        switch(surveyID) {
            case UKIDSSLASPROGRAMMEID       :      RGB = LASRGB;
                                                   break;
            case UKIDSSGPSPROGRAMMEID       :      RGB = GPSRGB;
                                                   break;
            case UKIDSSGCSPROGRAMMEID       :      RGB = GCSRGB;
                                                   break;
            case UKIDSSDXSPROGRAMMEID       :      RGB = DXSRGB;
                                                   break;
            case UKIDSSUDSPROGRAMMEID       :      RGB = UDSRGB;
                                                   break;
            case UHSPROGRAMMEID     :      		   RGB = UHSRGB;
                                                   break;                                       
            case CALPROGRAMMEID     :      		   RGB = CALRGB;
                                                   break;                                       
            default             :      
        } 
        return RGB;
    }
    
    /* 
     * 
     * 	get View name for prefered Source queries
     * 
     */
    public static String getSourceViewName(int surveyID) {
        // Verification IDs and UHS fall to the default, and UDS maps to a null constant, so
        // callers must handle a null view name.
        String SOURCEVIEWNAME;
        switch(surveyID) {
            case UKIDSSLASPROGRAMMEID       :      SOURCEVIEWNAME = UKIDSSLASSOURCEVIEWNAME;
                                                   break;
            case UKIDSSGPSPROGRAMMEID       :      SOURCEVIEWNAME = UKIDSSGPSSOURCEVIEWNAME;
                                                   break;
            case UKIDSSGCSPROGRAMMEID       :      SOURCEVIEWNAME = UKIDSSGCSSOURCEVIEWNAME;
                                                   break;
            case UKIDSSDXSPROGRAMMEID       :      SOURCEVIEWNAME = UKIDSSDXSSOURCEVIEWNAME;
                                                   break;
            case UKIDSSUDSPROGRAMMEID       :      SOURCEVIEWNAME = UKIDSSUDSSOURCEVIEWNAME;
                                                   break;
            default             :      SOURCEVIEWNAME = null;
                                                   break;
        }
        return SOURCEVIEWNAME;
    }
    
    /* 
     * 
     * 	get Detection name for extended source queries
     * 
     */
    public static String getDetectionTableName(int surveyID) {
        // Unlike the source and merge lookups, this has a PTS case and returns ptsDetection for
        // it.
        String DETECTIONTABLENAME;
        switch(surveyID) {
            case COMMISSIONINGPROGRAMMEID   :      DETECTIONTABLENAME = COMMISSIONINGDETECTIONTABLENAME;
                                                   break;
            case UKIDSSLASPROGRAMMEID       :      DETECTIONTABLENAME = UKIDSSLASDETECTIONTABLENAME;
                                                   break;
            case UKIDSSLASSVPROGRAMMEID     :      DETECTIONTABLENAME = UKIDSSLASDETECTIONTABLENAME;
                                                   break;
            case UKIDSSGPSPROGRAMMEID       :      DETECTIONTABLENAME = UKIDSSGPSDETECTIONTABLENAME;
                                                   break;
            case UKIDSSGPSSVPROGRAMMEID     :      DETECTIONTABLENAME = UKIDSSGPSDETECTIONTABLENAME;
                                                   break;
            case UKIDSSGCSPROGRAMMEID       :      DETECTIONTABLENAME = UKIDSSGCSDETECTIONTABLENAME;
                                                   break;
            case UKIDSSGCSSVPROGRAMMEID     :      DETECTIONTABLENAME = UKIDSSGCSDETECTIONTABLENAME;
                                                   break;
            case UKIDSSDXSPROGRAMMEID       :      DETECTIONTABLENAME = UKIDSSDXSDETECTIONTABLENAME;
                                                   break;
            case UKIDSSDXSSVPROGRAMMEID     :      DETECTIONTABLENAME = UKIDSSDXSDETECTIONTABLENAME;
                                                   break;
            case UKIDSSUDSPROGRAMMEID       :      DETECTIONTABLENAME = UKIDSSUDSDETECTIONTABLENAME;
                                                   break;
            case UKIDSSUDSSVPROGRAMMEID     :      DETECTIONTABLENAME = UKIDSSUDSDETECTIONTABLENAME;
                                                   break;
            case UHSPROGRAMMEID       :      DETECTIONTABLENAME = UHSDETECTIONTABLENAME;
                                                   break;
            case PTSPROGRAMMEID       :      DETECTIONTABLENAME = PTSDETECTIONTABLENAME;
                                                   break;
            case CALPROGRAMMEID       :      DETECTIONTABLENAME = CALDETECTIONTABLENAME;
                                                   break;                                       
            default             :      DETECTIONTABLENAME = null;
                                                   break;
        }
        return DETECTIONTABLENAME;
    }
    
    /* 
     * 
     * 	get survey name for User Display
     * 
     */
    public static String getSurveyName(int surveyID) {
        // Every branch assigns a literal, so this never returns null; unknown IDs get a fixed
        // not-found message.
        String surveyName;
        switch(surveyID) {
            case COMMISSIONINGPROGRAMMEID   :      surveyName = "Commissioning programme";
                                                   break;
            case UKIDSSLASPROGRAMMEID       :      surveyName = "UKIDSS Large Area Survey, LAS";
                                                   break;
            case UKIDSSLASSVPROGRAMMEID     :      surveyName = "UKIDSS Large Area Survey, LAS, Science Verification";
                                                   break;
            case UKIDSSGPSPROGRAMMEID       :      surveyName = "UKIDSS Galactic Plane Survey, GPS";
                                                   break;
            case UKIDSSGPSSVPROGRAMMEID     :      surveyName = "UKIDSS Galactic Plane Survey, GPS, Science Verification";
                                                   break;
            case UKIDSSGCSPROGRAMMEID       :      surveyName = "UKIDSS Galactic Clusters Survey, GCS";
                                                   break;
            case UKIDSSGCSSVPROGRAMMEID     :      surveyName = "UKIDSS Galactic Clusters Survey, GCS, Science Verification";
                                                   break;
            case UKIDSSDXSPROGRAMMEID       :      surveyName = "UKIDSS Deep Extragalactic Survey, DXS";
                                                   break;
            case UKIDSSDXSSVPROGRAMMEID     :      surveyName = "UKIDSS Deep Extragalactic Survey, DXS, Science Verification";
                                                   break;
            case UKIDSSUDSPROGRAMMEID       :      surveyName = "UKIDSS Ultra Deep Survey, UDS";
                                                   break;
            case UKIDSSUDSSVPROGRAMMEID     :      surveyName = "UKIDSS Ultra Deep Survey, UDS, Science Verification";
                                                   break;
            case CURATIONTESTPROGRAMMEID    :      surveyName = "Curation test programme";
                                                   break;
            case UHSPROGRAMMEID             :      surveyName = "UKIRT Hemisphere Survey, UHS";
                                                   break;
            case PTSPROGRAMMEID             :      surveyName = "Planetary Transit Survey, PTS";
                                                   break;
            case CALPROGRAMMEID             :      surveyName = "UKIRT Faint Standard Observations";
                                                   break;                                          
            default             :      surveyName = "Survey name not found in lookup";
                                                   break;
        }
        return surveyName;
    }
    
    /* 
     * 
     * 	get Filter name from ID
     * 
     */
    public static String getFilterName(int filterID) {
        // Returns the name at index filterID; for example, 5 gives K. A negative ID, one past the
        // end, or an index holding null gives the literal NULL, which would then appear inside
        // generated names such as NULLAperMag3.
        String filterName = null;
        if ((filterID >=0) && (filterID < WFCAMFILTERS.length) && (WFCAMFILTERS[filterID] != null)) {
            filterName = (String)WFCAMFILTERS[filterID];
        }
        else {
            filterName = "NULL";
        }
        return filterName;
    }
    
    /**
     * This array is initialised only when static initialisation reaches this declaration, so
     * getFilterName must not run from the earlier static block.
     */
    public static final String[] WFCAMFILTERS = {"NONE",
                                          "Z",
                                          "Y",
                                          "J",
                                          "H",
                                          "K",
                                          "H2",
                                          "Br",
                                          "BLNK",
                                          "NBJ",
                                          "NBH",
                                          "NBK"};
    	
    /**
     * A second name for the same array object, not a copy.
     */
    public static final String[] filters = WFCAMFILTERS;;
   
    
    /* 
     * 
     * 	required Filters and band information for MAG
     * 
     */
    public static final String[] COMMISSIONINGBands = {"Z","Y","J","H","K","H2","Br"};
    /**
     * Each required-filter array holds, at index i, the number of passes needed in filter ID i.
     * Lengths differ, and IDs past an array's end count as not required, because every consumer
     * shown loops only to the array's length. This array asks for Z through Br once each.
     */
    public static final int[] COMMISSIONINGREQFILTERS = {0,1,1,1,1,1,1,1,0};

    public static final String[] LASBands = {"Y","J_1","J_2","H","K"};
    /**
     * J needs two passes (index 3 holds 2), which yields J_1 and J_2 as in LASBands.
     */
    public static final int[] LASREQFILTERS = {0,0,1,2,1,1,0,0,0};
    public static final String[] GPSBands = {"J","H","K_1","K_2","H2"};
    /**
     * Two K passes and one H2 pass, matching GPSBands.
     */
    public static final int[] GPSREQFILTERS = {0,0,0,1,1,2,1,0,0};
    /**
     * Older layout that getReqFilters picks for releases below the ukidssdr3plus version: Y and J
     * once, H and K three times each.
     */
    public static final int[] GPSREQFILTERSDR2 = {0,0,1,1,3,3,0,0};
    public static final String[] GCSBands = {"Z","Y","J","H","K_1","K_2"};
    public static final int[] GCSREQFILTERS = {0,1,1,1,1,2,0,0,0};
    public static final String[] DXSBands = {"J","H","K"};
    public static final int[] DXSREQFILTERS = {0,0,0,1,1,1,0,0,0};
    public static final String[] UDSBands = {"J","H","K"};
    public static final int[] UDSREQFILTERS = {0,0,0,1,1,1,0,0,0};
    public static final String[] UHSBands = {"J"};
    /**
     * The three UHS layouts that getReqFilters picks by name: J only here, then J and K, then J, H
     * and K.
     */
    public static final int[] UHSREQFILTERS = {0,0,0,1,0,0,0,0,0};
    public static final int[] UHSREQFILTERS2 = {0,0,0,1,0,1,0,0,0};
    public static final int[] UHSREQFILTERS3 = {0,0,0,1,1,1,0,0,0};
    public static final int[] UHSPASSS = {0,0,0,1,0,0,0,0,0};
    public static final String[] CALBands = {"Z","Y","J","H","K","H2","Br","NBJ"};
    /**
     * The tenth entry requires NBJ (ID 9), matching the last name in CALBands.
     */
    public static final int[] CALREQFILTERS = {0,1,1,1,1,1,1,1,0,1};
    
    /**
     * Query whose filterid and npass columns are the ones the ResultSet form of getFramesetSQL
     * reads by name.
     */
    public static String getRequiredFiltersSQL() {
        return "select filterid,npass from requiredfilters";
    }
    
    /* 
     * 
     * 	build the mergelog/multiframe join condition from the required filters
     * 
     */
    public static StringBuffer getFramesetSQL(int[] fID, String mergelogTable, String multiframeTable) {
        // Builds an OR of equalities that joins each required pass's mfid column in the mergelog
        // table to the multiframe table's multiframeid. LASREQFILTERS with tables ml and mf gives
        // ml.Ymfid=mf.multiframeid or ml.J_1mfid=mf.multiframeid or ml.J_2mfid=mf.multiframeid or
        // ml.Hmfid=mf.multiframeid or ml.Kmfid=mf.multiframeid.
        StringBuffer sbSQL = new StringBuffer("");
        String mfidName = null;
        int row = 0;
        boolean first = true;
        for (int j=0;j<fID.length;j++) {
            int filterid = j;
            int npass = fID[j];
            // row totals the passes, so an empty or all-zero array yields null instead of an empty
            // condition.
            row += npass;
            if (npass == 1) {
                mfidName = getFilterName(filterid)+"mfid";
                // first keeps the separator off the front, so or goes before every term except the
                // first one written.
                if (!first) {
                    sbSQL.append(" or ");
                }
                first = false;
                sbSQL.append(mergelogTable+"."+mfidName+"="+multiframeTable+".multiframeid");
            }
            else if (npass > 1) {
                for (int i=0;i<npass;i++) {
                    mfidName = getFilterName(filterid)+"_"+(i+1)+"mfid";
                    if (!first) {
                        sbSQL.append(" or ");
                    }
                    first = false;
                    sbSQL.append(mergelogTable+"."+mfidName+"="+multiframeTable+".multiframeid");
                }
            }
        }
        if (row > 0) {
            return sbSQL;
        }
        else {
            return null;
        }
    }
    
    /**
     * Picks the table a cross-ID query runs against. A nonSurvey community gets its trimmed user
     * name prefixed to baseTable; for example, user u1 and baseTable Source give u1Source.
     * Otherwise sourceView, source or detection, in any case, go to the per-programme lookups,
     * which can return null, and any other baseTable gives the empty string.
     */
    public static String getCrossIDTableTable(String community, String user, String baseTable, int intProgrammeID) {
        if (community.equalsIgnoreCase(NONSURVEYCOMMUNITY)) {
            return user.trim()+baseTable;
        }
        if (baseTable.equalsIgnoreCase("sourceView")) {
            return getSourceViewName(intProgrammeID);
        }
        if (baseTable.equalsIgnoreCase("source")) {
            return getSourceTableName(intProgrammeID);
        }
        if (baseTable.equalsIgnoreCase("detection")) {
            return getDetectionTableName(intProgrammeID);
        }
        return "";
    }
    
    /**
     * For nonSurvey communities, the filters come from the reqFilters session attribute, which
     * must hold an int[] if set, and the database comes from WSASession.getSchemaVersion. Other
     * communities use the release-independent getReqFilters for programmeID and the database
     * passed in.
     */
    public static String getCrossIDDefaultSelect(String community, String tableName, HttpSession session,
            int programmeID, String database) {
        if (community.equalsIgnoreCase(NONSURVEYCOMMUNITY)) {
            int[] reqFilters = null;
            if (session.getAttribute("reqFilters") != null) {
                reqFilters = (int[]) session.getAttribute("reqFilters");
            }
            return getDefaultList(reqFilters, tableName, WSASession.getSchemaVersion(session));
        }
        else {
            return getDefaultList(getReqFilters(programmeID), tableName, database);
        }
    }
    
    /* 
     * 
     * 	build the mergelog/multiframe join condition from a requiredfilters result set
     * 
     */
    public static StringBuffer getFramesetSQL(ResultSet rset, String mergelogTable, String multiframeTable) {
        // Builds the same OR condition as the array form, but from the rows of the requiredfilters
        // query. It reads the cursor to its end and does not close the result set.
        StringBuffer sbSQL = new StringBuffer("");
        String mfidName = null;
        int row = 0;
        boolean first = true;
        try {
            while (rset.next()) {
                // row counts rows, not passes, so rows whose npass values are all zero return an
                // empty buffer rather than null. Null comes only from an empty result or an
                // SQLException.
                row++;
                int filterid = rset.getInt("filterid");
                int npass = rset.getInt("npass");
                if (npass == 1) {
                    mfidName = getFilterName(filterid)+"mfid";
                    if (!first) {
                        sbSQL.append(" or ");
                    }
                    first = false;
                    sbSQL.append(mergelogTable+"."+mfidName+"="+multiframeTable+".multiframeid");
                }
                else if (npass > 1) {
                    for (int i=0;i<npass;i++) {
                        mfidName = getFilterName(filterid)+"_"+(i+1)+"mfid";
                        if (!first) {
                            sbSQL.append(" or ");
                        }
                        first = false;
                        sbSQL.append(mergelogTable+"."+mfidName+"="+multiframeTable+".multiframeid");
                    }
                }
            }
            if (row > 0) {
                return sbSQL;
            }
            else {
                return null;
            }
        }
        catch (SQLException se) {
            return null;
        }
    }
    
    // column info is stored as "ucd###description"
    public static String getUCDofCol(String col) {
        // Keys are looked up in upper case, so colMap must store them upper-cased; a missing map
        // or key gives unknown. The text before the first ### is returned, and a value without the
        // separator is returned whole.
        if (colMap != null && colMap.containsKey(col.toUpperCase())) {
            String info = (String) colMap.get(col.toUpperCase());
            String[] bits = info.split("###");
            return bits[0];
        }
        return "unknown";
    }
    
    /**
     * Lowercases and trims first, then accepts a name ending in .uk, containing hawaii, or equal
     * to the one listed domain; for example, " Inst.AC.UK " becomes inst.ac.uk and matches.
     */
    public static boolean isCommunityUHS(String community) {
        String comm = community.toLowerCase().trim();
        if (comm.endsWith(".uk") || comm.contains("hawaii") || comm.equalsIgnoreCase("arizona.edu")) {
            return true;
        }
        else {
            return false;
        }
    }
    
    public static String getDescofCol(String col) {
        if (colMap != null && colMap.containsKey(col.toUpperCase())) {
            String info = (String) colMap.get(col.toUpperCase());
            // Returns the text between the first and second ###, so the stored value must contain
            // the separator for index 1 to exist.
            String[] dBits = info.split("###");
            return dBits[1];
        }
        return "unknown";
    }
                                         
}
