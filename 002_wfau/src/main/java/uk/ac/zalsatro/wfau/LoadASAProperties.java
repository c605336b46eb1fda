/*
 * Fills two passthrough password fields and five database lists of ASASchema from the classpath
 * resource ASA.properties. The private constructor does the load and getSingletonObject runs it at
 * most once, so callers invoke getSingletonObject before reading those fields.
 */
package uk.ac.zalsatro.wfau;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class LoadASAProperties {

 private static LoadASAProperties singletonObject;
 public static Logger logger = Logger.getLogger("wsa.simple");

 /**
  * contructor, loads the ASA.properties to init the ASASchema
  */
     private LoadASAProperties() { // Private constructor prevents any other instantiation

         // A missing resource makes load throw NullPointerException, as does a missing key at
         // trim(). Either is logged and swallowed, leaving fields assigned before the failure
         // updated and the rest unchanged.
         try (InputStream inProp = getClass().getClassLoader().getResourceAsStream("ASA.properties")) {

             Properties properties = new Properties();
             logger.info("loading ASA.properites");

             properties.load(inProp);

             ASASchema.ATLASPASSTHROUGHPASSWORD =  properties.getProperty("ATLASPASSTHROUGHPASSWORD");
             ASASchema.VPHASPASSTHROUGHPASSWORD =  properties.getProperty("VPHASPASSTHROUGHPASSWORD");

             ASASchema.ATLASDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("ATLASDB").trim() );
             logger.info(ASASchema.ATLASDB[0]+" atlas0");
             ASASchema.ATLASDBWITHCHILEAN = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("ATLASDBWITHCHILEAN").trim() );
             logger.info(ASASchema.ATLASDBWITHCHILEAN[0]+" atlas0");
             ASASchema.WORLDATLASDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("WORLDATLASDB").trim() );
             logger.info(ASASchema.WORLDATLASDB[0]+" wordlatlas0");
             ASASchema.VPHASDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("VPHASDB").trim() );
              logger.info(ASASchema.VPHASDB[0]+" vphas0");
             ASASchema.WORLDVPHASDB= FormatLines.commaSeparatedStringToStringArray( properties.getProperty("WORLDVPHASDB").trim() );


         } catch (Exception e) {

             logger.info("error in loading ASA.properites " +e);

             e.printStackTrace();

         }

     }



    /**
     * Synchronized lazy creation. After a load that failed with an Exception, the instance is
     * still stored, so later calls do not reread the file.
     */
    public static synchronized void getSingletonObject() {
        if (singletonObject == null) { // if there isn't an instance yet
            singletonObject = new LoadASAProperties();
        }
        logger.info("SOEX "+singletonObject);

    }

    public Object clone()
      throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
      }

}
