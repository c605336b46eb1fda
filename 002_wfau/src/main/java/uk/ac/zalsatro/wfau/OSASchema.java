/*
 * Holds survey-programme lookup tables for a web query interface and answers questions about them:
 * given a programme ID it returns database lists, table, view and merge-log names, required-filter
 * arrays, band names and display names, and it builds SQL fragments from those filter arrays. All
 * state is static, and a static block calls LoadOSAProperties.getSingletonObject() while the class
 * initialises; the per-programme database arrays and version numbers are non-final, so their
 * values can be replaced at runtime. Required-filter arrays are indexed by filter ID and hold a
 * pass count per filter. getReqMags, getBands and getFramesetSQL expand them through getFilterName
 * into column names such as rAperMag3 or r_1mfid. Release numbers come from a database's position
 * in its programme's array, and isProgInDB and isSourceInDB compare them with per-programme schema
 * bounds.
 */
package uk.ac.zalsatro.wfau;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.servlet.http.HttpSession;

/**
 * Every member shown is static and there is no constructor of its own, so the class is used as a
 * holder of constants and lookup methods rather than being instantiated.
 */
public class OSASchema extends WSASchema {
	
    public static final String LATESTUKIDSSDATABASE = "ukidssdr5plus";
    public static final String LATESTWORLDDATABASE = "ukidssdr3plus";
    
    /**
     * getDefaultList compares a database name with these entries ignoring case, after first
     * rewriting "world" to "ukidss", and any match selects the short column list.
     */
    public static final String[] SCEHMAVALIDDATABASES = new String[]{"ukidssdr5plus","ukidssdr4plus","ukidssdr3plus"};
   
    public static final String LATESTUKIDSSSCHEMA = "ukidssdr5plus";
    public static final String LATESTWORLDSCHEMA = "ukidssdr3plus";
    public static final String LATESTNONSURVEYSCHEMA = "ukidssr2";
    
    public static final String PRERELEASESERVER = "prerelease-db.example";
    public static final String PRERELEASEDATABASE = "OSA";
    public static final String PRERELEASECOMMUNITY = "prerelease";
    public static final String NONSURVEYCOMMUNITY = "nonSurvey";
    public static final String PROPRIETARYCOMMUNITY = "Proprietary";
    public static final String OSACOMMUNITYPREFIX = "osa::";
    public static final String SESSIONPROPRIETARYCOMMUNITY = "osaProprietary";
    
    
    public static String NODBAVAILABLE = "No database available";

    /*
     * OSA info
     */
    public static String	ATLASPASSTHROUGHPASSWORD		= null;
   	public static String	VPHASPASSTHROUGHPASSWORD		= null;
    
    /**
     * Per-programme database name lists, empty until something assigns them.
     * getVersionNoOfRelease(String,int) returns the index of a name in its programme's array as
     * the release number, so reordering entries changes every version comparison built on it.
     */
    public static String[] ATLASDB						    = new String[0];
    public static String[] ATLASDBWITHCHILEAN				= new String[0];
    public static String[] KIDSDB						    = new String[0];
    public static String[] VPHASDB						    = new String[0];
    public static String[] COMMDB							= new String[0];
    public static String[] VHSDB							= new String[0];
    public static String[] VVVDB							= new String[0];
    public static String[] VMCDB							= new String[0];
    public static String[] VIKINGDB							= new String[0];
    public static String[] VIDEODB							= new String[0];
    public static String[] ULTRAVISTADB						= new String[0];
    public static String[] SVORIONDB						= new String[0];
	public static String[] SVNGC253DB						= new String[0];
	public static String[] CALDB							= new String[0];
	/**
	 * Unlike the other lists, this one starts filled; getDBs returns it for programme 103 when
	 * world is false.
	 */
	public static String[] GCSDB							= new String[]{"UKIDSSDR5PLUS","UKIDSSDR3PLUS","UKIDSSDR2PLUS"};
	
	/**
	 * isInAcronyms matches a community against these both bare and with OSACOMMUNITYPREFIX in
	 * front, so "ATLAS" and "osa::atlas" both count.
	 */
	public static String[] SURVEYACRONYMS					= new String[]{"ATLAS", "KIDS", "VPHAS"};

	/**
	 * Minimum release index per programme, returned by getSchemaValidVersion; with the initial 0,
	 * a database found at any index of its programme's array passes the schema test in
	 * getDefaultList.
	 */
	public static int ATLASVERISONSCHEMA			= 0;	
	public static int KIDSVERISONSCHEMA				= 0;	
	public static int VPHASVERISONSCHEMA			= 0;
	public static int COMMVERISONSCHEMA				= 0;
	public static int VHSVERISONSCHEMA				= 0;
	public static int VVVVERISONSCHEMA				= 0;
	public static int VMCVERISONSCHEMA				= 0;
	public static int VIKINGVERISONSCHEMA			= 0;
	public static int VIDEOVERISONSCHEMA			= 0;
	public static int ULTRAVISTAVERISONSCHEMA 	 	= 0;
	public static int SVORIONVERISONSCHEMA			= 0;
	public static int SVNGC253VERISONSCHEMA			= 0;
	public static int CALVERSIONSCHEMA				= 0;
    
		
	/*
	* UKIDSS info
	*/
	public static String[] WORLDCOMMDB					= new String[0];
	public static String[] WORLDVHSDB					= new String[0];
	public static String[] WORLDATLASDB					= new String[0];
	public static String[] WORLDKIDSDB					= new String[0];
	public static String[] WORLDVPHASDB					= new String[0];
	public static String[] WORLDVVVDB  	 			    = new String[0];
	public static String[] WORLDVMCDB		   			= new String[0];
	public static String[] WORLDVIKINGDB		   		= new String[0];
	public static String[] WORLDVIDEODB		   			= new String[0];
	public static String[] WORLDULTRAVISTADB		    = new String[0];
	public static String[] WORLDSVORIONDB               = new String[0];
	public static String[] WORLDSVNGC253DB              = new String[0];
	public static String[] WORLDCALDB              		= new String[0];
	public static String[] WORLDGCSDB  	 			    = new String[]{"UKIDSSDR3PLUS","UKIDSSDR2PLUS"};

	// load the OSA properties
	static{
		// Static initialisers run in textual order, so anything this call assigns to the non-final
		// fields above stays in place, while fields declared further down are still unset at this
		// point and get their initial values only after it returns.
		LoadOSAProperties.getSingletonObject();
	}

    /**
     * Paired by position with UKIDSSVERSIONS: "UKIDSSDR1PLUS" at index 4 and "UKIDSSDR1" at index
     * 5 both map to version 3, so the two arrays must keep the same length and order.
     */
    public static final String[] ALLUKIDSSRDB = new String[]{
        "UKIDSSDR5PLUS","UKIDSSDR4PLUS","UKIDSSDR3PLUS","UKIDSSDR2PLUS","UKIDSSDR1PLUS",
        "UKIDSSDR1","UKIDSSEDRPLUS","UKIDSSEDR","UKIDSSSV","UKIDSSR1"
    };
    public static final int[] UKIDSSVERSIONS = new int[]{7,6,5,4,3,3,2,2,1,0};

    /**
     * Refers to the same array object as ALLUKIDSSRDB rather than a copy, so an element written
     * through either name shows through both.
     */
    public static final String[] UKIDSSTESTERDB = ALLUKIDSSRDB;//currently this is the same as the curation sould include all DBs

    public static final int VERSIONOFSOURCEVIEWS = 99;
    public static final String PTSDB = "Transit";
    public static final String OPENDB = "WFCAMOPENTIME";

