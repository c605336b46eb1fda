package uk.ac.zalsatro.wfau;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.servlet.http.HttpSession;

/** Constants and Methods for VSA/VISTA database.
 *
 */
public class VSASchema extends WSASchema {

	/** Database from which to use schema for UK IDSS. */
	public static final String LATESTUKIDSSDATABASE="ukidssdr5plus";

	/** Database from which to use schema for WORLD. */
	public static final String LATESTWORLDDATABASE="ukidssdr3plus";
	
	/** List of valid databases for schema browser. */
	public static final String[] SCEHMAVALIDDATABASES =  { "ukidssdr5plus", "ukidssdr4plus", "ukidssdr3plus" };

	/** Database from which to get version of schema for UK IDSS. */
	public static final String LATESTUKIDSSSCHEMA="ukidssdr5plus";

	/** Database from which to get version of schema for WORLD rmotes. */
	public static final String LATESTWORLDSCHEMA="ukidssdr3plus";

	/** Database from which to get version of schema for anything that isn't a VISTA Survey. */
	public static final String LATESTNONSURVEYSCHEMA="ukidssr2";

    /** Server for pre-release. */
    public static final String PRERELEASESERVER="dbserver2.example";
    
    /** Database for pre-release. */
    public static final String PRERELEASEDATABASE="VSA";
    
    /** Community for pre-release. */
    public static final String PRERELEASECOMMUNITY="prerelease";
    
    /** Community for non-Survey databases. */
    public static final String NONSURVEYCOMMUNITY="nonSurvey";
    
    /** Message to use when no database is available. */
    public static String NODBAVAILABLE="No database available";
    
	// Databases available for each programme
	
	public static String[] COMMDB = new String[] {};
	/**
	 * These are empty arrays rather than null, so getDBs returns a zero-length list for these
	 * programmes. They are not final, so they can be reassigned at run time.
	 */
	public static String[] VHSDB = new String[] {};
	public static String[] VVVDB = new String[] {};
	public static String[] VMCDB = new String[] {};
	public static String[] VIKINGDB = new String[] {};
	public static String[] VIDEODB = new String[] {};
	public static String[] ULTRAVISTADB = new String[] {};
	public static String[] SVORIONDB = new String[] {};
	public static String[] SVNGC253DB = new String[] {};
	public static String[] GCSDB = new String[] {"UKIDSSDR5PLUS","UKIDSSDR3PLUS","UKIDSSDR2PLUS"};

	/**
	 * WORLD counterparts, which getDBs returns when isInWorldCommunity is true. Only GCS lists any
	 * databases.
	 */
	public static String[] WORLDCOMMDB = new String[] {};
	public static String[] WORLDVHSDB = new String[] {};
	public static String[] WORLDVVVDB = new String[] {};
	public static String[] WORLDVMCDB = new String[] {};
	public static String[] WORLDVIKINGDB = new String[] {};
	public static String[] WORLDVIDEODB = new String[] {};
	public static String[] WORLDULTRAVISTADB = new String[] {};
	public static String[] WORLDSVORIONDB = new String[] {};
	public static String[] WORLDSVNGC253DB = new String[] {};
	public static String[] WORLDGCSDB = new String[] {"UKIDSSDR3PLUS","UKIDSSDR2PLUS"};
	
	/** List of all releases of UKIDSS. */
	public static final String[] ALLUKIDSSRDB={"UKIDSSDR5PLUS","UKIDSSDR4PLUS", "UKIDSSDR3PLUS", "UKIDSSDR2PLUS","UKIDSSDR1PLUS","UKIDSSDR1","UKIDSSEDRPLUS","UKIDSSEDR","UKIDSSSV","UKIDSSR1"};

	/** Version numbers of all releases of UKIDSS. */
	public static final int[] UKIDSSVERSIONS={7,6,5,4,3,3,2,2,1,0};
		
	/** Databases for release testers. */
	public static final String[] UKIDSSTESTERDB = ALLUKIDSSRDB;
	
	/** The version of the source views are from this version onwards (other versions to be added as appropriate).*/
	public static final int VERSIONOFSOURCEVIEWS=4;	
		
	/** Database for Transit extra information. */
	public static final String PTSDB="Transit";
	
	/** Database for calibration information. */
	public static final String CALDB="Calibration";
	
	/** Database for open time extra information. */
	public static final String OPENDB="WFCAMOPENTIME";
	
	/** List of extra databases. */
	public static final String[] extraDB = new String[] {PTSDB};
	public static final String[] moreDB = new String[] {OPENDB};

	/** Include information in "extraDB" in list. */
	public static final boolean doExtraDB=true;
	
	/** List of all (public) databases. */
	public static final String[] UKIDSSDB=new String[] {"UKIDSSDR5PLUS","UKIDSSDR4PLUS", "UKIDSSDR3PLUS", "UKIDSSDR2PLUS","UKIDSSDR1PLUS","UKIDSSDR1","UKIDSSEDRPLUS","UKIDSSEDR","UKIDSSSV"};
	
	/** List of all WORLD databases. */
	public static final String[] WORLDDB=new String[] {"UKIDSSDR3PLUS","UKIDSSDR2PLUS","UKIDSSDR1PLUS","UKIDSSDR1","UKIDSSEDRPLUS","UKIDSSEDR","UKIDSSSV"};

	/** Version numbers of all WORLD remote databases. */
	public static final int[] WORLDVERSIONS={5,4,3,3,2,2,1};

	/** List of all (prerelease) databases when community is $PRERELEASECOMMUNITY. */
	public static final String[] PRERELEASEDB=new String[] {PRERELEASEDATABASE};
	
	/** Does current user have access to prerelease database, when NONSURVEYCOMMUNITY ? */
	public static final boolean accessToRollingDB=true;
    
    /** Pre-release database when community is $NONSURVEYCOMMUNITY. */
    public static final String rollingDB=PRERELEASEDATABASE;

    /** List of databases to be used as the pre-release databases. */
    public static final String[] rollingDBs = new String[] {PRERELEASEDATABASE};
    
	/** Pre-relese database server when community is $NONSURVEYCOMMUNITY. */
    public static final String rollingServer="dbserver1.example";
    
	/** Pre-relese database user when community is $NONSURVEYCOMMUNITY. */
    public static final String rollingDBUser="wsaro";

	/** Pre-relese database password when community is $NONSURVEYCOMMUNITY. */
	public static final String rollingDBPasswd="<ROLLING_DB_PASSWORD>";

