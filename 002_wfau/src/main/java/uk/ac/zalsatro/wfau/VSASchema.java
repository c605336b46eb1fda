/*
 * Holds static schema settings for the VISTA programmes and answers lookups keyed by programme ID:
 * release lists, table and view names, required filter passes, band names, communities and default
 * column lists. The per-programme release lists, schema thresholds, vsaHM and colMap are shared
 * mutable static state that start as empty arrays, zeros and null maps; the static block then runs
 * the two loader singletons before the rest of the class initialises. Release positions from
 * getVersionNoOfRelease decide whether getDefaultList returns a fixed column list or "table.*".
 * Required-filter arrays indexed by filterID feed getReqMags, getBands and getFramesetSQL, while
 * some checks use WSASchema's own release numbering instead.
 */
package uk.ac.zalsatro.wfau;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpSession;

public class VSASchema extends WSASchema {

  /**
   * The database passed on by the two-argument getDefaultList.
   */
  public static final String LATESTUKIDSSDATABASE = "ukidssdr5plus";
  /**
   * Threshold release in getReqFilters that chooses between the two GPS filter arrays for
   * programmes 12 and 102.
   */
  public static final String LATESTWORLDDATABASE = "ukidssdr3plus";
  /**
   * Names that always count as schema-valid in getDefaultList, compared ignoring case after any
   * "world" in the database name is replaced by "ukidss", so both "ukidssdr4plus" and
   * "worlddr4plus" qualify.
   */
  public static final String[] SCEHMAVALIDDATABASES = {"ukidssdr5plus", "ukidssdr4plus", "ukidssdr3plus"};
  public static final String LATESTUKIDSSSCHEMA = "ukidssdr5plus";
  public static final String LATESTWORLDSCHEMA = "ukidssdr3plus";
  public static final String LATESTNONSURVEYSCHEMA = "ukidssr2";
  public static final String PRERELEASESERVER = "dbserver-a.example";
  public static final String PRERELEASEDATABASE = "VSA";
  public static final String PRERELEASECOMMUNITY = "prerelease";
  public static final String NONSURVEYCOMMUNITY = "nonSurvey";
  public static final String PROPRIETARYCOMMUNITY = "Proprietary";
  
  public static String NODBAVAILABLE = "No database available";
  /**
   * Per-programme release lists start empty; getVersionNoOfRelease returns a database's position
   * in the matching list, so entry order defines release numbers and an empty list makes every
   * non-rolling database -1.
   */
  public static String[] COMMDB = new String[0];
  public static String[] VHSDB = new String[0];
  public static String[] VVVDB = new String[0];
  public static String[] VMCDB = new String[0];
  public static String[] VIKINGDB = new String[0];
  public static String[] VIDEODB = new String[0];
  public static String[] ULTRAVISTADB = new String[0];
  public static String[] SVORIONDB = new String[0];
  public static String[] SVNGC253DB = new String[0];
  public static String[] CALDB = new String[0];
  /**
   * The only non-world list given names here; getDBs returns it for programme 103.
   */
  public static String[] GCSDB = {"UKIDSSDR5PLUS", "UKIDSSDR3PLUS", "UKIDSSDR2PLUS"};

  /**
   * Per-programme thresholds compared in getDefaultList with the position from
   * getVersionNoOfRelease; at 0 any database found in the programme's list counts as schema-valid,
   * while an unlisted one gives -1 and does not.
   */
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

  /**
   * World release lists, returned by getDBs with world set and by getWorldDBs.
   */
  public static String[] WORLDCOMMDB = new String[0];
  public static String[] WORLDVHSDB = new String[0];
  public static String[] WORLDVVVDB = new String[0];
  public static String[] WORLDVMCDB = new String[0];
  public static String[] WORLDVIKINGDB = new String[0];
  public static String[] WORLDVIDEODB = new String[0];
  public static String[] WORLDULTRAVISTADB = new String[0];
  public static String[] WORLDSVORIONDB = new String[0];
  public static String[] WORLDSVNGC253DB = new String[0];
  public static String[] WORLDCALDB = new String[0];
  public static String[] WORLDGCSDB = {"UKIDSSDR3PLUS", "UKIDSSDR2PLUS"};

  public static String[] SHARKSDB = new String[0];
  public static String[] VVVXDB = new String[0];
  public static String[] GCAVDB = new String[0];
  public static String[] VISIONSDB = new String[0];
  public static String[] VEILSDB = new String[0];
  public static String[] VINROUGEDB = new String[0];
  public static String[] VMCDEEPDB = new String[0];
  public static String[] WORLDSHARKSDB = new String[0];
  public static String[] WORLDVVVXDB = new String[0];
  public static String[] WORLDGCAVDB = new String[0];
  public static String[] WORLDVISIONSDB = new String[0];
  public static String[] WORLDVEILSDB = new String[0];
  public static String[] WORLDVINROUGEDB = new String[0];
  public static String[] WORLDVMCDEEPDB = new String[0];

  /**
   * Each EQUIVWORLD list runs parallel to its WORLD list; "." marks a world release with no
   * equivalent.
   */
  public static String[] EQUIVWORLDVHSDB = new String[0];
  public static String[] EQUIVWORLDVVVDB = new String[0];
  public static String[] EQUIVWORLDSHARKSDB = new String[0];
  public static String[] EQUIVWORLDVVVXDB = new String[0];
  public static String[] EQUIVWORLDGCAVDB = new String[0];
  public static String[] EQUIVWORLDVISIONSDB = new String[0];
  public static String[] EQUIVWORLDVEILSDB = new String[0];
  public static String[] EQUIVWORLDVINROUGEDB = new String[0];
  public static String[] EQUIVWORLDVMCDB = new String[0];
  public static String[] EQUIVWORLDVMCDEEPDB = new String[0];
  public static String[] EQUIVWORLDVIKINGDB = new String[0];
  public static String[] EQUIVWORLDVIDEODB = new String[0];

  // every key of VSA.properties
  public static HashMap vsaHM;
  // the VSA column info map, apart from the WSA one
  public static HashMap colMap;

  // load the VSA properties and the column info, after the lists above have their initial values
  static {
    // Static initializers run in textual order, so fields declared above already hold their
    // initial values here, while those declared below, such as ALLUKIDSSRDB and VISTATESTERPROGS,
    // stay unassigned until this block finishes.
    LoadVSAProperties.getSingletonObject();
    LoadVSAColumns.getSingletonObject();
  }

