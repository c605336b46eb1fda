/*
 * Static lookup tables and helpers that map programme ids, database names and community strings to
 * database lists, table and view names, filter layouts and SQL fragments. Most helpers switch on a
 * programme id and return null, -1, "NONE" or another fixed value for ids they do not list. The
 * per-filter arrays are indexed by filter id and hold a pass count; getReqMags, getBands and both
 * getFramesetSQL overloads read them, and each turns an id into a name through getFilterName and
 * VISTAFILTERS. Class initialisation calls LoadGESProperties.getSingletonObject part way through
 * the field list. Several database-list arrays start null or empty, so every lookup depends on
 * what those arrays hold when it is called.
 */
package uk.ac.zalsatro.wfau;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.servlet.http.HttpSession;

/**
 * Extends WSASchema. This class declares neither the one-argument getVersionNoOfRelease nor the
 * three-argument getDefaultList, so calls to them below resolve to inherited static methods.
 */
public class GESSchema extends WSASchema{
	public static String[] CUSERVER={"dbserver1.example"};
	/**
	 * The WORLD* lists have no initialiser, so each stays null until something assigns it.
	 * getDBs(int), getDBs(int,boolean) and getWorldDBs hand the value back unchanged, so callers
	 * may receive null.
	 */
	public static String[] WORLDGESDB;
	public static String[] EQUIVWORLDGESDB;
	/**
	 * GESDB and BETAGESDB start as empty arrays. getDBs picks between them, and
	 * getVersionNoOfRelease searches GESDB for programme GESPROGRAMMEID.
	 */
	public static String[] GESDB={};
	public static String[] BETAGESDB={};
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
	 * isProprietary treats any community that contains this prefix, compared case-insensitively,
	 * as proprietary.
	 */
	public static String GESCOMMUNITYPREFIX="ges::";
	/**
	 * Parallel to the WORLD* lists and returned only by getEquivWorldDBs. These are also null
	 * until assigned.
	 */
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
	// load the GES properties before the remaining fields are set up
	static {
		// Java runs static initialisers in textual order. This call therefore runs after the
		// fields above are set and before the fields below. Any field below that has an
		// initialiser is assigned after the call returns.
		LoadGESProperties.getSingletonObject();
	}
	public static final String LATESTUKIDSSDATABASE="ukidssdr5plus";
	public static final String LATESTWORLDDATABASE="ukidssdr3plus";
	/**
	 * After getDefaultList rewrites "world" to "ukidss" in a database name, it compares the name
	 * case-insensitively against these names. A match forces the explicit column list.
	 */
	public static final String[] SCEHMAVALIDDATABASES={"ukidssdr5plus","ukidssdr4plus","ukidssdr3plus"};
	public static final String LATESTUKIDSSSCHEMA="ukidssdr5plus";
	public static final String LATESTWORLDSCHEMA="ukidssdr3plus";
	public static final String LATESTNONSURVEYSCHEMA="ukidssr2";
	public static final String PRERELEASESERVER="dbserver1.example";
	public static final String PRERELEASEDATABASE="GES";
	public static final String PRERELEASECOMMUNITY="prerelease";
	public static final String NONSURVEYCOMMUNITY="nonSurvey";
	public static final String PROPRIETARYCOMMUNITY="Proprietary";
	public static final String SESSIONPROPRIETARYCOMMUNITY="gesProprietary";
	public static String NODBAVAILABLE="No database available";
	/**
	 * The position of a name in these per-programme lists is the release number returned by
	 * getVersionNoOfRelease(schema,id). While a list is empty, every name gives -1 except
	 * rollingDB, which gives 9999.
	 */
	public static String[] COMMDB={};
	public static String[] VHSDB={};
	public static String[] VVVDB={};
	public static String[] VMCDB={};
	public static String[] VIKINGDB={};
	public static String[] VIDEODB={};
	public static String[] ULTRAVISTADB={};
	public static String[] SVORIONDB={};
	public static String[] SVNGC253DB={};
	public static String[] CALDB={};
	/**
	 * getDBs(103,false) returns this list. getVersionNoOfRelease has no case for 103, so it never
	 * searches this list.
	 */
	public static String[] GCSDB={"UKIDSSDR5PLUS","UKIDSSDR3PLUS","UKIDSSDR2PLUS"};
	public static String[] SURVEYACRONYMS={"GES"};


	/**
	 * getSchemaValidVersion returns these thresholds. Each is 0 here, so getDefaultList treats any
	 * database found at index 0 or later in a programme's list as schema-valid.
	 */
	public static int GESVERISONSCHEMA=0;
	public static int COMMVERISONSCHEMA=0;
	public static int VHSVERISONSCHEMA=0;
	public static int VVVVERISONSCHEMA=0;
	public static int VMCVERISONSCHEMA = 0;
	public static int VIKINGVERISONSCHEMA = 0;
	public static int VIDEOVERISONSCHEMA = 0;
	public static int ULTRAVISTAVERISONSCHEMA = 0;
	public static int SVORIONVERISONSCHEMA=0;
	public static int SVNGC253VERISONSCHEMA=0;
	/**
	 * getSchemaValidVersion does not read this value. It returns 9999 for CALPROGRAMMEID through
	 * its default branch.
	 */
	public static int CALVERSIONSCHEMA=0;

	public static String ASTROANALYSISWG13="AstroAnalysisWG13";
	public static String GIRAFFEASTROANALYSISWG10="GiraffeAstroAnalysisWG10";
	public static String GIRAFFEASTROANALYSISWG12="GiraffeAstroAnalysisWG12";
	public static String UVESASTROANALYSISWG11="UvesAstroAnalysisWG11";
	public static String UVESASTROANALYSISWG12="UvesAstroAnalysisWG12";
	public static String SINGLESPEC="SingleSpec";
	public static String MANYSPEC="ManySpec";

	public static final String[] ALLUKIDSSRDB={"UKIDSSDR5PLUS","UKIDSSDR4PLUS","UKIDSSDR3PLUS","UKIDSSDR2PLUS","UKIDSSDR1PLUS","UKIDSSDR1","UKIDSSEDRPLUS","UKIDSSEDR","UKIDSSSV","UKIDSSR1"};
	/**
	 * Index-aligned with ALLUKIDSSRDB; both arrays have ten entries. For example, entry 0 pairs
	 * UKIDSSDR5PLUS with 7, and entries 4 and 5 share 3.
	 */
	public final static int[] UKIDSSVERSIONS={7,6,5,4,3,3,2,2,1,0};
	public static final String[] UKIDSSTESTERDB=ALLUKIDSSRDB;
	public static final int VERSIONOFSOURCEVIEWS=99;

	public static final String PTSDB="Transit";
	public static final String OPENDB="WFCAMOPENTIME";
	public static final String[] extraDB={"GES"};
	public static final String[] moreDB={"WFCAMOPENTIME"};