    public static final String[] extraDB = new String[]{"OSA"};
    public static final String[] moreDB = new String[]{"WFCAMOPENTIME"};
    public static final boolean doExtraDB = true;
    public static final String[] UKIDSSDB = new String[]{
        "UKIDSSDR5PLUS",
        "UKIDSSDR4PLUS","UKIDSSDR3PLUS","UKIDSSDR2PLUS","UKIDSSDR1PLUS",
        "UKIDSSDR1","UKIDSSEDRPLUS","UKIDSSEDR","UKIDSSSV"
    };
    /**
     * Paired by position with WORLDVERSIONS below, e.g. "UKIDSSDR3PLUS" maps to 5 and "UKIDSSSV"
     * to 1.
     */
    public static final String[] WORLDDB = new String[]{
        "UKIDSSDR3PLUS","UKIDSSDR2PLUS",
        "UKIDSSDR1PLUS","UKIDSSDR1",
        "UKIDSSEDRPLUS","UKIDSSEDR","UKIDSSSV"
    };
	public static final int[] WORLDVERSIONS = new int[]{5,4,3,3,2,2,1};
    public static final String[] PRERELEASEDB = new String[]{"OSA"};

    public static final boolean accessToRollingDB = true;
    /**
     * getVersionNoOfRelease(String,int) gives this name the release number 9999 when it is not in
     * the programme's list, and getDBsPlusRollingDB appends it to a database list.
     */
    public static final String rollingDB = "OSA_DailySync";
    public static final String actualRollingDB = "OSAPROPRIETY";
    public static final String prevRollingDB = "OSA_DailySync";
    public static final String prevActualRollingDB = "OSAPROPRIETY";
    /**
     * Because the previous names equal the current ones, both of these arrays hold the same string
     * twice.
     */
    public static final String[] rollingDBs = new String[]{rollingDB,prevRollingDB};
    public static final String[] actualRollingDBs = new String[]{actualRollingDB,prevActualRollingDB};
    public static final String rollingServer = "sql-db.example";
    public static final String rollingDBUser = "wsaro";
    public static final String rollingDBPasswd = "YOUR_DB_PASSWORD";
    public static final String noAccessDB = "sorry no access";//placeholder when current user does not have access

      /**
       * These IDs are the case labels of the switch-based lookups below, so two IDs handled by the
       * same method must keep different values or that switch no longer compiles.
       */
      public static final int COMMISSIONINGPROGRAMMEID = 1;
  	   public static final int CURATIONTESTPROGRAMMEID = 99;
  		public static final int ALLPROGRAMMEID = 0;
  		public static final int ATLASPROGRAMMEID = 170;
  		public static final int KIDSPROGRAMMEID = 180;
  		public static final int VPHASPROGRAMMEID = 190;

  		public static final int VHSPROGRAMMEID 	    = 110;
  		public static final int VVVPROGRAMMEID 	    = 120;
  		public static final int VMCPROGRAMMEID 	    = 130;
  		public static final int VIKINGPROGRAMMEID 	    = 140;
  		public static final int VIDEOPROGRAMMEID 	    = 150;
  		public static final int ULTRAVISTAPROGRAMMEID 	    = 160;
  		public static final int SVORIONPROGRAMMEID 	    = 100;
  		public static final int SVNGC253PROGRAMMEID 	    = 101;	
  		public static final int CALPROGRAMMEID 	    = 200;
    	public static final int TECHPROGRAMMEID = 3;
    	public static final String ALLSURVEYS = "All VST surveys";
  		
  		public static final int MAXIMUMROWSTOFILE = 15000000;
    	public static int FITS_OFFSET = 1;
  		
  		public static final int VISTANONEFILTERID 	    = 0;
  		public static final int OMEGANONEFILTERID 	    = 0;
  		
  		//vphas filter id
  		public static final int OMEGAUFILTERID		    = 1;
  		public static final int OMEGAULISTFILTERID		= 14;
  		public static final int OMEGAGFILTERID		    = 2;
  		public static final int OMEGARFILTERID		    = 3;
  		public static final int OMEGAIFILTERID		    = 4;
  		public static final int OMEGAZFILTERID		    = 5;
  		    
  		public static final int OMEGABFILTERID		    = 6;
  		public static final int OMEGAVFILTERID		    = 7;
  		public static final int OMEGABLNKFILTERID	    = 8;

  		public static final int OMEGAVSTRMFILTERID	    = 9;
  		public static final int OMEGAHAVFILTERID		= 10;//vphas
  		public static final int OMEGAZ03HAFILTERID		= 11;
  		public static final int OMEGACALIBFILTERID  	= 12;
  		public static final int OMEGAHAFILTERID		    = 13;

  		/**
  		 * Each VISTA ID equals the index of its name in VISTAFILTERS, e.g. 5 gives "Ks" and 11
  		 * gives "SUNBLIND".
  		 */
  		public static final int VISTAZFILTERID		    = 1;
  		public static final int VISTAYFILTERID		    = 2;
  		public static final int VISTAJFILTERID		    = 3;
  		public static final int VISTAHFILTERID		    = 4;
  		public static final int VISTAKFILTERID		    = 5;
  		public static final int VISTAH2FILTERID		    = 6;
  		public static final int VISTABRFILTERID		    = 7;
  		public static final int VISTABLANKFILTERID	    = 8;
  		public static final int VISTANB118FILTERID	    = 9;
  		public static final int VISTANB980985FILTERID	= 10;
  		public static final int VISTANSUNBLINDFILTERID  = 11;
  		
  		/**
  		 * Holds 0 followed by the OMEGA IDs 1 through 13; OMEGAULISTFILTERID (14) is not among
  		 * them.
  		 */
  		public static final int[] ALLFILTERID           = new int[]{0,
  		    OMEGAUFILTERID,OMEGAGFILTERID,OMEGARFILTERID,OMEGAIFILTERID,OMEGAZFILTERID,
  		OMEGABFILTERID,OMEGAVFILTERID,OMEGABLNKFILTERID,OMEGAVSTRMFILTERID,
  		OMEGAHAVFILTERID,OMEGAZ03HAFILTERID,OMEGACALIBFILTERID,OMEGAHAFILTERID};
  		
  		public static final int[] UKIDSSTESTERPROGS = new int[]{101,102,103,104,105,11,12,13,14,15,1};
  		public static final int[] UKIDSSPROGS = new int[]{101,102,103,104,105};
  		public static final int[] WORLDPROGS = UKIDSSPROGS;
  		public static final int[] PRERELEASEPROGS = UKIDSSTESTERPROGS;
  		public static final int[] VISTAPROGS = new int[]{100,101,110,120,130,140,150,160,200};
  		public static final int[] OMEGAPROGS = new int[]{170,190};
  		  		
  		/**
  		 * Sized one larger than the source arrays because the static block below puts 1 in slot 0
  		 * and shifts every programme up by one; OMEGATESTERPROGS becomes {1,170,190}. That block
  		 * must stay after VISTAPROGS and OMEGAPROGS, whose values it reads.
  		 */
  		public static final int[] VISTATESTERPROGS = new int[VISTAPROGS.length+1];
  		public static final int[] OMEGATESTERPROGS = new int[OMEGAPROGS.length+1];