  public static final String[] ALLUKIDSSRDB = {"UKIDSSDR5PLUS", "UKIDSSDR4PLUS", "UKIDSSDR3PLUS", "UKIDSSDR2PLUS", "UKIDSSDR1PLUS", "UKIDSSDR1", "UKIDSSEDRPLUS", "UKIDSSEDR", "UKIDSSSV", "UKIDSSR1"};

  /**
   * One number per name in ALLUKIDSSRDB, in the same order; a repeated number, such as 3 for both
   * UKIDSSDR1PLUS and UKIDSSDR1, puts two names at the same release level.
   */
  public static final int[] UKIDSSVERSIONS = {7, 6, 5, 4, 3, 3, 2, 2, 1, 0};

  /**
   * The same array object as ALLUKIDSSRDB, so the two cannot differ.
   */
  public static final String[] UKIDSSTESTERDB = ALLUKIDSSRDB;

  public static final int VERSIONOFSOURCEVIEWS = 99;

  public static final String PTSDB = "Transit";
  public static final String OPENDB = "WFCAMOPENTIME";
  public static final String[] extraDB = {"VSA"};
  public static final String[] moreDB = {OPENDB};
  public static final boolean doExtraDB = true;
 
  public static final String[] UKIDSSDB = {"UKIDSSDR5PLUS", "UKIDSSDR4PLUS", "UKIDSSDR3PLUS", "UKIDSSDR2PLUS", "UKIDSSDR1PLUS", "UKIDSSDR1", "UKIDSSEDRPLUS", "UKIDSSEDR", "UKIDSSSV"};
  public static final String[] WORLDDB = {"UKIDSSDR3PLUS", "UKIDSSDR2PLUS", "UKIDSSDR1PLUS", "UKIDSSDR1", "UKIDSSEDRPLUS", "UKIDSSEDR", "UKIDSSSV"};
  /**
   * One number per name in WORLDDB, in the same order, as with UKIDSSVERSIONS.
   */
  public static final int[] WORLDVERSIONS = {5, 4, 3, 3, 2, 2, 1};

  public static final String[] PRERELEASEDB = {"VSA"};

  public static final boolean accessToRollingDB = true;
  public static final String rollingDB = "VSA_DailySync";
  /**
   * rollingDB is the name getDBsPlusRollingDB appends and the one getVersionNoOfRelease maps to
   * 9999 when it is absent from the programme's list.
   */
  public static final String[] rollingDBs = {"VSA_DailySync"};
  public static final String rollingServer = "dbserver-b.example";
  public static final String rollingDBUser = "wsaro";
  public static final String rollingDBPasswd = "CHANGE_ME";
  public static final String noAccessDB = "sorry no access";

  public static final int COMMISSIONINGPROGRAMMEID = 1;
  public static final int CURATIONTESTPROGRAMMEID = 99;
  public static final int ALLPROGRAMMEID = 0;

  public static final int VHSPROGRAMMEID = 110;
  public static final int VVVPROGRAMMEID = 120;
  public static final int VMCPROGRAMMEID = 130;
  public static final int VIKINGPROGRAMMEID = 140;
  public static final int VIDEOPROGRAMMEID = 150;
  public static final int ULTRAVISTAPROGRAMMEID = 160;
  public static final int SVORIONPROGRAMMEID = 100;
  public static final int SVNGC253PROGRAMMEID = 101;
  public static final int CALPROGRAMMEID = 200;

  public static final String actualRollingDB = "VISTAPROPRIETY";
  public static final String ALLSURVEYS = "All VISTA surveys";

  public static final int MAXIMUMROWSTOFILE = 15000000;

  public static int FITS_OFFSET = 1;

  public static final int VISTANONEFILTERID = 0;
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
   * Filter IDs 0 to 11 except 6 and 7.
   */
  public static final int[] ALLFILTERID = {0, 1, 2, 3, 4, 5, 8, 9, 10, 11};

  public static final String[] LASRGB = {"K", "H", "Y"};
  public static final String[] GPSRGB = {"K", "H", "J"};
  public static final String[] GCSRGB = {"K", "H", "Z"};
  public static final String[] DXSRGB = {"K", "H", "J"};
  public static final String[] UDSRGB = {"K", "H", "J"};
  
  public static final int[] UKIDSSTESTERPROGS = {101, 102, 103, 104, 105, 11, 12, 13, 14, 15, 1};
  public static final int[] UKIDSSPROGS = {101, 102, 103, 104, 105};
  public static final int[] WORLDPROGS = UKIDSSPROGS;
  public static final int[] PRERELEASEPROGS = UKIDSSTESTERPROGS;
  /**
   * The nine VISTA programme IDs, in the order copied into VISTATESTERPROGS.
   */
  public static final int[] VISTAPROGS = {SVORIONPROGRAMMEID, SVNGC253PROGRAMMEID, VHSPROGRAMMEID, VVVPROGRAMMEID, VMCPROGRAMMEID, VIKINGPROGRAMMEID, VIDEOPROGRAMMEID, ULTRAVISTAPROGRAMMEID, CALPROGRAMMEID};
  
  /**
   * Sized one larger than VISTAPROGS so slot 0 can hold the commissioning ID; the block below
   * fills it, giving {1, 100, 101, 110, 120, 130, 140, 150, 160, 200}.
   */
  public static final int[] VISTATESTERPROGS = new int[VISTAPROGS.length + 1];
  static {
    VISTATESTERPROGS[0] = 1;
    for(int i = 0; i < VISTAPROGS.length; i++){
      VISTATESTERPROGS[i + 1] = VISTAPROGS[i];
    }
  }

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
   * "NONE" rather than null, so getSourceTableName and getCrossIDTableTable return a string for
   * the calibration programme.
   */
  public static final String CALSOURCETABLENAME = "NONE";

  /**
   * Every VISTA source view name is "undef"; getSourceViewName returns these, and through it so
   * does getCrossIDTableTable for a "sourceView" base table.
   */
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
  /**
   * null, unlike the other UKIDSS view names.
   */
  public static final String UKIDSSUDSSOURCEVIEWNAME = null;
  public static final String PTSSOURCETABLENAME = "NONE";
  
