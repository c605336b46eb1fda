/*
 * Holds the static lookup data for the survey archive: release-database lists, programme and
 * filter ID constants, table and view names, and per-programme arrays of required filter passes,
 * plus static methods that map a programme ID to these. Class initialisation first calls
 * LoadASAProperties.getSingletonObject() and only then builds the final arrays, so the mutable
 * release lists and schema-version ints are whatever that call leaves behind. A typical path runs
 * from a programme ID through getReqFilters to an array of pass counts per filter ID. getReqMags,
 * getBands and getFramesetSQL turn that array into column names through getFilterName.
 * getVersionNoOfRelease(schema, id) turns a database name into its position in the programme's
 * release list, and getDefaultList compares that position with getSchemaValidVersion to choose
 * between an explicit column list and "table.*".
 */
package uk.ac.zalsatro.wfau;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.servlet.http.HttpSession;

/**
 * Every member is static and the empty constructor keeps no state, so callers use the class name
 * directly. The shared state is the set of non-final static arrays and ints, which any code in the
 * program can reassign.
 */
public class ASASchema extends WSASchema {

  public static final String LATESTUKIDSSDATABASE = "ukidssdr5plus";
  public static final String LATESTWORLDDATABASE = "ukidssdr3plus";
  /**
   * getDefaultList treats a database whose name equals any entry here, ignoring case, as having
   * the explicit-column schema, whatever the release-version test said. The match is made after
   * "world" has been replaced by "ukidss" in the name.
   */
  public static final String[] SCEHMAVALIDDATABASES = {"ukidssdr5plus", "ukidssdr4plus", "ukidssdr3plus"};
  public static final String LATESTUKIDSSSCHEMA = "ukidssdr5plus";
  public static final String LATESTWORLDSCHEMA = "ukidssdr3plus";
  public static final String LATESTNONSURVEYSCHEMA = "ukidssr2";
  public static final String PRERELEASESERVER = "prerelease-db.example";
  public static final String PRERELEASEDATABASE = "ASA";
  public static final String PRERELEASECOMMUNITY = "prerelease";
  /**
   * getCrossIDTableTable and getCrossIDDefaultSelect compare the community with this value,
   * ignoring case, to switch to the user's own tables and the session's filters.
   */
  public static final String NONSURVEYCOMMUNITY = "nonSurvey";
  /**
   * isProprietary accepts any community whose lower-cased name contains this word, so
   * "asaProprietary" and "fooproprietarybar" both qualify.
   */
  public static final String PROPRIETARYCOMMUNITY = "Proprietary";
  /**
   * isInAcronyms accepts both the bare acronym and the acronym behind this prefix, for example
   * "ATLAS" and "asa::ATLAS".
   */
  public static final String ASACOMMUNITYPREFIX = "asa::";
  public static final String SESSIONPROPRIETARYCOMMUNITY = "asaProprietary";
  public static String NODBAVAILABLE = "No database available";
  public static String ATLASPASSTHROUGHPASSWORD = null;
  public static String VPHASPASSTHROUGHPASSWORD = null;