  		static{
  			VISTATESTERPROGS[0] = 1;
  			for(int i=0; i<VISTAPROGS.length; i++){
  				VISTATESTERPROGS[i+1] = VISTAPROGS[i];
  			}
  			OMEGATESTERPROGS[0] = 1;
  			for(int i=0; i<OMEGAPROGS.length; i++){
  				OMEGATESTERPROGS[i+1] = OMEGAPROGS[i];
  			}
  		}



    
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
    /**
     * Returned by getSourceTableName for CALPROGRAMMEID, so callers get the string "NONE" rather
     * than null for that programme.
     */
    public static final String CALSOURCETABLENAME = "NONE";
   


    /**
     * getSourceViewName returns this "undef" text for every programme it lists.
     */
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
    /**
     * Unlike the other view names this one is null, so code concatenating it would produce "null".
     */
    public static final String UKIDSSUDSSOURCEVIEWNAME = null;

    public static final String PTSSOURCETABLENAME = "NONE";

    /**
     * getMergeTableName returns the commissioning and per-survey names; none of its cases reaches
     * the UKIDSS names here.
     */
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


    public static final String DEFAULTSQLSERVER = "sql-db.example";

    public static final String UKIDSSLOGIN = "wsaro";
    public static final String WORLDLOGIN = "worldwsaro";
  
    public static final String[] WFCAMFILTERS = new String[]{"NONE","Z","Y","J","H","K","H2","Br",
        "BLNK","NBJ","NBH","NBK"};
    public static final String[] VISTAFILTERS = new String[]{"NONE","Z","Y","J","H","Ks","H2","Br",
        "BLNK","NB118","NB980","SUNBLIND"};
    public static final String[] OMEGAFILTERS = new String[]{"NONE","u","g","r","i","z","B","V","BLNK","vStrm",
        "HaVPHAS","z03Ha","Calib","Ha","uL"};
    
    /**
     * Points at the WFCAMFILTERS array itself, not at a copy.
     */
    public static final String[] filters = WFCAMFILTERS;

    
    public static final String[] COMMISSIONINGBands = new String[]{"Z","Y","J","H","K","H2","Br"};
    /**
     * Each required-filter array is indexed by filter ID and holds a pass count: 0 leaves the
     * filter out, 1 gives one plain name and n > 1 gives n numbered names. For VPHASREQFILTERS,
     * {0,1,1,2,1,0,0,0,0,0,1,0,0} expands to u, g, r_1, r_2, i and HaVPHAS.
     */
    public static final int[] COMMISSIONINGREQFILTERS = new int[]{0,1,1,1,1,1,0,0,0,1};
    public static final int[] ATLASREQFILTERS = new int[]{0,1,1,1,1,1,0,0,0,0,0,0,0};
    public static final int[] KIDSREQFILTERS = new int[]{0,1,1,1,1,1,0,0,0,0,0,0,0};
     public static final int[] VPHASREQFILTERS = new int[]{0,1,1,2,1,0,0,0,0,0,1,0,0};
     public static final int[] SVORIONREQFILTERS = new int[]{0,1,1,1,1,1,0,0,0,0};
     public static final int[] SVNGC253REQFILTERS = new int[]{0,1,0,1,0,0,0,0,0,1};
    public static final int[] VHSREQFILTERS = new int[]{0,0,1,1,1,1,0,0,0,0};
    public static final int[] VVVREQFILTERS = new int[]{0,1,1,1,1,1,0,0,0,0};
    public static final int[] VMCREQFILTERS = new int[]{0,0,1,1,0,1,0,0,0,0};
	 public static final int[] VIKINGREQFILTERS = new int[]{0,1,1,1,1,1,0,0,0,0};
  	 public static final int[] VIDEOREQFILTERS = new int[]{0,1,1,1,1,1,0,0,0,0};
  	 public static final int[] ULTRAVISTAREQFILTERS = new int[]{0,1,1,1,1,1,0,0,0,0};
    public static final int[] CALREQFILTERS = new int[]{0,1,1,1,1,1,0,0,0,1};
    public static final String[] LASRGB = new String[]{"K","H","Y"};
    public static final String[] GPSRGB = new String[]{"K","H","J"};
    public static final String[] GCSRGB = new String[]{"K","H","Z"};
    public static final String[] DXSRGB = new String[]{"K","H","J"};
    public static final String[] UDSRGB = new String[]{"K","H","J"};
    public static final String[] VHSRGB = new String[]{"K","H","Y"};
    public static final String[] VVVRGB = new String[]{"Ks","H","J"};
	public static final String[] ATLASRGB = new String[]{"i","r","g"};
    public static final String[] VPHASRGB = new String[]{"i","r","g"};
    public static final String[] VHSBands = new String[]{"Y","J","H","K"};
    public static final String[] VVVBands = new String[]{"Z","Y","J","H","Ks"};
    public static final String[] LASBands = new String[]{"Y","J_1","J_2","H","K"};
    public static final int[] LASREQFILTERS = new int[]{0,0,1,2,1,1,0,0,0};
    public static final String[] GPSBands = new String[]{"J","H","K_1","K_2","H2"};
    public static final int[] GPSREQFILTERS = new int[]{0,0,0,1,1,2,1,0,0};
	public static final int[] GPSREQFILTERSDR2 = new int[]{0,0,1,1,3,3,0,0};
    public static final String[] GCSBands = new String[]{"Z","Y","J","H","K_1","K_2"};
    public static final int[] GCSREQFILTERS = new int[]{0,1,1,1,1,2,0,0,0};
    public static final String[] DXSBands = new String[]{"J","H","K"};
    public static final int[] DXSREQFILTERS = new int[]{0,0,0,1,1,1,0,0,0};
    public static final String[] UDSBands = new String[]{"J","H","K"};
    public static final int[] UDSREQFILTERS = new int[]{0,0,0,1,1,1,0,0,0};
 
    
    /**
     * Loads the whole properties file on every call; try-with-resources closes the stream even
     * when loading fails. A missing key and an IOException, including a missing file, both give
     * "", so a caller cannot tell them apart. Only IOException is caught.
     */
    public static String getPropertyFromFile(String property, String filename)
    {
    	Properties properties = new Properties();
    	String propValue = "";
    	try
		{
			try (FileInputStream in = new FileInputStream(filename)) { properties.load(in); }

				if(properties.getProperty(property)==null)
				{
					propValue = "";
				}
				else
				{
					propValue = properties.getProperty(property);
				}
					
			
		}
		
		catch(IOException e)
		{
			propValue = "";
		}
    	
    	return propValue;
    	
    }
    
    
    /**
     * Returns true only when doRollingDB is "true" in any letter case. An absent key gives null,
     * and "true".equalsIgnoreCase(null) is false, so that case and an unreadable file both return
     * false.
     */
    public static boolean getDoRollingDBFromFile(String filename)
    {
    	Properties properties = new Properties();
    	boolean doRollingDB = false;
    	try
		{
			try (FileInputStream in = new FileInputStream(filename)) { properties.load(in); }

			if("true".equalsIgnoreCase(properties.getProperty("doRollingDB")))
			{
				doRollingDB = true;
			}
				
			
			
		}
		
		catch(IOException e)
		{
			doRollingDB = false;
		}
    	
    	return doRollingDB;
    	
    }

    /**
     * Passes when the database's release number lies in the closed range from
     * getDetectionSchemaVersion to getLastSchemaVersion. Those methods return -1 and 99999999 for
     * every ID, so any release number from -1 to 99999999 passes.
     */
    public static boolean isProgInDB(String db, int prog) {
	if (getVersionNoOfRelease(db) >= getDetectionSchemaVersion(prog) && getVersionNoOfRelease(db) <= getLastSchemaVersion(prog) )
	{
	    return true;
	} else {
	    return false;
	}
	
    }