  public static final String COMMISSIONINGMERGETABLENAME = "commMergeLog";
  public static final String UKIDSSLASMERGETABLENAME = "lasMergeLog";
  public static final String UKIDSSGPSMERGETABLENAME = "gpsMergeLog";
  public static final String UKIDSSGCSMERGETABLENAME = "gcsMergeLog";
  public static final String UKIDSSDXSMERGETABLENAME = "dxsMergeLog";
  public static final String UKIDSSUDSMERGETABLENAME = "udsMergeLog";
  public static final String UKIDSSPTSMERGETABLENAME = "NONE";
  public static final String VHSMERGETABLENAME = "vhsMergeLog";
  public static final String VVVMERGETABLENAME = "vvvMergeLog";
  public static final String VMCMERGETABLENAME = "vmcMergeLog";
  public static final String VIKINGMERGETABLENAME = "vikingMergeLog";
  public static final String VIDEOMERGETABLENAME = "videoMergeLog";
  public static final String ULTRAVISTAMERGETABLENAME = "ultravistaMergeLog";
  public static final String SVORIONMERGETABLENAME = "svOrionMergeLog";
  public static final String SVNGC253MERGETABLENAME = "svNgc253MergeLog";
  
  public static final String DEFAULTSQLSERVER = "dbserver-b.example";

  public static final String UKIDSSLOGIN = "wsaro";
  public static final String WORLDLOGIN = "worldwsaro";

  public static final String [] WFCAMFILTERS =
	{"NONE", "Z", "Y", "J", "H", "K", "H2", "Br", "BLNK", "NBJ", "NBH", "NBK"};

  /**
   * Both filter tables hold twelve names indexed by filterID; getFilterName reads this one, so IDs
   * 5, 9 and 10 give column prefixes "Ks", "NB118" and "NB980".
   */
  public static final String [] VISTAFILTERS =
	{"NONE", "Z", "Y", "J", "H", "Ks", "H2", "Br", "BLNK", "NB118", "NB980", "SUNBLIND"};

  /**
   * Refers to the WFCAM array itself, so its names differ from those getFilterName returns for IDs
   * 5 and 9 to 11.
   */
  public static final String [] filters = WFCAMFILTERS;
  
  // Required filter arrays give the number of passes per filter, indexed by filterID
  public static final String [] COMMISSIONINGBands = {"Z","Y","J","H","K","H2","Br"};
  public static final int [] COMMISSIONINGREQFILTERS = {0,1,1,1,1,1,0,0,0,1};
  public static final int [] SVORIONREQFILTERS = {0,1,1,1,1,1,0,0,0,0};
  public static final int [] SVNGC253REQFILTERS = {0,1,0,1,0,0,0,0,0,1};
  /**
   * Through VISTAFILTERS this asks one pass each of Y, J, H and Ks (IDs 2 to 5), so getReqMags
   * gives ", YAperMag3, YAperMag3Err" and so on up to KsAperMag3Err.
   */
  public static final int [] VHSREQFILTERS = {0,0,1,1,1,1,0,0,0,0};
  public static final int [] VVVREQFILTERS = {0,0,1,1,1,1,0,0,0,0};
  public static final int [] VMCREQFILTERS = {0,0,1,1,0,1,0,0,0,0};
  public static final int [] VIKINGREQFILTERS = {0,1,1,1,1,1,0,0,0,0};
  public static final int [] VIDEOREQFILTERS = {0,1,1,1,1,1,0,0,0,0};
  public static final int [] ULTRAVISTAREQFILTERS = {0,1,1,1,1,1,0,0,0,0};
  public static final int [] CALREQFILTERS = {0,1,1,1,1,1,0,0,0,1};

  public static final String [] VHSBands = {"Y","J","H","K"};
  public static final String [] LASBands = {"Y","J_1","J_2","H","K"};
  /**
   * Holds 2 at ID 3, so J expands to J_1 and J_2, matching LASBands; these UKIDSS arrays hold nine
   * or eight entries rather than ten, and every consumer here loops only to the array's own
   * length.
   */
  public static final int [] LASREQFILTERS = {0,0,1,2,1,1,0,0,0};
  public static final String [] GPSBands = {"J","H","K_1","K_2","H2"};
  public static final int [] GPSREQFILTERS = {0,0,0,1,1,2,1,0,0};
  /**
   * Returned by getReqFilters for programmes 12 and 102 when the database's release falls below
   * LATESTWORLDDATABASE's.
   */
  public static final int [] GPSREQFILTERSDR2 = {0,0,1,1,3,3,0,0};
  public static final String [] GCSBands = {"Z","Y","J","H","K_1","K_2"};
  public static final int [] GCSREQFILTERS = {0,1,1,1,1,2,0,0,0};
  public static final String [] DXSBands = {"J","H","K"};
  public static final int [] DXSREQFILTERS = {0,0,0,1,1,1,0,0,0};
  public static final String [] UDSBands = {"J","H","K"};
  public static final int [] UDSREQFILTERS = {0,0,0,1,1,1,0,0,0};

  /**
   * Loads the whole properties file on each call and returns one value; a missing key or any
   * IOException while opening or reading gives the empty string, and the stream is closed in
   * finally with close errors ignored.
   */
  public static String getPropertyFromFile(final String property, final String filename){
    final Properties properties = new Properties();
    FileInputStream in = null;
    try{
      in = new FileInputStream(filename);
      properties.load(in);
      if (properties.getProperty(property) != null) {
        return properties.getProperty(property);
      }
      else{
        return "";
      }
    } catch (IOException e) {
      return "";
    } finally {
      if (in != null) {
        try { in.close(); } catch (IOException e) { }
      }
    }
  }

  /**
   * True only when doRollingDB is "true" in any letter case; a missing key, which yields null, or
   * an IOException gives false.
   */
  public static boolean getDoRollingDBFromFile(final String filename){
    final Properties properties = new Properties();
    FileInputStream in = null;
    try{
      in = new FileInputStream(filename);
      properties.load(in);
      if ("true".equalsIgnoreCase(properties.getProperty("doRollingDB"))) {
        return true;
      }
      else{
        return false;
      }
    } catch (IOException e) {
      return false;
    } finally {
      if (in != null) {
        try { in.close(); } catch (IOException e) { }
      }
    }

  }

  /**
   * Compares WSASchema's release number for db with the programme's detection and last schema
   * versions; as these are -1 and 99999999 for every programme, the result is true for any release
   * number in that range.
   */
  public static boolean isProgInDB(String db, int prog){
    if (WSASchema.getVersionNoOfRelease(db) >= VSASchema.getDetectionSchemaVersion(prog) &&
        WSASchema.getVersionNoOfRelease(db) <= VSASchema.getLastSchemaVersion(prog)){
      return true;
    }
    return false;
  }

