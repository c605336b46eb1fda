/*
 * Reads the classpath resource VSA.properties once and copies its values into static fields of
 * VSASchema and VSAHTMLSchema. getSingletonObject creates the single instance, and the private
 * constructor does all the work: it loads the file, keeps the whole map, sets the three base URLs,
 * then turns each comma-separated database key into a String array. Keys are read in a fixed order
 * inside one outer try, so the first missing key stops every assignment after it, and the error is
 * only logged.
 */
package uk.ac.zalsatro.wfau;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.Logger;

/*
  Loads VSASchema variables specific to this application from
  VSA.properties
*/

public class LoadVSAProperties {
    
  
  /**
   * Stays null until the first getSingletonObject call; once set, the file is never read again.
   */
  private static LoadVSAProperties singletonObject = null;
  public static Logger logger =  Logger.getLogger("wsa.simple");
  
    private LoadVSAProperties() {
	try {
	    Properties properties = new Properties();
	    // open the properties resource
            InputStream inProp = this.getClass().getClassLoader()
	       .getResourceAsStream("VSA.properties");
	    logger.info("loading VSA.properites"); 
	    try {
		// If the resource is absent, inProp is null, load throws, and the outer catch ends loading
		// before any schema field is set; the finally closes the stream only when one was opened.
		properties.load(inProp);
	    } finally {
		if (inProp != null) inProp.close();
	    }
	    
	    // The full key/value set is kept before any single key is parsed, so vsaHM is filled even
	    // when a later key is missing.
	    VSASchema.vsaHM = new HashMap<>(properties);
	    
	    // The URL keys have their own try: a missing baseURL also skips baseJSPURL and baseCGIURL
	    // in this block, but does not stop the database lists below.
	    try {
		logger.info("reading VSA URLs");
		VSAHTMLSchema.baseURL = properties.getProperty("baseURL").trim();
		VSAHTMLSchema.baseJSPURL = properties.getProperty("baseJSPURL").trim();
		VSAHTMLSchema.baseCGIURL = properties.getProperty("baseCGIURL").trim();
		logger.info("read VSA URLs");
	    } catch (Exception e) {
		logger.info(e.toString());
	    }

	    
	    // getProperty returns null for an absent key, so trim throws NullPointerException; that
	    // jumps to the outer catch and leaves this field and every later one unchanged.
	    VSASchema.VVVDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("VVVDB").trim());
	    VSASchema.SHARKSDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("SHARKSDB").trim());
	    VSASchema.VVVXDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("VVVXDB").trim());
	    VSASchema.GCAVDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("GCAVDB").trim());
	    VSASchema.VISIONSDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("VISIONSDB").trim());
	    VSASchema.VEILSDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("VEILSDB").trim());
	    VSASchema.VINROUGEDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("VINROUGEDB").trim());
	    // Reading element 0 requires VVVDB and VVVXDB to have at least one entry; an empty array
	    // would throw here and skip all assignments from WORLDVHSDB on.
	    logger.info("vvvdb0 "+VSASchema.VVVDB[0]);
	    logger.info("vvvxdb0 "+VSASchema.VVVXDB[0]);
	    
	    // From here the order decides which fields are still set when a key is missing: without
	    // EQUIVWORLDVHSDB, for example, WORLDVHSDB is set but WORLDVVVDB and everything below it
	    // are not.
	    VSASchema.WORLDVHSDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDVHSDB").trim());
	    VSASchema.EQUIVWORLDVHSDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("EQUIVWORLDVHSDB").trim());
	    VSASchema.WORLDVVVDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDVVVDB").trim());
	    VSASchema.WORLDSHARKSDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDSHARKSDB").trim());
	    VSASchema.WORLDVVVXDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDVVVXDB").trim());
	    VSASchema.WORLDGCAVDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDGCAVDB").trim());
	    VSASchema.WORLDVISIONSDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDVISIONSDB").trim());
	    VSASchema.WORLDVEILSDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDVEILSDB").trim());
	    VSASchema.WORLDVINROUGEDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDVINROUGEDB").trim());
	    
	    VSASchema.EQUIVWORLDVVVDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("EQUIVWORLDVVVDB").trim());
	    VSASchema.EQUIVWORLDSHARKSDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("EQUIVWORLDSHARKSDB").trim());
	    VSASchema.EQUIVWORLDVVVXDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("EQUIVWORLDVVVXDB").trim());
	    VSASchema.EQUIVWORLDGCAVDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("EQUIVWORLDGCAVDB").trim());
	    VSASchema.EQUIVWORLDVISIONSDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("EQUIVWORLDVISIONSDB").trim());
	    VSASchema.EQUIVWORLDVEILSDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("EQUIVWORLDVEILSDB").trim());
	    VSASchema.EQUIVWORLDVINROUGEDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("EQUIVWORLDVINROUGEDB").trim());

	    VSASchema.WORLDVMCDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDVMCDB").trim());
	    VSASchema.EQUIVWORLDVMCDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("EQUIVWORLDVMCDB").trim());
	    VSASchema.VMCDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("VMCDB").trim());
	    VSASchema.WORLDVMCDEEPDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDVMCDEEPDB").trim());
	    VSASchema.EQUIVWORLDVMCDEEPDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("EQUIVWORLDVMCDEEPDB").trim());
	    VSASchema.VMCDEEPDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("VMCDEEPDB").trim());

	    VSASchema.WORLDVIKINGDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDVIKINGDB").trim());
	    VSASchema.VIKINGDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("VIKINGDB").trim());
	    
	    VSASchema.VIDEODB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("VIDEODB").trim());
	    VSASchema.VHSDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("VHSDB").trim());
	    VSASchema.ULTRAVISTADB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("ULTRAVISTADB").trim());
	    
	    VSASchema.WORLDVIDEODB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDVIDEODB").trim());


	    VSASchema.EQUIVWORLDVIKINGDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("EQUIVWORLDVIKINGDB").trim());
	    VSASchema.EQUIVWORLDVIDEODB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("EQUIVWORLDVIDEODB").trim());
	    VSASchema.WORLDULTRAVISTADB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDULTRAVISTADB").trim());

	    VSASchema.WORLDSVORIONDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDSVORIONDB").trim());
	    VSASchema.WORLDSVNGC253DB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDSVNGC253DB").trim());

	    VSASchema.WORLDCALDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDCALDB").trim());
	    VSASchema.WORLDCOMMDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDCOMMDB").trim());
	    
	    
	} catch (Exception e) {
	    // Every failure after the resource is requested lands here; the constructor still returns
	    // normally, so the caller sees no error.
	    logger.info("error in loading VSA.properites "+e);
	    e.printStackTrace();
	
	}
    
   
    }
    
    /**
     * Synchronized so concurrent first calls build only one instance. Because the constructor
     * catches its own errors, a failed load still sets singletonObject and is never retried by
     * later calls.
     */
    public synchronized static void getSingletonObject(){
        if(singletonObject==null){singletonObject=new LoadVSAProperties();}
	logger.info("SOEX "+singletonObject);
    }
    
    /**
     * Cloning always throws CloneNotSupportedException, so the instance cannot be copied this way.
     */
    public Object clone()throws CloneNotSupportedException{throw new CloneNotSupportedException();}
    
}