    /**
     * Case-insensitive substring test, so community "VVV" accepts a remote user "osa::vvve". A
     * null argument throws NullPointerException.
     */
    public static boolean isCommunityValidForUser(String community, String remoteUser){
		if(remoteUser.toLowerCase().contains(community.toLowerCase())) {
				return true;
		}
	    return false;
	}


	/**
	 * getSourceSchemaVersion gives -1 for most IDs, so those pass for any release number of -1 or
	 * more. CALPROGRAMMEID and 106 need at least 99999, above the 9999 used for the rolling
	 * database.
	 */
	public static boolean isSourceInDB(String db, int prog) {
		if (getVersionNoOfRelease(db) >= getSourceSchemaVersion(prog) )
		{
			return true;
		} else {
			return false;
		}

	    }
	    
	
    /**
     * Picks the programme's database list and returns the case-insensitive index of schema in it.
     * IDs without a case, such as VHSPROGRAMMEID and SVORIONPROGRAMMEID, search an empty array.
     * The rolling-database check runs only after the loop, so a name found in the list returns its
     * index instead of 9999. Anything else gives -1, and a null schema throws.
     */
    public static int getVersionNoOfRelease(String schema, int surveyID) {
	String[] dbs = new String[0];
	switch (surveyID) {
		case COMMISSIONINGPROGRAMMEID: dbs = COMMDB; break;
		case ATLASPROGRAMMEID	: dbs = ATLASDB; break;
		case KIDSPROGRAMMEID	: dbs = KIDSDB; break;
		case VPHASPROGRAMMEID	: dbs = VPHASDB; break;
		case VVVPROGRAMMEID	: dbs = VVVDB; break;
		case VMCPROGRAMMEID	: dbs = VMCDB; break;
		case VIKINGPROGRAMMEID	: dbs = VIKINGDB; break;
		case VIDEOPROGRAMMEID : dbs = VIDEODB; break;
		case ULTRAVISTAPROGRAMMEID	: dbs = ULTRAVISTADB; break;
		case SVNGC253PROGRAMMEID	: dbs = SVNGC253DB; break;
		case CALPROGRAMMEID	: dbs = CALDB; break;	
	}

	for (int i=0; i< dbs.length; i++) {
	    if (schema.equalsIgnoreCase(dbs[i])) return i;
	}
	if (schema.equalsIgnoreCase(rollingDB)) return 9999;
	return -1;
    }
    
    /**
     * IDs 12 and 102 choose between the two GPS filter arrays by comparing the release number of
     * database with that of "ukidssdr3plus". For 102 the older array is chosen only when the
     * release compares lower and database is not the empty string. IDs with no case, including
     * VHSPROGRAMMEID, return null.
     */
    public static int[] getReqFilters(String database, int surveyID) {
	
	switch (surveyID) {
	case COMMISSIONINGPROGRAMMEID:		return COMMISSIONINGREQFILTERS; 
	case 11: 	return LASREQFILTERS; 
	case 12: 	if ((getVersionNoOfRelease(database) >= getVersionNoOfRelease("ukidssdr3plus"))) {
	    return GPSREQFILTERS;
	} else {
		return GPSREQFILTERSDR2;
	}
	case SVORIONPROGRAMMEID: 	return SVORIONREQFILTERS; 
	case SVNGC253PROGRAMMEID: 	return SVNGC253REQFILTERS; 
	case 102: 	if ((getVersionNoOfRelease(database) < getVersionNoOfRelease("ukidssdr3plus")) && (!database.equals("")) && (database != null))
	    return GPSREQFILTERSDR2;
	    else return GPSREQFILTERS;
	case VVVPROGRAMMEID:		return VVVREQFILTERS; 
	case VMCPROGRAMMEID:	return VMCREQFILTERS; 
	case VIKINGPROGRAMMEID:		return VIKINGREQFILTERS; 
	case VIDEOPROGRAMMEID:		return VIDEOREQFILTERS; 
	case ULTRAVISTAPROGRAMMEID:	return ULTRAVISTAREQFILTERS; 
	case ATLASPROGRAMMEID:		return ATLASREQFILTERS; 
	case KIDSPROGRAMMEID:		return KIDSREQFILTERS; 
	case VPHASPROGRAMMEID:		return VPHASREQFILTERS; 
	case CALPROGRAMMEID:		return CALREQFILTERS; 
	}
	
	return null;
    }
    
    /**
     * Same mapping as the two-argument form but without the UKIDSS and GPS cases, so it needs no
     * database. Unlisted IDs return null, and getDefaultList then adds no magnitude columns.
     */
    public static int[] getReqFilters(int surveyID) {
	
	switch (surveyID) {
	case COMMISSIONINGPROGRAMMEID:		return COMMISSIONINGREQFILTERS; 
	case SVORIONPROGRAMMEID: 	return SVORIONREQFILTERS; 
	case SVNGC253PROGRAMMEID: 	return SVNGC253REQFILTERS; 
	case VVVPROGRAMMEID:		return VVVREQFILTERS; 
	case VMCPROGRAMMEID:	return VMCREQFILTERS; 
	case VIKINGPROGRAMMEID:		return VIKINGREQFILTERS; 
	case VIDEOPROGRAMMEID:		return VIDEOREQFILTERS; 
	case ULTRAVISTAPROGRAMMEID:	return ULTRAVISTAREQFILTERS; 
	case ATLASPROGRAMMEID:		return ATLASREQFILTERS; 
	case KIDSPROGRAMMEID:		return KIDSREQFILTERS; 
	case VPHASPROGRAMMEID:		return VPHASREQFILTERS; 
	case CALPROGRAMMEID:		return CALREQFILTERS; 
	}
	
	return null;
    }
    
    /**
     * Returns the shared static arrays themselves, so a caller that writes into the result changes
     * the list for every later caller. ALLPROGRAMMEID gives null for world and PRERELEASEDB
     * otherwise; unlisted IDs, VHSPROGRAMMEID among them, give null.
     */
    public static String[] getDBs(int programmeid, boolean world) {
	switch(programmeid) {
	case ALLPROGRAMMEID: if (world) return null;
	else return PRERELEASEDB;
	case COMMISSIONINGPROGRAMMEID: if (world) return WORLDCOMMDB;
	else return COMMDB;
	case SVORIONPROGRAMMEID: if (world) return WORLDSVORIONDB;
		else return SVORIONDB;
	case SVNGC253PROGRAMMEID: if (world) return WORLDSVNGC253DB;
		else return SVNGC253DB;
	case 103: if (world) return WORLDGCSDB;
	else return GCSDB;
	case VVVPROGRAMMEID: if (world) return WORLDVVVDB;
	else return VVVDB;
	case VMCPROGRAMMEID: if (world) return WORLDVMCDB;
	else return VMCDB;
	case VIKINGPROGRAMMEID: if (world) return WORLDVIKINGDB;
	else return VIKINGDB;
	case VIDEOPROGRAMMEID: if (world) return WORLDVIDEODB;
	else return VIDEODB;
	case ULTRAVISTAPROGRAMMEID: if (world) return WORLDULTRAVISTADB;
	else return ULTRAVISTADB;
	case ATLASPROGRAMMEID: if (world) return WORLDATLASDB;
	else return ATLASDB;
	case KIDSPROGRAMMEID: if (world) return WORLDKIDSDB;
	else return KIDSDB;
	case VPHASPROGRAMMEID: if (world) return WORLDVPHASDB;
	else return VPHASDB;
	case CALPROGRAMMEID: if (world) return WORLDCALDB;
	else return CALDB;
	}
	return null;
    }
    