  // Release lists below are filled in by LoadASAProperties
  public static String[] ATLASDB = new String[0];
  /**
   * hasChilean compares a trimmed database name against this list, ignoring case. While the list
   * is empty, hasChilean returns false for every name.
   */
  public static String[] ATLASDBWITHCHILEAN = new String[0];
  public static String[] KIDSDB = new String[0];
  public static String[] VPHASDB = new String[0];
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
   * getDBs returns this list for programme 103 when world access is not requested. Lookups
   * elsewhere compare names ignoring case, so the upper-case spelling still matches lower-case
   * input.
   */
  public static String[] GCSDB = {"UKIDSSDR5PLUS", "UKIDSSDR3PLUS", "UKIDSSDR2PLUS"};
  /**
   * isInAcronyms checks these names. isProprietary uses them too, through isInAcronyms.
   */
  public static String[] SURVEYACRONYMS = {"ATLAS", "KIDS", "VPHAS"};
  /**
   * getSchemaValidVersion returns these values, and getDefaultList compares them with a release's
   * index in the programme list. With the initial 0, any listed release (index 0 or more) passes,
   * while an unlisted name (-1) does not, unless it is the rolling database (9999).
   */
  public static int ATLASVERISONSCHEMA = 0;
  public static int KIDSVERISONSCHEMA = 0;
  public static int VPHASVERISONSCHEMA = 0;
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
   * getDBs returns these WORLD lists in place of the matching proprietary lists when its world
   * flag is true.
   */
  public static String[] WORLDCOMMDB = new String[0];
  public static String[] WORLDVHSDB = new String[0];
  public static String[] WORLDATLASDB = new String[0];
  public static String[] WORLDKIDSDB = new String[0];
  public static String[] WORLDVPHASDB = new String[0];
  public static String[] WORLDVVVDB = new String[0];
  public static String[] WORLDVMCDB = new String[0];
  public static String[] WORLDVIKINGDB = new String[0];
  public static String[] WORLDVIDEODB = new String[0];
  public static String[] WORLDULTRAVISTADB = new String[0];
  public static String[] WORLDSVORIONDB = new String[0];
  public static String[] WORLDSVNGC253DB = new String[0];
  public static String[] WORLDCALDB = new String[0];
  /**
   * The world GCS list has the first entry of GCSDB removed, so world users of programme 103 see
   * one release fewer.
   */
  public static String[] WORLDGCSDB = {"UKIDSSDR3PLUS", "UKIDSSDR2PLUS"};
  /**
   * Parallel to UKIDSSVERSIONS: both have ten entries, and the version at position i belongs to
   * the database at position i.
   */
  public static final String[] ALLUKIDSSRDB;
  /**
   * The numbers are not unique. UKIDSSDR1PLUS and UKIDSSDR1 both map to 3, UKIDSSEDRPLUS and
   * UKIDSSEDR both map to 2, and UKIDSSR1 maps to 0.
   */
  public static final int[] UKIDSSVERSIONS;
  public static final String[] UKIDSSTESTERDB;
  public static final int VERSIONOFSOURCEVIEWS = 99;
  public static final String PTSDB = "Transit";
  public static final String OPENDB = "WFCAMOPENTIME";
  public static final String[] extraDB;
  public static final String[] moreDB;
  public static final boolean doExtraDB = true;
  public static final String[] UKIDSSDB;
  public static final String[] WORLDDB;
  /**
   * Parallel to WORLDDB, with seven entries each. For example, UKIDSSDR3PLUS at position 0 maps to
   * 5.
   */
  public static final int[] WORLDVERSIONS;
  public static final String[] PRERELEASEDB;
  public static final boolean accessToRollingDB = true;
  /**
   * getVersionNoOfRelease(schema, id) returns 9999 for this name, unless it also appears in the
   * programme's list. That value places it at or above every getSchemaValidVersion value,
   * including the 9999 default, so getDefaultList always treats it as schema-valid.
   * getDBsPlusRollingDB appends this name.
   */
  public static final String rollingDB = "ASA_DailySync";
  public static final String actualRollingDB = "ASAPROPRIETY";
  public static final String prevRollingDB = "ASA_DailySync";
  public static final String prevActualRollingDB = "ASAPROPRIETY";
  public static final String[] rollingDBs;
  public static final String[] actualRollingDBs;
  public static final String rollingServer = "dbserver.example";
  public static final String rollingDBUser = "dbreader";
  public static final String rollingDBPasswd = "<password>";
  public static final String noAccessDB = "sorry no access";
  /**
   * The programme IDs below serve as case labels in the switch statements of this class. They must
   * stay distinct compile-time constants, or those switches stop compiling. The literal 101 used
   * in getBands and getDefaultRGB has the same value as SVNGC253PROGRAMMEID, so that ID gets the
   * LAS arrays there.
   */
  public static final int COMMISSIONINGPROGRAMMEID = 1;
  public static final int CURATIONTESTPROGRAMMEID = 99;
  public static final int ALLPROGRAMMEID = 0;
  public static final int ATLASPROGRAMMEID = 170;
  public static final int KIDSPROGRAMMEID = 180;
  public static final int VPHASPROGRAMMEID = 190;
  public static final int VHSPROGRAMMEID = 110;
  public static final int VVVPROGRAMMEID = 120;
  public static final int VMCPROGRAMMEID = 130;
  public static final int VIKINGPROGRAMMEID = 140;
  public static final int VIDEOPROGRAMMEID = 150;
  public static final int ULTRAVISTAPROGRAMMEID = 160;
  public static final int SVORIONPROGRAMMEID = 100;
  public static final int SVNGC253PROGRAMMEID = 101;
  public static final int CALPROGRAMMEID = 200;
  public static final int TECHPROGRAMMEID = 3;
  public static final String ALLSURVEYS = "All VST surveys";
  public static final int MAXIMUMROWSTOFILE = 15000000;
  public static int FITS_OFFSET;
  /**
   * Filter IDs are indexes into the filter-name arrays built in the static block. For example,
   * OMEGAUFILTERID 1 is "u", OMEGAULISTFILTERID 14 is "uL", and VISTAKFILTERID 5 is "Ks" in
   * VISTAFILTERS.
   */
  public static final int VISTANONEFILTERID = 0;
  public static final int OMEGANONEFILTERID = 0;
  public static final int OMEGAUFILTERID = 1;
  public static final int OMEGAULISTFILTERID = 14;
  public static final int OMEGAGFILTERID = 2;
  public static final int OMEGARFILTERID = 3;
  public static final int OMEGAIFILTERID = 4;
  public static final int OMEGAZFILTERID = 5;
  public static final int OMEGABFILTERID = 6;
  public static final int OMEGAVFILTERID = 7;
  public static final int OMEGABLNKFILTERID = 8;
  public static final int OMEGAVSTRMFILTERID = 9;
  public static final int OMEGAHAVFILTERID = 10;
  public static final int OMEGAZ03HAFILTERID = 11;
  public static final int OMEGACALIBFILTERID = 12;
  public static final int OMEGAHAFILTERID = 13;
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
   * Lists filter IDs 0 through 13 in ascending order.
   */
  public static final int[] ALLFILTERID;
  public static final int[] UKIDSSTESTERPROGS;
  public static final int[] UKIDSSPROGS;
  public static final int[] WORLDPROGS;
  public static final int[] PRERELEASEPROGS;
  public static final int[] VISTAPROGS;
  public static final int[] OMEGAPROGS;
  public static final int[] VISTATESTERPROGS;
  public static final int[] OMEGATESTERPROGS;
  public static final String ATLASDETECTIONTABLENAME = "atlasDetection";
  public static final String KIDSDETECTIONTABLENAME = "kidssDetection";
  public static final String VPHASDETECTIONTABLENAME = "vphasDetection";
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
  public static final String ATLASSOURCETABLENAME = "atlasSource";
  public static final String KIDSSOURCETABLENAME = "kidsSource";
  public static final String VPHASSOURCETABLENAME = "vphasSource";
  public static final String COMMSOURCETABLENAME = "commSource";
  public static final String VHSSOURCETABLENAME = "vhsSource";
  public static final String VVVSOURCETABLENAME = "vvvSource";
  public static final String VMCSOURCETABLENAME = "vmcSource";
  public static final String VIKINGSOURCETABLENAME = "vikingSource";
  public static final String VIDEOSOURCETABLENAME = "videoSource";
  public static final String ULTRAVISTASOURCETABLENAME = "ultravistaSource";
  public static final String SVORIONSOURCETABLENAME = "svOrionSource";
  public static final String SVNGC253SOURCETABLENAME = "svNgc253Source";
  public static final String CALSOURCETABLENAME = "NONE";
  public static final String ATLASSOURCEVIEWNAME = "undef";
  public static final String KIDSSOURCEVIEWNAME = "undef";
  public static final String VPHASSOURCEVIEWNAME = "undef";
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
  public static final String UKIDSSUDSSOURCEVIEWNAME;
  public static final String PTSSOURCETABLENAME = "NONE";
  public static final String COMMISSIONINGMERGETABLENAME = "commMergeLog";
  public static final String UKIDSSLASMERGETABLENAME = "lasMergeLog";
  public static final String UKIDSSGPSMERGETABLENAME = "gpsMergeLog";
  public static final String UKIDSSGCSMERGETABLENAME = "gcsMergeLog";
  public static final String UKIDSSDXSMERGETABLENAME = "dxsMergeLog";
  public static final String UKIDSSUDSMERGETABLENAME = "udsMergeLog";
  public static final String UKIDSSPTSMERGETABLENAME = "NONE";
  public static final String ATLASMERGETABLENAME = "atlasMergeLog";
  public static final String KIDSMERGETABLENAME = "kidsMergeLog";
  public static final String VPHASMERGETABLENAME = "vphasMergeLog";
  public static final String VHSMERGETABLENAME = "vhsMergeLog";
  public static final String VVVMERGETABLENAME = "vvvMergeLog";
  public static final String VMCMERGETABLENAME = "vmcMergeLog";
  public static final String VIKINGMERGETABLENAME = "vikingMergeLog";
  public static final String VIDEOMERGETABLENAME = "videoMergeLog";
  public static final String ULTRAVISTAMERGETABLENAME = "ultravistaMergeLog";
  public static final String SVORIONMERGETABLENAME = "svOrionMergeLog";
  public static final String SVNGC253MERGETABLENAME = "svNgc253MergeLog";
  public static final String DEFAULTSQLSERVER = "dbserver.example";
  public static final String UKIDSSLOGIN = "dbreader";
  public static final String WORLDLOGIN = "worlddbreader";
  public static final String[] WFCAMFILTERS;
  public static final String[] VISTAFILTERS;
  public static final String[] OMEGAFILTERS;
  /**
   * filters is assigned the WFCAM names, while getFilterName reads OMEGAFILTERS. The column names
   * built by the helpers in this class therefore follow the OMEGA spelling.
   */
  public static final String[] filters;
  public static final String[] COMMISSIONINGBands;
  public static final int[] COMMISSIONINGREQFILTERS;
  public static final int[] ATLASREQFILTERS;
  public static final int[] KIDSREQFILTERS;
  public static final int[] VPHASREQFILTERS;
  public static final int[] SVORIONREQFILTERS;
  public static final int[] SVNGC253REQFILTERS;
  public static final int[] VHSREQFILTERS;
  public static final int[] VVVREQFILTERS;
  public static final int[] VMCREQFILTERS;
  public static final int[] VIKINGREQFILTERS;
  public static final int[] VIDEOREQFILTERS;
  public static final int[] ULTRAVISTAREQFILTERS;
  public static final int[] CALREQFILTERS;
  public static final String[] LASRGB;
  public static final String[] GPSRGB;
  public static final String[] GCSRGB;
  public static final String[] DXSRGB;
  public static final String[] UDSRGB;
  public static final String[] VHSRGB;
  public static final String[] VVVRGB;
  public static final String[] ATLASRGB;
  public static final String[] VPHASRGB;
  public static final String[] VHSBands;
  public static final String[] VVVBands;
  public static final String[] LASBands;
  public static final int[] LASREQFILTERS;
  public static final String[] GPSBands;
  public static final int[] GPSREQFILTERS;
  public static final int[] GPSREQFILTERSDR2;
  public static final String[] GCSBands;
  public static final int[] GCSREQFILTERS;
  public static final String[] DXSBands;
  public static final int[] DXSREQFILTERS;
  public static final String[] UDSBands;
  public static final int[] UDSREQFILTERS;