  public static boolean isSourceInDB(String db, int prog){
    // The source schema version is 99999 for CAL and 106 and -1 otherwise, so for other programmes
    // any release number of -1 or more passes.
    if (WSASchema.getVersionNoOfRelease(db) >= VSASchema.getSourceSchemaVersion(prog) ){
      return true;
    }
    return false;
  }

  /**
   * Returns the index of schema in the programme's own list, matched ignoring case, so the third
   * entry gives 2; only when nothing matches is rollingDB checked, giving 9999, else -1. An
   * unknown surveyID leaves dbs empty, leaving just those two outcomes, and schema must not be
   * null since its equalsIgnoreCase is called.
   */
  public static int getVersionNoOfRelease(String schema, int surveyID) {
    String[] dbs = new String[0];
    switch (surveyID) {
      case COMMISSIONINGPROGRAMMEID:
        dbs = COMMDB;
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
      default:
        break;
    }

    for (int i = 0; i < dbs.length; i++) {
      if (schema.equalsIgnoreCase(dbs[i])) {
        return i;
      }
    }
    if (schema.equalsIgnoreCase(rollingDB)){
      return 9999;
    }
    return -1;
  }


  /**
   * Returns the shared static array itself, so writing into the result changes it for every later
   * lookup. Programmes 11, 12 and 102 are handled only in this overload; unknown IDs give null.
   */
  public static int [] getReqFilters(String database, int surveyID) {
    switch (surveyID) {
      case COMMISSIONINGPROGRAMMEID:
        return COMMISSIONINGREQFILTERS;
      case 11:
        return LASREQFILTERS;
      case 12:
        // For 12 the current array is chosen when the database's release in WSASchema numbering
        // reaches that of LATESTWORLDDATABASE, otherwise the DR2 one.
        if (WSASchema.getVersionNoOfRelease(database) >= WSASchema.getVersionNoOfRelease(VSASchema.LATESTWORLDDATABASE)){
          return GPSREQFILTERS;
        }else{
          return GPSREQFILTERSDR2;
        }
      case 102:
        // For 102 the test is turned around: the DR2 array needs a non-empty database whose
        // release is below the latest world one, so an empty name falls through to GPSREQFILTERS.
        if ( !(WSASchema.getVersionNoOfRelease(database) >= WSASchema.getVersionNoOfRelease(VSASchema.LATESTWORLDDATABASE)) && !(database.equals("")) && (database != null)){
          return GPSREQFILTERSDR2;
        }else{
          return GPSREQFILTERS;
        }
      case SVORIONPROGRAMMEID:
        return SVORIONREQFILTERS;
      case SVNGC253PROGRAMMEID:
        return SVNGC253REQFILTERS;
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
      case CALPROGRAMMEID:
        return CALREQFILTERS;
      default:
        return null;
    }
  }

  /**
   * The same mapping for commissioning and VISTA programmes, without a database; UKIDSS IDs give
   * null, so getCrossIDDefaultSelect then passes null filters and getDefaultList adds no magnitude
   * columns.
   */
  public static int [] getReqFilters(int surveyID) {
    switch (surveyID) {
      case COMMISSIONINGPROGRAMMEID:
        return COMMISSIONINGREQFILTERS;
      case SVORIONPROGRAMMEID:
        return SVORIONREQFILTERS;
      case SVNGC253PROGRAMMEID:
        return SVNGC253REQFILTERS;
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
      case CALPROGRAMMEID:
        return CALREQFILTERS;
      default:
        return null;
    }
  }

  /**
   * Chooses the proprietary or world release list; ALLPROGRAMMEID gives PRERELEASEDB only when
   * world is false, and both it with world set and any unlisted ID give null.
   */
  public static String[] getDBs(int programmeid, boolean world) {
    switch (programmeid) {
      case COMMISSIONINGPROGRAMMEID:
        if (!world){
          return COMMDB;
        }else{
          return WORLDCOMMDB;
        }
      case VHSPROGRAMMEID:
          if (!world){
            return VHSDB;
          }else{
            return WORLDVHSDB;
          }
      case 103:
        if (!world){
          return GCSDB;
        }else{
          return WORLDGCSDB;
        }

      case VVVPROGRAMMEID:
        if (!world){
          return VVVDB;
        }else{
          return WORLDVVVDB;
        }
      case VMCPROGRAMMEID:
        if (!world){
          return VMCDB;
        }else{
          return WORLDVMCDB;
        }
     case VIKINGPROGRAMMEID:
       if (!world){
         return VIKINGDB;
       }else{
         return WORLDVIKINGDB;
       }
     case VIDEOPROGRAMMEID:
       if (!world){
         return VIDEODB;
       }else{
         return WORLDVIDEODB;
       }

     case ULTRAVISTAPROGRAMMEID:
       if (!world){
         return ULTRAVISTADB;
       }else{
         return WORLDULTRAVISTADB;
       }
     case SVORIONPROGRAMMEID:
       if (!world){
         return SVORIONDB;
       }else{
         return WORLDSVORIONDB;
       }
     case SVNGC253PROGRAMMEID:
       if (!world){
         return SVNGC253DB;
       }else{
         return WORLDSVNGC253DB;
       }
     case CALPROGRAMMEID:
       if (!world){
         return CALDB;
       }else{
         return WORLDCALDB;
       }
     case ALLPROGRAMMEID:
        if (!world){
          return PRERELEASEDB;
        }else{
          return null;
        }

      default:
        return null;
    }
  }

  /**
   * The world releases of a programme; unknown IDs give null.
   */
  public static String[] getWorldDBs(int programmeid) {
    // Programme 103 is listed here too, so its world list comes back although 103 is absent from
    // VISTAPROGS.
    switch (programmeid) {
      case COMMISSIONINGPROGRAMMEID:
        return WORLDCOMMDB;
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
      default:
        return null;
    }
  }

  /**
   * Parallel to getWorldDBs; programmes without an equivalent list give null.
   */
  public static String[] getEquivWorldDBs(int programmeid) {
    // Only five survey programmes have equivalent lists; the other EQUIV arrays declared above are
    // not reached through this method.
    switch (programmeid) {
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
      default:
        return null;
    }
  }

 /**
  * Copies the names and appends rollingDB last, so {"a", "b"} becomes {"a", "b", "VSA_DailySync"};
  * null in gives null, and an empty array gives the rolling name alone.
  */
 public static String[] getDBsPlusRollingDB(final String[] inDBs){
  if (inDBs == null){
    return null;
  }
  final String[] retDBs = new String[inDBs.length+1];
  for (int i=0; i<inDBs.length; i++ ){
    retDBs[i] = inDBs[i];
  }
  retDBs[retDBs.length-1] = rollingDB;
  return retDBs;
 }