	public static final boolean doExtraDB=true;
	public static final String[] UKIDSSDB={"UKIDSSDR5PLUS","UKIDSSDR4PLUS","UKIDSSDR3PLUS","UKIDSSDR2PLUS","UKIDSSDR1PLUS","UKIDSSDR1","UKIDSSEDRPLUS","UKIDSSEDR","UKIDSSSV"}; 
	public static final String[] WORLDDB={"UKIDSSDR3PLUS","UKIDSSDR2PLUS","UKIDSSDR1PLUS","UKIDSSDR1","UKIDSSEDRPLUS","UKIDSSEDR","UKIDSSSV"};
	/**
	 * Index-aligned with WORLDDB; both arrays have seven entries, from UKIDSSDR3PLUS with 5 down
	 * to UKIDSSSV with 1.
	 */
	public static final int[] WORLDVERSIONS={5,4,3,3,2,2,1};
	public static final String[] PRERELEASEDB={"GES"};
	public static final boolean accessToRollingDB=true;
	/**
	 * getVersionNoOfRelease(schema,id) returns 9999 for this name whatever the programme, and
	 * getDBsPlusRollingDB appends it to a list.
	 */
	public static final String rollingDB="GES_DailySync";
	public static final String actualRollingDB="GESPROPRIETY";
	public static final String prevRollingDB="GES_DailySync";
	public static final String prevActualRollingDB="GESPROPRIETY";
	/**
	 * Index i of rollingDBs pairs with index i of actualRollingDBs.
	 */
	public static final String[] rollingDBs={rollingDB,prevRollingDB}; 
	public static final String[] actualRollingDBs={actualRollingDB,prevActualRollingDB}; 
	public static final String rollingServer="dbserver2.example";
	public static final String rollingDBUser="wsaro";
	public static final String rollingDBPasswd="<password>";
	public static final String noAccessDB="sorry no access";



	/**
	 * Programme ids are the keys of every switch below. SVNGC253PROGRAMMEID is 101, the same value
	 * as the literal case 101 in getBands(int) and getDefaultRGB. Those methods therefore give it
	 * the LAS arrays, and a switch that used both the constant and the literal 101 would not
	 * compile.
	 */
	public static final int COMMISSIONINGPROGRAMMEID=1;
	public static final int CURATIONTESTPROGRAMMEID=99;
	public static final int ALLPROGRAMMEID=0;
	public static final int GESPROGRAMMEID=75;
	public static final int VHSPROGRAMMEID=110;
	public static final int VVVPROGRAMMEID=120;
	public static final int VMCPROGRAMMEID=130;
	public static final int VIKINGPROGRAMMEID=140;
	public static final int VIDEOPROGRAMMEID=150;
	public static final int ULTRAVISTAPROGRAMMEID=160;
	public static final int SVORIONPROGRAMMEID=100;
	public static final int SVNGC253PROGRAMMEID=101;
	public static final int CALPROGRAMMEID=200;
	public static final String ALLSURVEYS="All GES surveys";

	public static final int MAXIMUMROWSTOFILE=15000000;
	public static int FITS_OFFSET=1;

	public static final int VISTANONEFILTERID=0;
	public static final int VISTAZFILTERID=1;
	public static final int VISTAYFILTERID=2;
	public static final int VISTAJFILTERID=3;
	public static final int VISTAHFILTERID=4;
	public static final int VISTAKFILTERID=5;
	public static final int VISTAH2FILTERID=6;
	public static final int VISTABRFILTERID=7;
	public static final int VISTABLANKFILTERID=8;
	public static final int VISTANB118FILTERID=9;
	public static final int VISTANB980985FILTERID=10;
	public static final int VISTANSUNBLINDFILTERID=11;

	/**
	 * Lists filter ids 0-5 and 8-11 and leaves out 6 and 7.
	 */
	public static final int[] ALLFILTERID={
		0,VISTAZFILTERID,VISTAYFILTERID,VISTAJFILTERID,VISTAHFILTERID
		,VISTAKFILTERID,VISTABLANKFILTERID,VISTANB118FILTERID,
		VISTANB980985FILTERID,VISTANSUNBLINDFILTERID};

	/**
	 * Literal UKIDSS programme ids. WORLDPROGS and PRERELEASEPROGS alias these same array objects
	 * rather than copying them.
	 */
	public static final int[] UKIDSSTESTERPROGS={101,102,103,104,105,11,12,13,14,15,1};
	public static final int[] UKIDSSPROGS={101,102,103,104,105};
	public static final int[] WORLDPROGS=UKIDSSPROGS;
	public static final int[] PRERELEASEPROGS=UKIDSSTESTERPROGS;
	public static final int[] VISTAPROGS={VHSPROGRAMMEID,VVVPROGRAMMEID,VMCPROGRAMMEID,VIKINGPROGRAMMEID,VIDEOPROGRAMMEID,ULTRAVISTAPROGRAMMEID,CALPROGRAMMEID};
	public static final int[] GESPROGS={GESPROGRAMMEID};
	/**
	 * Sized one larger than VISTAPROGS so the static block below can put COMMISSIONINGPROGRAMMEID
	 * first. The result is {1,110,120,130,140,150,160,200}.
	 */
	public static final int[] VISTATESTERPROGS=new int[VISTAPROGS.length+1];
	public static final int[] GESTESTERPROGS=GESPROGS;
	static {
		VISTATESTERPROGS[0]=COMMISSIONINGPROGRAMMEID;
		for(int i=0;i<VISTAPROGS.length;i++){
			VISTATESTERPROGS[i+1]=VISTAPROGS[i];
		}
	}

	public static final String GESDETECTIONTABLENAME="gesDetection";
	public static final String COMMDETECTIONTABLENAME="commDetection";
	public static final String VHSDETECTIONTABLENAME="vhsDetection";
	public static final String VVVDETECTIONTABLENAME="vvvDetection";
	public static final String VMCDETECTIONTABLENAME="vmcDetection";
	public static final String VIKINGDETECTIONTABLENAME="vikingDetection";
	public static final String VIDEODETECTIONTABLENAME="videoDetection";
	public static final String ULTRAVISTADETECTIONTABLENAME="ultravistaDetection";
	public static final String SVORIONDETECTIONTABLENAME="svOrionDetection";
	public static final String SVNGC253DETECTIONTABLENAME="svNgc253Detection";
	public static final String CALDETECTIONTABLENAME="calDetection";
	public static final String GESSOURCETABLENAME="gesSource";
	public static final String COMMSOURCETABLENAME="commSource";
	public static final String VHSSOURCETABLENAME="vhsSource";
	public static final String VVVSOURCETABLENAME="vvvSource";
	public static final String VMCSOURCETABLENAME="vmcSource";
	public static final String VIKINGSOURCETABLENAME="vikingSource";
	public static final String VIDEOSOURCETABLENAME="videoSource";
	public static final String ULTRAVISTASOURCETABLENAME="ultravistaSource";
	public static final String SVORIONSOURCETABLENAME="svOrionSource";
	public static final String SVNGC253SOURCETABLENAME="svNgc253Source";
	/**
	 * "NONE" is a placeholder name returned by getSourceTableName, whereas ids that are not listed
	 * get null.
	 */
	public static final String CALSOURCETABLENAME="NONE";

	/**
	 * getSourceViewName returns "undef" for every programme it lists, and null for any other id.
	 */
	public static final String GESSOURCEVIEWNAME="undef";
	public static final String COMMSOURCEVIEWNAME="undef";
	public static final String VHSSOURCEVIEWNAME="undef";
	public static final String VVVSOURCEVIEWNAME="undef";
	public static final String VMCSOURCEVIEWNAME="undef";
	public static final String VIKINGSOURCEVIEWNAME="undef";
	public static final String VIDEOSOURCEVIEWNAME="undef";
	public static final String ULTRAVISTASOURCEVIEWNAME="undef";
	public static final String SVORIONSOURCEVIEWNAME="undef";
	public static final String SVNGC253SOURCEVIEWNAME="undef";
	public static final String CALSOURCEVIEWNAME="undef";