    /**
     * Copies the names into an array one longer and puts rollingDB last, so {"A","B"} becomes
     * {"A","B","OSA_DailySync"}; the input array is left unchanged and null in gives null out.
     */
    public static String[] getDBsPlusRollingDB(String[] inDBs) {
	if (inDBs == null) return null;
	String[] retDBs = new String[inDBs.length+1];
	for (int i=0; i<inDBs.length; i++) {
	    retDBs[i] = inDBs[i];
	}
	retDBs[retDBs.length-1] = rollingDB;
	return retDBs;
    }
    
    /**
     * Concatenates the two lists into a new array, inDBs first, so {"A"} plus extraDB gives
     * {"A","OSA"}. Neither argument is checked for null.
     */
    public static String[] getDBsPlusExtraDB(String[] inDBs, String[] extraDBs) {
	String[] retDBs = new String[inDBs.length + extraDBs.length];
	for (int i=0; i<inDBs.length; i++) {
	    retDBs[i] = inDBs[i];
	}
	for (int i=0; i<extraDBs.length; i++) {
	    retDBs[inDBs.length+i] = extraDBs[i];
	}
	return retDBs;
    }
    
    /**
     * Unlisted IDs, such as CALPROGRAMMEID and VHSPROGRAMMEID, return 9999. With the two-argument
     * getVersionNoOfRelease, only the rolling database then reaches that level (9999 >= 9999) and
     * passes the programme check in getDefaultList.
     */
    public static int getSchemaValidVersion(int progID) {

	    switch (progID) {
	    case COMMISSIONINGPROGRAMMEID:		return COMMVERISONSCHEMA; 
	    case SVORIONPROGRAMMEID: 		return SVORIONVERISONSCHEMA; 	
	    case SVNGC253PROGRAMMEID: 		return SVNGC253VERISONSCHEMA; 
		case VPHASPROGRAMMEID:		return VPHASVERISONSCHEMA; 
		case VVVPROGRAMMEID:		return VVVVERISONSCHEMA; 
		case VMCPROGRAMMEID:		return VMCVERISONSCHEMA; 
		case VIKINGPROGRAMMEID:		return VIKINGVERISONSCHEMA; 
		case VIDEOPROGRAMMEID:		return VIDEOVERISONSCHEMA; 
		case ULTRAVISTAPROGRAMMEID:		return ULTRAVISTAVERISONSCHEMA; 
		case ATLASPROGRAMMEID:		return ATLASVERISONSCHEMA; 
		case KIDSPROGRAMMEID:		return KIDSVERISONSCHEMA; 
	}
	
	return 9999;
    }
    
    /**
     * The schema counts as valid if the programme check or the name list accepts it. The programme
     * check uses the original name before database is reassigned, and the list check uses the
     * rewritten one, so "worldDR3PLUS" becomes "ukidssDR3PLUS" and matches. Table names are tested
     * for "detection" before "source", so a name holding both takes the detection list. An invalid
     * schema or any other table gives table+".*".
     */
    public static String getDefaultList(int[] reqFilters, String table, String database, int progID) {
		boolean validSchema = false;
		//check prog schema
		if (getVersionNoOfRelease(database,progID) >= getSchemaValidVersion(progID)) validSchema = true;
		//check ukidss schema
	    database = database.replaceAll("(?i)world","ukidss");
		for (int i=0; i<SCEHMAVALIDDATABASES.length; i++) {
			if (database.equalsIgnoreCase(SCEHMAVALIDDATABASES[i])) validSchema = true; 
		}
		
		
		
		if (table.toLowerCase().indexOf("detection")>=0) {
			if (validSchema)
				return "objID, multiframeID, filterID, RA, Dec, ell, pa, class, psfMag, hallMag,isoMag, petroMag, aperMag2, aperMag3";
			else return table+".*";
		} else if (table.toLowerCase().indexOf("source")>=0) {
			if (validSchema) {
				StringBuffer sb = new StringBuffer("sourceID, framesetID, RA, Dec, mergedClass, priOrSec");
				if (reqFilters != null) sb.append(getReqMags(reqFilters));
				return sb.toString();
			} else return table+".*";
			
		} else return table+".*";
	}
	
	/**
	 * Fixes the schema argument to LATESTUKIDSSSCHEMA, "ukidssdr5plus", which is also listed in
	 * SCEHMAVALIDDATABASES.
	 */
	public static String getDefaultList(int[] reqFilters, String table) {
		return getDefaultList(reqFilters, table, LATESTUKIDSSSCHEMA);
	}
	
	/**
	 * Every piece starts with ", " so the result can be appended straight after an existing column
	 * list, and an array of zeros gives "". Example: {0,0,0,2} gives ", r_1AperMag3,
	 * r_1AperMag3Err, r_2AperMag3, r_2AperMag3Err".
	 */
	public static String getReqMags(int[] reqFilters) {
		StringBuffer sb1 = new StringBuffer("");
		for (int i=0; i<reqFilters.length; i++) {
			if (reqFilters[i]==1) {
				sb1.append(", "+getFilterName(i)+"AperMag3");
				sb1.append(", "+getFilterName(i)+"AperMag3Err");
			}
			if (reqFilters[i]>1) {
				for (int j=0; j<reqFilters[i]; j++) {
					sb1.append(", "+getFilterName(i)+"_"+(j+1)+"AperMag3");
					sb1.append(", "+getFilterName(i)+"_"+(j+1)+"AperMag3Err");
				}
			}
		}
		return sb1.toString();
	}
	
	/**
	 * The first pass sums the counts so the array is sized exactly. The second fills it with the
	 * same plain or numbered names getReqMags uses, e.g. {0,1,0,2} gives {"u","r_1","r_2"}.
	 */
	public static String[] getBands(int[] reqBands){
		int noBands = 0;
		for(int i=0; i < reqBands.length; i++) {
			noBands+=reqBands[i];
		}
		String[] bands = new String[noBands];
		int bandCount = 0;
		for(int i=0; i < reqBands.length; i++) {
			if (reqBands[i]==1) {
				bands[bandCount] = getFilterName(i);
				bandCount++;
			}
			if (reqBands[i]>1) {
				for (int j=0; j<reqBands[i]; j++) {
					bands[bandCount] = getFilterName(i)+"_"+(j+1);
					bandCount++;
				}
			}	
		}
		return bands;
	}
    
	/**
	 * Same expansion as getBands(int[]) applied to getReqFilters(database, surveyID). An ID that
	 * lookup does not map yields null, and reading its length then throws NullPointerException.
	 */
	public static String[] getBands(String database, int surveyID){
		int[] reqBands =getReqFilters(database,surveyID);
		
		int noBands = 0;
		for(int i=0; i < reqBands.length; i++) {
			noBands+=reqBands[i];
		}
		String[] bands = new String[noBands];
		int bandCount = 0;
		for(int i=0; i < reqBands.length; i++) {
			if (reqBands[i]==1) {
				bands[bandCount] = getFilterName(i);
				bandCount++;
			}
			if (reqBands[i]>1) {
				for (int j=0; j<reqBands[i]; j++) {
					bands[bandCount] = getFilterName(i)+"_"+(j+1);
					bandCount++;
				}
			}
				
		}
		return bands;
	}
	
	
	/**
	 * Returns the shared band arrays for commissioning and for IDs 101 to 105 and 11 to 15, which
	 * map pairwise to the same arrays; anything else gives null.
	 */
	public static String[] getBands(int surveyID){
	
		switch (surveyID) {
		case COMMISSIONINGPROGRAMMEID: return COMMISSIONINGBands;
		case 101: return LASBands;
		case 102: return GPSBands;
		case 103: return GCSBands;
		case 104: return DXSBands;
		case 105: return UDSBands;
		case 11: return LASBands;
		case 12: return GPSBands;
		case 13: return GCSBands;
		case 14: return DXSBands;
		case 15: return UDSBands;
		
		}
		return null;
	
	}
	