 /**
  * Concatenates the two arrays in order, so {"x"} with extraDB gives {"x", "VSA"}; unlike the
  * rolling variant it has no null check, so both arguments must be non-null.
  */
 public static String[] getDBsPlusExtraDB(final String[] inDBs, final String[] extraDBs){
  final String[] retDBs = new String[inDBs.length + extraDBs.length];
  for (int i=0; i<inDBs.length; i++ ){
    retDBs[i] = inDBs[i];
  }
  for (int i=0; i<extraDBs.length; i++ ){
    retDBs[inDBs.length + i] = extraDBs[i];
  }
  return retDBs;
 }

  /**
   * Threshold for getDefaultList; CAL and any unknown ID get 9999, which the rolling database's
   * 9999 from getVersionNoOfRelease meets.
   */
  public static int getSchemaValidVersion(int progID){
    switch(progID){
      case COMMISSIONINGPROGRAMMEID:
        return COMMVERISONSCHEMA;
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
      case SVORIONPROGRAMMEID:
        return SVORIONVERISONSCHEMA;
      case SVNGC253PROGRAMMEID:
        return SVNGC253VERISONSCHEMA;
      default:
        return 9999;
    }
  }

  /**
   * Two routes set validSchema: the database's release position for progID reaching
   * getSchemaValidVersion, or the name with "world" replaced by "ukidss" in any case matching
   * SCEHMAVALIDDATABASES, so "WORLDDR5PLUS" becomes "ukidssDR5PLUS" and matches. An invalid
   * schema, or a table whose lowercase name holds neither "detection" nor "source", yields
   * "table.*"; "detection" is tested first, so a name holding both takes the detection list.
   */
  public static String getDefaultList(final int[] reqFilters, final String table, final String database, final int progID){
    boolean validSchema = false;
    if (VSASchema.getVersionNoOfRelease(database, progID) >= VSASchema.getSchemaValidVersion(progID)){
      validSchema = true;
    }
    String schemaBase = database;
    schemaBase = schemaBase.replaceAll("(?i)world", "ukidss");
    for (int i=0; i< SCEHMAVALIDDATABASES.length; i++){
      if ( schemaBase.equalsIgnoreCase(SCEHMAVALIDDATABASES[i])){
        validSchema = true;
      }
    }

    if (table.toLowerCase().indexOf("detection") >= 0){
      if (validSchema) {
        return "objID, multiframeID, filterID, RA, Dec, ell, pa, class, psfMag, hallMag,isoMag, petroMag, aperMag2, aperMag3";
      }else{
        return table + ".*";
      }
    }else if (table.toLowerCase().indexOf("source") >= 0){
      if (validSchema){
        // The fixed source columns, then getReqMags appends each required band's AperMag3 and its
        // error, each already led by ", ".
        final StringBuffer sb = new StringBuffer("sourceID, framesetID, RA, Dec, mergedClass, priOrSec");
        if (reqFilters != null){
          sb.append(getReqMags(reqFilters));
        }
        return sb.toString();
      }else {
        return table + ".*";
      }
    }else {
      return table + ".*";
    }
  }

  /**
   * Delegates to WSASchema's three-argument getDefaultList with LATESTUKIDSSDATABASE, not to the
   * four-argument version above.
   */
  public static String getDefaultList(final int[] reqFilters, final String table){
    return WSASchema.getDefaultList(reqFilters, table, VSASchema.LATESTUKIDSSDATABASE);
  }

  /**
   * An entry of 1 adds plain names and an entry above 1 adds numbered ones from _1, while 0 or
   * less adds nothing; for {0,0,1,2} this gives ", YAperMag3, YAperMag3Err, J_1AperMag3,
   * J_1AperMag3Err, J_2AperMag3, J_2AperMag3Err".
   */
  public static String getReqMags(final int[] reqFilters){
    final StringBuffer sb1 = new StringBuffer("");
    for (int i=0; i<reqFilters.length; i++){
      if (reqFilters[i]==1){
        sb1.append(", " + getFilterName(i) + "AperMag3");
        sb1.append(", " + getFilterName(i) + "AperMag3Err");
      }

      if (reqFilters[i]>1){
        for (int j=0; j<reqFilters[i]; j++){
          sb1.append(", " + getFilterName(i) + "_" + (j+1) + "AperMag3");
          sb1.append(", " + getFilterName(i) + "_" + (j+1) + "AperMag3Err");
         }
      }
    }
    return sb1.toString();
  }


  /**
   * Sizes the result as the sum of entries, then fills it in filterID order with the naming
   * getReqMags uses; LASREQFILTERS gives {"Y", "J_1", "J_2", "H", "Ks"}.
   */
  public static String[] getBands(final int[] reqBands) {
    int noBands = 0;
    for (int i = 0; i < reqBands.length; i++) {
      noBands += reqBands[i];
    }

    final String[] bands = new String[noBands];
    int bandCount = 0;
    for (int i = 0; i < reqBands.length; i++) {
      if (reqBands[i] == 1) {
        bands[bandCount] = getFilterName(i);
        bandCount++;
      }
      if (reqBands[i] > 1) {
        for (int j = 0; j < reqBands[i]; j++) {
          bands[bandCount] = getFilterName(i) + "_" + (j + 1);
          bandCount++;
        }
      }
    }

    return bands;
  }

  public static String[] getBands(final String database, final int surveyID) {

    // getReqFilters gives null for unknown programmes, and the loop below reads its length, so
    // surveyID must be one that method knows.
    int [] reqBands = getReqFilters(database, surveyID);
    int noBands = 0;
    for (int i = 0; i < reqBands.length; i++) {
      noBands += reqBands[i];
    }

    final String[] bands = new String[noBands];
    int bandCount = 0;
    for (int i = 0; i < reqBands.length; i++) {
      if (reqBands[i] == 1) {
        bands[bandCount] = getFilterName(i);
        bandCount++;
      }
      if (reqBands[i] > 1) {
        for (int j = 0; j < reqBands[i]; j++) {
          bands[bandCount] = getFilterName(i) + "_" + (j + 1);
          bandCount++;
        }
      }
    }
    return bands;
  }

  /**
   * Preset band arrays for commissioning and UKIDSS IDs 11 to 15 and 101 to 105; VISTA survey IDs
   * give null here, unlike the array-based overload above, which builds names from required
   * filters.
   */
  public static String[] getBands(final int surveyID) {
    switch (surveyID) {
      case COMMISSIONINGPROGRAMMEID:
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
      default:
        return null;
    }
  }