	/** If there is no access to pre-release return this string 	as associated database.*/
	public static final String noAccessDB="sorry no access";
    
	
	/** ProgrammeID for commissioning programme. */
	public static final int COMMISSIONINGPROGRAMMEID=1;
	public static final int CURATIONTESTPROGRAMMEID=99;
	public static final int ALLPROGRAMMEID=0;
	public static final int VHSPROGRAMMEID=110;
	public static final int VVVPROGRAMMEID=120;
	public static final int VMCPROGRAMMEID=130;
	public static final int VIKINGPROGRAMMEID=140;
	public static final int VIDEOPROGRAMMEID=150;	
	public static final int ULTRAVISTAPROGRAMMEID=160;
	/**
	 * SVORIONPROGRAMMEID and SVNGC253PROGRAMMEID (100 and 101) share their values with literals
	 * used elsewhere in this class. So 101 means LAS in getReqFilters, getBands,
	 * getSourceTableName and getDetectionTableName, but NGC253 in getDBs, getMergeTableName and
	 * getSurveyName. Adding a literal 101 case to a switch that already has SVNGC253PROGRAMMEID
	 * will not compile, because it is a duplicate label.
	 */
	public static final int SVORIONPROGRAMMEID=100;
	public static final int SVNGC253PROGRAMMEID=101;
	
	/** Database to use to get proprietary information. */
	public static final String actualRollingDB="VISTAPROPRIETY";
	
	/** Survey name for all surveys. Used for signifcant names. */
	public static final String ALLSURVEYS="All VISTA surveys";
	
	/** Maximum rows to file. */
	public static final int MAXIMUMROWSTOFILE=15000000;
	
	/** Offset to add to cfitsio filter indices. */
	public static int FITS_OFFSET=1; // VISTA

    /** FilterID for VISTA NONE FILTER. */
    public static final int VISTANONEFILTERID=0;
    
	/** FilterID for VISTA Z FILTER. */
	public static final int VISTAZFILTERID=1;
	
	/** FilterID for VISTA Y FILTER. */
	public static final int VISTAYFILTERID=2;
		
	/** FilterID for VISTA J FILTER. */
	public static final int VISTAJFILTERID=3;
		
	/** FilterID for VISTA H FILTER. */
	public static final int VISTAHFILTERID=4;
		
	/** FilterID for VISTA Ks FILTER. */
	public static final int VISTAKFILTERID=5;
		
	/** FilterID for VISTA H2 FILTER. */
	public static final int VISTAH2FILTERID=6;
	
	/** FilterID for VISTA Br FILTER. */
	public static final int VISTABRFILTERID=7;
	
	/** FilterID for VISTA BLANK FILTER. */
	public static final int VISTABLANKFILTERID=8;
	
	/** FilterID for VISTA NB118 FILTER. */
	public static final int VISTANB118FILTERID=9;
	
	/** FilterID for VISTA NB980-985 FILTER. */
	public static final int VISTANB980985FILTERID=10;
		
	/** FilterID for VISTA NSUNBLIND FILTER. */
	public static final int VISTANSUNBLINDFILTERID=11;
	
	/** FilterIDs of all filters. */
	public static final int[] ALLFILTERID={VISTANONEFILTERID,VISTAZFILTERID,VISTAYFILTERID,VISTAJFILTERID,VISTAHFILTERID,VISTAKFILTERID,VISTABLANKFILTERID,VISTANB118FILTERID,VISTANB980985FILTERID,VISTANSUNBLINDFILTERID};	
	
	/** WFCAM RGB colours to use for LAS. */
	public static final String[] LASRGB={"K","H","Y"}; 
	
	/** WFCAM RGB colours to use for GPS. */
	public static final String[] GPSRGB={"K","H","J"};

	/** WFCAM RGB colours to use for GCS. */
	public static final String[] GCSRGB={"K","H","Z"};

	/** WFCAM RGB colours to use for DXS. */
	public static final String[] DXSRGB={"K","H","J"};
	
	/** WFCAM RGB colours to use for UDS. */
	public static final String[] UDSRGB={"K","H","J"};
	
	/** Programme IDs for uks tests, having data in the testing community for pre-release (so they could query them).*/
	public static final int[] UKIDSSTESTERPROGS={101,102,103,104,105,11,12,13,14,15,1};

	/** Programme IDs for uks.*/
	public static final int[] UKIDSSPROGS={101,102,103,104,105};

	/** Programme IDs for public uks.*/
	public static final int[] WORLDPROGS=UKIDSSPROGS;	
	
	/** Programme IDs for uks that users in pre-release can query.*/
	public static final int[] PRERELEASEPROGS=UKIDSSTESTERPROGS;
	
	/** Programme IDs for VISTA. */
	public static final int[] VISTAPROGS={100,101,VHSPROGRAMMEID,VVVPROGRAMMEID,VMCPROGRAMMEID,VIKINGPROGRAMMEID,VIDEOPROGRAMMEID,ULTRAVISTAPROGRAMMEID};

	/** Programme IDs for VISTA and other Surveys. */
	public static final int[] VISTATESTERPROGS=new int[VISTAPROGS.length+1];
	static {
		// The commissioning programme ID (1) goes first, and the VISTA IDs follow shifted one
		// place. With 8 VISTA IDs the array holds 9.
		VISTATESTERPROGS[0]=1;	
		for(int i=0;i<VISTAPROGS.length;i++) {
			VISTATESTERPROGS[i+1]=VISTAPROGS[i];
		}
	}
		
	/* Detection table names for each programme, this allows tables to be made using labels if necessary.
	 * The names have to end in either detection or source (case insensitive) so that it can be determined from the name wheter it is a source or detection table.*/
	
	/** Detection table name for commissioning programme. */
	public static final String COMMISSIONINGDETECTIONTABLENAME = "commDetection";
	
	/** Detection table name for VHS programme. */
	public static final String VHSDETECTIONTABLENAME = "vhsDetection";
	
	/** Detection table name for VVV programme. */
	public static final String VVVDETECTIONTABLENAME = "vvvDetection";

	/** Detection table name for VMC programme. */
	public static final String VMCDETECTIONTABLENAME = "vmcDetection";
	
	/** Detection table name for VIKING programme. */
	public static final String VIKINGDETECTIONTABLENAME = "vikingDetection";
	
	/** Detection table name for VIDEO programme. */
	public static final String VIDEODETECTIONTABLENAME = "videoDetection";
	
	/** Detection table name for ULTRAVISTA programme. */
	public static final String ULTRAVISTADETECTIONTABLENAME = "ultravistaDetection";
		
	/** Detection table name for SVORION programme. */
	public static final String SVORIONDETECTIONTABLENAME = "svOrionDetection";
	
	/** Detection table name for SVNGC253 programme. */
	public static final String SVNGC253DETECTIONTABLENAME = "svNgc253Detection";
	
	/* Source table names for each programme, this allows tables to be made using labels if necessary.
	 * The names have to end in either detection or source (case insensitive) so that it can be determined from the name wheter it is a source or detection table.*/
	
	/** Source table name for commissioning programme. */
	public static final String COMMISSIONINGSOURCETABLENAME = "commSource";
	
