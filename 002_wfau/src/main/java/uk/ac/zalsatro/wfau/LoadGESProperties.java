/*
 * Fills the static database-name arrays of GESSchema from the classpath resource GES.properties,
 * splitting each value at commas through FormatLines. The private constructor reads the file and
 * assigns the fields. getSingletonObject runs it at most once, so it must be called before those
 * arrays are read. The first entries of two lists are logged as a load check.
 */
package uk.ac.zalsatro.wfau;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class LoadGESProperties {

 private static LoadGESProperties singletonObject;
 public static Logger logger = Logger.getLogger("wsa.simple");

 /**
  * contructor, loads the GES.properties to init the GESSchema
  */
     private LoadGESProperties() { // Private constructor prevents any other instantiation

         try {

             InputStream inProp = getClass().getClassLoader().getResourceAsStream("GES.properties");
             Properties properties = new Properties();
             logger.info("loading GES.properites");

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





              // Each key must be present. A missing one gives null from getProperty and a
              // NullPointerException at trim(), which stops the assignments there and leaves every
              // later field unchanged.
              GESSchema.WORLDGESDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("WORLDGESDB").trim() );

              GESSchema.GESDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("GESDB").trim() );

              GESSchema.BETAGESDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("BETAGESDB").trim() );

              GESSchema.WORLDVHSDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("WORLDVHSDB").trim() );

              GESSchema.EQUIVWORLDVHSDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("EQUIVWORLDVHSDB").trim() );

              GESSchema.WORLDVVVDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("WORLDVVVDB").trim() );

               GESSchema.EQUIVWORLDVVVDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("EQUIVWORLDVVVDB").trim() );

               GESSchema.WORLDVMCDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("WORLDVMCDB").trim() );

               GESSchema.EQUIVWORLDVMCDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("EQUIVWORLDVMCDB").trim() );

             GESSchema.WORLDVIKINGDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDVIKINGDB").trim());

             GESSchema.WORLDVIDEODB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDVIDEODB").trim());

             GESSchema.EQUIVWORLDVIKINGDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("EQUIVWORLDVIKINGDB").trim());

             GESSchema.EQUIVWORLDVIDEODB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("EQUIVWORLDVIDEODB").trim());

             GESSchema.WORLDULTRAVISTADB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDULTRAVISTADB").trim());

             GESSchema.WORLDSVORIONDB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDSVORIONDB").trim());

             GESSchema.WORLDSVNGC253DB = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WORLDSVNGC253DB").trim());

              GESSchema.WORLDCALDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("WORLDCALDB").trim() );

              GESSchema.WORLDCOMMDB = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("WORLDCOMMDB").trim() );








             logger.info("gesdb0 "+ GESSchema.GESDB[0]);

             logger.info("betagesdb0 "+ GESSchema.BETAGESDB[0]);



         } catch (Exception e) {

             logger.info("error in loading GES.properites " +e);

             e.printStackTrace();

         }  catch (Error err){

             // Errors are caught as well as Exceptions, so the constructor returns normally after
             // either kind of failure and the caller sees only the log entry and stack trace.
             logger.info("error in loading GES.properites " +err);

             err.printStackTrace();

         }

     }



    /**
     * Synchronized lazy creation. Because the constructor swallows failures, a failed load still
     * stores the instance and is never retried.
     */
    public static synchronized void getSingletonObject() {
        if (singletonObject == null) { // if there isn't an instance yet
            singletonObject = new LoadGESProperties();
        }
        logger.info("SOEX "+singletonObject);

    }

    public Object clone()
      throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
      }

}