  static {
    // Called before any final array is built, so anything it writes into the mutable static lists
    // is in place when the later assignments and every method run. Class initialisation runs this
    // block once per class loader.
    LoadASAProperties.getSingletonObject();
    ALLUKIDSSRDB = new String[] {"UKIDSSDR5PLUS", "UKIDSSDR4PLUS", "UKIDSSDR3PLUS", "UKIDSSDR2PLUS", "UKIDSSDR1PLUS",
        "UKIDSSDR1", "UKIDSSEDRPLUS", "UKIDSSEDR", "UKIDSSSV", "UKIDSSR1"};
    UKIDSSVERSIONS = new int[] {7, 6, 5, 4, 3, 3, 2, 2, 1, 0};
    // Both names refer to the same array object, so a change to an element through one name is
    // seen through the other. The same holds for WORLDPROGS and PRERELEASEPROGS below.
    UKIDSSTESTERDB = ALLUKIDSSRDB;
    extraDB = new String[] {"ASA"};
    moreDB = new String[] {"WFCAMOPENTIME"};
    UKIDSSDB = new String[] {"UKIDSSDR5PLUS", "UKIDSSDR4PLUS", "UKIDSSDR3PLUS", "UKIDSSDR2PLUS", "UKIDSSDR1PLUS",
        "UKIDSSDR1", "UKIDSSEDRPLUS", "UKIDSSEDR", "UKIDSSSV"};
    WORLDDB = new String[] {"UKIDSSDR3PLUS", "UKIDSSDR2PLUS", "UKIDSSDR1PLUS", "UKIDSSDR1", "UKIDSSEDRPLUS",
        "UKIDSSEDR", "UKIDSSSV"};
    WORLDVERSIONS = new int[] {5, 4, 3, 3, 2, 2, 1};
    PRERELEASEDB = new String[] {"ASA"};
    // Two entries, both the current rolling database name.
    rollingDBs = new String[] {"ASA_DailySync", "ASA_DailySync"};
    actualRollingDBs = new String[] {"ASAPROPRIETY", "ASAPROPRIETY"};
    FITS_OFFSET = 1;
    ALLFILTERID = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
    UKIDSSTESTERPROGS = new int[] {101, 102, 103, 104, 105, 11, 12, 13, 14, 15, 1};
    UKIDSSPROGS = new int[] {101, 102, 103, 104, 105};
    WORLDPROGS = UKIDSSPROGS;
    PRERELEASEPROGS = UKIDSSTESTERPROGS;
    VISTAPROGS = new int[] {100, 101, 110, 120, 130, 140, 150, 160, 200};
    OMEGAPROGS = new int[] {170, 190};

    // tester programme lists are the commissioning programme followed by the survey programmes
    VISTATESTERPROGS = new int[VISTAPROGS.length + 1];
    // Each tester list is one element longer than its source list, because slot 0 holds the
    // commissioning ID. With OMEGAPROGS {170, 190}, OMEGATESTERPROGS becomes {1, 170, 190}.
    OMEGATESTERPROGS = new int[OMEGAPROGS.length + 1];
    VISTATESTERPROGS[0] = COMMISSIONINGPROGRAMMEID;
    for (int i = 0; i < VISTAPROGS.length; i++) {
      VISTATESTERPROGS[i + 1] = VISTAPROGS[i];
    }
    OMEGATESTERPROGS[0] = COMMISSIONINGPROGRAMMEID;
    for (int i = 0; i < OMEGAPROGS.length; i++) {
      OMEGATESTERPROGS[i + 1] = OMEGAPROGS[i];
    }

    UKIDSSUDSSOURCEVIEWNAME = null;
    WFCAMFILTERS = new String[] {"NONE", "Z", "Y", "J", "H", "K", "H2", "Br", "BLNK", "NBJ", "NBH", "NBK"};
    VISTAFILTERS = new String[] {"NONE", "Z", "Y", "J", "H", "Ks", "H2", "Br", "BLNK", "NB118", "NB980", "SUNBLIND"};
    // Positions match the OMEGA filter-ID constants, from "NONE" at 0 to "uL" at 14. getFilterName
    // reads this array, so changing its order renames every generated column.
    OMEGAFILTERS = new String[] {"NONE", "u", "g", "r", "i", "z", "B", "V", "BLNK", "vStrm", "HaVPHAS", "z03Ha",
        "Calib", "Ha", "uL"};
    filters = WFCAMFILTERS;
    COMMISSIONINGBands = new String[] {"Z", "Y", "J", "H", "K", "H2", "Br"};

    // required filters: index is the filterID, value is the number of passes
    COMMISSIONINGREQFILTERS = new int[] {0, 1, 1, 1, 1, 1, 0, 0, 0, 1};
    ATLASREQFILTERS = new int[] {0, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0};
    KIDSREQFILTERS = new int[] {0, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0};
    // Read through getFilterName, this array yields u, g, two passes of r (index 3 holds 2) and i,
    // plus HaVPHAS from index 10. That is six bands in total.
    VPHASREQFILTERS = new int[] {0, 1, 1, 2, 1, 0, 0, 0, 0, 0, 1, 0, 0};
    SVORIONREQFILTERS = new int[] {0, 1, 1, 1, 1, 1, 0, 0, 0, 0};
    SVNGC253REQFILTERS = new int[] {0, 1, 0, 1, 0, 0, 0, 0, 0, 1};
    VHSREQFILTERS = new int[] {0, 0, 1, 1, 1, 1, 0, 0, 0, 0};
    VVVREQFILTERS = new int[] {0, 1, 1, 1, 1, 1, 0, 0, 0, 0};
    VMCREQFILTERS = new int[] {0, 0, 1, 1, 0, 1, 0, 0, 0, 0};
    VIKINGREQFILTERS = new int[] {0, 1, 1, 1, 1, 1, 0, 0, 0, 0};
    VIDEOREQFILTERS = new int[] {0, 1, 1, 1, 1, 1, 0, 0, 0, 0};
    ULTRAVISTAREQFILTERS = new int[] {0, 1, 1, 1, 1, 1, 0, 0, 0, 0};
    CALREQFILTERS = new int[] {0, 1, 1, 1, 1, 1, 0, 0, 0, 1};

    // Each RGB triple is ordered red, green, blue, and getDefaultRGB returns it by programme.
    LASRGB = new String[] {"K", "H", "Y"};
    GPSRGB = new String[] {"K", "H", "J"};
    GCSRGB = new String[] {"K", "H", "Z"};
    DXSRGB = new String[] {"K", "H", "J"};
    UDSRGB = new String[] {"K", "H", "J"};
    VHSRGB = new String[] {"K", "H", "Y"};
    VVVRGB = new String[] {"Ks", "H", "J"};
    ATLASRGB = new String[] {"i", "r", "g"};
    VPHASRGB = new String[] {"i", "r", "g"};
    VHSBands = new String[] {"Y", "J", "H", "K"};
    VVVBands = new String[] {"Z", "Y", "J", "H", "Ks"};
    LASBands = new String[] {"Y", "J_1", "J_2", "H", "K"};
    // The LAS, GPS, GCS, DXS and UDS requirement arrays have nine entries, and GPSREQFILTERSDR2
    // has eight. getReqMags and getBands only read as far as each array reaches.
    LASREQFILTERS = new int[] {0, 0, 1, 2, 1, 1, 0, 0, 0};
    GPSBands = new String[] {"J", "H", "K_1", "K_2", "H2"};
    GPSREQFILTERS = new int[] {0, 0, 0, 1, 1, 2, 1, 0, 0};
    GPSREQFILTERSDR2 = new int[] {0, 0, 1, 1, 3, 3, 0, 0};
    GCSBands = new String[] {"Z", "Y", "J", "H", "K_1", "K_2"};
    GCSREQFILTERS = new int[] {0, 1, 1, 1, 1, 2, 0, 0, 0};
    DXSBands = new String[] {"J", "H", "K"};
    DXSREQFILTERS = new int[] {0, 0, 0, 1, 1, 1, 0, 0, 0};
    UDSBands = new String[] {"J", "H", "K"};
    UDSREQFILTERS = new int[] {0, 0, 0, 1, 1, 1, 0, 0, 0};
  }