	/** Source table name for VHS programme. */
	public static final String VHSSOURCETABLENAME = "vhsSource";

	/** Source table name for VVV programme. */
	public static final String VVVSOURCETABLENAME = "vvvSource";
	
	/** Source table name for VMC programme. */
	public static final String VMCSOURCETABLENAME = "vmcSource";
	
	/** Source table name for VIKING programme. */
	public static final String VIKINGSOURCETABLENAME = "vikingSource";
	
	/** Source table name for VIDEO programme. */
	public static final String VIDEOSOURCETABLENAME= "videoSource";
	
	/** Source table name for ULTRAVISTA programme. */
	public static final String ULTRAVISTASOURCETABLENAME = "ultravistaSource";
		
	/** Source table name for SVORION programme. */
	public static final String SVORIONSOURCETABLENAME = "svOrionSource";
	
	/** Source table name for SVNGC253 programme. */
	public static final String SVNGC253SOURCETABLENAME = "svNgc253Source";
		
	/* Source view names for each programme, this allows view to be defined in database.
	 * The names have to end in either detection or source (case insensitive) so that it can be determined from the name wheter it is a source or detection table.*/
	
	/** Source view name for LAS programme. */
	public static final String UKIDSSLASSOURCEVIEWNAME = "lasYJHKsource";
	
	/** Source view name for GPS programme. */
	public static final String UKIDSSGPSSOURCEVIEWNAME = "gpsJHKsource";
	
	/** Source view name for GCS programme. */
	public static final String UKIDSSGCSSOURCEVIEWNAME = "gcsZYJHKsource";

	/** Source view name for DXS programme. */
	public static final String UKIDSSDXSSOURCEVIEWNAME = "dxsJKSource";

	/** Source view name for UDS programme. */
	public static final java.lang.String UKIDSSUDSSOURCEVIEWNAME = null;

	/* Source table names set to NONE for programmes without source tables. */
	
	/** Source table name for Transit programme. */
	public static final String PTSSOURCETABLENAME = "NONE";
	
	/** Source table name for calibration programme. */
	public static final String CALSOURCETABLENAME = "NONE";
	
	
	/** Table containing the mfID distributions for commissioning programme. */
	public static final String COMMISSIONINGMERGETABLENAME = "commMergeLog";
	
	/** Table containing the mfID distributions for LAS programme. */
	public static final String UKIDSSLASMERGETABLENAME = "lasMergeLog";
	
	/** Table containing the mfID distributions for GPS programme. */
	public static final String UKIDSSGPSMERGETABLENAME = "gpsMergeLog";

	/** Table containing the mfID distributions for GCS programme. */
	public static final String UKIDSSGCSMERGETABLENAME = "gcsMergeLog";

	/** Table containing the mfID distributions for DXS programme. */
	public static final String UKIDSSDXSMERGETABLENAME = "dxsMergeLog";
	
	/** Table containing the mfID distributions for UDS programme. */
	public static final String UKIDSSUDSMERGETABLENAME = "udsMergeLog";

	/** Table containing the mfID distributions for PTS programme. */
	public static final String UKIDSSPTSMERGETABLENAME = "NONE";

	/** Table containing the mfID distributions for VHS programme. */
	public static final String VHSMERGETABLENAME = "vhsMergeLog";	
	
	/** Table containing the mfID distributions for VVV programme. */
	public static final String VVVMERGETABLENAME = "vvvMergeLog";
	
	/** Table containing the mfID distributions for VMC programme. */
	public static final String VMCMERGETABLENAME = "vmcMergeLog";
	
	/** Table containing the mfID distributions for VIKING programme. */
	public static final String VIKINGMERGETABLENAME = "vikingMergeLog";
	
	/** Table containing the mfID distributions for VIDEO programme. */
	public static final String VIDEOMERGETABLENAME = "videoMergeLog";
	
	/** Table containing the mfID distributions for ULTRAVISTA programme. */
	public static final String ULTRAVISTAMERGETABLENAME = "ultravistaMergeLog";
			
	/** Table containing the mfID distributions for SVORION programme. */
	public static final String SVORIONMERGETABLENAME = "svOrionMergeLog";
	
	/** Table containing the mfID distributions for SV253 programme. */
	public static final String SVORION253MERGETABLENAME = "svNgc253MergeLog";

	/** Default SQL server machine. */
	public static final String DEFAULTSQLSERVER = "dbserver1.example";

	/** Login for underlying WSA SQL database, for non database specific queries. */
	public static final String UKIDSSLOGIN = "wsaro";

	/** Login for underlying WORLD SQL database, for non database specific queries. */
	public static final String WORLDLOGIN = "worldwsaro";

	/** WFCAM filter names. */
	public static final String[] WFCAMFILTERS={"NONE","Z","Y","J","H","K","H2","Br","BLNK","NBJ","NBH","NBK"};

	/** VISTA filter names. */
	public static final String[] VISTAFILTERS={"NONE","Z","Y","J","H","Ks","H2","Br","BLNK","NB118","NB980","SUNBLIND"};
	
	/** Filter names in use. */
	public static final String[] filters=WFCAMFILTERS;


	/** Survey bands for commissioning programme, to create schema.*/
	public static final String[] COMMISSIONINGBands=new String[] {"Z","Y","J","H","K","H2","Br"};
	/** Number of passes required, index corresponding to filterID.*/
	public static final int[] COMMISSIONINGREQFILTERS={0,1,1,1,1,1,1,1,0};

	/** Survey bands for VHS programme, to create schema.*/
	public static final String[] VHSBands=new String[] {"Y","J","H","K"};
	/** Number of passes required, index corresponding to filterID.*/
	public static final int[] VHSREQFILTERS={0,0,1,1,1,1,0,0,0};

	/** Survey bands for LAS programme, to create schema.*/
	public static final String[] LASBands=new String[] {"Y","J_1","J_2","H","K"};
	/** Number of passes required, index corresponding to filterID.*/
	public static final int[] LASREQFILTERS={0,0,1,2,1,1,0,0,0};

	/** Survey bands for GPS programme, to create schema.*/
	public static final String[] GPSBands=new String[] {"J","H","K_1","K_2","H2"};
	/** Number of passes required, index corresponding to filterID.*/
	public static final int[] GPSREQFILTERS={0,0,0,1,1,2,1,0,0};
	/**
	 * Chosen by getReqFilters for GPS when the release is older than LATESTWORLDDATABASE. Indexed
	 * by filterID, it covers filterIDs 0 to 7.
	 */
	public static final int[] GPSREQFILTERSDR2={0,0,1,1,3,3,0,0};


	/** Survey bands for GCS programme, to create schema.*/
	public static final String[] GCSBands=new String[] {"Z","Y","J","H","K_1","K_2"};
	/** Number of passes required, index corresponding to filterID.*/
	public static final int[] GCSREQFILTERS={0,1,1,1,1,2,0,0,0};

