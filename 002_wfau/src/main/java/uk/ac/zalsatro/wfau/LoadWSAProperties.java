/*
 * Reads the classpath resource WSA.properties once and sets static fields of WSASchema,
 * WSAHTMLSchema and QueryRetrieverThread. The release lists and version arrays are required: a
 * missing key among them throws to the outer catch and stops all later settings. The prerelease
 * database, mail server, base URLs and row limit each sit in their own try, so a missing one is
 * logged, or for the row limit ignored, and loading continues.
 */
package uk.ac.zalsatro.wfau;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/*
  Loads WSASchema variables specific to this application from
  WSA.properties
*/

public class LoadWSAProperties {
    
  
  private static LoadWSAProperties singletonObject = null;
  public static Logger logger =  Logger.getLogger("wsa.simple");
  
    private LoadWSAProperties() {
	try {
	    Properties properties = new Properties();
	    // open the properties resource
             InputStream inProp = this.getClass().getClassLoader()
	       .getResourceAsStream("WSA.properties");
	    logger.info("loading this WSA.properites"); 
	    try {
		properties.load(inProp);
	    } finally {
		if (inProp != null) inProp.close();
	    }
	    
	    
	    //get the list of ukidss data releases
	    WSASchema.ALLUKIDSSRDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("ALLUKIDSSRDB").trim());
	    

	    WSASchema.UKIDSSVERSIONS = FormatLines.commaSeparatedStringToIntArray(properties.getProperty("UKIDSSVERSIONS").trim());
	    WSASchema.UKIDSSDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("UKIDSSDB").trim());
	    WSASchema.WORLDDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDDB").trim());
	    WSASchema.WORLDVERSIONS = FormatLines.commaSeparatedStringToIntArray(properties.getProperty("WORLDVERSIONS").trim());
	    WSASchema.SCEHMAVALIDDATABASES = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("SCEHMAVALIDDATABASES").trim());


	    try {
		WSASchema.PRERELEASEDATABASE = properties.getProperty("PRERELEASEDATABASE").trim();
		logger.info(WSASchema.PRERELEASEDATABASE+" prereleaseDB");
	    } catch (Exception e) {
		logger.info(e.toString());
	    }

	    try {
		WSASchema.MAILSERVER = properties.getProperty("MAILSERVER").trim();
			    logger.info(WSASchema.MAILSERVER+" mailserver");
	    } catch (Exception e) {
		logger.info(e.toString()+"mailerror");
	    }

	    try {
		// A missing baseURL also skips baseJSPURL and baseCGIURL, as all three share this try.
		WSAHTMLSchema.baseURL = properties.getProperty("baseURL").trim();
		WSAHTMLSchema.baseJSPURL = properties.getProperty("baseJSPURL").trim();
		WSAHTMLSchema.baseCGIURL = properties.getProperty("baseCGIURL").trim();
	    } catch (Exception e) {
		logger.info(e.toString());
	    }
	    

	    try {
			    WSASchema.MAILSERVER = properties.getProperty("MAILSERVER").trim();
	    } catch (Exception e) {
		logger.info(e.toString());
	    }

	    try {
			    // A missing or non-numeric ROWSWRITTEN_UPPERLIMIT leaves the limit at its existing
			    // value with nothing logged; a value of "5000 " is trimmed and parsed to 5000.
			    QueryRetrieverThread.ROWSWRITTEN_UPPERLIMIT = Integer.parseInt(properties.getProperty("ROWSWRITTEN_UPPERLIMIT").trim());
	    } catch (Exception e) {    }
	    
	} catch (Exception e) {
	    logger.info("error in loading WSA.properites "+e);
	    e.printStackTrace();
	
	}
    
   
    }
    
    /**
     * A failed load still creates the instance, so later calls neither retry nor report it.
     */
    public synchronized static void getSingletonObject(){
        if(singletonObject==null){singletonObject=new LoadWSAProperties();}
	logger.info("SOEX "+singletonObject);
    }
    
    public Object clone()throws CloneNotSupportedException{throw new CloneNotSupportedException();}
    
}