	/**
	 * VHSPROGRAMMEID, CALPROGRAMMEID and any unlisted ID fall to the default and return null.
	 */
	public static String getMergeTableName(int surveyID)
	{
		String mergeTableName;
		switch(surveyID)
		{
		case COMMISSIONINGPROGRAMMEID: mergeTableName = COMMISSIONINGMERGETABLENAME; break;
		case ATLASPROGRAMMEID: mergeTableName = ATLASMERGETABLENAME; break;
		case KIDSPROGRAMMEID: mergeTableName = KIDSMERGETABLENAME; break;
		case VPHASPROGRAMMEID: mergeTableName = VPHASMERGETABLENAME; break;
		case VVVPROGRAMMEID: mergeTableName = VVVMERGETABLENAME; break;
		case VMCPROGRAMMEID: mergeTableName = VMCMERGETABLENAME; break;
		case VIKINGPROGRAMMEID: mergeTableName = VIKINGMERGETABLENAME; break;
		case VIDEOPROGRAMMEID: mergeTableName = VIDEOMERGETABLENAME; break;
		case ULTRAVISTAPROGRAMMEID: mergeTableName = ULTRAVISTAMERGETABLENAME; break;
		case SVORIONPROGRAMMEID: mergeTableName = SVORIONMERGETABLENAME; break;
		case SVNGC253PROGRAMMEID: mergeTableName = SVNGC253MERGETABLENAME; break;
		default:mergeTableName = null; break;
		
		}
		return mergeTableName;
		
		
	}
	/**
	 * Minimum release number for source data, read by isSourceInDB: -1 for every listed survey and
	 * for unknown IDs, and 99999 for 106 and CALPROGRAMMEID.
	 */
	public static int getSourceSchemaVersion(int surveyID)
	{
		int schemaVersion = -1;
		switch(surveyID)
		{
		case COMMISSIONINGPROGRAMMEID: schemaVersion = -1; break;
		case ATLASPROGRAMMEID: schemaVersion = -1; break;
		case KIDSPROGRAMMEID: schemaVersion = -1; break;
		case VPHASPROGRAMMEID: schemaVersion = -1; break;
		case VHSPROGRAMMEID: schemaVersion = -1; break;
		case VVVPROGRAMMEID: schemaVersion = -1; break;
		case VMCPROGRAMMEID: schemaVersion = -1; break;
		case VIKINGPROGRAMMEID: schemaVersion = -1; break;
		case VIDEOPROGRAMMEID: schemaVersion = -1; break;
		case ULTRAVISTAPROGRAMMEID: schemaVersion = -1; break;
		case SVORIONPROGRAMMEID: schemaVersion = -1; break;
		case SVNGC253PROGRAMMEID: schemaVersion = -1; break;
		case 106: schemaVersion = 99999; break;
		case CALPROGRAMMEID : schemaVersion = 99999;break;
		default:schemaVersion = -1; break;
		
		}
		return schemaVersion;
		
		
	}
	/**
	 * Every branch, the default included, returns -1, so the lower bound in isProgInDB is the same
	 * for all IDs.
	 */
	public static int getDetectionSchemaVersion(int surveyID)
	{
		int schemaVersion = -1;
		switch(surveyID)
		{
		case COMMISSIONINGPROGRAMMEID: schemaVersion = -1; break;
		case ATLASPROGRAMMEID: schemaVersion = -1; break;
		case KIDSPROGRAMMEID: schemaVersion = -1; break;
		case VPHASPROGRAMMEID: schemaVersion = -1; break;
		case VHSPROGRAMMEID: schemaVersion = -1; break;
		case VVVPROGRAMMEID: schemaVersion = -1; break;
		case VMCPROGRAMMEID: schemaVersion = -1; break;
		case VIKINGPROGRAMMEID: schemaVersion = -1; break;
		case VIDEOPROGRAMMEID: schemaVersion = -1; break;
		case ULTRAVISTAPROGRAMMEID: schemaVersion = -1; break;
		case SVORIONPROGRAMMEID: schemaVersion = -1; break;
		case SVNGC253PROGRAMMEID: schemaVersion = -1; break;
		case CALPROGRAMMEID : schemaVersion = -1;break;
		default:schemaVersion = -1; break;
		
		}
		return schemaVersion;
		
		
	}
	/**
	 * Every branch returns 99999999, so the upper bound in isProgInDB is the same for all IDs.
	 */
	public static int getLastSchemaVersion(int surveyID)
	{
		int schemaVersion = 99999999;
		switch(surveyID)
		{
		case COMMISSIONINGPROGRAMMEID: schemaVersion = 99999999; break;
		case ATLASPROGRAMMEID: schemaVersion = 99999999; break;
		case KIDSPROGRAMMEID: schemaVersion = 99999999; break;
		case VPHASPROGRAMMEID: schemaVersion = 99999999; break;
		case VHSPROGRAMMEID: schemaVersion = 99999999; break;
		case VVVPROGRAMMEID: schemaVersion = 99999999; break;
		case VMCPROGRAMMEID: schemaVersion = 99999999; break;
		case VIKINGPROGRAMMEID: schemaVersion = 99999999; break;
		case VIDEOPROGRAMMEID: schemaVersion = 99999999; break;
		case ULTRAVISTAPROGRAMMEID: schemaVersion = 99999999; break;
		case SVORIONPROGRAMMEID: schemaVersion = 99999999; break;
		case SVNGC253PROGRAMMEID: schemaVersion = 99999999; break;
		case CALPROGRAMMEID : schemaVersion = 99999999;break;
		default:schemaVersion = 99999999; break;
		
		}
		return schemaVersion;
		
		
	}
	