	/** Survey bands for DXS programme, to create schema.*/
	public static final String[] DXSBands=new String[] {"J","H","K"};
	/** Number of passes required, index corresponding to filterID.*/
	public static final int[] DXSREQFILTERS={0,0,0,1,1,1,0,0,0};


	/** Survey bands for UDS programme, to create schema.*/
	public static final String[] UDSBands=new String[] {"J","H","K"};
	/** Number of passes required, index corresponding to filterID.*/
	public static final int[] UDSREQFILTERS={0,0,0,1,1,1,0,0,0};

	
	/** Obtain property from properties file.
	 * @param  property - property required.
	 * @param  filename - name of properties file.
	 * @return String  - value of property from file, "" if missing.
	 */	
	public static String getPropertyFromFile(String property, String filename) {		
		// The file is read in full on every call, so a change to the file is seen by the next
		// call.
		Properties properties=new Properties();
		try {
			try (FileInputStream in = new FileInputStream(filename)) { properties.load(in); }
			if (properties.getProperty(property)!=null) {
				 return properties.getProperty(property);
			}
			// A missing property and one set to an empty value both give "".
			return "";
		}
		catch (IOException e) {
			// An unreadable or missing file also gives "", so callers cannot tell it apart from an
			// absent property.
			return "";
		}
	}	

	/** Should database of today be used?
	 * @param  filename - name of properties file.
	 * @return boolean  - true if database of today should be used.
	 */
	public static boolean getDoRollingDBFromFile(String filename) {		
		Properties properties=new Properties();
		try {
			try (FileInputStream in = new FileInputStream(filename)) { properties.load(in); }
			// Only "true", in any case, enables it. A missing key gives null, which
			// equalsIgnoreCase treats as not equal.
			if ("true".equalsIgnoreCase(properties.getProperty("doRollingDB"))) {
				return true;
			}
			return false;
		}
		catch (IOException e) {
			// A missing or unreadable file means the rolling database is not used.
			return false;
		}
	}	

	/** Is the programme in the database?
	 * @param  db  - database to check.
	 * @param  prog - programme id to be used.
	 * @return boolean  - true if progId is in database.
	 */
	public static boolean isProgInDB(String db,int prog) {
		// True only when the release number lies within the programme's inclusive range. With the
		// version methods below, the range is -1 to 99999999, so even an unknown database (-1)
		// passes.
		if ( (getVersionNoOfRelease(db)>=getDetectionSchemaVersion(prog)) && (getVersionNoOfRelease(db)<=getLastSchemaVersion(prog))) {
				return true;
			}
		return false;
	}	

	/** Is the source table of the programme in the database?
	 * @param  db  - database to check.
	 * @param  prog - programme id to be used.
	 * @return boolean  - true if the source table is in database.
	 */
	public static boolean isSourceInDB(String db,int prog) {
		// Programmes 106 and 200 need version 99999, which is above 9999 for the pre-release
		// database, so this is false for every database. All other programmes need -1 and so
		// always pass.
		if (getVersionNoOfRelease(db)>=getSourceSchemaVersion(prog)) {
			return true;
		}
		return false;
	}	
	
	
	/** Get the version number of a individual uks release. Note these do not presently appear in sequence and need to be watched!!
	 * @param  schema - schema to use for finding programme information.
	 * @return int - the version number, 9999 for the pre-release database, -1 if not found.
	 */
	public static int getVersionNoOfRelease(String schema) {
        // ALLUKIDSSRDB and UKIDSSVERSIONS are parallel arrays (10 entries each), so an entry must
        // be added to both at the same index. Matching ignores case, e.g. "ukidssdr5plus" gives 7
        // and "UKIDSSDR1" gives 3. A null schema throws NullPointerException here.
        for (int i=0;i<ALLUKIDSSRDB.length;i++) {
        	if (schema.equalsIgnoreCase(ALLUKIDSSRDB[i])) {
        		return UKIDSSVERSIONS[i];
        	}
        }
        // 9999 is above every release number, so version comparisons treat the pre-release
        // database as newer than any release.
        if (schema.equalsIgnoreCase(PRERELEASEDATABASE)) {
    		return 9999;
        }
        // This loop only runs for names not already found in ALLUKIDSSRDB. WORLDDB and
        // WORLDVERSIONS must also stay the same length (7).
        for (int i=0;i<WORLDDB.length;i++) {
        	if (schema.equalsIgnoreCase(WORLDDB[i])) {
        		return WORLDVERSIONS[i];
        	}
        }

        // if index not found...
        return -1;
	}
	
	/** Get the required passes per filter for a given survey and database, GPS releases older than the WORLD schema use a different set.
	 * @param  database - database to use.
	 * @param  surveyID - surveyId to be used.
	 * @return int[] - array indicating number of passes, index correpsonding to filterID.
	 */
	public static int[] getReqFilters(String database,int surveyID) {
		// The arrays returned are the shared static ones, so a caller that changes an element
		// changes it for every later call. Unknown survey IDs give null.
		switch (surveyID) {
			case COMMISSIONINGPROGRAMMEID: return COMMISSIONINGREQFILTERS;
			case 11: return LASREQFILTERS;
			case 12: 
				// LATESTWORLDDATABASE is release 5. "ukidssdr2plus" (4) and unknown names (-1) get
				// the older set, while "ukidssdr3plus" (5) and the pre-release "VSA" (9999) get
				// GPSREQFILTERS.
				if ( getVersionNoOfRelease(database) >= getVersionNoOfRelease(LATESTWORLDDATABASE) ) {
					return GPSREQFILTERS;
				}
				else {
					return GPSREQFILTERSDR2;
				}
			case 13: return GCSREQFILTERS;
			case 14: return DXSREQFILTERS;
			case 15: return UDSREQFILTERS;

			case 101: return LASREQFILTERS;
			case 102: 
				// Same version split as survey 12, except that an empty database name takes the
				// newer set.
				if ( ( getVersionNoOfRelease(database) < getVersionNoOfRelease(LATESTWORLDDATABASE) ) && ( !database.equals("") && database != null) ) {
					return GPSREQFILTERSDR2;
				}
				else {
					return GPSREQFILTERS;
				}
			case 103: return GCSREQFILTERS;
			case 104: return DXSREQFILTERS;
			case 105: return UDSREQFILTERS;
				
			// getBands(String,int) dereferences this result, so an unknown survey there throws
			// NullPointerException.
			default: return null;
		}
	}
			