	public static final String UKIDSSLASSOURCEVIEWNAME="lasYJHKsource";
	public static final String UKIDSSGPSSOURCEVIEWNAME="gpsJHKsource";
	public static final String UKIDSSGCSSOURCEVIEWNAME="gcsZYJHKsource";
	public static final String UKIDSSDXSSOURCEVIEWNAME="dxsJKSource";
	/**
	 * Null rather than a name, so code that reads this value must allow for null.
	 */
	public static final String UKIDSSUDSSOURCEVIEWNAME=null;


	public static final String PTSSOURCETABLENAME="NONE";
	public static final String COMMISSIONINGMERGETABLENAME="commMergeLog";
	public static final String UKIDSSLASMERGETABLENAME="lasMergeLog";
	public static final String UKIDSSGPSMERGETABLENAME="gpsMergeLog";
	public static final String UKIDSSGCSMERGETABLENAME="gcsMergeLog";
	public static final String UKIDSSDXSMERGETABLENAME="dxsMergeLog";
	public static final String UKIDSSUDSMERGETABLENAME="udsMergeLog";
	public static final String UKIDSSPTSMERGETABLENAME="NONE";
	public static final String GESMERGETABLENAME="gesMergeLog";
	public static final String VHSMERGETABLENAME="vhsMergeLog";
	public static final String VVVMERGETABLENAME="vvvMergeLog";
	public static final String VMCMERGETABLENAME="vmcMergeLog";
	public static final String VIKINGMERGETABLENAME="vikingMergeLog";
	public static final String VIDEOMERGETABLENAME="videoMergeLog";
	public static final String ULTRAVISTAMERGETABLENAME="ultravistaMergeLog";
	public static final String SVORIONMERGETABLENAME="svOrionMergeLog";
	public static final String SVNGC253MERGETABLENAME="svNgc253MergeLog";
	public static final String DEFAULTSQLSERVER="dbserver3.example";


	public static final String UKIDSSLOGIN="wsaro";
	public static final String WORLDLOGIN="worldwsaro";
	/**
	 * Both tables are indexed by filter id. getFilterName reads only VISTAFILTERS, so filter 5
	 * comes out as "Ks", and the alias filters points at the WFCAM names.
	 */
	public static final String[] WFCAMFILTERS={"NONE","Z","Y","J","H","K","H2","Br","BLNK","NBJ","NBH","NBK"};
	public static final String[] VISTAFILTERS={"NONE","Z","Y","J","H","Ks","H2","Br","BLNK","NB118","NB980","SUNBLIND"};
	public static final String[] filters=WFCAMFILTERS;

	public static final String[] COMMISSIONINGBands={"Z","Y","J","H","K","H2","Br"};
	/**
	 * Each REQFILTERS array is indexed by filter id 0-9 and holds the number of passes in that
	 * filter; 0 means not used. For example, VMCREQFILTERS selects filters 2, 3 and 5, which
	 * getBands turns into Y, J and Ks.
	 */
	public static final int[]   COMMISSIONINGREQFILTERS={0,1,1,1,1,1,0,0,0,1};
	public static final int[]   SVORIONREQFILTERS={0,1,1,1,1,1,0,0,0,0};
	public static final int[]   SVNGC253REQFILTERS={0,1,0,1,0,0,0,0,0,1};

	public static final int[]   VHSREQFILTERS={0,0,1,1,1,1,0,0,0,0};
	public static final int[]   VVVREQFILTERS={0,1,1,1,1,1,0,0,0,0};
	public static final int[]   VMCREQFILTERS={0,0,1,1,0,1,0,0,0,0};
	public static final int[]   VIKINGREQFILTERS={0,1,1,1,1,1,0,0,0,0};
	public static final int[]   VIDEOREQFILTERS={0,1,1,1,1,1,0,0,0,0};
	public static final int[]   ULTRAVISTAREQFILTERS={0,1,1,1,1,1,0,0,0,0};
	public static final int[]   CALREQFILTERS={0,1,1,1,1,1,0,0,0,1};
	public static final int[]   GESREQFILTERS={0,1,1,1,1,1,0,0,0,1};

	public static final String[] LASRGB={"K","H","Y"};
	public static final String[] GPSRGB={"K","H","J"};
	public static final String[] GCSRGB={"K","H","Z"};
	public static final String[] DXSRGB={"K","H","J"};
	public static final String[] UDSRGB={"K","H","J"};
	public static final String[] VHSRGB={"K","H","Y"};
	public static final String[] VVVRGB={"Ks","H","J"};

	public static final String[] VHSBands={"Y","J","H","K"};
	public static final String[] VVVBands={"Z","Y","J","H","Ks"};

	public static final String[] LASBands={"Y","J_1","J_2","H","K"};
	/**
	 * This array has only nine entries, so it covers filter ids 0-8. The 2 at index 3 means two J
	 * passes, matching J_1 and J_2 in LASBands. getFilterName names index 5 "Ks", not K.
	 */
	public static final int[]   LASREQFILTERS={0,0,1,2,1,1,0,0,0};
	public static final String[] GPSBands={"J","H","K_1","K_2","H2"};
	public static final int[]   GPSREQFILTERS={0,0,0,1,1,2,1,0,0};
	/**
	 * This eight-entry layout is returned by getReqFilters for programmes 12 and 102 when the
	 * database's release number is below that of ukidssdr3plus.
	 */
	public static final int[]   GPSREQFILTERSDR2={0,0,1,1,3,3,0,0};
	public static final String[] GCSBands={"Z","Y","J","H","K_1","K_2"};
	public static final int[]   GCSREQFILTERS={0,1,1,1,1,2,0,0,0};
	public static final String[] DXSBands={"J","H","K"};
	public static final int[]   DXSREQFILTERS={0,0,0,1,1,1,0,0,0};
	public static final String[] UDSBands={"J","H","K"};
	public static final int[]   UDSREQFILTERS={0,0,0,1,1,1,0,0,0};