  /**
   * CAL and unknown IDs give null.
   */
  public static String getMergeTableName(int surveyID){
    String mergeTableName;
    switch (surveyID) {
    case COMMISSIONINGPROGRAMMEID:
      mergeTableName = COMMISSIONINGMERGETABLENAME;
      break;
    case VHSPROGRAMMEID:
      mergeTableName = VHSMERGETABLENAME;
      break;
    case VVVPROGRAMMEID:
      mergeTableName = VVVMERGETABLENAME;
      break;
    case VMCPROGRAMMEID:
      mergeTableName = VMCMERGETABLENAME;
      break;
    case VIKINGPROGRAMMEID:
      mergeTableName = VIKINGMERGETABLENAME;
      break;
    case VIDEOPROGRAMMEID:
      mergeTableName = VIDEOMERGETABLENAME;
      break;
    case ULTRAVISTAPROGRAMMEID:
      mergeTableName = ULTRAVISTAMERGETABLENAME;
      break;
    case SVORIONPROGRAMMEID:
        mergeTableName = SVORIONMERGETABLENAME;
      break;
    case SVNGC253PROGRAMMEID:
        mergeTableName = SVNGC253MERGETABLENAME;
      break;
    default:
      mergeTableName = null;
      break;
    }
    return mergeTableName;
  }

  /**
   * Returns 99999 for CAL and 106 and -1 for all others; isSourceInDB compares release numbers
   * against it.
   */
  public static int getSourceSchemaVersion(int surveyID) {
    int schemaVersion = -1;
    switch (surveyID) {
      case CALPROGRAMMEID:
        schemaVersion = 99999;
        break;
      case 106:
        schemaVersion = 99999;
        break;
      default:
        schemaVersion = -1;
        break;
    }
    return schemaVersion;
  }

  /**
   * Every branch, CAL and 106 included, yields -1, so isProgInDB's lower bound holds for any
   * release number from -1.
   */
  public static int getDetectionSchemaVersion(int surveyID) {
    int schemaVersion = -1;
    switch (surveyID) {
      case CALPROGRAMMEID:
        schemaVersion = -1;
        break;
      case 106:
        schemaVersion = -1;
        break;
      default:
        schemaVersion = -1;
        break;
    }
    return schemaVersion;
  }

  /**
   * Always 99999999, the upper bound used by isProgInDB.
   */
  public static int getLastSchemaVersion(int surveyID) {
    int schemaVersion = 99999999;
    switch (surveyID) {
      default:
        schemaVersion = 99999999;
        break;
    }
    return schemaVersion;
  }

  /**
   * CAL gives "NONE" rather than null; unknown IDs give null.
   */
  public static String getSourceTableName(int surveyID) {
    switch (surveyID) {
      case COMMISSIONINGPROGRAMMEID:
        return COMMSOURCETABLENAME;
      case VHSPROGRAMMEID:
        return VHSSOURCETABLENAME;
      case VVVPROGRAMMEID:
        return VVVSOURCETABLENAME;
      case VMCPROGRAMMEID:
        return VMCSOURCETABLENAME;
      case VIKINGPROGRAMMEID:
        return VIKINGSOURCETABLENAME;
      case VIDEOPROGRAMMEID:
        return VIDEOSOURCETABLENAME;
      case ULTRAVISTAPROGRAMMEID:
        return ULTRAVISTASOURCETABLENAME;
      case SVORIONPROGRAMMEID:
        return SVORIONSOURCETABLENAME;
      case SVNGC253PROGRAMMEID:
        return SVNGC253SOURCETABLENAME;
      case CALPROGRAMMEID:
      return CALSOURCETABLENAME;
      default:
        return null;
    }
  }

  /**
   * Only UKIDSS programmes 101 to 105 have defaults; VISTA IDs give null.
   */
  public static String[] getDefaultRGB(int surveyID){
    String[] RGB = null;
    switch (surveyID) {
      case 101:
        RGB = LASRGB;
        break;
     case 102:
       RGB = GPSRGB;
       break;
     case 104:
       RGB = DXSRGB;
       break;
     case 105:
        RGB = UDSRGB;
        break;
      case 103:
        RGB = GCSRGB;
        break;
      default:
      break;
    }
    return RGB;

  }

  /**
   * Every known programme currently gets "undef"; only unknown IDs give null.
   */
  public static String getSourceViewName(int surveyID) {
    switch (surveyID) {
      case COMMISSIONINGPROGRAMMEID:
        return COMMSOURCEVIEWNAME;
      case VHSPROGRAMMEID:
        return VHSSOURCEVIEWNAME;
      case VVVPROGRAMMEID:
        return VVVSOURCEVIEWNAME;
      case VMCPROGRAMMEID:
        return VMCSOURCEVIEWNAME;
      case VIKINGPROGRAMMEID:
        return VIKINGSOURCEVIEWNAME;
      case VIDEOPROGRAMMEID:
        return VIDEOSOURCEVIEWNAME;
      case ULTRAVISTAPROGRAMMEID:
        return ULTRAVISTASOURCEVIEWNAME;
      case SVORIONPROGRAMMEID:
        return SVORIONSOURCEVIEWNAME;
      case SVNGC253PROGRAMMEID:
        return SVNGC253SOURCEVIEWNAME;
      case CALPROGRAMMEID:
      return CALSOURCEVIEWNAME;
      default:
        return null;
    }
  }

  /**
   * The multi-epoch source table of a survey programme; other IDs give null.
   */
  public static String getSynopticSourceTableName(int surveyID) {
    switch (surveyID) {
      case VHSPROGRAMMEID:
      case VVVPROGRAMMEID:
      case VMCPROGRAMMEID:
      case VIKINGPROGRAMMEID:
      case VIDEOPROGRAMMEID:
      case ULTRAVISTAPROGRAMMEID:
        // VVV gives "vvv" + "SynopticSource" = "vvvSynopticSource"; each listed ID has a short
        // name, so null never enters the string.
        return getShortSurveyName(surveyID) + "SynopticSource";
      default:
        return null;
    }
  }