	/** Get the required passes per filter for a given survey.
	 * @param  surveyID - surveyId to be used.
	 * @return int[] - array indicating number of passes, index correpsonding to filterID.
	 */
	public static int[] getReqFilters(int surveyID) {
		// Unlike the overload with a database, GPS always gets GPSREQFILTERS here, whatever the
		// release.
		switch (surveyID) {
			case COMMISSIONINGPROGRAMMEID: return COMMISSIONINGREQFILTERS;
			case 11: return LASREQFILTERS;
			case 12: return GPSREQFILTERS;
			case 13: return GCSREQFILTERS;
			case 14: return DXSREQFILTERS;
			case 15: return UDSREQFILTERS;

			case 101: return LASREQFILTERS;
			case 102: return GPSREQFILTERS;
			case 103: return GCSREQFILTERS;
			case 104: return DXSREQFILTERS;
			case 105: return UDSREQFILTERS;
				
			default: return null;
		}
	}

			
	/** Get the database to use for a given programme depending on whether it is for the remote or local community.
	 * Note that these need to be kept up to date with changes to databases.
	 * @param  programmeid - programme to use to find database to query.
	 * @param  isInWorldCommunity - are we in WORLD community?
	 * @return String[] - the databases available, null if none.
	 */

    public static String[] getDBs(int programmeid,boolean isInWorldCommunity) {
    	// Programme IDs without a case return null. Listed programmes with no databases return a
    	// zero-length array instead. The arrays are the shared static fields, not copies.
    	String[] dbs=null;
		switch (programmeid) {
			case COMMISSIONINGPROGRAMMEID: 
				if (isInWorldCommunity) dbs=WORLDCOMMDB;
				else dbs=COMMDB;
				break;
			case VHSPROGRAMMEID: 
				if (isInWorldCommunity) dbs=WORLDVHSDB;
				else dbs=VHSDB;				
				break;
			case VVVPROGRAMMEID: 
				if (isInWorldCommunity) dbs=WORLDVVVDB;
				else dbs=VVVDB;				
				break;
			case VMCPROGRAMMEID: 
				if (isInWorldCommunity) dbs=WORLDVMCDB;
				else dbs=VMCDB;				
				break;
			case VIKINGPROGRAMMEID: 
				if (isInWorldCommunity) dbs=WORLDVIKINGDB;
				else dbs=VIKINGDB;				
				break;
			case VIDEOPROGRAMMEID: 
				if (isInWorldCommunity) dbs=WORLDVIDEODB;
				else dbs=VIDEODB;				
				break;
			case ULTRAVISTAPROGRAMMEID: 
				if (isInWorldCommunity) dbs=WORLDULTRAVISTADB;
				else dbs=ULTRAVISTADB;				
				break;
			case SVORIONPROGRAMMEID:
				if (isInWorldCommunity) dbs=WORLDSVORIONDB;
				else dbs=SVORIONDB;				
				break;
			case SVNGC253PROGRAMMEID:
				if (isInWorldCommunity) dbs=WORLDSVNGC253DB;
				else dbs=SVNGC253DB;				
				break;
			case 103:
				if (isInWorldCommunity) dbs=WORLDGCSDB;
				else dbs=GCSDB;				
				break;
			case ALLPROGRAMMEID:
				// For all programmes the WORLD community has no database list, while the local
				// community gets the pre-release database.
				if (isInWorldCommunity) dbs=null;
				else dbs=PRERELEASEDB;					
				break;
		}
        return dbs;
    }
    
	/** Include the rolling database (pre-release when $NONSURVEYCOMMUNITY).
	 * @param  inDBs list of databases to which pre-release database should be added.
	 * @return String[] array database plus rolling database, null if inDBs is null.
 */
    public static String[] getDBsPlusRollingDB(String[] inDBs) {
    	String[] retDBs;
		int i;
		
    	// A null list stays null rather than becoming just the rolling database.
    	if (inDBs==null) {
    		return null;
    	}
    	// The result is one longer, with the input order kept and rollingDB last, e.g. {"A","B"}
    	// gives {"A","B","VSA"}. An empty input gives {"VSA"}.
    	retDBs=new String[inDBs.length+1];		
		
    	for (i=0;i<inDBs.length;i++) {
    		retDBs[i] = inDBs[i];
    	}
		retDBs[retDBs.length-1] = rollingDB;
		
		return retDBs;

    }

	/** Include an extra arrays of databases to given array.
	 * @param  inDBs list of databases to which extra databases should be added.
	 * @param  extraDBs list of extra databases that should be added.
	 * @return String[] array database plus extra databases.
 */
    public static String[] getDBsPlusExtraDB(String[] inDBs,String[] extraDBs) {
    	String[] retDBs;
		int i;
		
    	// Both arrays must be non-null. The result holds inDBs first, then extraDBs, with
    	// duplicates kept.
    	retDBs=new String[inDBs.length+extraDBs.length];		
		
    	for (i=0;i<inDBs.length;i++) {
    		retDBs[i] = inDBs[i];
    	}
    	for (i=0;i<extraDBs.length;i++) {
    		retDBs[inDBs.length+i] = extraDBs[i];
    	}
		
		return retDBs;

    }

    
	/** Get the default coluumn list for detections or sources queries.
	 * @param  reqFilts - filters required.
	 * @param  table - table being used.
	 * @return String - the list to use.
	 */
	public static String getDefaultList(int[] reqFilts,String table) {
		// The default database is in SCEHMAVALIDDATABASES, so this overload gives the explicit
		// column lists.
		return getDefaultList(reqFilts,table,"ukidssdr5plus");		
	}
	public static String getDefaultList(int[] reqFilts,String table,String database) {
		int i;
		boolean validSchema=false;

		// Transit database uses the UKIDSSDR5PLUS schema
		if ( database.equalsIgnoreCase("Transit") ) {
			// Transit shares the UKIDSSDR5PLUS schema, so it takes that schema's default columns.
			database="ukidssdr5plus";
		}
				
		// Any "world" in the name, in any case, becomes "ukidss", e.g. "WORLDDR3PLUS" becomes
		// "ukidssDR3PLUS". That then matches "ukidssdr3plus" case-insensitively.
		database=database.replaceAll("(?i)world","ukidss");
		
		// valid schema for schema browser?
		for (i=0;i<SCEHMAVALIDDATABASES.length;i++) {
			// Only the databases listed in SCEHMAVALIDDATABASES get named columns. Every other
			// database gets table.* below.
			if ( database.equalsIgnoreCase(SCEHMAVALIDDATABASES[i]) ) {
				validSchema=true;	
			}
		}
		// "detection" is tested before "source", so a name containing both is treated as a
		// detection table. A name containing neither gets table.*.
		if (table.toLowerCase().indexOf("detection")>=0) {
			if (validSchema) {
				return "objID, multiframeID, filterID, RA, Dec, ell, pa, class, psfMag, hallMag,isoMag, petroMag, aperMag2, aperMag3";
			}
			else {
				return table+".*";
			}
		}
		else if (table.toLowerCase().indexOf("source")>=0) {
			if (validSchema) {
				StringBuffer sb = new StringBuffer("sourceID, framesetID, RA, Dec, mergedClass, priOrSec");
				// With null reqFilts the source list stops at priOrSec, with no magnitude columns.
				if (reqFilts!=null) sb.append(getReqMags(reqFilts));
				return sb.toString();
			}
			else {
				return table+".*";	
			}
		}
		else {
			return table+".*";	
		}
		
	}
	