	/**
	 * Reads the whole file on every call and does not cache it. A missing key and any IOException
	 * both give "", so callers cannot tell an absent value from a failed read. The
	 * try-with-resources block closes the stream on every path.
	 */
	public static String getPropertyFromFile(String property, String filename){
		java.util.Properties properties = new java.util.Properties();
		try(InputStream propertyFile = new FileInputStream(filename)){
			properties.load(propertyFile);
			if(properties.getProperty(property)==null) return("");
			else return(properties.getProperty(property));
		}
		catch(java.io.IOException e){
			return "";
		}
	}
	/**
	 * Returns true only when doRollingDB equals "true" ignoring case. A missing key, any other
	 * value, or an unreadable file all give false.
	 */
	public static boolean getDoRollingDBFromFile(String filename){
		java.util.Properties properties = new java.util.Properties();
		try(InputStream propertyFile = new FileInputStream(filename)){
			properties.load(propertyFile);
			if("true".equalsIgnoreCase(properties.getProperty("doRollingDB"))) return true;
			else return false;
		}
		catch(java.io.IOException e){
			return false;
		}
	}
	/******************************is a program held in a given database****************/
	public static boolean isProgInDB(String db,int prog){
		// True when the release number from getVersionNoOfRelease(db) lies between the programme's
		// detection and last schema versions, inclusive. Both bounds are fixed here at -1 and
		// 99999999, so any release number in that range passes.
		if(getVersionNoOfRelease(db)>=getDetectionSchemaVersion(prog) && 
		   getVersionNoOfRelease(db)<=getLastSchemaVersion(prog)) return true;
		else return false;
	} 
	public static boolean isSourceInDB(String db,int prog){
		// getSourceSchemaVersion is 99999 for CALPROGRAMMEID and 106, and -1 for every other id.
		// So those two pass only for a release of at least 99999, while any release of -1 or more
		// passes for the rest.
		if(getVersionNoOfRelease(db)>=getSourceSchemaVersion(prog)) return true;
		else return false;
	} 
	public static  int getVersionNoOfRelease(String schema,int surveyID){
		// Starts empty so that an unlisted surveyID skips the search and falls through to the
		// rollingDB check.
		String[] dbs=new String[0];
		switch (surveyID){
		case COMMISSIONINGPROGRAMMEID: dbs=COMMDB;
			break;
		case GESPROGRAMMEID: dbs=GESDB;
			break;	
		case VHSPROGRAMMEID:dbs=VHSDB;
			break;
		case VVVPROGRAMMEID:dbs=VVVDB;
			break;
		case VMCPROGRAMMEID: dbs=VMCDB;
			break;
		case VIKINGPROGRAMMEID: dbs=VIKINGDB;
			break;
		case VIDEOPROGRAMMEID: dbs=VIDEODB;
			break;
		case ULTRAVISTAPROGRAMMEID: dbs=ULTRAVISTADB;
			break;
		case SVORIONPROGRAMMEID: dbs=SVORIONDB;
			break;
		case SVNGC253PROGRAMMEID: dbs=SVNGC253DB;
			break;
		case CALPROGRAMMEID: dbs=CALDB;
			break;
		}
		// Case-insensitive linear search; the index found is the release number. For example, if
		// VHSDB held {"a","b"}, then "B" would give 1. The first match wins when there are
		// duplicates.
		for (int i=0;i<dbs.length;i++){
			if(schema.equalsIgnoreCase(dbs[i])) return i;
		}
		// The rolling database is checked only after the list search, so a list entry with the
		// same name would return its index instead of 9999.
		if((schema.equalsIgnoreCase(rollingDB)))
			return 9999;
		else return -1;
	}
	/******************************get reqfilters for a given program****************/
	public static int[] getReqFilters(String database,int surveyID){
		// The literal ids 11, 12 and 102 choose between LAS and GPS layouts that the no-database
		// overload does not offer. Any id not listed gives null, which getBands(String,int) then
		// iterates over.
		switch (surveyID){
		case GESPROGRAMMEID: return GESREQFILTERS;
		case COMMISSIONINGPROGRAMMEID: return COMMISSIONINGREQFILTERS;
		case 11: {
			return LASREQFILTERS;
		}
		case 12: {
			// Compares release numbers from the inherited one-argument getVersionNoOfRelease.
			// Releases at or after ukidssdr3plus get the nine-entry GPS layout, and older ones get
			// the eight-entry DR2 layout.
			if(getVersionNoOfRelease(database)>=getVersionNoOfRelease("ukidssdr3plus")) return GPSREQFILTERS;
			else return GPSREQFILTERSDR2;
		}
		case 102: {
			// Here the DR2 layout is chosen only for an older release. Any other case, including
			// an equal release, gets GPSREQFILTERS. The call to equals runs first, so database
			// must be non-null.
			if(getVersionNoOfRelease(database)<getVersionNoOfRelease("ukidssdr3plus") && !database.equals("") && database!=null) return GPSREQFILTERSDR2;
			else return GPSREQFILTERS;
		}
		case SVORIONPROGRAMMEID: return SVORIONREQFILTERS;
		case SVNGC253PROGRAMMEID: return SVNGC253REQFILTERS;
		case VHSPROGRAMMEID: return VHSREQFILTERS;
		case VVVPROGRAMMEID: return VVVREQFILTERS;
		case VMCPROGRAMMEID: return VMCREQFILTERS;
		case VIKINGPROGRAMMEID: return VIKINGREQFILTERS;
		case VIDEOPROGRAMMEID: return VIDEOREQFILTERS;
		case ULTRAVISTAPROGRAMMEID: return ULTRAVISTAREQFILTERS;
		case CALPROGRAMMEID: return CALREQFILTERS;
		default: return null;
		}
	}	
	/******************************get reqfilters for a given program****************/
	public static int[] getReqFilters(int surveyID){
		// Same mapping as the two-argument overload without the database-dependent UKIDSS ids 11,
		// 12 and 102, which fall to null here.
		switch (surveyID){
		case GESPROGRAMMEID: return GESREQFILTERS;
		case COMMISSIONINGPROGRAMMEID: return COMMISSIONINGREQFILTERS;
		case SVORIONPROGRAMMEID: return SVORIONREQFILTERS;
		case SVNGC253PROGRAMMEID: return SVNGC253REQFILTERS;
		case VHSPROGRAMMEID: return VHSREQFILTERS;
		case VVVPROGRAMMEID: return VVVREQFILTERS;
		case VMCPROGRAMMEID: return VMCREQFILTERS;
		case VIKINGPROGRAMMEID: return VIKINGREQFILTERS;
		case VIDEOPROGRAMMEID: return VIDEOREQFILTERS;
		case ULTRAVISTAPROGRAMMEID: return ULTRAVISTAREQFILTERS;
		case CALPROGRAMMEID: return CALREQFILTERS;
		default: return null;
		}
	}	
	/******************************get a list of dbs for a given community****************/
	public static String[] getDBs(String Community){

		// Case-sensitive substring test, so "beta" selects the beta list but "Beta" does not.
		// Community must be non-null.
		if(Community.indexOf("beta")>=0)return BETAGESDB;

		else return GESDB;

	}
	/**
	 * Session class 0 selects the beta list and 1 the GES list. Every other value, including
	 * negatives, gets WORLDGESDB, which may be null.
	 */
	public static String[] getDBs(int sessionCLass){
		switch (sessionCLass){
		case 0: return BETAGESDB;
		case 1: return GESDB;
		default: return WORLDGESDB;
		}
	}	
	/******************************get a list of dbs for a given surveyID****************/
	public static String[] getDBs(int programmeid,boolean world){
		// The world branch returns null for ALLPROGRAMMEID. The other branch returns PRERELEASEDB
		// for it, and both return null for ids they do not list.
		if(world){
			switch (programmeid){
			case ALLPROGRAMMEID: return null;
			case GESPROGRAMMEID: return WORLDGESDB;
			case COMMISSIONINGPROGRAMMEID: return WORLDCOMMDB;
			case SVORIONPROGRAMMEID: return WORLDSVORIONDB;
			case SVNGC253PROGRAMMEID: return WORLDSVNGC253DB;
			case VHSPROGRAMMEID: return WORLDVHSDB;
			case VVVPROGRAMMEID: return WORLDVVVDB;
			case VMCPROGRAMMEID: return WORLDVMCDB;
			case VIKINGPROGRAMMEID: return WORLDVIKINGDB;
			case VIDEOPROGRAMMEID: return WORLDVIDEODB;
			case ULTRAVISTAPROGRAMMEID: return WORLDULTRAVISTADB;
			case CALPROGRAMMEID: return WORLDCALDB;
			case 103: return WORLDGCSDB;
			default: return null;
			}
		}
		else{
			switch (programmeid){
			case ALLPROGRAMMEID: return PRERELEASEDB;
			case GESPROGRAMMEID: return GESDB;
			case COMMISSIONINGPROGRAMMEID: return COMMDB;
			case SVORIONPROGRAMMEID: return SVORIONDB;
			case SVNGC253PROGRAMMEID: return SVNGC253DB;
			case VHSPROGRAMMEID: return VHSDB;
			case VVVPROGRAMMEID: return VVVDB;
			case VMCPROGRAMMEID: return VMCDB;
			case VIKINGPROGRAMMEID: return VIKINGDB;
			case VIDEOPROGRAMMEID: return VIDEODB;
			case ULTRAVISTAPROGRAMMEID: return ULTRAVISTADB;
			case CALPROGRAMMEID: return CALDB;
			case 103: return GCSDB;

			default: return null;
			}
		}
	}	
	/******************************get a list of dbs for a given surveyID****************/
	public static String[] getWorldDBs(int programmeid){
		
			// Mirrors the world branch of getDBs(int,boolean), case for case.
			switch (programmeid){
			case ALLPROGRAMMEID: return null;
			case GESPROGRAMMEID: return WORLDGESDB;
			case COMMISSIONINGPROGRAMMEID: return WORLDCOMMDB;
			case SVORIONPROGRAMMEID: return WORLDSVORIONDB;
			case SVNGC253PROGRAMMEID: return WORLDSVNGC253DB;
			case VHSPROGRAMMEID: return WORLDVHSDB;
			case VVVPROGRAMMEID: return WORLDVVVDB;
			case VMCPROGRAMMEID: return WORLDVMCDB;
			case VIKINGPROGRAMMEID: return WORLDVIKINGDB;
			case VIDEOPROGRAMMEID: return WORLDVIDEODB;
			case ULTRAVISTAPROGRAMMEID: return WORLDULTRAVISTADB;
			case CALPROGRAMMEID: return WORLDCALDB;
			case 103: return WORLDGCSDB;
			default: return null;
			}

	}	
	/******************************get a list of dbs for a given surveyID****************/
	public static String[] getEquivWorldDBs(int programmeid){
		
			// Same keys as getWorldDBs, but each returns the EQUIV list for that programme.
			switch (programmeid){
			case ALLPROGRAMMEID: return null;
			case GESPROGRAMMEID: return EQUIVWORLDGESDB;
			case COMMISSIONINGPROGRAMMEID: return EQUIVWORLDCOMMDB;
			case SVORIONPROGRAMMEID: return EQUIVWORLDSVORIONDB;
			case SVNGC253PROGRAMMEID: return EQUIVWORLDSVNGC253DB;
			case VHSPROGRAMMEID: return EQUIVWORLDVHSDB;
			case VVVPROGRAMMEID: return EQUIVWORLDVVVDB;
			case VMCPROGRAMMEID: return EQUIVWORLDVMCDB;
			case VIKINGPROGRAMMEID: return EQUIVWORLDVIKINGDB;
			case VIDEOPROGRAMMEID: return EQUIVWORLDVIDEODB;
			case ULTRAVISTAPROGRAMMEID: return EQUIVWORLDULTRAVISTADB;
			case CALPROGRAMMEID: return EQUIVWORLDCALDB;
			case 103: return EQUIVWORLDGCSDB;
			default: return null;
			}

	}	
	/**
	 * Copies the input into an array one slot longer and puts rollingDB last. For example,
	 * {"A","B"} becomes {"A","B","GES_DailySync"}. The input array is left unchanged, and a null
	 * input gives null.
	 */
	public static String[] getDBsPlusRollingDB(String[] inDBs){
		if(inDBs==null)return null;
		else{
			String[] retDBs=new String[inDBs.length+1];
			for(int i=0;i<inDBs.length;i++){
				retDBs[i]=inDBs[i];
			}
			retDBs[retDBs.length-1]=rollingDB;
			return retDBs;
		}
	}
	/**
	 * Concatenates the two arrays, inDBs first. Both must be non-null. {"A"} with extraDB gives
	 * {"A","GES"}.
	 */
	public static String[] getDBsPlusExtraDB(String[] inDBs,String[] extraDBs){
		String[] retDBs=new String[inDBs.length+extraDBs.length];
		for(int i=0;i<inDBs.length;i++){
			retDBs[i]=inDBs[i];
		}
		for(int i=0;i<extraDBs.length;i++){
			retDBs[inDBs.length+i]=extraDBs[i];
		}
		return retDBs;
	}
	public static int getSchemaValidVersion(int progID){ // return version no of release from which we can use computed memoryview
		// CALPROGRAMMEID and any id not listed get 9999. getDefaultList compares a release number
		// against this value, so such ids pass that test only when the database is rollingDB,
		// since getVersionNoOfRelease returns 9999 for it.
		switch(progID){
		case SVORIONPROGRAMMEID:return SVORIONVERISONSCHEMA;
		case SVNGC253PROGRAMMEID:return SVNGC253VERISONSCHEMA;
		case GESPROGRAMMEID : return GESVERISONSCHEMA;
		case COMMISSIONINGPROGRAMMEID : return COMMVERISONSCHEMA;
		case VHSPROGRAMMEID : return VHSVERISONSCHEMA;
		case VVVPROGRAMMEID : return VVVVERISONSCHEMA;
		case VMCPROGRAMMEID : return VMCVERISONSCHEMA;
		case VIKINGPROGRAMMEID : return VIKINGVERISONSCHEMA;
		case VIDEOPROGRAMMEID : return VIDEOVERISONSCHEMA;
		case ULTRAVISTAPROGRAMMEID : return ULTRAVISTAVERISONSCHEMA;
		default : return 9999;
		}
	}
	public static String getDefaultList(int[] reqFilters,String table,String database,int progID){
		boolean validSchema=false;
		// this stuff is to ensure that when dealing with the latest databases they
		//still behave as they should eg don't go for computed memory views
		if(getVersionNoOfRelease(database,progID)>=getSchemaValidVersion(progID)) validSchema=true;
		// The regex is case-insensitive. "WorldDR3Plus" becomes "ukidssDR3Plus", which then
		// matches ukidssdr3plus in SCEHMAVALIDDATABASES.
		database=database.replaceAll("(?i)world","ukidss");
		for(int i=0;i<SCEHMAVALIDDATABASES.length;i++){
			if(database.equalsIgnoreCase(SCEHMAVALIDDATABASES[i])) validSchema=true;
		} 


		// "detection" is tested first, so a table name containing both words gets the detection
		// columns. The test lowercases the name first, so case does not matter.
		if(table.toLowerCase().indexOf("detection")>=0){
			if(validSchema)return "objID, multiframeID, filterID, RA, Dec, ell, pa, class, psfMag, hallMag,isoMag, petroMag, aperMag2, aperMag3";
			else return table+".*";
		}
		else if(table.toLowerCase().indexOf("source")>=0){
			if(validSchema){
				StringBuffer sb=new StringBuffer("sourceID, framesetID, RA, Dec, mergedClass, priOrSec");
				// When reqFilters is null the result is only the six base columns. Otherwise
				// getReqMags adds aperture magnitude columns with leading commas.
				if(reqFilters!=null) sb.append(getReqMags(reqFilters));
				return sb.toString();
			}
			else return table+".*";
		}
		else return table+".*";
	}
	/******************************get a default list for selecting objects****************/
	public static String getDefaultList(int[] reqFilters,String table){
		// Pins the database to ukidssdr5plus and hands off to the inherited three-argument
		// overload.
		String database="ukidssdr5plus";
		return getDefaultList(reqFilters,table,database);

	}