  public static String getDetectionTableName(int surveyID) {
    switch (surveyID) {
      case COMMISSIONINGPROGRAMMEID:
        return COMMDETECTIONTABLENAME;
      case VHSPROGRAMMEID:
        return VHSDETECTIONTABLENAME;
      case VVVPROGRAMMEID:
        return VVVDETECTIONTABLENAME;
      case VMCPROGRAMMEID:
        return VMCDETECTIONTABLENAME;
      case VIKINGPROGRAMMEID:
        return VIKINGDETECTIONTABLENAME;
      case VIDEOPROGRAMMEID:
        return VIDEODETECTIONTABLENAME;
      case ULTRAVISTAPROGRAMMEID:
        return ULTRAVISTADETECTIONTABLENAME;
      case SVORIONPROGRAMMEID:
        return SVORIONDETECTIONTABLENAME;
      case SVNGC253PROGRAMMEID:
        return SVNGC253DETECTIONTABLENAME;
      case CALPROGRAMMEID:
        return CALDETECTIONTABLENAME;
        default:
        return null;
    }
  }

  /**
   * Lowercase prefix for a programme's tables, as used by getSynopticSourceTableName; unknown IDs
   * give null.
   */
  public static String getShortSurveyName(int surveyID){
    String shortSurveyName;
    switch (surveyID) {
      case COMMISSIONINGPROGRAMMEID:
        shortSurveyName = "comm";
        break;
      case VHSPROGRAMMEID:
        shortSurveyName = "vhs";
        break;
      case VVVPROGRAMMEID:
        shortSurveyName = "vvv";
        break;
      case VMCPROGRAMMEID:
        shortSurveyName = "vmc";
        break;
     case VIKINGPROGRAMMEID:
       shortSurveyName = "viking";
       break;
     case VIDEOPROGRAMMEID:
       shortSurveyName = "video";
       break;

     case ULTRAVISTAPROGRAMMEID:
       shortSurveyName = "ultravista";
       break;
    case SVORIONPROGRAMMEID:
        shortSurveyName = "svorion";
      break;
      case SVNGC253PROGRAMMEID:
        shortSurveyName = "svngc253";
      break;
      case CALPROGRAMMEID:
        shortSurveyName = "cal";
      break;
      default:
        shortSurveyName = null;
        break;
    }
    return shortSurveyName;
  }

  /**
   * Unknown IDs give a fixed message rather than null, so callers always get text.
   */
  public static String getSurveyName(int surveyID) {
    String surveyName;
    switch (surveyID) {
      case COMMISSIONINGPROGRAMMEID:
        surveyName = "Commissioning programme";
        break;
      case VHSPROGRAMMEID:
        surveyName = "VHS: VISTA Hemisphere Survey";
        break;
      case 103:
        surveyName = "GCS TEST";
        break;
      case VVVPROGRAMMEID:
        surveyName = "VVV: VISTA Variables in the Via Lactea";
        break;
      case VMCPROGRAMMEID:
        surveyName = "VMC: VISTA Magellanic Clouds Survey";
        break;
      case VIKINGPROGRAMMEID:
        surveyName = "VIKING: VISTA Kilo-degree Infrared Galaxy Survey";
        break;
      case VIDEOPROGRAMMEID:
        surveyName = "VIDEO: VISTA Deep Extragalactic Observations";
        break;
      case ULTRAVISTAPROGRAMMEID:
        surveyName = "UltraVISTA: an ultra-deep survey with VISTA";
        break;
      case SVORIONPROGRAMMEID:
          surveyName = "ORION Science Verification data";
        break;
      case SVNGC253PROGRAMMEID:
          surveyName = "NGC253 Science Verification data";
        break;
      case CALPROGRAMMEID:
        surveyName = "Calibration data";
        break;
      default:
        surveyName = "Survey name not found in lookup";
        break;
    }
    return surveyName;
  }

  /**
   * Guards both ends of VISTAFILTERS: 5 gives "Ks", while -1 or 12 give the string "NULL", which
   * then appears literally in built column names.
   */
  public static String getFilterName(int filterID) {
    if (filterID >= 0 && filterID < VISTAFILTERS.length && VISTAFILTERS[filterID] != null){
      return VISTAFILTERS[filterID];
    }else{
      return "NULL";
    }
  }

  /**
   * The community of a proprietary programme. remoteUser is read only for VVV, where "vvve" is
   * tested before "vvvs".
   */
  public static String getProprietaryCommunity(int surveyID, String remoteUser) {
    switch (surveyID) {
      case COMMISSIONINGPROGRAMMEID:
        return "COMM";
      case VHSPROGRAMMEID:
        return "VHS";
      case VVVPROGRAMMEID:
        // remoteUser must not be null for VVV since it is lowercased; a name containing both
        // "vvve" and "vvvs" gives "VVVE".
        if (remoteUser.toLowerCase().contains("vvve")) {
          return "VVVE";
        } else if (remoteUser.toLowerCase().contains("vvvs")) {
          return "VVVS";
        } else {
          return "VVV";
        }
      case VMCPROGRAMMEID:
        return "VMC";
      case VIKINGPROGRAMMEID:
        return "VIKING";
      case VIDEOPROGRAMMEID:
        return "VIDEO";
      case ULTRAVISTAPROGRAMMEID:
        return "ULTRAVISTA";
      case SVORIONPROGRAMMEID:
        return "SV_ORION";
      case SVNGC253PROGRAMMEID:
        return "SV_NGC53";
      case CALPROGRAMMEID:
        return "CAL";
      default:
        return null;
    }
  }

  /**
   * The first survey name found in str, ignoring case, gives its programme; null or no match
   * gives -9999.
   */
  public static int getProgIDFromString(String str) {
    // Commissioning, SV and calibration programmes are never returned; as "vvv" is tested first, a
    // string such as "vvvx" gives 120 even if it also holds "vmc".
    if (str != null) {
      if (str.toLowerCase().contains("vvv")) {
        return VVVPROGRAMMEID;
      } else if (str.toLowerCase().contains("vmc")) {
        return VMCPROGRAMMEID;
      } else if (str.toLowerCase().contains("viking")) {
        return VIKINGPROGRAMMEID;
      } else if (str.toLowerCase().contains("vhs")) {
        return VHSPROGRAMMEID;
      } else if (str.toLowerCase().contains("video")) {
        return VIDEOPROGRAMMEID;
      } else if (str.toLowerCase().contains("ultravista")) {
        return ULTRAVISTAPROGRAMMEID;
      }
    }
    return -9999;
  }

  public static final String[] SURVEYACRONYMS = {"VHS", "VVV", "VVVE", "VVVS", "VMC", "VIKING", "VIDEO", "ULTRAVISTA"};

