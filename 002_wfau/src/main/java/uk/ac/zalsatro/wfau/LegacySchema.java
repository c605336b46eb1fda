/*
 * Maps survey programme IDs to release-database lists, table and view names, required-filter pass
 * counts, band names and display names, and builds SQL column lists and join clauses from them.
 * Pass-count arrays are indexed by filter ID. getFilterName turns each index into a VISTA filter
 * label, which getReqMags, getBands and both getFramesetSQL overloads use to build names such as
 * J_2AperMag3 or Hmfid. A release's rank is its position in a programme's list, and getDefaultList
 * compares that rank with a per-programme threshold to choose explicit columns or table.*. All
 * state lives in public static fields, several mutable and several left null, and a static block
 * calls LoadLegacyProperties during class initialisation.
 */
package uk.ac.zalsatro.wfau;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.servlet.http.HttpSession;

/**
 * Every member is static, so callers use it without an instance.
 */
public class LegacySchema extends WSASchema {

//
// SERVERS TO USE
	
public static String[] CUSERVER = {"sqlserver1.example"};
/**
 * WORLDLegacyDB and the other WORLD and EQUIVWORLD arrays have no initialiser, so each is null
 * until assigned. getDBs, getWorldDBs and getEquivWorldDBs return them as they stand, null
 * included.
 */
public static String[] WORLDLegacyDB; 
public static String[] EQUIVWORLDLegacyDB; 
/**
 * Both lists start empty. getVersionNoOfRelease(String,int) treats a name's position in such a
 * list as its release rank, so entry order matters.
 */
public static String[] LegacyDB = {};
public static String[] BETALegacyDB = {};
public static String[] WORLDCOMMDB;
public static String[] WORLDVHSDB;
public static String[] WORLDVVVDB;
public static String[] WORLDVMCDB;
public static String[] WORLDVIKINGDB;
public static String[] WORLDVIDEODB;
public static String[] WORLDULTRAVISTADB;
public static String[] WORLDSVORIONDB;
public static String[] WORLDSVNGC253DB;
public static String[] WORLDCALDB;


public static String[] WORLDGCSDB;



/**
 * isProprietary matches this as a case-insensitive substring, so any community name containing
 * legacy:: counts as proprietary.
 */
public static String LegacyCOMMUNITYPREFIX = "legacy::";

	static {
    // Runs during class initialisation in textual order. Static fields declared above already hold
    // their initial values. The initialisers of static fields declared below, such as COMMDB and
    // the version thresholds, run after this call returns.
    LoadLegacyProperties
        .getSingletonObject();
	}

public static String[] EQUIVWORLDCOMMDB;
public static String[] EQUIVWORLDVHSDB;
public static String[] EQUIVWORLDVVVDB;
public static String[] EQUIVWORLDVMCDB;
public static String[] EQUIVWORLDVIKINGDB;
public static String[] EQUIVWORLDVIDEODB;
public static String[] EQUIVWORLDULTRAVISTADB;
public static String[] EQUIVWORLDSVORIONDB;
public static String[] EQUIVWORLDSVNGC253DB;
public static String[] EQUIVWORLDCALDB;