	/******************************get the magnitude columns for the required filters****************/
	public static String getReqMags(int[] reqFilters){
		StringBuffer sb=new StringBuffer("");
		// A pass count of 1 adds plain columns, and a count above 1 adds numbered columns. For
		// example, {0,0,1,0,0,2} gives ", YAperMag3, YAperMag3Err, Ks_1AperMag3, Ks_1AperMag3Err,
		// Ks_2AperMag3, Ks_2AperMag3Err".
		for (int i=0;i<reqFilters.length;i++){
			if(reqFilters[i]==1){
				sb.append(", "+getFilterName(i)+"AperMag3");
				sb.append(", "+getFilterName(i)+"AperMag3Err");
			}
			if(reqFilters[i]>1){
				for(int j=0;j<reqFilters[i];j++){
					sb.append(", "+getFilterName(i)+"_"+(j+1)+"AperMag3");
					sb.append(", "+getFilterName(i)+"_"+(j+1)+"AperMag3Err");
				}
			}
		}
		return sb.toString();
	}
	/******************************get the filter names for a list of filter id's*************/
	public static String[] getBands(int[] reqBands){
		// The array size is the sum of all pass counts, so every band name has a slot. Entries of
		// 0 add nothing to the size or the names.
		int noBands=0;
		for(int i=0;i<reqBands.length;i++){
			noBands+=reqBands[i];
		}
		String[] bands=new String[noBands];
		int bandCount=0;
		// Follows the same naming rule as getReqMags. For example, GCSREQFILTERS
		// {0,1,1,1,1,2,0,0,0} gives Z, Y, J, H, Ks_1, Ks_2.
		for (int i=0;i<reqBands.length;i++){
			if(reqBands[i]==1){
				bands[bandCount]=getFilterName(i);
				bandCount++;
			}
			if(reqBands[i]>1){
				for(int j=0;j<reqBands[i];j++){
					bands[bandCount]=getFilterName(i)+"_"+(j+1);
					bandCount++;
				}
			}
		}
		return bands;
	}
	/******************************get the filter names for a list of filter id's*************/
	public static String[] getBands(String database,int surveyID){
		// Needs getReqFilters to return non-null, which means surveyID must be one of the ids it
		// lists. The rest of the method repeats getBands(int[]).
		int[] reqBands=getReqFilters(database,surveyID);
		int noBands=0;
		for(int i=0;i<reqBands.length;i++){
			noBands+=reqBands[i];

		}
		String[] bands=new String[noBands];
		int bandCount=0;
		for (int i=0;i<reqBands.length;i++){
			if(reqBands[i]==1){
				bands[bandCount]=getFilterName(i);
				bandCount++;
			}
			if(reqBands[i]>1){
				for(int j=0;j<reqBands[i];j++){
					bands[bandCount]=getFilterName(i)+"_"+(j+1);
					bandCount++;
				}
			}
		}
		return bands;
	}
	/******************************get the filter names for a list of filter id's*************/
	public static String[] getBands(int surveyID){
		// Covers the literal UKIDSS ids 11-15 and 101-105, with both GES and commissioning mapped
		// to COMMISSIONINGBands. Any id not listed, including every VISTA id except 101, gives
		// null.
		switch (surveyID){
		case 11:    return LASBands;
		case 12:    return GPSBands;
		case 13:    return GCSBands;
		case 14:    return DXSBands;
		case 15:    return UDSBands;
		case 101:    return LASBands;
		case 102:    return GPSBands;
		case 103:    return GCSBands;
		case 104:    return DXSBands;
		case 105:    return UDSBands;
		case COMMISSIONINGPROGRAMMEID: return COMMISSIONINGBands;
		case GESPROGRAMMEID : return COMMISSIONINGBands;
		default: return null;
		}
	}	
	/*****************get mergelog table name for an input progrmme id*********************/
	public static String getMergeTableName(int surveyID){
		String mergeTableName;
		// Only CALPROGRAMMEID and ids not listed fall to null. The UKIDSS merge-log constants
		// above are not reachable through this method.
		switch (surveyID){
		case GESPROGRAMMEID: mergeTableName= GESMERGETABLENAME;
		break;
		case COMMISSIONINGPROGRAMMEID: mergeTableName= COMMISSIONINGMERGETABLENAME;
		break;
		case SVORIONPROGRAMMEID: mergeTableName= SVORIONMERGETABLENAME;
		break;
		case SVNGC253PROGRAMMEID: mergeTableName= SVNGC253MERGETABLENAME;
		break;
		case VHSPROGRAMMEID: mergeTableName= VHSMERGETABLENAME;
		break;
		case VVVPROGRAMMEID: mergeTableName= VVVMERGETABLENAME;
		break;
		case VMCPROGRAMMEID: mergeTableName= VMCMERGETABLENAME;
		break;
		case VIKINGPROGRAMMEID: mergeTableName= VIKINGMERGETABLENAME;
		break;
		case VIDEOPROGRAMMEID: mergeTableName= VIDEOMERGETABLENAME;
		break;
		case ULTRAVISTAPROGRAMMEID: mergeTableName= ULTRAVISTAMERGETABLENAME;
		break;
		default: mergeTableName= null;
		}
		return mergeTableName;
	}
	/******************************get source schema version for a given surveyID****************/
	public static int getSourceSchemaVersion(int surveyID){
		// CALPROGRAMMEID and 106 get 99999, so isSourceInDB needs a release number of at least
		// 99999 for them. Every other id gets -1.
		int schemaVersion=-1;
		switch (surveyID){
		case CALPROGRAMMEID: schemaVersion=99999;
		break;
		case 106: schemaVersion=99999;
		break;
		default: schemaVersion=-1;
		}
		return schemaVersion;
	}
	/******************************get detection schema version for a given surveyID****************/
	public static int getDetectionSchemaVersion(int surveyID){
		// Every branch yields -1, so isProgInDB's lower bound accepts any release number of -1 or
		// more.
		int schemaVersion=-1;
		switch (surveyID){
		case CALPROGRAMMEID: schemaVersion=-1;
		break;
		case 106: schemaVersion=-1;
		break;
		default: schemaVersion=-1;
		}
		return schemaVersion;
	}
	/******************************get last schema version for a given surveyID****************/
	public static int getLastSchemaVersion(int surveyID){
		// Every id gets 99999999, which is the upper bound isProgInDB applies.
		int schemaVersion=99999999;
		switch (surveyID){
		default: schemaVersion=99999999;
		}
		return schemaVersion;
	}

