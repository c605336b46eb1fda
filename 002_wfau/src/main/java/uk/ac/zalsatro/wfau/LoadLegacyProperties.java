/*
 * Fills the static database-name arrays of LegacySchema from the classpath resource
 * Legacy.properties, splitting each value at commas through FormatLines. The private constructor
 * reads the file and assigns the fields. getSingletonObject runs it at most once, so it must be
 * called before LegacySession reads LegacyDB or BETALegacyDB.
 */
package uk.ac.zalsatro.wfau;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class LoadLegacyProperties {

 private static LoadLegacyProperties singletonObject;
 public static Logger logger = Logger.getLogger("wsa.simple");

 /**
  * contructor, loads the Legacy.properties to init the LegacySchema
  */
     private LoadLegacyProperties() { // Private constructor prevents any other instantiation

         try {

             InputStream inProp = getClass().getClassLoader().getResourceAsStream("Legacy.properties");
             Properties properties = new Properties();
             logger.info("loading Legacy.properites");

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


              // WORLDLegacyDB is set to null here rather than read from the file;
              // LegacySession.getDB returns this field for logged-out sessions.
              LegacySchema.WORLDLegacyDB = null ;

              // Each key must be present. A missing one gives a NullPointerException at trim(),
              // which stops the assignments at that key and leaves later fields unchanged.
              LegacySchema.LegacyDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("LegacyDB").trim() );

              LegacySchema.BETALegacyDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("BETALegacyDB").trim() );

              LegacySchema.WORLDVHSDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("WORLDVHSDB").trim() );

              LegacySchema.EQUIVWORLDVHSDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("EQUIVWORLDVHSDB").trim() );

              LegacySchema.WORLDVVVDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("WORLDVVVDB").trim() );

               LegacySchema.EQUIVWORLDVVVDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("EQUIVWORLDVVVDB").trim() );

               LegacySchema.WORLDVMCDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("WORLDVMCDB").trim() );

               LegacySchema.EQUIVWORLDVMCDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("EQUIVWORLDVMCDB").trim() );

             LegacySchema.WORLDVIKINGDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDVIKINGDB").trim());

             LegacySchema.WORLDVIDEODB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDVIDEODB").trim());

             LegacySchema.EQUIVWORLDVIKINGDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("EQUIVWORLDVIKINGDB").trim());

             LegacySchema.EQUIVWORLDVIDEODB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("EQUIVWORLDVIDEODB").trim());

             LegacySchema.WORLDULTRAVISTADB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDULTRAVISTADB").trim());

             LegacySchema.WORLDSVORIONDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDSVORIONDB").trim());

             LegacySchema.WORLDSVNGC253DB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDSVNGC253DB").trim());

              LegacySchema.WORLDCALDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("WORLDCALDB").trim() );

              LegacySchema.WORLDCOMMDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("WORLDCOMMDB").trim() );








             logger.info("legacydb0 "+ LegacySchema.LegacyDB[0]);

             logger.info("betalegacydb0 "+ LegacySchema.BETALegacyDB[0]);



         } catch (Exception e) {

             logger.info("error in loading Legacy.properites " +e);

             e.printStackTrace();

         }  catch (Error err){

             // Errors are caught as well as Exceptions, so the constructor returns normally after
             // either kind of failure.
             logger.info("error in loading Legacy.properites " +err);

             err.printStackTrace();

         }

     }



    /**
     * Synchronized lazy creation. Because the constructor swallows failures, a failed load still
     * stores the instance and is never retried.
     */
    public static synchronized void getSingletonObject() {
        if (singletonObject == null) { // if there isn't an instance yet
            singletonObject = new LoadLegacyProperties();
        }
        logger.info("SOEX "+singletonObject);

    }

    public Object clone()
      throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
      }

}
