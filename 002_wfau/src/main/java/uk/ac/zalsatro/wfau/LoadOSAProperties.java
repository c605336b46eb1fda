/*
 * Fills two passthrough password fields and five database lists of OSASchema from the classpath
 * resource OSA.properties. The private constructor does the load and getSingletonObject runs it at
 * most once, so callers invoke getSingletonObject before reading those fields.
 */
package uk.ac.zalsatro.wfau;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class LoadOSAProperties {

 private static LoadOSAProperties singletonObject;
 public static Logger logger = Logger.getLogger("wsa.simple");

 /**
  * contructor, loads the OSA.properties to init the OSASchema
  */
     private LoadOSAProperties() { // Private constructor prevents any other instantiation

         try {

             InputStream inProp = getClass().getClassLoader().getResourceAsStream("OSA.properties");
             Properties properties = new Properties();
             logger.info("loading OSA.properites");

             // The inner finally closes the stream even when load fails. A null stream from a
             // missing resource makes load throw NullPointerException, which the outer handler
             // catches.
             try {
                 properties.load(inProp);
             } finally {
                 if (inProp != null) {
                     inProp.close();
                 }
             }

             OSASchema.ATLASPASSTHROUGHPASSWORD =  properties.getProperty("ATLASPASSTHROUGHPASSWORD");
             OSASchema.VPHASPASSTHROUGHPASSWORD =  properties.getProperty("VPHASPASSTHROUGHPASSWORD");

             // A missing key gives a NullPointerException at trim(), leaving this and every later
             // field unchanged, while the password fields above are already set.
             OSASchema.ATLASDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("ATLASDB").trim() );
             logger.info(OSASchema.ATLASDB[0]+" atlas0");
             OSASchema.ATLASDBWITHCHILEAN = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("ATLASDBWITHCHILEAN").trim() );
             logger.info(OSASchema.ATLASDBWITHCHILEAN[0]+" atlas0");
             OSASchema.WORLDATLASDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("WORLDATLASDB").trim() );
             logger.info(OSASchema.WORLDATLASDB[0]+" wordlatlas0");
             OSASchema.VPHASDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("VPHASDB").trim() );
              logger.info(OSASchema.VPHASDB[0]+" vphas0");
             OSASchema.WORLDVPHASDB= FormatLines.commaSeparatedStringToStringArray( properties.getProperty("WORLDVPHASDB").trim() );


         } catch (Exception e) {

             logger.info("error in loading OSA.properites " +e);

             e.printStackTrace();

         }

     }



    /**
     * Synchronized lazy creation. After a load that failed with an Exception the instance is still
     * stored, so the file is not reread.
     */
    public static synchronized void getSingletonObject() {
        if (singletonObject == null) { // if there isn't an instance yet
            singletonObject = new LoadOSAProperties();
        }
        logger.info("SOEX "+singletonObject);

    }

    public Object clone()
      throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
      }

}