	/**
	 * Used by getCrossIDTableTable for a "source" base table; VHSPROGRAMMEID and unknown IDs
	 * return null, while CALPROGRAMMEID returns the string "NONE".
	 */
	public static String getSourceTableName(int surveyID)
	{
		     
		switch(surveyID)
		{
		case COMMISSIONINGPROGRAMMEID: return COMMSOURCETABLENAME;
		case ATLASPROGRAMMEID: return ATLASSOURCETABLENAME;
		case KIDSPROGRAMMEID: return KIDSSOURCETABLENAME;
		case VPHASPROGRAMMEID: return VPHASSOURCETABLENAME;
		case VVVPROGRAMMEID: return VVVSOURCETABLENAME;
		case VMCPROGRAMMEID: return VMCSOURCETABLENAME;
		case VIKINGPROGRAMMEID: return VIKINGSOURCETABLENAME;
		case VIDEOPROGRAMMEID: return VIDEOSOURCETABLENAME;
		case ULTRAVISTAPROGRAMMEID: return ULTRAVISTASOURCETABLENAME;
		case SVORIONPROGRAMMEID: return SVORIONSOURCETABLENAME;
		case SVNGC253PROGRAMMEID: return SVNGC253SOURCETABLENAME;
		case CALPROGRAMMEID : return CALSOURCETABLENAME;
		default: return null;
		
		}
		
		
	}
	/**
	 * Each array holds three filter names in the order stored, e.g. ATLASRGB is {"i","r","g"};
	 * unlisted IDs such as KIDSPROGRAMMEID return null.
	 */
	public static String[] getDefaultRGB(int surveyID)
	{
		String[] RGB = null;
		switch(surveyID)
		{
		
		case 101: RGB= LASRGB; break;
		case 102: RGB= GPSRGB; break;
		case 103: RGB= GCSRGB; break;
		case 104: RGB= DXSRGB; break;
		case 105: RGB= UDSRGB; break;
		case VVVPROGRAMMEID: RGB= VVVRGB; break;
		case ATLASPROGRAMMEID: RGB= ATLASRGB; break;
		case VPHASPROGRAMMEID: RGB= VPHASRGB; break;
		default: break;
		
		}
		return RGB;
	}
	/**
	 * Listed programmes all get "undef"; ATLAS, KIDS, VPHAS and unknown IDs return null.
	 */
	public static String getSourceViewName(int surveyID)
	{
		     

		switch(surveyID)
		{
		case COMMISSIONINGPROGRAMMEID: return COMMSOURCEVIEWNAME;
		case VHSPROGRAMMEID: return VHSSOURCEVIEWNAME;
		case VVVPROGRAMMEID: return VVVSOURCEVIEWNAME;
		case VMCPROGRAMMEID: return VMCSOURCEVIEWNAME;
		case VIKINGPROGRAMMEID: return VIKINGSOURCEVIEWNAME;
		case VIDEOPROGRAMMEID: return VIDEOSOURCEVIEWNAME;
		case ULTRAVISTAPROGRAMMEID: return ULTRAVISTASOURCEVIEWNAME;
		case SVORIONPROGRAMMEID: return SVORIONSOURCEVIEWNAME;
		case SVNGC253PROGRAMMEID: return SVNGC253SOURCEVIEWNAME;
		case CALPROGRAMMEID : return CALSOURCEVIEWNAME;
		default: return null;
		
		}
		
		
	}
	

    /**
     * Used by getCrossIDTableTable for a "detection" base table; VHSPROGRAMMEID and unknown IDs
     * return null.
     */
    public static String getDetectionTableName(int surveyID) {
	switch (surveyID) {
	case COMMISSIONINGPROGRAMMEID: return COMMDETECTIONTABLENAME;
	case ATLASPROGRAMMEID: return ATLASDETECTIONTABLENAME;
	case KIDSPROGRAMMEID: return KIDSDETECTIONTABLENAME;
	case VPHASPROGRAMMEID: return VPHASDETECTIONTABLENAME;
	case VVVPROGRAMMEID: return VVVDETECTIONTABLENAME;
	case VMCPROGRAMMEID: return VMCDETECTIONTABLENAME;
	case VIKINGPROGRAMMEID: return VIKINGDETECTIONTABLENAME;
	case VIDEOPROGRAMMEID: return VIDEODETECTIONTABLENAME;
	case ULTRAVISTAPROGRAMMEID: return ULTRAVISTADETECTIONTABLENAME;
	case SVORIONPROGRAMMEID: return SVORIONDETECTIONTABLENAME;
	case SVNGC253PROGRAMMEID: return SVNGC253DETECTIONTABLENAME;
	case CALPROGRAMMEID : return CALDETECTIONTABLENAME;
	default: return null;
	}
	
    }
	
	 /**
	  * Unlisted IDs, VHSPROGRAMMEID among them, return null.
	  */
	 public static String getShortSurveyName(int surveyID)
	 {
	     String shortSurveyName; 
	     switch (surveyID)
	     {
	     case (COMMISSIONINGPROGRAMMEID): shortSurveyName="comm";break;
	     case (ATLASPROGRAMMEID): shortSurveyName="ATLAS";break;
	     case (KIDSPROGRAMMEID): shortSurveyName="KIDS";break;
	     case (VPHASPROGRAMMEID): shortSurveyName="VPHAS";break;
	     case (VVVPROGRAMMEID): shortSurveyName="VVV";break;
	     case (VMCPROGRAMMEID): shortSurveyName="VMC";break;
	     case (VIKINGPROGRAMMEID): shortSurveyName="VIKING";break;
	     case (VIDEOPROGRAMMEID): shortSurveyName="VIDEO";break;
	     case (ULTRAVISTAPROGRAMMEID): shortSurveyName="UltraVista";break;
	     case (SVORIONPROGRAMMEID): shortSurveyName="svOrion";break;
	     case (SVNGC253PROGRAMMEID): shortSurveyName="svNGC253";break;
	     case (CALPROGRAMMEID): shortSurveyName="cal";break;
	     default: shortSurveyName = null;break;
	     }
	     return shortSurveyName;
	 }
	 
    /**
     * Never returns null: unknown IDs get the fixed "Survey name not found in lookup" text.
     */
    public static String getSurveyName(int surveyID) {
	String surveyName; 
	switch (surveyID) {
	case (COMMISSIONINGPROGRAMMEID) : surveyName = "Commissioning programme"; break;
	case (SVORIONPROGRAMMEID) : surveyName = "ORION Science Verification data"; break;
	case (SVNGC253PROGRAMMEID) : surveyName = "NGC253 Science Verification data"; break;
	case (103) : surveyName = "GCS TEST"; break;
	case (VVVPROGRAMMEID) : surveyName = "VVV: VISTA Variables in the Via Lactea"; break;
	case (VMCPROGRAMMEID) : surveyName = "VMC: VISTA Magellanic Clouds Survey"; break;
	case (VIKINGPROGRAMMEID) : surveyName = "VIKING: VISTA Kilo-degree Infrared Galaxy Survey"; break;
	case (VIDEOPROGRAMMEID) : surveyName = "VIDEO: VISTA Deep Extragalactic Observations"; break;
	case (ULTRAVISTAPROGRAMMEID) : surveyName = "UltraVISTA: an ultra-deep survey with VISTA"; break;
	case (ATLASPROGRAMMEID) : surveyName = "VST ATLAS"; break;
	case (KIDSPROGRAMMEID) : surveyName = "VST Kilo-Degree Survey"; break;
	case (VPHASPROGRAMMEID) : surveyName = "VPHAS: VST Photometric H-alpha Survey"; break;
	case (CALPROGRAMMEID) : surveyName = "Calibration data"; break;
	default: surveyName = "Survey name not found in lookup"; break;
	}
	return surveyName;
    }

    /**
     * Every ID is resolved through OMEGAFILTERS, so 3 gives "r". An out-of-range ID such as -1 or
     * 15 gives the literal text "NULL", which then turns up in built names like "NULLAperMag3".
     */
    public static String getFilterName(int filterID) {
		if (filterID>=0 && filterID<OMEGAFILTERS.length && OMEGAFILTERS[filterID]!=null) return OMEGAFILTERS[filterID];
		else return "NULL";
	}
    
    /**
     * Its column names filterid and npass are the ones getFramesetSQL(ResultSet, ...) reads by
     * name, so both must change together.
     */
    public static String getRequiredFiltersSQL() {
	String s = "select filterid,npass from requiredfilters";
	return s;
    }
    	