  /**
   * A survey's own community, in any case, or any community containing "proprietary" is
   * proprietary; null is not.
   */
  public static boolean isProprietary(String community) {
    if (community == null) {
      return false;
    }
    for (int i = 0; i < SURVEYACRONYMS.length; i++) {
      // Trimmed and matched ignoring case, so " vvve " counts; a community such as "Proprietary_X"
      // then counts through the substring test, while "nonSurvey" and "prerelease" do not.
      if (community.trim().equalsIgnoreCase(SURVEYACRONYMS[i])) {
        return true;
      }
    }
    return community.toLowerCase().contains(PROPRIETARYCOMMUNITY.toLowerCase());
  }

  // column info is stored as "ucd###description", as in WSASchema, but read from VSASchema.colMap
  public static String getUCDofCol(String col) {
    // Keys are looked up uppercased, so colMap must store uppercase names; col must not be null,
    // and a missing map or key gives "unknown".
    if (colMap != null && colMap.containsKey(col.toUpperCase())) {
      return ((String) colMap.get(col.toUpperCase())).split("###")[0];
    }
    return "unknown";
  }

  public static String getDescofCol(String col) {
    if (colMap != null && colMap.containsKey(col.toUpperCase())) {
      // Reads element 1 of the split, so each stored value must contain "###".
      return ((String) colMap.get(col.toUpperCase())).split("###")[1];
    }
    return "unknown";
  }

  /**
   * Its two columns, filterid and npass, are the labels the ResultSet overload of getFramesetSQL
   * reads.
   */
  public static String getRequiredFiltersSQL(){
    return "select filterid,npass from requiredfilters";
  }

  /**
   * Builds an OR of join conditions, one per pass, between the merge log's per-filter frame ID
   * columns and multiframeTable.multiframeid, with fID indexed by filterID. VMCREQFILTERS with
   * "vmcMergeLog" and "Multiframe" gives "vmcMergeLog.Ymfid=Multiframe.multiframeid or
   * vmcMergeLog.Jmfid=... or vmcMergeLog.Ksmfid=...", and passes above 1 give names like J_1mfid.
   * row sums the passes, so an all-zero or empty array gives null rather than an empty buffer.
   */
  public static StringBuffer getFramesetSQL(int[] fID, String mergelogTable, String multiframeTable){
    StringBuffer sbSQL = new StringBuffer("");
    String mfidName  = null;
    int filterid;
    int npass;
    int row = 0;
    boolean first = true;

   for (int j=0 ; j<fID.length; j++){
     filterid = j;
     npass = fID[j];
     row += npass;
     if (npass == 1){
        mfidName = getFilterName(filterid) + "mfid";
        // first keeps " or " off the front of the first condition only.
        if (!first){
          sbSQL.append(" or ");
        }
        first = false;
        sbSQL.append(mergelogTable + "." + mfidName + "=" + multiframeTable + ".multiframeid");
      }else if (npass > 1 ) {
        for (int i=0; i<npass; i++){
          mfidName = getFilterName(filterid) + "_" + (i+1) + "mfid";
          if (!first){
            sbSQL.append(" or ");
          }
          first = false;
          sbSQL.append(mergelogTable + "." + mfidName + "=" + multiframeTable + ".multiframeid");
        }
      }
    }
    if (row > 0 ){
      return sbSQL;
    }else{
      return null;
    }
  }

  /**
   * nonSurvey users get their own table, the trimmed user name plus baseTable, so "u1 " and
   * "Source" give "u1Source". Other communities map "sourceView", "source" and "detection" in any
   * case to the programme's names, which may be "undef", "NONE" or null; anything else gives "".
   * community must be non-null.
   */
  public static String getCrossIDTableTable(String community, String user, String baseTable, int intProgrammeID){
    if (community.equalsIgnoreCase(NONSURVEYCOMMUNITY)){
      return user.trim() + baseTable;
    }else{
      if (baseTable.equalsIgnoreCase("sourceView")) {
        return getSourceViewName(intProgrammeID);
      }else if (baseTable.equalsIgnoreCase("source")) {
        return getSourceTableName(intProgrammeID);
      }else if (baseTable.equalsIgnoreCase("detection")) {
        return getDetectionTableName(intProgrammeID);
      }else{
        return "";
      }
    }
  }

  /**
   * nonSurvey reads an int[] from the "reqFilters" session attribute, null when absent, and passes
   * the session's schema version; other communities use the programme's filters and the
   * four-argument getDefaultList with database and programme.
   */
  public static String getCrossIDDefaultSelect(final String community, final String tableName, final HttpSession session, final int programmeID, final String database ){
    if (community.equalsIgnoreCase(NONSURVEYCOMMUNITY)){
      int [] reqFilters = null;
      if (session.getAttribute("reqFilters") != null){
        reqFilters = (int[]) session.getAttribute("reqFilters");
      }
      return  getDefaultList(reqFilters, tableName, WSASession.getSchemaVersion(session));
    } else {
      return  getDefaultList(getReqFilters(programmeID), tableName, database, programmeID);
    }
  }


  /**
   * Builds the same clause as the array overload from filterid and npass rows, such as those of
   * getRequiredFiltersSQL. Here row counts result rows, not passes, so rows whose npass are all 0
   * give an empty buffer rather than null; no rows or an SQLException give null, and rset is left
   * open for its caller to close.
   */
  public static StringBuffer getFramesetSQL(ResultSet rset, String mergelogTable, String multiframeTable){
    StringBuffer sbSQL = new StringBuffer("");
    String mfidName  = null;
    int filterid;
    int npass;
    int row = 0;
    boolean first = true;

    try{
      while(rset.next()) {
        row++;
        filterid = rset.getInt("filterid");
        npass = rset.getInt("npass");
        if (npass == 1){
           mfidName = getFilterName(filterid) + "mfid";
           if (!first){
             sbSQL.append(" or ");
           }
           first = false;
           sbSQL.append(mergelogTable + "." + mfidName + "=" + multiframeTable + ".multiframeid");
         }else if (npass > 1 ) {
           for (int i=0; i<npass; i++){
             mfidName = getFilterName(filterid) + "_" + (i+1) + "mfid";
             if (!first){
               sbSQL.append(" or ");
             }
             first = false;
             sbSQL.append(mergelogTable + "." + mfidName + "=" + multiframeTable + ".multiframeid");
           }
         }
       }
       if (row > 0 ){
         return sbSQL;
       }else{
         return null;
       }
    }catch (SQLException se){
      return null;
    }

  }//end of getFramesetSQL




}// end of VSASchema