	/** Get the magnitudes names arrays.
	 * @param  reqFilters  - filters required for magntiudes.
	 * @return String - the magnitude column list, each preceded by ", ".
	 */
    public static String getReqMags(int[] reqFilters) {
		StringBuffer sb1 = new StringBuffer("");
		int i,j;
		
	    // Names come from VISTAFILTERS, e.g. GCSREQFILTERS gives ", ZAperMag3, ZAperMag3Err,
	    // YAperMag3, ..., Ks_1AperMag3, Ks_1AperMag3Err, Ks_2AperMag3, Ks_2AperMag3Err". Filters
	    // with 0 passes add nothing, so an all-zero array gives "".
	    for(i=0;i<reqFilters.length;i++) {
	    	if (reqFilters[i]==1) {
	    		sb1.append(new StringBuffer(", ").append(getFilterName(i)).append("AperMag3").toString());
	    		sb1.append(new StringBuffer(", ").append(getFilterName(i)).append("AperMag3Err").toString());
	    	}
	    	if (reqFilters[i]>1) {
	    		for (j=0;j<reqFilters[i];j++) {
					sb1.append(new StringBuffer(", ").append(getFilterName(i)).append("_").append(j+1).append("AperMag3").toString());
					sb1.append(new StringBuffer(", ").append(getFilterName(i)).append("_").append(j+1).append("AperMag3Err").toString());
	    		}
	    	}
	    }
		return sb1.toString();
    }

    
    
	/** Get the bands for a given survey.
	 * @param  surveyID - surveyId to be used.
	 * @return String[] - array of bands to use.
	 */
    public static String[] getBands(int surveyID) {
		switch (surveyID) {
			case COMMISSIONINGPROGRAMMEID: return COMMISSIONINGBands;
			case 11: return LASBands;
			case 12: return GPSBands;
			case 13: return GCSBands;
			case 14: return DXSBands;
			case 15: return UDSBands;
				
			case 101: return LASBands;
			case 102: return GPSBands;
			case 103: return GCSBands;
			case 104: return DXSBands;
			case 105: return UDSBands;
			
			default: return null;
		}
    }

	/** Get the bands for a given survey, constructed as string array based on getReqFilters, hence bands for 2 pass observations are specifically labelled _1 etc.
	 * @param  database - database to use.
	 * @param  surveyID - surveyId to be used.
	 * @return String[] - array of bands to use from getReqFilters.
	 */
    public static String[] getBands(String database,int surveyID) {
    	int[] reqBands;
    	String[] bands;
    	
	    reqBands = getReqFilters(database,surveyID);
	        
   		int noBands=0;
		// The array length is the sum of all passes, so it must equal the number of names the loop
		// below writes. A null from getReqFilters (unknown survey) throws NullPointerException
		// here.
		for(int i=0;i<reqBands.length;i++) {
			noBands+=reqBands[i];
		}

		bands = new String[noBands];
		int bandCount=0;
	    // Single-pass filters keep the plain name and multi-pass filters get "_1", "_2", and so
	    // on. LASREQFILTERS gives {"Y","J_1","J_2","H","Ks"}, which uses "Ks" where LASBands uses
	    // "K".
	    for(int i=0;i<reqBands.length;i++) {
	    	if (reqBands[i]==1) {
	    		bands[bandCount] = getFilterName(i);
	    		bandCount++;
	    	}
	    	if (reqBands[i]>1) {
	    		for (int j=0;j<reqBands[i];j++) {
	    			bands[bandCount]=getFilterName(i)+"_"+(j+1);
	    			bandCount++;
	    		}
	    	}
	    }
		return bands;
    }
    
	/** Get the bands for the given required passes, bands for 2 pass observations are specifically labelled _1 etc.
	 * @param  reqBands - bands required.
	 * @return String[] - array of bands to use.
	 */
    public static String[] getBands(int[] reqBands) {
    	String[] bands;
    	
   		int noBands=0;
		// Same sizing and naming as getBands(String,int), with the pass counts supplied directly.
		// A null array throws NullPointerException.
		for(int i=0;i<reqBands.length;i++) {
			noBands+=reqBands[i];
		}
    	
		bands = new String[noBands];
		int bandCount=0;
	    for(int i=0;i<reqBands.length;i++) {
	    	if (reqBands[i]==1) {
	    		bands[bandCount] = getFilterName(i);
	    		bandCount++;
	    	}
	    	if (reqBands[i]>1) {
	    		for (int j=0;j<reqBands[i];j++) {
	    			bands[bandCount]=getFilterName(i)+"_"+(j+1);
	    			bandCount++;
	    		}
	    	}
	    }
		return bands;
    }
    
	/** Get the name of intermediate detections mergelog table for a given survey.
	 * @param  surveyID - surveyId to be used.
	 * @return String - the mergelog table to use, null if not found.
	 */
	public static String getMergeTableName(int surveyID) {
		String mergeTableName;
		
		// Only VISTA programmes have merge logs here. 101 matches SVNGC253PROGRAMMEID, and 102 to
		// 105 give null.
		switch (surveyID) {
			case	COMMISSIONINGPROGRAMMEID:	mergeTableName=COMMISSIONINGMERGETABLENAME; break;
			case	SVORIONPROGRAMMEID:	mergeTableName=SVORIONMERGETABLENAME; break;
			case	SVNGC253PROGRAMMEID:	mergeTableName=SVORION253MERGETABLENAME; break;
			case	VHSPROGRAMMEID:	mergeTableName=VHSMERGETABLENAME; break;
			case	VVVPROGRAMMEID:	mergeTableName=VVVMERGETABLENAME; break;
			case	VMCPROGRAMMEID:	mergeTableName=VMCMERGETABLENAME; break;
			case	VIKINGPROGRAMMEID:	mergeTableName=VIKINGMERGETABLENAME; break;
			case	VIDEOPROGRAMMEID:	mergeTableName=VIDEOMERGETABLENAME; break;
			case	ULTRAVISTAPROGRAMMEID:	mergeTableName=ULTRAVISTAMERGETABLENAME; break;
			default: mergeTableName=null; break;
		}			
		
	    return mergeTableName;
	}

	/** Get the version of schema in which the source table of this programme was introduced.
	 * @param  surveyID - surveyId to be used.
	 * @return int - the version from which the source table is available.
	 */
	public static int getSourceSchemaVersion(int surveyID) {
		int schemaVersion=-1;

		switch (surveyID) {
			// 99999 is above every number getVersionNoOfRelease can return, so isSourceInDB is
			// false for these programmes.
			case	106:	schemaVersion=99999; break;
			case	200:	schemaVersion=99999; break;
			default: schemaVersion=-1; break;
		}
	
	    return schemaVersion;
	}