	/******************************get source table name for a given surveyID****************/
	public static String getSourceTableName(int surveyID){
		// CALPROGRAMMEID maps to the placeholder "NONE", and ids not listed map to null.
		switch (surveyID){
		case GESPROGRAMMEID: return GESSOURCETABLENAME;
		case SVORIONPROGRAMMEID: return SVORIONSOURCETABLENAME;
		case SVNGC253PROGRAMMEID: return SVNGC253SOURCETABLENAME;
		case COMMISSIONINGPROGRAMMEID: return COMMSOURCETABLENAME;
		case VHSPROGRAMMEID: return VHSSOURCETABLENAME;
		case VVVPROGRAMMEID: return VVVSOURCETABLENAME;
		case VMCPROGRAMMEID: return VMCSOURCETABLENAME;
		case VIKINGPROGRAMMEID: return VIKINGSOURCETABLENAME;
		case VIDEOPROGRAMMEID: return VIDEOSOURCETABLENAME;
		case ULTRAVISTAPROGRAMMEID: return ULTRAVISTASOURCETABLENAME;
		case CALPROGRAMMEID: return CALSOURCETABLENAME;
		default: return null;

		}
	}
	/******************************get the default RGB bands for a given surveyID****************/
	public static String[] getDefaultRGB(int surveyID){
		String[] RGB=null;
		// Only the literal ids 101-105 and the VHS and VVV ids have colour triples. Every other id
		// returns the starting null.
		switch (surveyID){
		case 101:    RGB= LASRGB;
		break;
		case 102:    RGB= GPSRGB;
		break;
		case 103:    RGB= GCSRGB;
		break;
		case 104:    RGB= DXSRGB;
		break;
		case VHSPROGRAMMEID: RGB= VHSRGB;
		break;
		case 105:    RGB= UDSRGB;
		break;

		case VVVPROGRAMMEID: RGB= VVVRGB;
		break;
		}
		return RGB;
	}
	/******************************get source view name for a given surveyID**************/
	public static String getSourceViewName(int surveyID){
		// Each listed id currently resolves to "undef", and an unlisted id resolves to null.
		switch (surveyID){
		case GESPROGRAMMEID: return GESSOURCEVIEWNAME;
		case SVORIONPROGRAMMEID: return SVORIONSOURCEVIEWNAME;
		case SVNGC253PROGRAMMEID: return SVNGC253SOURCEVIEWNAME;
		case COMMISSIONINGPROGRAMMEID: return COMMSOURCEVIEWNAME;
		case VHSPROGRAMMEID: return VHSSOURCEVIEWNAME;
		case VVVPROGRAMMEID: return VVVSOURCEVIEWNAME;
		case VMCPROGRAMMEID: return VMCSOURCEVIEWNAME;
		case VIKINGPROGRAMMEID: return VIKINGSOURCEVIEWNAME;
		case VIDEOPROGRAMMEID: return VIDEOSOURCEVIEWNAME;
		case ULTRAVISTAPROGRAMMEID: return ULTRAVISTASOURCEVIEWNAME;
		case CALPROGRAMMEID: return CALSOURCEVIEWNAME;
		default: return null;

		}
	}
	/******************************get detection table for a given surveyID****************/
	public static String getDetectionTableName(int surveyID){
		// CALPROGRAMMEID maps to calDetection even though its source table is "NONE". Ids not
		// listed give null.
		switch (surveyID){
		case GESPROGRAMMEID: return GESDETECTIONTABLENAME;
		case COMMISSIONINGPROGRAMMEID: return COMMDETECTIONTABLENAME;
		case SVORIONPROGRAMMEID: return SVORIONDETECTIONTABLENAME;
		case SVNGC253PROGRAMMEID: return SVNGC253DETECTIONTABLENAME;
		case VHSPROGRAMMEID: return VHSDETECTIONTABLENAME;
		case VVVPROGRAMMEID: return VVVDETECTIONTABLENAME;
		case VMCPROGRAMMEID: return VMCDETECTIONTABLENAME;
		case VIKINGPROGRAMMEID: return VIKINGDETECTIONTABLENAME;
		case VIDEOPROGRAMMEID: return VIDEODETECTIONTABLENAME; 
		case ULTRAVISTAPROGRAMMEID: return ULTRAVISTADETECTIONTABLENAME;
		case CALPROGRAMMEID : return CALDETECTIONTABLENAME;
		default: return null;
		}
	}
	/******************************get the short survey name for a given surveyID*************/
	public static String getShortSurveyName(int surveyID){
		String shortSurveyName;
		// Ids not listed give null, whereas getSurveyName gives fixed text for them.
		switch (surveyID){
		case GESPROGRAMMEID: shortSurveyName="GES";
		break;
		case COMMISSIONINGPROGRAMMEID : shortSurveyName="comm";
		break;
		case SVORIONPROGRAMMEID : shortSurveyName="svOrion";
		break;
		case SVNGC253PROGRAMMEID: shortSurveyName="svNGC253";
		break;
		case VHSPROGRAMMEID : shortSurveyName="VHS";
		break;
		case VVVPROGRAMMEID : shortSurveyName="VVV";
		break;
		case VMCPROGRAMMEID : shortSurveyName="VMC";
		break;
		case VIKINGPROGRAMMEID : shortSurveyName="VIKING";
		break;
		case VIDEOPROGRAMMEID : shortSurveyName="VIDEO";
		break;
		case ULTRAVISTAPROGRAMMEID : shortSurveyName="UltraVista";
		break;
		case CALPROGRAMMEID : shortSurveyName="cal";
		break;
		default: shortSurveyName=null;
		}
		return shortSurveyName;
	}
	/******************************get the survey name from a surveyID*************/
	public static String getSurveyName(int surveyID){
		String surveyName;
		// The default is readable text rather than null, so callers cannot test for an unknown id
		// by checking for null.
		switch (surveyID){
		case GESPROGRAMMEID: surveyName="GAIA-ESO Survey";
		break;
		case COMMISSIONINGPROGRAMMEID : surveyName="Commissioning programme";
		break;
		case SVORIONPROGRAMMEID: surveyName="ORION Science Verification data";
		break;
		case SVNGC253PROGRAMMEID : surveyName="NGC253 Science Verification data";
		break;
		case 103: surveyName="GCS TEST";
		break;
		case VHSPROGRAMMEID: surveyName="VHS: VISTA Hemisphere Survey";
		break;
		case VVVPROGRAMMEID: surveyName="VVV: VISTA Variables in the Via Lactea";
		break;
		case VMCPROGRAMMEID: surveyName="VMC: VISTA Magellanic Clouds Survey";
		break;
		case VIKINGPROGRAMMEID: surveyName="VIKING: VISTA Kilo-degree Infrared Galaxy Survey";
		break;
		case VIDEOPROGRAMMEID: surveyName="VIDEO: VISTA Deep Extragalactic Observations"; 
		break;
		case ULTRAVISTAPROGRAMMEID: surveyName="UltraVISTA: an ultra-deep survey with VISTA";
		break;
		case CALPROGRAMMEID : surveyName="Calibration data";
		break;
		default : surveyName= "Survey name not found in lookup";
		}
		return surveyName;
	}
	/******************************get the filter name for a given filterID*************/
	public static String getFilterName(int filterID){
		// The range check stops out-of-range ids from throwing. For example, 5 gives "Ks", while
		// 12 or -1 give the string "NULL", which then appears in built column names.
		if((filterID >=0) && (filterID<VISTAFILTERS.length)&& (VISTAFILTERS[filterID]!=null)) 
			return VISTAFILTERS[filterID];
		else return("NULL");
	}
	/******************************get request to get required filter info for a given surveyID*************/
	public static String getRequiredFiltersSQL(){
		// The result set of this query carries the filterid and npass columns that the ResultSet
		// overload of getFramesetSQL reads by name.
		return "select filterid,npass from requiredfilters";
	}
	/******************************get community for a given surveyID*************/
	public static String getProprietaryCommunity(int surveyID,String remoteUser){
		// remoteUser is read only in the VVVPROGRAMMEID case, and must be non-null there. Ids not
		// listed give null.
		switch (surveyID){
		case SVORIONPROGRAMMEID: return "SV_ORION";
		case SVNGC253PROGRAMMEID: return "SV_NGC53";
		case COMMISSIONINGPROGRAMMEID: return "COMM";
		case GESPROGRAMMEID: return "GES";
		case VMCPROGRAMMEID: return "VMC";
		case VHSPROGRAMMEID: return "VHS";
		case VIKINGPROGRAMMEID: return "VIKING";
		// "vvve" is tested before "vvvs", so a user name containing both maps to VVVE. For
		// example, "abc_vvvs" gives VVVS, and "abc" gives VVV.
		case VVVPROGRAMMEID: if(remoteUser.toLowerCase().contains("vvve"))
		return "VVVE";
	  else {
		  if(remoteUser.toLowerCase().contains("vvvs"))
			  return "VVVS";
		  else return "VVV";
	  }
		case VIDEOPROGRAMMEID: return "VIDEO"; 
		case ULTRAVISTAPROGRAMMEID: return "ULTRAVISTA";
		case CALPROGRAMMEID : return "CAL";
		default: return null;

		}

	}
	/******************************given a community return the progID for the corresponding ones*************/
	public static int getProgIDFromString(String str){
		if(str!=null){
			// The substring tests run in this order, and the first hit wins. "ges" is checked
			// first, so "gesVVV" gives 75. A null input or no match gives -9999.
			if (str.toLowerCase().contains("ges")){
				return GESPROGRAMMEID ;
			}
			else if (str.toLowerCase().contains("vvv")){
				return VVVPROGRAMMEID ;
			}
			else if (str.toLowerCase().contains("vmc")){
				return VMCPROGRAMMEID ;
			}
			else if (str.toLowerCase().contains("viking")){
				return VIKINGPROGRAMMEID ;
			}
			else if (str.toLowerCase().contains("vhs")){
				return VHSPROGRAMMEID ;
			}
			else if (str.toLowerCase().contains("video")){
				return VIDEOPROGRAMMEID ;
			}
			else if (str.toLowerCase().contains("ultravista")){
				return ULTRAVISTAPROGRAMMEID ;
			}
			else return -9999;
		}
		else return -9999;
	}
	/******************************return mergelogfile fset info queries*************/
	public static StringBuffer getFramesetSQL(int[] fID,String mergelogTable,String multiframeTable){
		StringBuffer sbSQL=new StringBuffer("");
		String mfidName=null;//constructed from filterName and "mfid"
		int row=0;
		boolean first=true;
		// The array index is the filter id and the value is its pass count. For example, {0,0,1}
		// appends "m.Ymfid=f.multiframeid" for mergelogTable "m" and multiframeTable "f". A second
		// term is joined with " or ".
		for(int j=0;j<fID.length;j++){
			int filterid=j;
			int npass=fID[j];
			row+=npass;
			if(npass==1){
				mfidName=getFilterName(filterid)+"mfid";
				if(!first)sbSQL.append(" or ");
				first=false;
				sbSQL.append(mergelogTable+"."+mfidName+"="+multiframeTable+".multiframeid");
			}
			else if(npass>1){
				for (int i=0;i<npass;i++){ 
					mfidName=getFilterName(filterid)+"_"+(i+1)+"mfid";
					if(!first)sbSQL.append(" or ");
					first=false;
					sbSQL.append(mergelogTable+"."+mfidName+"="+multiframeTable+".multiframeid");
				}
			}
		}
		// row is the sum of the pass counts, so an array with no positive pass count gives null
		// instead of an empty buffer.
		if(row>0) return sbSQL;
		else return null;
	}
	/******************************get the cross-ID table name*************/
	public static String getCrossIDTableTable(String community,String user,String baseTable,int intProgrammeID){
		// Non-survey users get their own table, named as the trimmed user name followed by
		// baseTable. For survey communities, a baseTable that is not listed gives "", and an
		// unmapped programme gives null.
		if(community.equalsIgnoreCase(NONSURVEYCOMMUNITY))
			return user.trim()+baseTable;
		else{
            if(baseTable.equalsIgnoreCase("sourceView"))
			  return getSourceViewName(intProgrammeID);                                    
            else if(baseTable.equalsIgnoreCase("source"))
		      return getSourceTableName(intProgrammeID);
            else if(baseTable.equalsIgnoreCase("detection"))
              return getDetectionTableName(intProgrammeID);
            else return "";
        }

	}
	public static String getCrossIDDefaultSelect(String community,String tableName,HttpSession session,int programmeID,String database){
		// Non-survey requests take the filter layout from the session attribute gesreqFilters,
		// which must hold an int[], and the database from WSASession.getSchemaVersion. Other
		// requests use the programme's layout and the given database.
		if(community.equalsIgnoreCase(NONSURVEYCOMMUNITY)){
			int[] reqFilters=null;
			if((session.getAttribute("gesreqFilters"))!=null)
				reqFilters=(int[])session.getAttribute("gesreqFilters");
			return getDefaultList(reqFilters,tableName,WSASession.getSchemaVersion(session));
		}
		else 
			return getDefaultList(getReqFilters(programmeID),tableName,database,programmeID);
	}
    public static boolean isInAcronyms(String str){
    	// Exact match ignoring case, so "ges" matches but "gesx" does not. str must be non-null.
    	for(int i=0;i<SURVEYACRONYMS.length;i++){
    		if(str.equalsIgnoreCase(SURVEYACRONYMS[i])) return true;
    	}
    	return false;
    }
    public static boolean isProprietary(String community){
    	// Null gives false. Otherwise any of three tests is enough: an exact acronym, the ges::
    	// prefix anywhere, or "proprietary" anywhere, all ignoring case. For example, "GES::wg10"
    	// gives true.
    	if(community!=null && (isInAcronyms(community) || community.toLowerCase().contains(GESCOMMUNITYPREFIX.toLowerCase())  ||community.toLowerCase().contains( PROPRIETARYCOMMUNITY.toLowerCase()))) return true;
    	else return false;
    	
    }
    // return mergelogfile fset info queries
    public static StringBuffer getFramesetSQL(ResultSet rset, String mergelogTable, String multiframeTable) {
        StringBuffer sbSQL = new StringBuffer("");
        String mfidName = null;//constructed from filterName and "mfid"
        int row = 0;
        boolean first = true;
        try {
            // Reads the cursor to its end, so the caller cannot reuse the rows afterwards.
            while (rset.next()) {
                // Here row counts result rows rather than passes. A result whose rows all have
                // npass 0 therefore returns an empty buffer, not null.
                row++;
                int filterid = rset.getInt("filterid");
                int npass = rset.getInt("npass");
                if (npass == 1) {
                    mfidName = getFilterName(filterid) + "mfid";
                    if (!first) sbSQL.append(" or ");
                    first = false;
                    sbSQL.append(mergelogTable + "." + mfidName + "=" + multiframeTable + ".multiframeid");
                } else if (npass > 1) {
                    for (int i = 0; i < npass; i++) {
                        mfidName = getFilterName(filterid) + "_" + (i + 1) + "mfid";
                        if (!first) sbSQL.append(" or ");
                        first = false;
                        sbSQL.append(mergelogTable + "." + mfidName + "=" + multiframeTable + ".multiframeid");
                    }
                }
            }
            if (row > 0) return sbSQL;
            else return null;
        } catch (SQLException se) {
            // An SQLException part way through discards any partial SQL and gives null, which is
            // the same result as an empty result set.
            return null;
        }
    }
}