	/**
	 * remoteUser is read only in the VVV case, which tests "vvve" before "vvvs", so a user name
	 * containing both gets "VVVE". For other IDs a null remoteUser is never touched.
	 */
	public static String getProprietaryCommunity(int surveyID, String remoteUser)
	{
		     

		switch(surveyID)
		{
		case COMMISSIONINGPROGRAMMEID: return "COMM";
		case ATLASPROGRAMMEID: return "ATLAS";
		case KIDSPROGRAMMEID: return "KIDS";
		case VPHASPROGRAMMEID: return "VPHAS";
		case VVVPROGRAMMEID: 
			if( remoteUser.toLowerCase().contains("vvve")) return "VVVE";
			else if(remoteUser.toLowerCase().contains("vvvs")) return "VVVS";
			else return "VVV"; 
		case VMCPROGRAMMEID: return "VMC";
		case VIKINGPROGRAMMEID: return "VIKING";
		case VIDEOPROGRAMMEID: return "VIDEO";
		case ULTRAVISTAPROGRAMMEID: return "ULTRAVISTA";
		case SVORIONPROGRAMMEID: return "SV_ORION";
		case SVNGC253PROGRAMMEID: return "SV_NGC53";
		case CALPROGRAMMEID: return "CAL";
		default: return null;
		
		}
		
		
	}
	
	/**
	 * "atlas" is tested before "vphas", so a string containing both gives ATLASPROGRAMMEID. Null
	 * or neither gives -9999.
	 */
	public static int getProgIDFromString(String str)
	{
		if (str!=null)
		{
			if(str.toLowerCase().contains("atlas")) return ATLASPROGRAMMEID;
			else if(str.toLowerCase().contains("vphas")) return VPHASPROGRAMMEID;
		}
		return -9999;
	}
    
    /**
     * Builds an OR chain that joins each merge-log frame column to the multiframe ID. first keeps
     * a leading " or " out, and row sums the pass counts so an all-zero array returns null.
     * Example: fID {0,1,0,2} with tables m and f gives "m.umfid=f.multiframeid or
     * m.r_1mfid=f.multiframeid or m.r_2mfid=f.multiframeid".
     */
    public static StringBuffer getFramesetSQL(int[] fID, String mergelogTable, String multiframeTable) {
	//multiframeid = mergelog.filterxxxmfid
	StringBuffer sbSQL = new StringBuffer("");
	String mfidName = null;
	int row = 0;
	boolean first = true;
	for (int j=0; j<fID.length; j++) {
		int filterid = j;
		int npass =  fID[j];
		row = row + npass;
			if (npass == 1) {
				mfidName = getFilterName(filterid)+"mfid";
				if (!first) {
					sbSQL.append(" or ");
				}
				first = false;
				sbSQL.append(mergelogTable + "." + mfidName + "=" + multiframeTable + ".multiframeid");
			} else if (npass>1) {
				for (int i=0; i<npass; i++) {
					mfidName = getFilterName(filterid)+"_"+(i+1)+"mfid";
					if (!first) {
						sbSQL.append(" or ");
					}
					first = false;
					sbSQL.append(mergelogTable + "." + mfidName + "=" + multiframeTable + ".multiframeid");
				}
			}
		
	}
	if (row > 0) return sbSQL;
	else return null;	
    }  
    
    
    
	/**
	 * For the non-survey community the trimmed user name is prefixed to the base table, so user
	 * "abc " and "Source" give "abcSource". Otherwise the base table picks a view, source or
	 * detection lookup by programme, and those can return null. An unknown base table gives "".
	 */
	public static String getCrossIDTableTable(String community, String user, String baseTable, int intProgrammeID){
		
		if(community.equalsIgnoreCase(NONSURVEYCOMMUNITY)) return user.trim()+baseTable;
		else //survey data
		{
			if(baseTable.equalsIgnoreCase("sourceView")) return	OSASchema.getSourceViewName(intProgrammeID);
			else if(baseTable.equalsIgnoreCase("source")) return OSASchema.getSourceTableName(intProgrammeID);
			else if(baseTable.equalsIgnoreCase("detection")) return OSASchema.getDetectionTableName(intProgrammeID); 
			else return "";
		}
		 
	}
	
	/**
	 * The non-survey path reads the int[] stored under session attribute "osareqFilters", which
	 * may be absent and stay null, and passes the schema version from WSASession. The survey path
	 * derives filters from the programme alone and uses the four-argument getDefaultList with the
	 * given database.
	 */
	public static String getCrossIDDefaultSelect(String community, String tableName, HttpSession session, int programmeID, String database){
		if(community.equalsIgnoreCase(NONSURVEYCOMMUNITY))
		{
			int[] reqFilters = null;
		    if (session.getAttribute("osareqFilters")!=null) {
		    	reqFilters = (int[])session.getAttribute("osareqFilters"); 
		    }
			return OSASchema.getDefaultList(reqFilters,tableName, WSASession.getSchemaVersion(session));
		}
		else 
		{
			return OSASchema.getDefaultList(OSASchema.getReqFilters(programmeID),tableName, database, programmeID);
		}
	}
	/**
	 * Compares ignoring case against each acronym, bare and with the "osa::" prefix, so "KIDS" and
	 * "osa::kids" both return true. A null str throws NullPointerException.
	 */
	public static boolean isInAcronyms(String str)
	{
		for(int i=0; i< SURVEYACRONYMS.length;i++)
		{
			if(str.equalsIgnoreCase(SURVEYACRONYMS[i]) || str.equalsIgnoreCase(OSACOMMUNITYPREFIX+SURVEYACRONYMS[i])) return true;
		}
		return false;
	}
	
	
	
		/**
		 * Trims db before comparing ignoring case, so " x " matches an entry "X". With the initial
		 * empty array it always returns false.
		 */
		public static boolean hasChilean(String db)
		{
			for(int i=0; i< ATLASDBWITHCHILEAN.length; i++)
			{
				if(db.trim().equalsIgnoreCase(ATLASDBWITHCHILEAN[i])) return true;				
			}
			return false;
		}
		  /**
		   * Null is checked before either test. A community is proprietary if it is a survey
		   * acronym or contains "proprietary" in any case, so SESSIONPROPRIETARYCOMMUNITY
		   * ("osaProprietary") counts.
		   */
		  public static boolean isProprietary(String community)
			{
				
				if(community != null && (isInAcronyms(community) || community.toLowerCase().contains(PROPRIETARYCOMMUNITY.toLowerCase()))) return true;
				return false;	
			}
    /**
     * Same OR chain as the int[] form, but each row supplies filterid and npass. row counts rows
     * rather than passes, so rows whose npass are all 0 return an empty, non-null buffer. The loop
     * moves rset to its end, and an SQLException gives null, the same as no rows.
     */
    public static StringBuffer getFramesetSQL(ResultSet rset, String mergelogTable, String multiframeTable) {
	//multiframeid = mergelog.filterxxxmfid
	StringBuffer sbSQL = new StringBuffer("");
	String mfidName = null;
	int row = 0;
	boolean first = true;
	try {
	    while (rset.next()) {
		row++;
		int filterid = rset.getInt("filterid") ;
		int npass = rset.getInt("npass");
		if (npass == 1) {
		    mfidName = getFilterName(filterid)+"mfid";
		    if (!first) {
			sbSQL.append(" or ");
		    }
		    first = false;
		    sbSQL.append(mergelogTable + "." + mfidName + "=" + multiframeTable + ".multiframeid");
		} else if (npass>1) {
		    for (int i=0; i<npass; i++) {
			mfidName = getFilterName(filterid)+"_"+(i+1)+"mfid";
			if (!first) {
			    sbSQL.append(" or ");
			}
			first = false;
			sbSQL.append(mergelogTable + "." + mfidName + "=" + multiframeTable + ".multiframeid");
		    }
		}
	    }
	    if (row > 0) return sbSQL;
	    else return null;
	} catch (SQLException se) {
	    return null;
	}
    }
    

}