	/** Get the version of schema in which this programme was introduced.
	 * @param  surveyID - surveyId to be used.
	 * @return int - the version from which the detection table is available.
	 */
	public static int getDetectionSchemaVersion(int surveyID) {
		int schemaVersion=-1;

		switch (surveyID) {
			// Every programme starts at -1, the same value returned for an unknown database, so
			// the lower bound in isProgInDB never excludes a database.
			case	106:	schemaVersion=-1; break;
			case	200:	schemaVersion=-1; break;
			default: schemaVersion=-1; break;
		}
	
		
		return schemaVersion;
	}
	
	/** Get the version of schema in which this programme was ended (i.e. not for odler versions).
	 * @param  surveyID - surveyId to be used.
	 * @return int - the last version in which the detection table is available.
	 */
	public static int getLastSchemaVersion(int surveyID) {
		// Constant upper bound for every programme, so isProgInDB never excludes a database for
		// being too new.
		int schemaVersion=99999999;

		schemaVersion=99999999;
	
		return schemaVersion;
	}

	/** Get the name of source table for a given programmeID.
	 * @param  surveyID - surveyId to be used.
	 * @return String - the source table name, null if not found.
	 */
	public static String getSourceTableName(int surveyID) {
		String sourceTableName;
		
		switch (surveyID) {
			case COMMISSIONINGPROGRAMMEID: sourceTableName=COMMISSIONINGSOURCETABLENAME; break;
			// The IDs 11 to 15 and 101 to 105 map to the same table names.
			case 11: sourceTableName="lasSource"; break;
			case 12: sourceTableName="gpsSource"; break;
			case 13: sourceTableName="gcsSource"; break;
			case 14: sourceTableName="dxsSource"; break;
			case 15: sourceTableName="udsSource"; break;

			case 101: sourceTableName="lasSource"; break;
			case 102: sourceTableName="gpsSource"; break;
			case 103: sourceTableName="gcsSource"; break;
			case 104: sourceTableName="dxsSource"; break;
			case 105: sourceTableName="udsSource"; break;
			
			default: sourceTableName=null; break;
		}

		return sourceTableName;
	}

	/** Get the default RGB bands for a given programmeID.
	 * @param  surveyID - surveyId to be used.
	 * @return String[] - the bands for red, green and blue, null if not found.
	 */
	public static String[] getDefaultRGB(int surveyID) {
		String[] RGB=null;
		
		switch (surveyID) {
			case 101: RGB=LASRGB; break;
			case 102: RGB=GPSRGB; break;
			case 103: RGB=GCSRGB; break;
			case 104: RGB=DXSRGB; break;
			case 105: RGB=UDSRGB; break;
			
			default: break;
		}

		return RGB;
	}

	/** Get the name of source view for a given programmeID.
	 * @param  surveyID - surveyId to be used.
	 * @return String - the view name.
	 */
	public static String getSourceViewName(int surveyID) {
		String sourceViewName;
		
		switch (surveyID) {
			case 101: sourceViewName=UKIDSSLASSOURCEVIEWNAME; break;
			case 102: sourceViewName=UKIDSSGPSSOURCEVIEWNAME; break;
			case 103: sourceViewName=UKIDSSGCSSOURCEVIEWNAME; break;
			case 104: sourceViewName=UKIDSSDXSSOURCEVIEWNAME; break;
			case 105: sourceViewName=UKIDSSUDSSOURCEVIEWNAME; break;
			
			default: sourceViewName=null; break;
		}

		return sourceViewName;
	}

	/** Get the name of detection table for a given programmeID.
	 * @param  surveyID - surveyId to be used.
	 * @return String - the detection table name, null if not found.
	 */
	public static String getDetectionTableName(int surveyID) {
		String detectionTableName;
		
		switch (surveyID) {
			case COMMISSIONINGPROGRAMMEID: detectionTableName=COMMISSIONINGDETECTIONTABLENAME; break;
			case 11: detectionTableName="lasDetection"; break;
			case 12: detectionTableName="gpsDetection"; break;
			case 13: detectionTableName="gcsDetection"; break;
			case 14: detectionTableName="dxsDetection"; break;
			case 15: detectionTableName="udsDetection"; break;
			
			case 101: detectionTableName="lasDetection"; break;
			case 102: detectionTableName="gpsDetection"; break;
			case 103: detectionTableName="gcsDetection"; break;
			case 104: detectionTableName="dxsDetection"; break;
			case 105: detectionTableName="udsDetection"; break;

			case 106: detectionTableName="ptsDetection"; break;
			case 200: detectionTableName="calDetection"; break;
			
			default: detectionTableName=null; break;
		}

		return detectionTableName;
	}
		
	/** Get real survey name.
	 * @param  surveyID - surveyId to be used.
	 * @return String - the survey name.
	 */
	public static String getSurveyName(int surveyID) {
		String surveyName;
		
		switch (surveyID) {
			case		COMMISSIONINGPROGRAMMEID:	surveyName="Commissioning programme"; break;
			case		SVORIONPROGRAMMEID:			surveyName="ORION Science Verification data"; break;
			case		SVNGC253PROGRAMMEID:		surveyName="NGC253 Science Verification data"; break;
			case		103:						surveyName="GCS TEST"; break;
			case 		VHSPROGRAMMEID:				surveyName="VHS: VISTA Hemisphere Survey"; break;
			case 		VVVPROGRAMMEID:				surveyName="VVV: VISTA Variables in the Via Lactea"; break;
			case 		VMCPROGRAMMEID:				surveyName="VMC: VISTA Magellanic Clouds Survey"; break;
			case 		VIKINGPROGRAMMEID:			surveyName="VIKING: VISTA Kilo-degree Infrared Galaxy Survey"; break;
			case 		VIDEOPROGRAMMEID:			surveyName="VIDEO: VISTA Deep Extragalactic Observations"; break;
			case 		ULTRAVISTAPROGRAMMEID:		surveyName="UltraVISTA: an ultra-deep survey with VISTA"; break;
			
			default: surveyName="Survey name not found in lookup"; break;
		}
		
		return surveyName;
	}
	
	
	
	/** Get real filter name.
	 * @param  filterID - filterID to be used.
	 * @return String - the filter name, "NULL" if not found.
	 */
	public static String getFilterName(int filterID) {
	    // Names come from VISTAFILTERS, not from the filters field, so 5 gives "Ks". Anything
	    // outside 0 to 11 gives the string "NULL", which then appears inside generated column
	    // names.
	    if (filterID<0 || filterID>=VISTAFILTERS.length || VISTAFILTERS[filterID]==null) {
	    	return ("NULL");
	    }
	    else {
	    	return VISTAFILTERS[filterID];
	    }
	}
	