  public ASASchema() {
  }

  /**
   * Loads the whole properties file on every call and returns the value for the key. A missing key
   * and an unreadable file both give "", so callers cannot tell them apart. try-with-resources
   * closes the stream on both paths.
   */
  public static String getPropertyFromFile(String property, String filename) {
    Properties properties = new Properties();
    try (FileInputStream in = new FileInputStream(filename)) {
      properties.load(in);
      if (properties.getProperty(property) == null) {
        return "";
      } else {
        return properties.getProperty(property);
      }
    } catch (IOException e) {
      return "";
    }
  }

  public static boolean getDoRollingDBFromFile(String filename) {
    Properties properties = new Properties();
    try (FileInputStream in = new FileInputStream(filename)) {
      properties.load(in);
      // An absent key gives null, and "true".equalsIgnoreCase(null) is false. The result is true
      // only for a value spelled true in any case.
      if (!"true".equalsIgnoreCase(properties.getProperty("doRollingDB")))
        return false;
      else
        return true;
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * getDetectionSchemaVersion returns -1 for every ID and getLastSchemaVersion returns 99999999.
   * The test therefore passes for any release number from -1 to 99999999.
   */
  public static boolean isProgInDB(String db, int prog) {
    if (getVersionNoOfRelease(db) >= getDetectionSchemaVersion(prog) && getVersionNoOfRelease(db) <= getLastSchemaVersion(prog))
      return true;
    else
      return false;
  }

  /**
   * This is a case-insensitive substring test. Community "vvv" matches user "VVVuser2", and an
   * empty community matches every user. A null remoteUser or community throws
   * NullPointerException.
   */
  public static boolean isCommunityValidForUser(String community, String remoteUser) {
    // User can access community if the name of that community is contained in username
    if (remoteUser.toLowerCase().contains(community.toLowerCase()))
      return true;
    else
      return false;
  }

  /**
   * Only programme 106 and CAL need version 99999. For every other programme the threshold is -1,
   * so any release number of -1 or more passes.
   */
  public static boolean isSourceInDB(String db, int prog) {
    if (getVersionNoOfRelease(db) >= getSourceSchemaVersion(prog))
      return true;
    else
      return false;
  }

  /**
   * The result is the position of schema, ignoring case, in the programme's release list, and the
   * first match wins. Otherwise it is 9999 for the rolling database, or -1. For an ID with no case
   * the list stays empty, so only the rolling-database test can succeed. Example: with VMCDB =
   * {"X", "Y"}, "y" gives 1.
   */
  public static int getVersionNoOfRelease(String schema, int surveyID) {
    String[] dbs = new String[0];
    switch (surveyID) {
    case COMMISSIONINGPROGRAMMEID:
      dbs = COMMDB;
      break;
    case ATLASPROGRAMMEID:
      dbs = ATLASDB;
      break;
    case KIDSPROGRAMMEID:
      dbs = KIDSDB;
      break;
    case VPHASPROGRAMMEID:
      dbs = VPHASDB;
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
      if (schema.equalsIgnoreCase(dbs[i]))
        return i;
    }

    // This check runs after the list search, so a list that itself contains the rolling name
    // returns its index instead of 9999.
    if (schema.equalsIgnoreCase(rollingDB)) {
      return 9999;
    }

    return (-1);
  }

  public static int[] getReqFilters(String database, int surveyID) {
    switch (surveyID) {
    case 11:
      return LASREQFILTERS;
    case 12:
      // Both sides use the single-argument release lookup. From ukidssdr3plus onward GPS uses the
      // nine-entry array; older releases use the DR2 array.
      if (getVersionNoOfRelease(database) >= getVersionNoOfRelease("ukidssdr3plus"))
        return GPSREQFILTERS;
      else
        return GPSREQFILTERSDR2;
    case 102:
      // For programme 102 the DR2 array is returned only for a non-empty database that is older
      // than ukidssdr3plus. An empty name falls through to the current GPS array.
      if (getVersionNoOfRelease(database) < getVersionNoOfRelease("ukidssdr3plus") && !database.equals("") && database != null)
        return GPSREQFILTERSDR2;
      else
        return GPSREQFILTERS;
    case COMMISSIONINGPROGRAMMEID:
      return COMMISSIONINGREQFILTERS;
    case ATLASPROGRAMMEID:
      return ATLASREQFILTERS;
    case KIDSPROGRAMMEID:
      return KIDSREQFILTERS;
    case VPHASPROGRAMMEID:
      return VPHASREQFILTERS;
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
    // Unknown IDs return null. getReqMags and getFramesetSQL(int[], ...) dereference the array,
    // and getDefaultList checks for null before use.
    default:
      return null;
    }
  }

  /**
   * Same mapping as the two-argument form, minus the release-dependent UKIDSS cases 11, 12 and
   * 102. Those IDs return null here.
   */
  public static int[] getReqFilters(int surveyID) {
    switch (surveyID) {
    case COMMISSIONINGPROGRAMMEID:
      return COMMISSIONINGREQFILTERS;
    case ATLASPROGRAMMEID:
      return ATLASREQFILTERS;
    case KIDSPROGRAMMEID:
      return KIDSREQFILTERS;
    case VPHASPROGRAMMEID:
      return VPHASREQFILTERS;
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
    default:
      return null;
    }
  }

  /**
   * Returns the proprietary or world release list for a programme. Programme 0 gives PRERELEASEDB
   * for proprietary access and null for world access. VHSPROGRAMMEID and any other unlisted ID
   * fall through to null.
   */
  public static String[] getDBs(int programmeid, boolean world) {
    // returns list of db's available
    // if world version is required, returns that.
    switch (programmeid) {
    case 0: /* SURVEYID */
      // ALLSURVEYS
      if (world)
        return null; // no world access to allsurveys
      else
        return PRERELEASEDB;
    case 103: /* PROGRAMMEID */
      if (world)
        return WORLDGCSDB;
      else
        return GCSDB;
    case ATLASPROGRAMMEID: /* PROGRAMMEID */
      if (world)
        return WORLDATLASDB;
      else
        return ATLASDB;
    case KIDSPROGRAMMEID: /* PROGRAMMEID */
      if (world)
        return WORLDKIDSDB;
      else
        return KIDSDB;
    case VPHASPROGRAMMEID: /* PROGRAMMEID */
      if (world)
        return WORLDVPHASDB;
      else
        return VPHASDB;
    case COMMISSIONINGPROGRAMMEID: /* PROGRAMMEID */
      if (world)
        return WORLDCOMMDB;
      else
        return COMMDB;
    case VVVPROGRAMMEID: /* PROGRAMMEID */
      if (world)
        return WORLDVVVDB;
      else
        return VVVDB;
    case VMCPROGRAMMEID: /* PROGRAMMEID */
      if (world)
        return WORLDVMCDB;
      else
        return VMCDB;
    case VIKINGPROGRAMMEID: /* PROGRAMMEID */
      if (world)
        return WORLDVIKINGDB;
      else
        return VIKINGDB;
    case VIDEOPROGRAMMEID: /* PROGRAMMEID */
      if (world)
    	return WORLDVIDEODB;
      else
        return VIDEODB;
    case ULTRAVISTAPROGRAMMEID: /* PROGRAMMEID */
      if (world)
        return WORLDULTRAVISTADB;
      else
        return ULTRAVISTADB;
    case SVORIONPROGRAMMEID: /* PROGRAMMEID */
      if (world)
        return WORLDSVORIONDB;
      else
        return SVORIONDB;
    case SVNGC253PROGRAMMEID: /* PROGRAMMEID */
      if (world)
        return WORLDSVNGC253DB;
      else
        return SVNGC253DB;
    case CALPROGRAMMEID: /* PROGRAMMEID */
      if (world)
        return WORLDCALDB;
      else
        return CALDB;
    }
    return null;
  }

  /**
   * A null input passes straight through as null. Otherwise the element references are copied into
   * an array one longer, with rollingDB in the last slot: {"A", "B"} becomes {"A", "B",
   * "ASA_DailySync"}.
   */
  public static String[] getDBsPlusRollingDB(String[] inDBs) {
    if (inDBs == null)
      return null;

    String[] retDBs = new String[inDBs.length + 1];

    for (int i = 0; i < inDBs.length; i++) {
      retDBs[i] = inDBs[i];
    }

    retDBs[retDBs.length - 1] = rollingDB;
    return retDBs;
  }

  /**
   * Neither argument is null-checked, so a null array throws NullPointerException on its length.
   * {"A"} with {"ASA"} gives {"A", "ASA"}.
   */
  public static String[] getDBsPlusExtraDB(String[] inDBs, String[] extraDBs) {
    // result is inDBs followed by extraDBs
    String[] retDBs = new String[inDBs.length + extraDBs.length];

    for (int i = 0; i < inDBs.length; i++) {
      retDBs[i] = inDBs[i];
    }

    for (int i = 0; i < extraDBs.length; i++) {
      retDBs[inDBs.length + i] = extraDBs[i];
    }

    return retDBs;
  }

  /**
   * Supplies the minimum release index at which getDefaultList uses the explicit column list. The
   * default of 9999 covers CAL, VHS and unknown IDs, and only the rolling database (9999) or a
   * SCEHMAVALIDDATABASES name can then be treated as valid.
   */
  public static int getSchemaValidVersion(int progID) {
    switch (progID) {
    case ATLASPROGRAMMEID:
      return ATLASVERISONSCHEMA;
    case KIDSPROGRAMMEID:
      return KIDSVERISONSCHEMA;
    case VPHASPROGRAMMEID:
      return VPHASVERISONSCHEMA;
    case COMMISSIONINGPROGRAMMEID:
      return COMMVERISONSCHEMA;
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
   * The version test uses the database name as passed. The name is then rewritten and checked
   * against SCEHMAVALIDDATABASES, so either test can set validSchema. Example: "WORLDDR3PLUS"
   * becomes "ukidssDR3PLUS", which matches "ukidssdr3plus".
   */
  public static String getDefaultList(int[] reqFilters, String table, String database, int progID) {
    boolean validSchema = false;
    if (getVersionNoOfRelease(database, progID) >= getSchemaValidVersion(progID)) 
      validSchema = true;

    // (?i) makes the replacement case-insensitive, and every occurrence of "world" is replaced,
    // not only a leading one.
    database = database.replaceAll("(?i)world", "ukidss");    

    for (int i = 0; i < SCEHMAVALIDDATABASES.length; i++) {
      if (database.equalsIgnoreCase(SCEHMAVALIDDATABASES[i])) {
        validSchema = true;
      }
    }

    // Table names are matched by case-insensitive substring, and "detection" is tested first. A
    // name containing both "detection" and "source" therefore gets the detection column list.
    if (table.toLowerCase().indexOf("detection") >= 0) {
      if (validSchema) {
        return "objID, multiframeID, filterID, RA, Dec, ell, pa, class, psfMag, hallMag," +
        		"isoMag, petroMag, aperMag2, aperMag3";
      } else
        return table + ".*";
    } else if (table.toLowerCase().indexOf("source") >= 0) {
      if (validSchema) {
        StringBuffer sb = new StringBuffer("sourceID, framesetID, RA, Dec, mergedClass, priOrSec");

        // A null reqFilters array leaves only the six base source columns. Otherwise getReqMags
        // appends its ", "-prefixed magnitude columns to them.
        if (reqFilters != null)
          sb.append(getReqMags(reqFilters));
        return sb.toString();
      } else
        return table + ".*";
    } else {
      return table + ".*";
    }
  }

  public static String getDefaultList(int[] reqFilters, String table) {
    // Uses the latest UKIDSS database name as the default when the caller gives none.
    return getDefaultList(reqFilters, table, LATESTUKIDSSDATABASE);
  }

  /**
   * Entries equal to 1 add name+"AperMag3" and its Err column. Entries above 1 add numbered
   * columns per pass, and 0 adds nothing. Every item starts with ", " so the text can follow a
   * base list. For VPHAS the result begins ", uAperMag3, uAperMag3Err, gAperMag3, gAperMag3Err,
   * r_1AperMag3, r_1AperMag3Err, r_2AperMag3".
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
   * The first loop sizes the array by summing all pass counts. The second fills it with plain
   * names for single passes and "_n" names for multiple passes. VPHASREQFILTERS gives {"u", "g",
   * "r_1", "r_2", "i", "HaVPHAS"}: 1+1+2+1+1 = 6.
   */
  public static String[] getBands(int[] reqBands) {
    int noBands = 0;
    for (int i = 0; i < reqBands.length; i++) {
      noBands += reqBands[i];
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

  public static String[] getBands(String database, int surveyID) {
    // An ID with no case in getReqFilters makes reqBands null, and the loop below then throws
    // NullPointerException.
    int[] reqBands = getReqFilters(database, surveyID);
    int noBands = 0;
    for (int i = 0; i < reqBands.length; i++) {
      noBands += reqBands[i];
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
   * UKIDSS survey IDs 11 to 15 and programme IDs 101 to 105 share the same band arrays. Only
   * commissioning among the other programmes has a case, and every other ID returns null.
   */
  public static String[] getBands(int surveyID) {
    switch (surveyID) {
    case 11: /* SURVEYID */
      return LASBands;
    case 12: /* SURVEYID */
      return GPSBands;
    case 13: /* SURVEYID */
      return GCSBands;
    case 14: /* SURVEYID */
      return DXSBands;
    case 15: /* SURVEYID */
      return UDSBands;
    case COMMISSIONINGPROGRAMMEID: /* PROGRAMMEID */
      return COMMISSIONINGBands;
    case 101: /* PROGRAMMEID */
      return LASBands;
    case 102: /* PROGRAMMEID */
      return GPSBands;
    case 103: /* PROGRAMMEID */
      return GCSBands;
    case 104: /* PROGRAMMEID */
      return DXSBands;
    case 105: /* PROGRAMMEID */
      return UDSBands;
    }
    return null;
  }

  /**
   * VHS, CAL and unknown IDs have no case and return null.
   */
  public static String getMergeTableName(int surveyID) {
    String mergeTableName;

    switch (surveyID) {
    case COMMISSIONINGPROGRAMMEID:
      mergeTableName = COMMISSIONINGMERGETABLENAME;
      break;
    case ATLASPROGRAMMEID:
      mergeTableName = ATLASMERGETABLENAME;
      break;
    case KIDSPROGRAMMEID:
      mergeTableName = KIDSMERGETABLENAME;
      break;
    case VPHASPROGRAMMEID:
      mergeTableName = VPHASMERGETABLENAME;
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
   * Only programme 106 and CAL get 99999, a threshold above any release index in this class's
   * lists. Every other ID gets -1, so isSourceInDB accepts any release number of -1 or more for
   * them.
   */
  public static int getSourceSchemaVersion(int surveyID) {
    int schemaVersion = -1;
    switch (surveyID) {
    case 106:
      schemaVersion = 99999;
      break;
    case CALPROGRAMMEID:
      schemaVersion = 99999;
      break;
    default:
      schemaVersion = -1;
      break;
    }

    return schemaVersion;
  }

  /**
   * Every path yields -1, so isProgInDB's lower bound is the same for all programmes.
   */
  public static int getDetectionSchemaVersion(int surveyID) {
    int schemaVersion = -1;
    switch (surveyID) {
    case 106:
      schemaVersion = -1;
      break;
    case CALPROGRAMMEID:
      schemaVersion = -1;
      break;
    default:
      schemaVersion = -1;
      break;
    }

    return schemaVersion;
  }

  /**
   * Returns 99999999 whatever surveyID is, so isProgInDB's upper bound never varies.
   */
  public static int getLastSchemaVersion(int surveyID) {
    int schemaVersion = 99999999;

    // All versions last for the time being

    return schemaVersion;
  }

  /**
   * CAL returns the string "NONE", not null. VHS and unknown IDs return null.
   */
  public static String getSourceTableName(int surveyID) {
    switch (surveyID) {
    case COMMISSIONINGPROGRAMMEID: /* PROGRAMMEID */
      return COMMSOURCETABLENAME;
    case ATLASPROGRAMMEID: /* PROGRAMMEID */
      return ATLASSOURCETABLENAME;
    case KIDSPROGRAMMEID: /* PROGRAMMEID */
      return KIDSSOURCETABLENAME;
    case VPHASPROGRAMMEID: /* PROGRAMMEID */
      return VPHASSOURCETABLENAME;
    case VVVPROGRAMMEID: /* PROGRAMMEID */
      return VVVSOURCETABLENAME;
    case VMCPROGRAMMEID: /* PROGRAMMEID */
      return VMCSOURCETABLENAME;
    case VIKINGPROGRAMMEID: /* PROGRAMMEID */
      return VIKINGSOURCETABLENAME;
    case VIDEOPROGRAMMEID: /* PROGRAMMEID */
      return VIDEOSOURCETABLENAME;
    case ULTRAVISTAPROGRAMMEID: /* PROGRAMMEID */
      return ULTRAVISTASOURCETABLENAME;
    case SVORIONPROGRAMMEID: /* PROGRAMMEID */
      return SVORIONSOURCETABLENAME;
    case SVNGC253PROGRAMMEID: /* PROGRAMMEID */
      return SVNGC253SOURCETABLENAME;
    case CALPROGRAMMEID: /* PROGRAMMEID */
      return CALSOURCETABLENAME;
    }
    return null;
  }

  /**
   * VPHAS is the last case, so the missing break has no effect. IDs with no case keep the initial
   * null.
   */
  public static String[] getDefaultRGB(int surveyID) {
    String[] RGB = null;
    switch (surveyID) {
    case 101:
      RGB = LASRGB;
      break;
    case 102:
      RGB = GPSRGB;
      break;
    case 103:
      RGB = GCSRGB;
      break;
    case 104:
      RGB = DXSRGB;
      break;
    case 105:
      RGB = UDSRGB;
      break;
    case VVVPROGRAMMEID:
      RGB = VVVRGB;
      break;
    case ATLASPROGRAMMEID:
      RGB = ATLASRGB;
      break;
    case VPHASPROGRAMMEID:
      RGB = VPHASRGB;
    }
    return RGB;
  }

  /**
   * Every mapped view name is currently "undef". ATLAS, KIDS, VPHAS and unknown IDs return null.
   * getCrossIDTableTable passes this result through for the "sourceView" base table.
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
    }
    return null;
  }

  public static String getDetectionTableName(int surveyID) {
    switch (surveyID) {
    case COMMISSIONINGPROGRAMMEID:
      return COMMDETECTIONTABLENAME;
    case ATLASPROGRAMMEID:
      return ATLASDETECTIONTABLENAME;
    case KIDSPROGRAMMEID:
      return KIDSDETECTIONTABLENAME;
    case VPHASPROGRAMMEID:
      return VPHASDETECTIONTABLENAME;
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
   * Unknown IDs get a fixed message string rather than null, so callers can print the result
   * directly.
   */
  public static String getSurveyName(int surveyID) {
    String surveyName;
    switch (surveyID) {
    case 103:
      surveyName = "GCS TEST";
      break;
    case COMMISSIONINGPROGRAMMEID:
      surveyName = "Commissioning programme";
      break;
    case SVORIONPROGRAMMEID:
      surveyName = "ORION Science Verification data";
      break;
    case SVNGC253PROGRAMMEID:
      surveyName = "NGC253 Science Verification data";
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
    case ATLASPROGRAMMEID:
      surveyName = "VST ATLAS";
      break; 
    case KIDSPROGRAMMEID:
      surveyName = "VST Kilo-Degree Survey";
      break;
    case VPHASPROGRAMMEID:
      surveyName = "VPHAS: VST Photometric H-alpha Survey";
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
   * Unlike getSurveyName, unknown IDs return null here.
   */
  public static String getShortSurveyName(int surveyID) {
    String shortSurveyName;
    switch (surveyID) {
    case COMMISSIONINGPROGRAMMEID:
      shortSurveyName = "comm";
      break;
    case SVORIONPROGRAMMEID:
      shortSurveyName = "svOrion";
      break;
    case SVNGC253PROGRAMMEID:
      shortSurveyName = "svNGC253";
      break;
    case VVVPROGRAMMEID:
      shortSurveyName = "VVV";
      break;
    case VMCPROGRAMMEID:
      shortSurveyName = "VMC";
      break;
    case VIKINGPROGRAMMEID:
      shortSurveyName = "VIKING";
      break;
    case VIDEOPROGRAMMEID:
      shortSurveyName = "VIDEO";
      break;  
    case ULTRAVISTAPROGRAMMEID:
      shortSurveyName = "UltraVista";
      break; 
    case ATLASPROGRAMMEID:
      shortSurveyName = "ATLAS";
      break;
    case KIDSPROGRAMMEID:
      shortSurveyName = "KIDS";
      break;
    case VPHASPROGRAMMEID:
      shortSurveyName = "VPHAS";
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
   * The bounds check turns any ID outside 0 to 14 into the text "NULL". The column builders then
   * produce names such as "NULLAperMag3" rather than throwing.
   */
  public static String getFilterName(int filterID) {
    if (filterID >= 0 && filterID < OMEGAFILTERS.length && OMEGAFILTERS[filterID] != null)
      return OMEGAFILTERS[filterID];
    else
      return "NULL";
  }

  /**
   * The selected column names filterid and npass are the ones getFramesetSQL(ResultSet, ...)
   * reads.
   */
  public static String getRequiredFiltersSQL() {
    return "select filterid,npass from requiredfilters";
  }

  public static String getProprietaryCommunity(int surveyID, String remoteUser) {
    switch (surveyID) {
    case COMMISSIONINGPROGRAMMEID:
      return "COMM";
    case ATLASPROGRAMMEID:
      return "ATLAS";
    case KIDSPROGRAMMEID:
      return "KIDS";
    case VPHASPROGRAMMEID:
      return "VPHAS";
    case VVVPROGRAMMEID:
      // "vvve" is tested before "vvvs", so a user name containing both gets VVVE. remoteUser is
      // dereferenced only in this branch, so a null user name fails only for VVV.
      if (remoteUser.toLowerCase().contains("vvve"))
        return "VVVE";
      else if (remoteUser.toLowerCase().contains("vvvs"))
        return "VVVS";
      else
        return "VVV";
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
   * "atlas" is tested before "vphas", so a string containing both maps to ATLAS. Null input and
   * strings with neither give -9999.
   */
  public static int getProgIDFromString(String str) {
    if (str != null) {
      if (str.toLowerCase().contains("atlas"))
        return ATLASPROGRAMMEID;
      else if (str.toLowerCase().contains("vphas"))
        return VPHASPROGRAMMEID;
      else
        return -9999;
    } else
      return -9999;
  }

  /**
   * Each required pass adds one equality clause joining the merge-log multiframe column to the
   * multiframe table, and the clauses are joined with " or ". With fID {0, 1, 2}, merge log "m"
   * and multiframe table "f", the result is "m.umfid=f.multiframeid or m.g_1mfid=f.multiframeid or
   * m.g_2mfid=f.multiframeid".
   */
  public static StringBuffer getFramesetSQL(int[] fID, String mergelogTable, String multiframeTable) {
    StringBuffer sbSQL = new StringBuffer("");
    String mfidName = null;
    int row = 0;
    // Stays true until the first clause is written, so no leading " or " appears.
    boolean first = true; // check if we need an 'or'
    for (int j = 0; j < fID.length; j++) {
      int filterid = j;
      int npass = fID[j];
      // row sums the pass counts, so an all-zero array leads to the null return below instead of
      // an empty buffer.
      row += npass;
      if (npass == 1) {
        mfidName = new StringBuffer(getFilterName(filterid)).append("mfid").toString();

        if (!first)
          sbSQL.append(" or ");
        first = false;
        sbSQL.append(new StringBuffer(mergelogTable).append(".").append(mfidName).append("=").append(multiframeTable).append(".multiframeid").toString());
      } else if (npass > 1) {
        for (int i = 0; i < npass; i++) {
          mfidName = new StringBuffer(getFilterName(filterid)).append("_").append(i + 1).append("mfid").toString();
          if (!first)
            sbSQL.append(" or ");
          first = false;
          sbSQL.append(new StringBuffer(mergelogTable).append(".").append(mfidName).append("=").append(multiframeTable).append(".multiframeid").toString());
        }
      }
    }
    if (row > 0)
      return sbSQL;
    else
      return null;
  }

  /**
   * For the non-survey community the result is the trimmed user name followed by the base table,
   * so "user1 " with "Source" gives "user1Source". Other communities get the programme's view,
   * source or detection name, and "" for any other base table.
   */
  public static String getCrossIDTableTable(String community, String user, String baseTable, int intProgrammeID) {
    if (community.equalsIgnoreCase(NONSURVEYCOMMUNITY))
      // the user's own table
      return new StringBuffer(user.trim()).append(baseTable).toString();
    else if (baseTable.equalsIgnoreCase("sourceView"))
      return getSourceViewName(intProgrammeID);
    else if (baseTable.equalsIgnoreCase("source"))
      return getSourceTableName(intProgrammeID);
    else if (baseTable.equalsIgnoreCase("detection"))
      return getDetectionTableName(intProgrammeID);
    else
      return "";
  }

  public static String getCrossIDDefaultSelect(String community, String tableName, HttpSession session, int programmeID, String database) {
	  // Non-survey users take their required filters from the "asareqFilters" session attribute,
	  // which may be absent and so null, and their schema from WSASession. Other communities use
	  // the programme's fixed filter array and the given database.
	  if (community.equalsIgnoreCase(NONSURVEYCOMMUNITY)) {
		  int[] reqFilters = null;
		  if (session.getAttribute("asareqFilters") != null)
			  reqFilters = (int[]) session.getAttribute("asareqFilters");
		  return getDefaultList(reqFilters, tableName, WSASession.getSchemaVersion(session));
	  } else
		  return getDefaultList(getReqFilters(programmeID), tableName, database, programmeID);
  }

  /**
   * Comparison ignores case, so "atlas", "ATLAS" and "asa::vphas" all return true. A null str
   * throws NullPointerException.
   */
  public static boolean isInAcronyms(String str) {
    for (int i = 0; i < SURVEYACRONYMS.length; i++) {
      if (str.equalsIgnoreCase(SURVEYACRONYMS[i]) || str.equalsIgnoreCase(new StringBuffer(ASACOMMUNITYPREFIX).append(SURVEYACRONYMS[i]).toString()))
        return true;
    }

    return false;
  }

  public static boolean hasChilean(String db) {
	  for (int i = 0; i < ATLASDBWITHCHILEAN.length; i++) {
		  // The stored names are compared untrimmed, so only the argument's surrounding spaces are
		  // ignored.
		  if (db.trim().equalsIgnoreCase(ATLASDBWITHCHILEAN[i])) {
			 return true;
		  }
	  }
    return false;
  }
  
  public static boolean isProprietary(String community) {
    // Null returns false before any dereference. Otherwise a community passes if it is a survey
    // acronym, with or without the asa:: prefix, or contains "proprietary" in any case.
    if (community != null && (isInAcronyms(community) || community.toLowerCase().contains(PROPRIETARYCOMMUNITY.toLowerCase())))
      return true;
    else
      return false;
  }

  /**
   * Expects rows with filterid and npass columns, as produced by getRequiredFiltersSQL. The rows
   * are read from the current cursor position to the end, and the result set is left open for the
   * caller to close.
   */
  public static StringBuffer getFramesetSQL(ResultSet rset, String mergelogTable, String multiframeTable) {
    // rset correctly pointed
    StringBuffer sbSQL = new StringBuffer("");
    String mfidName = null;
    int row = 0;
    boolean first = true; // check if we need an 'or'

    try {
      while (rset.next()) {
        // Here row counts result rows, not passes. A result set whose rows all have npass 0
        // returns an empty buffer, while an empty result set returns null.
        row++;

        int filterid = rset.getInt("filterid");
        int npass = rset.getInt("npass");

        if (npass == 1) {
          mfidName = new StringBuffer(getFilterName(filterid)).append("mfid").toString();

          if (!first)
            sbSQL.append(" or ");
          first = false;
          sbSQL.append(new StringBuffer(mergelogTable).append(".").append(mfidName).append("=").append(multiframeTable).append(".multiframeid").toString());
        } else if (npass > 1) {
          for (int i = 0; i < npass; i++) {
            mfidName = new StringBuffer(getFilterName(filterid)).append("_").append(i + 1).append("mfid").toString();
            if (!first)
              sbSQL.append(" or ");
            first = false;
            sbSQL.append(new StringBuffer(mergelogTable).append(".").append(mfidName).append("=").append(multiframeTable).append(".multiframeid").toString());
          }
        }
      }
      if (row > 0)
        return sbSQL;
      else
        return null;
    } catch (SQLException se) {
      // A failure part-way through drops the clauses already built and returns null, the same
      // value as for an empty result set.
      return null;
    }
  }

}