			public static String[] EQUIVWORLDGCSDB;




/**
 * The two-argument getDefaultList passes this as its database.
 */
public static final String LATESTUKIDSSDATABASE = "ukidssdr5plus";//latest ukidssdb release
public static final String LATESTWORLDDATABASE = "ukidssdr3plus";//latest ukidssdb release on world
/**
 * getDefaultList checks names against this list after rewriting any world prefix to ukidss. A
 * match forces the explicit column list whatever the release rank.
 */
public static final String[] SCEHMAVALIDDATABASES = {LATESTUKIDSSDATABASE,"ukidssdr4plus","ukidssdr3plus"};
public static final String LATESTUKIDSSSCHEMA = "ukidssdr5plus"; //latest ukidss schema
public static final String LATESTWORLDSCHEMA = "ukidssdr3plus"; //latest world ukidss schema
public static final String LATESTNONSURVEYSCHEMA = "ukidssr2";
//pre release servereis
public static final String PRERELEASESERVER = "sqlserver1.example";
public static final String PRERELEASEDATABASE = "Legacy";
public static final String PRERELEASECOMMUNITY = "prerelease";
public static final String NONSURVEYCOMMUNITY = "nonSurvey";
public static final String PROPRIETARYCOMMUNITY = "Proprietary";
public static final String SESSIONPROPRIETARYCOMMUNITY = "legacyProprietary";
public static String NODBAVAILABLE = "No database available";
/**
 * Per-programme release lists used by getVersionNoOfRelease(String,int) and getDBs. With an empty
 * list, every name except the rolling database ranks -1.
 */
public static String[]  COMMDB =  {};
public static String[]  VHSDB =  {};
public static String[]  VVVDB =  {};
public static String[]  VMCDB =  {};
public static String[]  VIKINGDB =  {};
public static String[]  VIDEODB =  {};
public static String[]  ULTRAVISTADB =  {};
public static String[]  SVORIONDB =  {};
public static String[]  SVNGC253DB =  {};
public static String[]  CALDB =  {};


/**
 * getDBs returns this for programme 103 when world is false.
 */
public static String[]  GCSDB = {"UKIDSSDR5PLUS","UKIDSSDR3PLUS","UKIDSSDR2PLUS"};


public static String[] SURVEYACRONYMS = {"Legacy"};
/**
 * getSchemaValidVersion returns these thresholds. At 0, a database found at any position in its
 * programme's list passes the check in getDefaultList. They are not final, so they can change
 * after load.
 */
public static int LegacyVERISONSCHEMA = 0;
public static int COMMVERISONSCHEMA = 0;
public static int VHSVERISONSCHEMA = 0;
public static int VVVVERISONSCHEMA = 0;
public static int VMCVERISONSCHEMA = 0;
public static int VIKINGVERISONSCHEMA = 0;
public static int VIDEOVERISONSCHEMA = 0;
public static int ULTRAVISTAVERISONSCHEMA = 0;
public static int SVORIONVERISONSCHEMA = 0;
public static int SVNGC253VERISONSCHEMA = 0;
public static int CALVERSIONSCHEMA = 0;


public static String ASTROANALYSISWG13 = "AstroAnalysisWG13";
public static String GIRAFFEASTROANALYSISWG10 = "GiraffeAstroAnalysisWG10";
public static String GIRAFFEASTROANALYSISWG12 = "GiraffeAstroAnalysisWG12";
public static String UVESASTROANALYSISWG11 = "UvesAstroAnalysisWG11";
public static String UVESASTROANALYSISWG12 = "UvesAstroAnalysisWG12";
public static String SINGLESPEC = "SingleSpec";
public static String MANYSPEC = "ManySpec";


public static final String[] ALLUKIDSSRDB =
{"UKIDSSDR5PLUS",
"UKIDSSDR4PLUS",
"UKIDSSDR3PLUS",
"UKIDSSDR2PLUS",
"UKIDSSDR1PLUS",
"UKIDSSDR1",
"UKIDSSEDRPLUS",
"UKIDSSEDR",
"UKIDSSSV",
"UKIDSSR1"};

/**
 * Parallel to ALLUKIDSSRDB, ten entries each. UKIDSSDR3PLUS at index 2 has version 5. Releases
 * that share a number, such as UKIDSSDR1PLUS and UKIDSSDR1 at 3, compare as equal.
 */
public static final int[] UKIDSSVERSIONS = {7,6,5,4,3,3,2,2,1,0}; //these can be used to compare releases

/**
 * Refers to the same array object as ALLUKIDSSRDB, so changing one's elements changes the other.
 */
public static final String[] UKIDSSTESTERDB = ALLUKIDSSRDB;
public static final int VERSIONOFSOURCEVIEWS = 99;
public static final String PTSDB = "Transit";
public static final String OPENDB = "WFCAMOPENTIME";
public static final String[] extraDB = {"Legacy"};
public static final String[] moreDB = {OPENDB};



public static final String[] UKIDSSDB = {"UKIDSSDR5PLUS","UKIDSSDR4PLUS","UKIDSSDR3PLUS","UKIDSSDR2PLUS","UKIDSSDR1PLUS","UKIDSSDR1","UKIDSSEDRPLUS","UKIDSSEDR","UKIDSSSV"};


public static final String[] WORLDDB = {"UKIDSSDR3PLUS","UKIDSSDR2PLUS","UKIDSSDR1PLUS","UKIDSSDR1","UKIDSSEDRPLUS","UKIDSSEDR","UKIDSSSV"};
/**
 * Parallel to WORLDDB, seven entries each. Releases found in both lists carry the same numbers as
 * in UKIDSSVERSIONS; for example UKIDSSDR3PLUS is 5 in both.
 */
public static final int[] WORLDVERSIONS = {5,4,3,3,2,2,1};




public static final String[] PRERELEASEDB = {"Legacy"};
public static final boolean accessToRollingDB = true;
/**
 * getVersionNoOfRelease(String,int) matches this case-insensitively and gives it 9999, ranking it
 * above any listed release. getDBsPlusRollingDB appends it.
 */
public static final String rollingDB = "Legacy_DailySync";
public static final String actualRollingDB = "LegacyPROPRIETY";
public static final String prevRollingDB = "Legacy_DailySync";
public static final String prevActualRollingDB = "LegacyPROPRIETY";
/**
 * Holds the previous rolling database, then the current one, in the same order as actualRollingDBs
 * so the two pair by index.
 */
public static final String[] rollingDBs = {prevRollingDB,rollingDB};
public static final String[] actualRollingDBs = {prevActualRollingDB,actualRollingDB};

public static final String rollingServer = "sqlserver2.example";
public static final String rollingDBUser = "wsaro";
public static final String rollingDBPasswd = "ROLLING_DB_PASSWORD";

public static final String noAccessDB = "sorry no access";

/**
 * These programme IDs are the switch keys of the lookups below.
 */
public static final int COMMISSIONINGPROGRAMMEID = 1;
public static final int CURATIONTESTPROGRAMMEID = 99;
public static final int ALLPROGRAMMEID = 0;


public static final int LegacyPROGRAMMEID = 75;
public static final int VHSPROGRAMMEID = 110;
public static final int VVVPROGRAMMEID = 120;
public static final int VMCPROGRAMMEID = 130;
public static final int VIKINGPROGRAMMEID = 140;
public static final int VIDEOPROGRAMMEID = 150;
public static final int ULTRAVISTAPROGRAMMEID = 160;


public static final int SVORIONPROGRAMMEID = 100;
public static final int SVNGC253PROGRAMMEID = 101;


public static final int CALPROGRAMMEID = 200;

public static final String ALLSURVEYS = "All Legacy surveys";

public static final int MAXIMUMROWSTOFILE = 15000000;

public static int FITS_OFFSET = 1;

// can make the Filter ids
public static final int VISTANONEFILTERID = 0;
/**
 * Each ID equals the index of its label in VISTAFILTERS. For example VISTAKFILTERID 5 gives Ks and
 * VISTANB118FILTERID 9 gives NB118 through getFilterName.
 */
public static final int VISTAZFILTERID = 1;
public static final int VISTAYFILTERID = 2;
public static final int VISTAJFILTERID = 3;
public static final int VISTAHFILTERID = 4;
public static final int VISTAKFILTERID = 5;
public static final int VISTAH2FILTERID = 6;
public static final int VISTABRFILTERID = 7;
public static final int VISTABLANKFILTERID = 8;
public static final int VISTANB118FILTERID = 9;
public static final int VISTANB980985FILTERID = 10;
public static final int VISTANSUNBLINDFILTERID = 11;


/**
 * Holds ten IDs; H2 (6) and Br (7) are not included.
 */
public static final int[] ALLFILTERID = {0,VISTAZFILTERID,VISTAYFILTERID,VISTAJFILTERID,VISTAHFILTERID,VISTAKFILTERID,
										VISTABLANKFILTERID,VISTANB118FILTERID,VISTANB980985FILTERID,
										VISTANSUNBLINDFILTERID};

public static final int[] UKIDSSTESTERPROGS = {101,102,103,104,105,11,12,13,14,15,1};//UKIDSS + Commissioning

public static final int[] UKIDSSPROGS = {101,102,103,104,105};//LAS,GPS,GCS,DXS,UDS,

/**
 * WORLDPROGS and PRERELEASEPROGS share their array objects with UKIDSSPROGS and UKIDSSTESTERPROGS
 * rather than copying them.
 */
public static final int[] WORLDPROGS = UKIDSSPROGS;

public static final int[] PRERELEASEPROGS = UKIDSSTESTERPROGS;//UKIDSS + Commissioning

public static final int[] VISTAPROGS = {VHSPROGRAMMEID,VVVPROGRAMMEID,VMCPROGRAMMEID,VIKINGPROGRAMMEID,VIDEOPROGRAMMEID,ULTRAVISTAPROGRAMMEID,CALPROGRAMMEID};

public static final int[] LegacyPROGS = {LegacyPROGRAMMEID};

/**
 * Sized one larger than VISTAPROGS and filled by the static block below. That block must come
 * after the VISTAPROGS initialiser so the source array is already built.
 */
public static final int[] VISTATESTERPROGS = new int[VISTAPROGS.length+1];
public static final int[] LegacyTESTERPROGS = LegacyPROGS;

static{
    // Slot 0 gets 1, the value of COMMISSIONINGPROGRAMMEID. The loop shifts each VISTA programme
    // up one slot, giving {1,110,120,130,140,150,160,200}.
    VISTATESTERPROGS[0] = 1;
    for(int i = 0; i < VISTAPROGS.length; i++){
        VISTATESTERPROGS[i+1] = VISTAPROGS[i];
    }
}

public static final String LegacyDETECTIONTABLENAME = "legacyDetection";
public static final String COMMDETECTIONTABLENAME = "commDetection";
public static final String VHSDETECTIONTABLENAME = "vhsDetection";
public static final String VVVDETECTIONTABLENAME = "vvvDetection";
public static final String VMCDETECTIONTABLENAME = "vmcDetection";
public static final String VIKINGDETECTIONTABLENAME = "vikingDetection";
public static final String VIDEODETECTIONTABLENAME = "videoDetection";
public static final String ULTRAVISTADETECTIONTABLENAME = "ultravistaDetection";
public static final String SVORIONDETECTIONTABLENAME = "svOrionDetection";
public static final String SVNGC253DETECTIONTABLENAME = "svNgc253Detection";
public static final String CALDETECTIONTABLENAME = "calDetection";


public static final String LegacySOURCETABLENAME = "legacySource";
public static final String COMMSOURCETABLENAME = "commSource";
public static final String VHSSOURCETABLENAME = "vhsSource";
public static final String VVVSOURCETABLENAME = "vvvSource";
public static final String VMCSOURCETABLENAME = "vmcSource";
public static final String VIKINGSOURCETABLENAME = "vikingSource";
public static final String VIDEOSOURCETABLENAME = "videoSource";
public static final String ULTRAVISTASOURCETABLENAME = "ultravistaSource";
public static final String SVORIONSOURCETABLENAME = "svOrionSource";
public static final String SVNGC253SOURCETABLENAME = "svNgc253Source";
/**
 * The calibration and PTS source table names are the string NONE rather than null, so
 * getSourceTableName returns a non-null name for CALPROGRAMMEID.
 */
public static final String CALSOURCETABLENAME = "NONE";

/**
 * Every source view name here is undef. getSourceViewName returns these strings, and returns null
 * only for programmes it has no case for.
 */
public static final String LegacySOURCEVIEWNAME = "undef";
public static final String COMMSOURCEVIEWNAME = "undef";
public static final String VHSSOURCEVIEWNAME = "undef";
public static final String VVVSOURCEVIEWNAME = "undef";
public static final String VMCSOURCEVIEWNAME = "undef";
public static final String VIKINGSOURCEVIEWNAME = "undef";
public static final String VIDEOSOURCEVIEWNAME = "undef";
public static final String ULTRAVISTASOURCEVIEWNAME = "undef";
public static final String SVORIONSOURCEVIEWNAME = "undef";
public static final String SVNGC253SOURCEVIEWNAME = "undef";
public static final String CALSOURCEVIEWNAME = "undef";


public static final String UKIDSSLASSOURCEVIEWNAME = "lasYJHKsource";
public static final String UKIDSSGPSSOURCEVIEWNAME = "gpsJHKsource";
public static final String UKIDSSGCSSOURCEVIEWNAME = "gcsZYJHKsource";
public static final String UKIDSSDXSSOURCEVIEWNAME = "dxsJKSource";

public static final String UKIDSSUDSSOURCEVIEWNAME = null;

public static final String PTSSOURCETABLENAME = "NONE";

public static final String COMMISSIONINGMERGETABLENAME = "commMergeLog";

public static final String UKIDSSLASMERGETABLENAME = "lasMergeLog";

public static final String UKIDSSGPSMERGETABLENAME = "gpsMergeLog";

public static final String UKIDSSGCSMERGETABLENAME = "gcsMergeLog";

public static final String UKIDSSDXSMERGETABLENAME = "dxsMergeLog";

public static final String UKIDSSUDSMERGETABLENAME = "udsMergeLog";

public static final String UKIDSSPTSMERGETABLENAME = "NONE";

public static final String LegacyMERGETABLENAME = "legacyMergeLog";
public static final String VHSMERGETABLENAME = "vhsMergeLog";
public static final String VVVMERGETABLENAME = "vvvMergeLog";
public static final String VMCMERGETABLENAME = "vmcMergeLog";
public static final String VIKINGMERGETABLENAME = "vikingMergeLog";
public static final String VIDEOMERGETABLENAME = "videoMergeLog";
public static final String ULTRAVISTAMERGETABLENAME = "ultravistaMergeLog";
public static final String SVORIONMERGETABLENAME = "svOrionMergeLog";
public static final String SVNGC253MERGETABLENAME = "svNgc253MergeLog";

public static final String DEFAULTSQLSERVER = "sqlserver3.example";
public static final String UKIDSSLOGIN = "wsaro";
public static final String WORLDLOGIN = "worldwsaro";

/**
 * Indexed by filter ID like VISTAFILTERS. getFilterName reads VISTAFILTERS, not this array or its
 * alias filters.
 */
public static final String[] WFCAMFILTERS = {"NONE", "Z", "Y", "J", "H", "K", "H2", "Br", "BLNK", "NBJ", "NBH", "NBK"};
public static final String[] VISTAFILTERS = {"NONE", "Z", "Y", "J", "H", "Ks", "H2", "Br", "BLNK", "NB118", "NB980", "SUNBLIND"};
public static final String[] filters = WFCAMFILTERS;

public static final String[] COMMISSIONINGBands = {"Z","Y","J","H","K","H2","Br"};
/**
 * Pass counts indexed by filter ID: entry i is how many passes of filter i the programme needs.
 * Here IDs 1 to 5 and 9 (Z, Y, J, H, Ks, NB118) need one pass each.
 */
public static final int[] COMMISSIONINGREQFILTERS = {0,1,1,1,1,1,0,0,0,1};



public static final int[] SVORIONREQFILTERS = {0,1,1,1,1,1,0,0,0,0};
public static final int[] SVNGC253REQFILTERS = {0,1,0,1,0,0,0,0,0,1};

/**
 * VHS needs one pass at IDs 2 to 5, so getBands(VHSREQFILTERS) gives Y, J, H, Ks.
 */
public static final int[] VHSREQFILTERS = {0,0,1,1,1,1,0,0,0,0};

public static final int[] VVVREQFILTERS = {0,1,1,1,1,1,0,0,0,0};

public static final int[] VMCREQFILTERS = {0,0,1,1,0,1,0,0,0,0};

public static final int[] VIKINGREQFILTERS = {0,1,1,1,1,1,0,0,0,0};

public static final int[] VIDEOREQFILTERS = {0,1,1,1,1,1,0,0,0,0};

public static final int[] ULTRAVISTAREQFILTERS = {0,1,1,1,1,1,0,0,0,0};
public static final int[] CALREQFILTERS = {0,1,1,1,1,1,0,0,0,1};

public static final int[] LegacyREQFILTERS = {0,1,1,1,1,1,0,0,0,1};


public static final String[] LASRGB = {"K","H","Y"};
public static final String[] GPSRGB = {"K","H","J"};
public static final String[] GCSRGB = {"K","H","Z"};
public static final String[] DXSRGB = {"K","H","J"};
public static final String[] UDSRGB = {"K","H","J"};

public static final String[] VHSRGB = {"K","H","Y"};
public static final String[] VVVRGB = {"Ks","H","J"};

public static final String[] VHSBands = {"Y","J","H","K"};
public static final String[] VVVBands = {"Z","Y","J","H","Ks"};

public static final String[] LASBands = {"Y","J_1","J_2","H","K"};
/**
 * A value above 1 means several passes. The 2 at ID 3 makes getBands produce J_1 and J_2, and
 * getReqMags produce J_1AperMag3 and J_2AperMag3 columns. This array has nine entries, one fewer
 * than the VISTA arrays.
 */
public static final int[] LASREQFILTERS = {0,0,1,2,1,1,0,0,0};//Y,J_1,J_2,H,K


public static final String[] GPSBands = {"J","H","K_1","K_2","H2"};
public static final int[] GPSREQFILTERS = {0,0,0,1,1,2,1,0,0};//J,H,K_1,K_2,H2

/**
 * Eight entries. getReqFilters uses this for programme 12 or 102 when the release ranks below
 * ukidssdr3plus.
 */
public static final int[] GPSREQFILTERSDR2 = {0,0,1,1,3,3,0,0};// DR 2


public static final String[] GCSBands = {"Z","Y","J","H","K_1","K_2"};
public static final int[] GCSREQFILTERS = {0,1,1,1,1,2,0,0,0};//Z,Y,J,H,K_1,K_2

public static final String[] DXSBands = {"J","H","K"};
public static final int[] DXSREQFILTERS = {0,0,0,1,1,1,0,0,0};//J,H,K

public static final String[] UDSBands = {"J","H","K"};
public static final int[] UDSREQFILTERS = {0,0,0,1,1,1,0,0,0};//J,H,K


/**
 * Reopens and parses the file on every call, and try-with-resources closes the stream. A missing
 * key and an unreadable file both yield the empty string, so callers cannot tell them apart.
 */
public static String getPropertyFromFile(String property,String filename){
	 Properties prop = new Properties();
	 try(FileInputStream in = new FileInputStream(filename)){
		 prop.load(in);
		 if(prop.getProperty(property)==null){
			 return "";
		 }
		 else{
			 return prop.getProperty(property);
		 }
	 }catch(IOException ioe){
		 return "";
	 }
}


/**
 * True only when doRollingDB is present and equals true ignoring case, so TRUE also counts. An
 * absent key, any other value or a read failure gives false.
 */
public static boolean getDoRollingDBFromFile(String filename){
	 Properties prop = new Properties();
	 try(FileInputStream in = new FileInputStream(filename)){
		 prop.load(in);
		 if(!"true".equalsIgnoreCase(prop.getProperty("doRollingDB"))){
			 return false;
		 }
		 else{
			 return true;
		 }
	 }catch(IOException ioe){
		 return false;
	 }
}

/**
 * getDetectionSchemaVersion always returns -1 and getLastSchemaVersion always returns 99999999.
 * For every programme this therefore reduces to checking that getVersionNoOfRelease(db) lies in
 * -1..99999999.
 */
public static boolean isProgInDB(String db, int prog){
	if(getVersionNoOfRelease(db) >= getDetectionSchemaVersion(prog) && getVersionNoOfRelease(db) <= getLastSchemaVersion(prog)){
		
		return true;
	}
	return false;
}

/**
 * getSourceSchemaVersion gives 99999 for programme 106 and CALPROGRAMMEID (200) and -1 for every
 * other ID. Only those two programmes need a release ranked 99999 or higher.
 */
public static boolean isSourceInDB(String db, int prog){
	if(getVersionNoOfRelease(db) >= getSourceSchemaVersion(prog)){
		
		return true;
	}
	return false;
}

/**
 * Returns schema's position in the programme's release list, compared case-insensitively, so the
 * first entry is rank 0. The rolling database gives 9999 and any other unmatched name gives -1. An
 * unknown programme leaves the list empty, so only the rolling database can match. schema must be
 * non-null because equalsIgnoreCase is called on it.
 */
public static int getVersionNoOfRelease(String schema, int surveyID){
	String[] dbs = {};
	switch(surveyID){
		case COMMISSIONINGPROGRAMMEID:
			dbs = COMMDB;
			break;
		case LegacyPROGRAMMEID:
			dbs = LegacyDB;
			break;
		case VHSPROGRAMMEID:
			dbs = VHSDB;
			break;
		case VVVPROGRAMMEID:
			dbs = VVVDB;
			break;
		case VMCPROGRAMMEID:
			dbs = VMCDB;
			break;
		case VIKINGPROGRAMMEID:
			dbs = VIKINGDB;
			break;
		case VIDEOPROGRAMMEID:
			dbs = VIDEODB;
			break;
		case ULTRAVISTAPROGRAMMEID:
			dbs = ULTRAVISTADB;
			break;
		case SVORIONPROGRAMMEID:
			dbs = SVORIONDB;
			break;
		case SVNGC253PROGRAMMEID:
			dbs = SVNGC253DB;
			break;
		case CALPROGRAMMEID:
			dbs = CALDB;
			break;
	}
	
	// The list is scanned before the rolling-database check, so a list containing the rolling name
	// returns its index, not 9999.
	for(int i = 0; i < dbs.length; i++){
		if(schema.equalsIgnoreCase(dbs[i])) return i;
	}
	
	if(schema.equalsIgnoreCase(rollingDB)){
		return 9999;
	}
		
	return -1;
}

/**
 * Programmes 11, 12 and 102 are matched by literal numbers. Any ID without a case returns null.
 */
public static int[] getReqFilters(String database,int surveyID){
	switch(surveyID){
		case COMMISSIONINGPROGRAMMEID:
			return COMMISSIONINGREQFILTERS;
		case LegacyPROGRAMMEID:
			return LegacyREQFILTERS;
		case VHSPROGRAMMEID:
			return VHSREQFILTERS;
		case VVVPROGRAMMEID:
			return VVVREQFILTERS;
		case VMCPROGRAMMEID:
			return VMCREQFILTERS;
		case VIKINGPROGRAMMEID:
			return VIKINGREQFILTERS;
		case VIDEOPROGRAMMEID:
			return VIDEOREQFILTERS;
		case ULTRAVISTAPROGRAMMEID:
			return ULTRAVISTAREQFILTERS;
		case SVORIONPROGRAMMEID:
			return SVORIONREQFILTERS;
		case SVNGC253PROGRAMMEID:
			return SVNGC253REQFILTERS;
		case CALPROGRAMMEID:
			return CALREQFILTERS;
		case 11:
			return LASREQFILTERS;
		case 12:
			// Ranks come from the one-argument getVersionNoOfRelease. At or above ukidssdr3plus
			// the nine-entry GPS array is used; below it, the eight-entry DR2 array.
			if(getVersionNoOfRelease(database) >= getVersionNoOfRelease("ukidssdr3plus")){
				return GPSREQFILTERS;
			}
			else{
				return GPSREQFILTERSDR2;
			}
		case 102:
			// The DR2 array is chosen only when the release ranks lower and the name is non-empty,
			// so an empty database name falls through to GPSREQFILTERS.
			if(getVersionNoOfRelease(database) < getVersionNoOfRelease("ukidssdr3plus") && !database.equals("") && database != null){
				return GPSREQFILTERSDR2;
			}
			else{
				return GPSREQFILTERS;
			}
		
	}
	
	return null;
}


/**
 * Same mapping as the two-argument form for the VISTA, Legacy and commissioning programmes. It has
 * no 11, 12 or 102 cases, so those return null here.
 */
public static int[] getReqFilters(int surveyID){
	switch(surveyID){
		case COMMISSIONINGPROGRAMMEID:
			return COMMISSIONINGREQFILTERS;
		case LegacyPROGRAMMEID:
			return LegacyREQFILTERS;
		case VHSPROGRAMMEID:
			return VHSREQFILTERS;
		case VVVPROGRAMMEID:
			return VVVREQFILTERS;
		case VMCPROGRAMMEID:
			return VMCREQFILTERS;
		case VIKINGPROGRAMMEID:
			return VIKINGREQFILTERS;
		case VIDEOPROGRAMMEID:
			return VIDEOREQFILTERS;
		case ULTRAVISTAPROGRAMMEID:
			return ULTRAVISTAREQFILTERS;
		case SVNGC253PROGRAMMEID:
			return SVNGC253REQFILTERS;
		case SVORIONPROGRAMMEID:
			return SVORIONREQFILTERS;
		case CALPROGRAMMEID:
			return CALREQFILTERS;
		
	}
	
	return null;
}

/**
 * The test is case-sensitive: beta anywhere in the name selects BETALegacyDB, while Beta does not.
 * Community must be non-null.
 */
public static String[] getDBs(String Community){
	if(Community.indexOf("beta") >= 0) return BETALegacyDB;
	return LegacyDB;
}

/**
 * 0 selects the beta list and 1 the main list. Every other value selects the world list, which may
 * still be null.
 */
public static String[] getDBs(int sessionCLass){

	switch (sessionCLass){
		case 0:
			return BETALegacyDB;
		case 1:
			return LegacyDB;
		default:
			return WORLDLegacyDB;
	}
	
}

/**
 * Unknown IDs return null, and so does ALLPROGRAMMEID when world is true. With world false,
 * ALLPROGRAMMEID gives PRERELEASEDB. Programme 103 uses the GCS lists.
 */
public static String[] getDBs(int programmeid, boolean world){

	switch(programmeid){
		case ALLPROGRAMMEID:
			if(world) return null;
			return PRERELEASEDB;
		case COMMISSIONINGPROGRAMMEID:
			if(world) return WORLDCOMMDB;
			return COMMDB;
		case LegacyPROGRAMMEID:
			if(world) return WORLDLegacyDB;
			return LegacyDB;
		case VHSPROGRAMMEID:
			if(world) return WORLDVHSDB;
			return VHSDB;
		case VVVPROGRAMMEID:
			if(world) return WORLDVVVDB;
			return VVVDB;
		case VMCPROGRAMMEID:
			if(world) return WORLDVMCDB;
			return VMCDB;
		case VIKINGPROGRAMMEID:
			if(world) return WORLDVIKINGDB;
			return VIKINGDB;
		case VIDEOPROGRAMMEID:
			if(world) return WORLDVIDEODB;
			return VIDEODB;
		case ULTRAVISTAPROGRAMMEID:
			if(world) return WORLDULTRAVISTADB;
			return ULTRAVISTADB;
		case SVORIONPROGRAMMEID:
			if(world) return WORLDSVORIONDB;
			return SVORIONDB;
		case SVNGC253PROGRAMMEID:
			if(world) return WORLDSVNGC253DB;
			return SVNGC253DB;
		case CALPROGRAMMEID:
			if(world) return WORLDCALDB;
			return CALDB;
		case 103:
			if(world) return WORLDGCSDB;
			return GCSDB;
	}
	return null;
}

/**
 * Returns the same arrays as getDBs(programmeid, true) for every ID.
 */
public static String[] getWorldDBs(int programmeid){

	switch(programmeid){
		case ALLPROGRAMMEID:
			return null;
		case COMMISSIONINGPROGRAMMEID:
			return WORLDCOMMDB;
		case LegacyPROGRAMMEID:
			return WORLDLegacyDB;
		case VHSPROGRAMMEID:
			return WORLDVHSDB;
		case VVVPROGRAMMEID:
			return WORLDVVVDB;
		case VMCPROGRAMMEID:
			return WORLDVMCDB;
		case VIKINGPROGRAMMEID:
			return WORLDVIKINGDB;
		case VIDEOPROGRAMMEID:
			return WORLDVIDEODB;
		case ULTRAVISTAPROGRAMMEID:
			return WORLDULTRAVISTADB;
		case SVORIONPROGRAMMEID:
			return WORLDSVORIONDB;
		case SVNGC253PROGRAMMEID:
			return WORLDSVNGC253DB;
		case CALPROGRAMMEID:
			return WORLDCALDB;
		case 103:
			return WORLDGCSDB;
	}
	return null;
}

/**
 * Same cases as getWorldDBs but returns the EQUIVWORLD arrays, which have no initialiser and so
 * may be null.
 */
public static String[] getEquivWorldDBs(int programmeid){

	switch(programmeid){
		case ALLPROGRAMMEID:
			return null;
		case COMMISSIONINGPROGRAMMEID:
			return EQUIVWORLDCOMMDB;
		case LegacyPROGRAMMEID:
			return EQUIVWORLDLegacyDB;
		case VHSPROGRAMMEID:
			return EQUIVWORLDVHSDB;
		case VVVPROGRAMMEID:
			return EQUIVWORLDVVVDB;
		case VMCPROGRAMMEID:
			return EQUIVWORLDVMCDB;
		case VIKINGPROGRAMMEID:
			return EQUIVWORLDVIKINGDB;
		case VIDEOPROGRAMMEID:
			return EQUIVWORLDVIDEODB;
		case ULTRAVISTAPROGRAMMEID:
			return EQUIVWORLDULTRAVISTADB;
		case SVORIONPROGRAMMEID:
			return EQUIVWORLDSVORIONDB;
		case SVNGC253PROGRAMMEID:
			return EQUIVWORLDSVNGC253DB;
		case CALPROGRAMMEID:
			return EQUIVWORLDCALDB;
		case 103:
			return EQUIVWORLDGCSDB;
	}
	return null;
}

/**
 * Returns a new array one longer, with rollingDB last: {A, B} becomes {A, B, Legacy_DailySync}.
 * The input array is not modified, and null yields null.
 */
public static String[] getDBsPlusRollingDB(String[] inDBs){
	if(inDBs == null) return null;
	
	String[] retDBs = new String[inDBs.length+1];
	for(int i = 0;i<inDBs.length;i++){
		retDBs[i] = inDBs[i];
	}
	retDBs[retDBs.length-1] = rollingDB;
	return retDBs;
}

/**
 * Concatenates into a new array with inDBs first: {A} and {B, C} give {A, B, C}. Neither argument
 * may be null.
 */
public static String[] getDBsPlusExtraDB(String[] inDBs, String[] extraDBs){
	String[] retDBs = new String[inDBs.length+extraDBs.length];
	for(int i = 0;i<inDBs.length;i++){
		retDBs[i] = inDBs[i];
	}
	for(int i = 0;i<extraDBs.length;i++){
		retDBs[i+inDBs.length] = extraDBs[i];
	}
	return retDBs;
}


/**
 * The default of 9999 covers CALPROGRAMMEID, 103 and unknown IDs. For those, only a database
 * ranked 9999 or above, which is the rolling database, passes the check in getDefaultList.
 */
public static int getSchemaValidVersion(int progID){
	switch(progID){
		case SVORIONPROGRAMMEID:
			return SVORIONVERISONSCHEMA;
		case SVNGC253PROGRAMMEID:
			return SVNGC253VERISONSCHEMA;
		case COMMISSIONINGPROGRAMMEID:
			return COMMVERISONSCHEMA;
		case LegacyPROGRAMMEID:
			return LegacyVERISONSCHEMA;
		case VHSPROGRAMMEID:
			return VHSVERISONSCHEMA;
		case VVVPROGRAMMEID:
			return VVVVERISONSCHEMA;
		case VMCPROGRAMMEID:
			return VMCVERISONSCHEMA;
		case VIKINGPROGRAMMEID:
			return VIKINGVERISONSCHEMA;
		case VIDEOPROGRAMMEID:
			return VIDEOVERISONSCHEMA;
		case ULTRAVISTAPROGRAMMEID:
			return ULTRAVISTAVERISONSCHEMA;
		default:
			return 9999;
	}
}


/**
 * Two independent tests can set validSchema: the release rank against getSchemaValidVersion, or a
 * name match in SCEHMAVALIDDATABASES after rewriting. Detection tables then get a fixed column
 * list and source tables a base list plus magnitude columns. Every other table, and any table
 * while validSchema stays false, gets table.*.
 */
public static String getDefaultList(int[] reqFilters,String table,String database,int progID){
	boolean validSchema = false;
	if(getVersionNoOfRelease(database,progID) >= getSchemaValidVersion(progID)) validSchema = true;

	// Rewrites world to ukidss case-insensitively after the rank check, so WORLDDR3PLUS becomes
	// ukidssDR3PLUS and matches ukidssdr3plus. The loop below is the only user of the rewritten
	// name.
	database = database.replaceAll("(?i)world","ukidss");
	for(int i = 0;i<SCEHMAVALIDDATABASES.length;i++){
		if(database.equalsIgnoreCase(SCEHMAVALIDDATABASES[i])) validSchema = true;
	}

	// Detection is tested first, so a table name containing both detection and source gets the
	// detection columns. sourceView contains source and takes the source branch.
	if(table.toLowerCase().indexOf("detection") >= 0){
		if(validSchema){
			return "objID, multiframeID, filterID, RA, Dec, ell, pa, class, psfMag, hallMag,isoMag, petroMag, aperMag2, aperMag3";
		}
		else{
			return table+".*";
		}
	}
	else if (table.toLowerCase().indexOf("source") >= 0){
		if(validSchema){
			StringBuffer sb = new StringBuffer("sourceID, framesetID, RA, Dec, mergedClass, priOrSec");
			// A null reqFilters leaves only the six base columns. Otherwise getReqMags appends
			// text that already begins with a comma.
			if(reqFilters != null) sb.append(getReqMags(reqFilters));
			return sb.toString();
		}
		else{
			return table+".*";
		}
	}
	
	return table+".*";
}


/**
 * Delegates with LATESTUKIDSSDATABASE to the three-argument overload, not to the four-argument one
 * above.
 */
public static String getDefaultList(int[] reqFilters,String table){
	return getDefaultList(reqFilters,table,LATESTUKIDSSDATABASE);
}


/**
 * For each filter ID with count 1, appends an AperMag3 and an AperMag3Err column. A count n above
 * 1 appends numbered pairs for passes 1..n, and counts of 0 or below add nothing. For example,
 * {0,0,1,2} gives , YAperMag3, YAperMag3Err, J_1AperMag3, J_1AperMag3Err, J_2AperMag3,
 * J_2AperMag3Err.
 */
public static String getReqMags(int[] reqFilters) {
	StringBuffer sb1 = new StringBuffer("");
	for (int i = 0; i < reqFilters.length; i++) {
		if (reqFilters[i] == 1) {
			sb1.append(new StringBuffer(", ").append(getFilterName(i)).append("AperMag3").toString());
			sb1.append(new StringBuffer(", ").append(getFilterName(i)).append("AperMag3Err").toString());
		}
		if (reqFilters[i] > 1) {
			for (int j = 0; j < reqFilters[i]; j++) {
				sb1.append(new StringBuffer(", ").append(getFilterName(i)).append("_").append(j + 1).append("AperMag3").toString());
				sb1.append(new StringBuffer(", ").append(getFilterName(i)).append("_").append(j + 1).append("AperMag3Err").toString());
			}
		}
	}
	return sb1.toString();
}

/**
 * Sizes the array to the sum of the counts and fills it in filter-ID order. LASREQFILTERS sums to
 * 5 and yields Y, J_1, J_2, H, Ks, since the names come from VISTAFILTERS.
 */
public static String[] getBands(int[] reqBands) {
	int noBands = 0;
	for (int i = 0; i < reqBands.length; i++) {
		noBands = noBands + reqBands[i];
	}
	String[] bands = new String[noBands];
	int bandCount = 0;
	for (int i = 0; i < reqBands.length; i++) {
		if (reqBands[i] == 1) {
			bands[bandCount] = getFilterName(i);
			bandCount++;
		}
		if (reqBands[i] > 1) {
			for (int j = 0; j < reqBands[i]; j++) {
				bands[bandCount] = new StringBuffer(getFilterName(i)).append("_").append(j + 1).toString();
				bandCount++;
			}
		}
	}
	return bands;
}

/**
 * Repeats the counting and naming of getBands(int[]) on the array from getReqFilters(database,
 * surveyID). Returns null when that lookup has no case for the survey.
 */
public static String[] getBands(String database,int surveyID) {
	int[] reqBands = getReqFilters(database,surveyID);
	if (reqBands == null) return null;
	int noBands = 0;
	for (int i = 0; i < reqBands.length; i++) {
		noBands = noBands + reqBands[i];
	}
	String[] bands = new String[noBands];
	int bandCount = 0;
	for (int i = 0; i < reqBands.length; i++) {
		if (reqBands[i] == 1) {
			bands[bandCount] = getFilterName(i);
			bandCount++;
		}
		if (reqBands[i] > 1) {
			for (int j = 0; j < reqBands[i]; j++) {
				bands[bandCount] = new StringBuffer(getFilterName(i)).append("_").append(j + 1).toString();
				bandCount++;
			}
		}
	}
	return bands;
}

/**
 * Returns fixed band lists rather than lists derived from pass counts. LegacyPROGRAMMEID reuses
 * the commissioning bands, and IDs 11 to 15 share lists with 101 to 105. The VISTA programmes have
 * no case and return null.
 */
public static String[] getBands(int surveyID){
	switch(surveyID){
		case COMMISSIONINGPROGRAMMEID:
			return COMMISSIONINGBands;
		case LegacyPROGRAMMEID:
			return COMMISSIONINGBands;
		case 11:
			return LASBands;
		case 12:
			return GPSBands;
		case 13:
			return GCSBands;
		case 14:
			return DXSBands;
		case 15:
			return UDSBands;
		case 101:
			return LASBands;
		case 102:
			return GPSBands;
		case 103:
			return GCSBands;
		case 104:
			return DXSBands;
		case 105:
			return UDSBands;
	}
	return null;
}

/**
 * There is no case for CALPROGRAMMEID or the UKIDSS programme numbers, so they return null.
 */
public static String getMergeTableName(int surveyID) {
	switch (surveyID) {
		case COMMISSIONINGPROGRAMMEID:
			return LegacySchema.COMMISSIONINGMERGETABLENAME;
		case LegacyPROGRAMMEID:
			return LegacySchema.LegacyMERGETABLENAME;
		case VHSPROGRAMMEID:
			return LegacySchema.VHSMERGETABLENAME;
		case VVVPROGRAMMEID:
			return LegacySchema.VVVMERGETABLENAME;
		case VMCPROGRAMMEID:
			return LegacySchema.VMCMERGETABLENAME;
		case VIKINGPROGRAMMEID:
			return LegacySchema.VIKINGMERGETABLENAME;
		case VIDEOPROGRAMMEID:
			return LegacySchema.VIDEOMERGETABLENAME;
		case ULTRAVISTAPROGRAMMEID:
			return LegacySchema.ULTRAVISTAMERGETABLENAME;
		case SVORIONPROGRAMMEID:
			return LegacySchema.SVORIONMERGETABLENAME;
		case SVNGC253PROGRAMMEID:
			return LegacySchema.SVNGC253MERGETABLENAME;
	}
	return null;
}

/**
 * Only 106 and CALPROGRAMMEID get 99999; every other ID, known or not, gets -1.
 */
public static int getSourceSchemaVersion(int surveyID){
	int schemaVersion = -1;
	switch (surveyID) {
	case (106):
		schemaVersion = 99999;
		break;
	case (CALPROGRAMMEID):
		schemaVersion = 99999;
		break;
	default:
		schemaVersion = -1;
	}

	return schemaVersion;
}

/**
 * Every branch yields -1, so the result does not depend on surveyID.
 */
public static int getDetectionSchemaVersion(int surveyID){
	int schemaVersion = -1;
	switch (surveyID) {
	case (106):
		schemaVersion = -1;
		break;
	case (CALPROGRAMMEID):
		schemaVersion = -1;
		break;
	default:
		schemaVersion = -1;
	}

	return schemaVersion;
}

/**
 * Returns 99999999 for every surveyID.
 */
public static int getLastSchemaVersion(int surveyID){
	int schemaVersion = 99999999;
	switch (surveyID) {
	default:
		schemaVersion = 99999999;
	}

	return schemaVersion;
}

/**
 * Method to return the source table name for different surveys
 * 
 * @param surveyID
 *            The survey details for the surevy to return the schema for
 * @return WSASchema.sourceTable_table for the surveyID given
 */
public static String getSourceTableName(int surveyID) {
	// CALPROGRAMMEID yields the string NONE; unknown IDs yield null.
	switch (surveyID) {
		case COMMISSIONINGPROGRAMMEID:
			return LegacySchema.COMMSOURCETABLENAME;
		case LegacyPROGRAMMEID:
			return LegacySchema.LegacySOURCETABLENAME;
		case VHSPROGRAMMEID:
			return LegacySchema.VHSSOURCETABLENAME;
		case VVVPROGRAMMEID:
			return LegacySchema.VVVSOURCETABLENAME;
		case VMCPROGRAMMEID:
			return LegacySchema.VMCSOURCETABLENAME;
		case VIKINGPROGRAMMEID:
			return LegacySchema.VIKINGSOURCETABLENAME;
		case VIDEOPROGRAMMEID:
			return LegacySchema.VIDEOSOURCETABLENAME;
		case ULTRAVISTAPROGRAMMEID:
			return LegacySchema.ULTRAVISTASOURCETABLENAME;
		case SVORIONPROGRAMMEID:
			return LegacySchema.SVORIONSOURCETABLENAME;
		case SVNGC253PROGRAMMEID:
			return LegacySchema.SVNGC253SOURCETABLENAME;
		case CALPROGRAMMEID:
			return LegacySchema.CALSOURCETABLENAME;

	}
	return null;
}

/**
 * Only 101 to 105, VHS and VVV have RGB triples, and other IDs return null. VVVRGB uses Ks where
 * the others use K.
 */
public static String[] getDefaultRGB(int surveyID){
	String[] RGB = null;
	switch(surveyID){
		case(101):
			RGB = LegacySchema.LASRGB;
			break;
		case(102):
			RGB = LegacySchema.GPSRGB;
			break;
		case(103):
			RGB = LegacySchema.GCSRGB;
			break;											
		case(104):
			RGB = LegacySchema.DXSRGB;
			break;
		case(105):
			RGB = LegacySchema.UDSRGB;
			break;
		case(VHSPROGRAMMEID):
			RGB = LegacySchema.VHSRGB;
			break;
		case(VVVPROGRAMMEID):
			RGB = LegacySchema.VVVRGB;
			break;
	}
	return RGB;
}

/**
 * Method to return the source view name for different surveys
 * 
 * @param surveyID
 *            The survey details for the surevy to return the schema for
 * @return String of sourceTable_view for the surveyID given
 */
public static String getSourceViewName(int surveyID) {
	// LegacyPROGRAMMEID has no case, so it returns null, while each listed programme returns
	// undef.
	switch (surveyID) {
		case COMMISSIONINGPROGRAMMEID:
			return LegacySchema.COMMSOURCEVIEWNAME;
		case VHSPROGRAMMEID:
			return LegacySchema.VHSSOURCEVIEWNAME;
		case VVVPROGRAMMEID:
			return LegacySchema.VVVSOURCEVIEWNAME;
		case VMCPROGRAMMEID:
			return LegacySchema.VMCSOURCEVIEWNAME;
		case VIKINGPROGRAMMEID:
			return LegacySchema.VIKINGSOURCEVIEWNAME;
		case VIDEOPROGRAMMEID:
			return LegacySchema.VIDEOSOURCEVIEWNAME;
		case ULTRAVISTAPROGRAMMEID:
			return LegacySchema.ULTRAVISTASOURCEVIEWNAME;
		case SVORIONPROGRAMMEID:
			return LegacySchema.SVORIONSOURCEVIEWNAME;
		case SVNGC253PROGRAMMEID:
			return LegacySchema.SVNGC253SOURCEVIEWNAME;
		case CALPROGRAMMEID:
			return LegacySchema.CALSOURCEVIEWNAME;
	}
	return null;
}

/**
 * Method to return the detection table name for different surveys
 * 
 * @param surveyID
 *            The survey details for the surevy to return the schema for
 * @return String of sourceTable_table for the surveyID given
 */
public static String getDetectionTableName(int surveyID) {
	// Covers the same eleven programmes as getSourceTableName; unknown IDs return null.
	switch (surveyID) {
		case COMMISSIONINGPROGRAMMEID:
			return LegacySchema.COMMDETECTIONTABLENAME;
		case LegacyPROGRAMMEID:
			return LegacySchema.LegacyDETECTIONTABLENAME;
		case VHSPROGRAMMEID:
			return LegacySchema.VHSDETECTIONTABLENAME;
		case VVVPROGRAMMEID:
			return LegacySchema.VVVDETECTIONTABLENAME;
		case VMCPROGRAMMEID:
			return LegacySchema.VMCDETECTIONTABLENAME;
		case VIKINGPROGRAMMEID:
			return LegacySchema.VIKINGDETECTIONTABLENAME;
		case VIDEOPROGRAMMEID:
			return LegacySchema.VIDEODETECTIONTABLENAME;
		case ULTRAVISTAPROGRAMMEID:
			return LegacySchema.ULTRAVISTADETECTIONTABLENAME;
		case SVORIONPROGRAMMEID:
			return LegacySchema.SVORIONDETECTIONTABLENAME;
		case SVNGC253PROGRAMMEID:
			return LegacySchema.SVNGC253DETECTIONTABLENAME;
		case CALPROGRAMMEID:
			return LegacySchema.CALDETECTIONTABLENAME;
	}
	return null;
}

/*
 * return short surveyName
 */
public static String getShortSurveyName(int surveyID) {
	// Returns null for unknown IDs, unlike getSurveyName.
	String shortSurveyName;
	switch (surveyID) {
		
		case (COMMISSIONINGPROGRAMMEID):
			shortSurveyName = "comm";
			break;
		case (LegacyPROGRAMMEID):
			shortSurveyName = "Legacy";
			break;
		case (VHSPROGRAMMEID):
			shortSurveyName = "VHS";
			break;
		case (VVVPROGRAMMEID):
			shortSurveyName = "VVV";
			break;
		case (VMCPROGRAMMEID):
			shortSurveyName = "VMC";
			break;
		case (VIKINGPROGRAMMEID):
			shortSurveyName = "VIKING";
			break;
		case (VIDEOPROGRAMMEID):
			shortSurveyName = "VIDEO";
			break;
		case (ULTRAVISTAPROGRAMMEID):
			shortSurveyName = "UltraVista";
			break;
		case (SVORIONPROGRAMMEID):
			shortSurveyName = "svOrion";
			break;
		case (SVNGC253PROGRAMMEID):
			shortSurveyName = "svNGC253";
			break;
		case (CALPROGRAMMEID):
			shortSurveyName = "cal";
			break;
		


		default:
			shortSurveyName = null;

	}

	return shortSurveyName;
}
/*
 * return surveyName
 */
public static String getSurveyName(int surveyID) {
	// Unknown IDs get a fixed message, so this method never returns null.
	String surveyName;
	switch (surveyID) {
		case (COMMISSIONINGPROGRAMMEID):
			surveyName = "Commissioning programme";
			break;
		case (LegacyPROGRAMMEID):
			surveyName = "GAIA-ESO Survey";
			break;
		case (VHSPROGRAMMEID):
			surveyName = "VHS: VISTA Hemisphere Survey";
			break;
		case (VVVPROGRAMMEID):
			surveyName = "VVV: VISTA Variables in the Via Lactea";
			break;
		case (VMCPROGRAMMEID):
			surveyName = "VMC: VISTA Magellanic Clouds Survey";
			break;
		case (VIKINGPROGRAMMEID):
			surveyName = "VIKING: VISTA Kilo-degree Infrared Galaxy Survey";
			break;
		case (VIDEOPROGRAMMEID):
			surveyName = "VIDEO: VISTA Deep Extragalactic Observations";
			break;
		case (ULTRAVISTAPROGRAMMEID):
			surveyName = "UltraVISTA: an ultra-deep survey with VISTA";
			break;
		case (SVORIONPROGRAMMEID):
			surveyName = "ORION Science Verification data";
			break;
		case (SVNGC253PROGRAMMEID):
			surveyName = "NGC253 Science Verification data";
			break;
		case (CALPROGRAMMEID):
			surveyName = "Calibration data";
			break;
		case (103):
			surveyName = "GCS TEST";
			break;
		default:
			surveyName = "Survey name not found in lookup";
	}

	return surveyName;
}

/*
 * method for getting a name for a filterid
 *
 */
public static String getFilterName(int filterID) {
	// Out-of-range IDs, negative or 12 and above, return the literal string NULL. That string then
	// ends up inside built names such as NULLAperMag3.
	if ((filterID >= 0) && (filterID < LegacySchema.VISTAFILTERS.length)) {
		if (LegacySchema.VISTAFILTERS[filterID] != null) {
			return LegacySchema.VISTAFILTERS[filterID];
		}
	}
	return "NULL";
}

public static String getRequiredFiltersSQL(){
	// Its filterid and npass columns are the names getFramesetSQL(ResultSet, ...) reads from each
	// row.
	return("select filterid,npass from requiredfilters");
}

/**
 * remoteUser is read only for VVV, where it must be non-null. vvve is tested before vvvs, so a
 * name containing both gives VVVE. Unknown IDs return null.
 */
public static String getProprietaryCommunity(int surveyID,String remoteUser){
	String proprietaryCommunity;
	switch (surveyID) {
		case (COMMISSIONINGPROGRAMMEID):
			proprietaryCommunity = "COMM";
			break;
		case (LegacyPROGRAMMEID):
			proprietaryCommunity = "Legacy";
			break;
		case (VHSPROGRAMMEID):
			proprietaryCommunity = "VHS";
			break;
		case (VVVPROGRAMMEID):
			if(remoteUser.toLowerCase().contains("vvve")) proprietaryCommunity = "VVVE";
			else if(remoteUser.toLowerCase().contains("vvvs")) proprietaryCommunity = "VVVS";
			else proprietaryCommunity = "VVV";
			break;
		case (VMCPROGRAMMEID):
			proprietaryCommunity = "VMC";
			break;
		case (VIKINGPROGRAMMEID):
			proprietaryCommunity = "VIKING";
			break;
		case (VIDEOPROGRAMMEID):
			proprietaryCommunity = "VIDEO";
			break;
		case (ULTRAVISTAPROGRAMMEID):
			proprietaryCommunity = "ULTRAVISTA";
			break;
		case (SVORIONPROGRAMMEID):
			proprietaryCommunity = "SV_ORION";
			break;
		case (SVNGC253PROGRAMMEID):
			proprietaryCommunity = "SV_NGC53";
			break;
		case (CALPROGRAMMEID):
			proprietaryCommunity = "CAL";
			break;
		


		default:
			proprietaryCommunity = null;

	}

	return proprietaryCommunity;
}

/**
 * Matches lower-cased substrings, and the first match wins in the order shown. A string containing
 * both legacy and vvv returns LegacyPROGRAMMEID. Null or no match returns -9999.
 */
public static int getProgIDFromString(String str){
	
	if(str != null){
		if(str.toLowerCase().contains("legacy")) return LegacyPROGRAMMEID;
		else if(str.toLowerCase().contains("vvv")) return VVVPROGRAMMEID;
		else if(str.toLowerCase().contains("vmc")) return VMCPROGRAMMEID;
		else if(str.toLowerCase().contains("viking")) return VIKINGPROGRAMMEID;
		else if(str.toLowerCase().contains("vhs")) return VHSPROGRAMMEID;
		else if(str.toLowerCase().contains("video")) return VIDEOPROGRAMMEID;
		else if(str.toLowerCase().contains("ultravista")) return ULTRAVISTAPROGRAMMEID;
		else return -9999;
	}
	else return -9999;

}

/**
 * Treats each array index as a filter ID and its value as a pass count, and joins one equality per
 * pass with or. {0,0,1,2} with tables m and f gives m.Ymfid=f.multiframeid or
 * m.J_1mfid=f.multiframeid or m.J_2mfid=f.multiframeid.
 */
public static StringBuffer getFramesetSQL(int[] fID,String mergelogTable,String multiframeTable){
	StringBuffer sbSQL = new StringBuffer("");
	String mfidName = null;
	int row = 0;
	boolean first = true;

	for (int j = 0; j < fID.length; j++) {		
		int filterid = j;
		int npass = fID[j];

		// row totals the pass counts. When it ends at 0 or below, the method returns null rather
		// than an empty buffer.
		row += npass;
		if (npass == 1) {
			mfidName = new StringBuffer(getFilterName(filterid)).append("mfid").toString();
			// first keeps or off the front of the clause, whichever filter contributes the first
			// term.
			if (first == false) {
				sbSQL.append(" or ");
			}
			first = false;
			sbSQL.append(new StringBuffer(mergelogTable).append(".").append(mfidName).append("=").append(
					multiframeTable).append(".multiframeid").toString());
		}
		else if (npass > 1) {
			for (int i = 0; i < npass; i++) {
				mfidName = new StringBuffer(getFilterName(filterid)).append("_").append(i + 1).append(
						"mfid").toString();
				if (first == false) {
					sbSQL.append(" or ");
				}
				first = false;
				sbSQL.append(new StringBuffer(mergelogTable).append(".").append(mfidName).append("=").append(
						multiframeTable).append(".multiframeid").toString());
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
 * For the nonSurvey community, compared case-insensitively, the result is the trimmed user name
 * followed by baseTable, so abc and Source give abcSource. Otherwise sourceView, source or
 * detection map to the programme's table or view name, and any other baseTable gives the empty
 * string.
 */
public static String getCrossIDTableTable(String community, String user,String baseTable,int intProgrammeID){
	if(community.equalsIgnoreCase(LegacySchema.NONSURVEYCOMMUNITY)){
		return new StringBuffer(user.trim()).append(baseTable).toString();
	}
	else{
		if(baseTable.equalsIgnoreCase("sourceView")){
			return LegacySchema.getSourceViewName(intProgrammeID);
		}
		else if(baseTable.equalsIgnoreCase("source")){
			return LegacySchema.getSourceTableName(intProgrammeID);
		}
	else if(baseTable.equalsIgnoreCase("detection")){
		return LegacySchema.getDetectionTableName(intProgrammeID);
	}
	else{
		return "";
	}
}
}

/**
 * Non-survey requests take pass counts from the session attribute legacyreqFilters, which must
 * hold an int[] if set. They pass the session's schema version to the three-argument
 * getDefaultList. Survey requests use the programme's fixed pass counts and the database's release
 * rank.
 */
public static String getCrossIDDefaultSelect(String community, String tableName,HttpSession session,int programmeID,String database){
	if(community.equalsIgnoreCase(LegacySchema.NONSURVEYCOMMUNITY)){
		int[] reqFilters = null;
		if(session.getAttribute("legacyreqFilters") != null){
			reqFilters = (int[])session.getAttribute("legacyreqFilters");
		}

		return LegacySchema.getDefaultList(reqFilters,tableName,WSASession.getSchemaVersion(session));
	}
	else{
		return LegacySchema.getDefaultList(getReqFilters(programmeID),tableName,database,programmeID);
	}
}

/**
 * Case-insensitive exact match against SURVEYACRONYMS; str must be non-null.
 */
public static boolean isInAcronyms(String str){
	for(int i = 0; i < LegacySchema.SURVEYACRONYMS.length; i++){
		if(str.equalsIgnoreCase(LegacySchema.SURVEYACRONYMS[i])) return true;
	}
	return false;
}

/**
 * True for an acronym match, or for a name containing legacy:: or proprietary in any case.
 * SESSIONPROPRIETARYCOMMUNITY (legacyProprietary) qualifies through the proprietary test. Null
 * gives false.
 */
public static boolean isProprietary(String community){
	if(community!=null && (	isInAcronyms(community) ||
							community.toLowerCase().contains(LegacySchema.LegacyCOMMUNITYPREFIX.toLowerCase()) ||
							community.toLowerCase().contains(LegacySchema.PROPRIETARYCOMMUNITY.toLowerCase())
	)
	) return true;
	else{
		return false;
	}
}

/**
 * Unlike the array form, row counts result rows rather than passes, so rows whose npass are all 0
 * give an empty, non-null buffer. No rows, or an SQLException, give null. The cursor is advanced
 * to the end, and the result set is not closed here.
 */
public static StringBuffer getFramesetSQL(ResultSet rset,String mergelogTable,String multiframeTable){
	StringBuffer sbSQL = new StringBuffer("");
	String mfidName = null;
	int row = 0;
	boolean first = true;

	try {
		while (rset.next()) {		
			row++;
			// These column names must match the columns selected by getRequiredFiltersSQL.
			int filterid = rset.getInt("filterid");
			int npass = rset.getInt("npass");

			if (npass == 1) {
				mfidName = new StringBuffer(getFilterName(filterid)).append("mfid").toString();
				if (first == false) {
					sbSQL.append(" or ");
				}
				first = false;
				sbSQL.append(new StringBuffer(mergelogTable).append(".").append(mfidName).append("=").append(
						multiframeTable).append(".multiframeid").toString());
			}
			else if (npass > 1) {
				for (int i = 0; i < npass; i++) {
					mfidName = new StringBuffer(getFilterName(filterid)).append("_").append(i + 1).append(
							"mfid").toString();
					if (first == false) {
						sbSQL.append(" or ");
					}
					first = false;
					sbSQL.append(new StringBuffer(mergelogTable).append(".").append(mfidName).append("=").append(
							multiframeTable).append(".multiframeid").toString());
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







}