	/** Get the SQL to obtain the number of passes for each filter.
	 * @return String - the SQL.
	 */
	public static String getRequiredFiltersSQL() {
		// The column names filterid and npass are the ones getFramesetSQL(ResultSet) reads.
		return "select filterid,npass from requiredfilters";
	}
	
	/** Get the framesets for a table, using the number of passes per filter in an int array for a given table.
	 * @param  fID - number of passes, index corresponding to filterID.
	 * @param  mergelogTable - the mergelog table to use.
	 * @param  multiframeTable - the multiframe table to use.
	 * @return StringBuffer to add to a sql query onwards from a where, null if no passes.
	 */
	public static StringBuffer getFramesetSQL(int[] fID,String mergelogTable, String multiframeTable) {
	    StringBuffer sbSQL = new StringBuffer("");
	    int row=0,i;
	    String mfidName=null;

	    boolean first=true;
	    // The array index is the filterID. DXSREQFILTERS with "dxsMergeLog" and "Multiframe" gives
	    // "dxsMergeLog.Jmfid=Multiframe.multiframeid or dxsMergeLog.Hmfid=Multiframe.multiframeid
	    // or dxsMergeLog.Ksmfid=Multiframe.multiframeid". This bare OR chain needs parentheses
	    // around it before it is ANDed with other conditions.
	    for (int j=0;j<fID.length;j++) {
	    	int filterid=j;
	    	int npass=fID[j];
	    	row+=npass;
	    	if (npass==1) {
	    		mfidName=getFilterName(filterid)+"mfid";
	    		if (!first) sbSQL.append(" or ");
    			first=false;
    			sbSQL.append( mergelogTable+"."+mfidName+"="+multiframeTable+".multiframeid");
	    	} else if (npass>1) {
	    		for (i=0;i<npass;i++) {
	    			mfidName=getFilterName(filterid)+"_"+(i+1)+"mfid";
	    			if (!first) sbSQL.append(" or ");
	    			first=false;
	    			sbSQL.append( mergelogTable+"."+mfidName+"="+multiframeTable+".multiframeid");
	    		}
	    	}
	    }
	    // row sums the passes, so an empty array or one with all zeros gives null rather than an
	    // empty buffer.
	    if (row>0) {
			return sbSQL;
	    }
	    else{
		    return null;
	    }
	}
	
	
	/** Get the actual table name that the selected programmeid corresponds to.
	 * @param  community - community to use.
	 * @param  user - name of user.
	 * @param  baseTable - base onto which database name is appended.
	 * @param  intProgrammeID - programme ID of table being used.
	 * @return String - the real table name for the future SQL query.
	 */
	public static String getCrossIDTableTable(String community,String user,String baseTable, int intProgrammeID) {
		// The table name is the trimmed user name prefixed to baseTable, e.g. " u1 " with "Source"
		// gives "u1Source". The programme ID is ignored in this branch.
		if (community.equalsIgnoreCase(NONSURVEYCOMMUNITY)) {
			return (user.trim()+baseTable);
		}
		else {
			// baseTable is compared case-insensitively. Names other than sourceView, source or
			// detection give "". The lookups can return null for an unknown programme.
			if (baseTable.equalsIgnoreCase("sourceView")) {
				return getSourceViewName(intProgrammeID);
			}
			else if (baseTable.equalsIgnoreCase("source")) {
				return getSourceTableName(intProgrammeID);
			}
			else if (baseTable.equalsIgnoreCase("detection")) {
				return getDetectionTableName(intProgrammeID);
			}
		}
		return "";
	}

	/** Get the default set of coluumns for crossID table.
	 * @param  community - community to use.
	 * @param  table - table being used.
	 * @param  session - current session.
	 * @param  programmeID - programme ID of table being used.
	 * @param  database - database being used.
	 * @return String - list of columns to display.
	 */
	public static String getCrossIDDefaultSelect(String community,String table,HttpSession session, int programmeID,String database) {
		if (community.equalsIgnoreCase(VSASchema.NONSURVEYCOMMUNITY)) {
			int [] reqFilts=null;
				// if default in session use this
				if (session.getAttribute("reqFilters")!=null) {
					// The session attribute must hold an int[], otherwise this cast throws
					// ClassCastException. Without it, reqFilts stays null and the source list has
					// no magnitude columns.
					reqFilts = (int [])(session.getAttribute("reqFilters"));
				}	

			// The schema is taken from the session, so the database argument is not used in this
			// branch.
			return VSASchema.getDefaultList(reqFilts,table,WSASession.getSchemaVersion(session));
		}
		else {
			// The version-independent getReqFilters is used here, so GPS always gets GPSREQFILTERS
			// regardless of database.
			return VSASchema.getDefaultList(VSASchema.getReqFilters(programmeID),table,database);
		}		
	}

	
	/** Get the framesets for a table, using a resultset created from a SQL query to a mulitframe table.
	 * @param  rset - result set with filterid and npass columns.
	 * @param  mergelogTable - the mergelog table to use.
	 * @param  multiframeTable - the multiframe table to use.
	 * @return StringBuffer - to add to a sql query onwards from a where, null if no rows or on error.
	 */
	public static StringBuffer getFramesetSQL(ResultSet rset,String mergelogTable, String multiframeTable) {
	    StringBuffer sbSQL = new StringBuffer("");
	    int row=0,i;
	    String mfidName=null;

	    boolean first=true;
	    try {
		    // This reads the result set through to the end, so the caller cannot reuse it
		    // afterwards without re-querying.
		    while(rset.next()) {
		    	row++;
		    	int filterid=rset.getInt("filterid");
		    	int npass=rset.getInt("npass");
		    	if (npass==1) {
		    		mfidName=getFilterName(filterid)+"mfid";
		    		if (!first) sbSQL.append(" or ");
		    		first=false;
        			sbSQL.append( mergelogTable+"."+mfidName+"="+multiframeTable+".multiframeid");
		    	} else if (npass>1) {
		    		for (i=0;i<npass;i++) {
		    			mfidName=getFilterName(filterid)+"_"+(i+1)+"mfid";
		    			if (!first) sbSQL.append(" or ");
		    			first=false;
		    			sbSQL.append( mergelogTable+"."+mfidName+"="+multiframeTable+".multiframeid");
		    		}
		    	}
		    }
		    // Here row counts result rows, not passes, so rows that all have npass 0 return an
		    // empty, non-null buffer. Only an empty result set gives null.
		    if (row>0) {
				return sbSQL;
		    }
		    else{
			    return null;
		    }
	    }
	    catch(SQLException se){
	    	// Any SQLException discards whatever was already built and returns null.
	    	return null;
	    }
	}
	

}
