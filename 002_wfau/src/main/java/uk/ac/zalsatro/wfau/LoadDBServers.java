/*
 * Looks up a database's server names in DBServer.properties. It rereads the resource on every call
 * and splits the value of the trimmed key at commas.
 */
package uk.ac.zalsatro.wfau;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Based on the DB name given this class finds and returns the servers names from the DBServer.properties file
 */


public class LoadDBServers {


    public static Logger logger = Logger.getLogger("wsa.simple");
    static Class cachedClass;

    /**
     * A null name gives null, and so does any exception such as an unreadable resource. The
     * finally block closes the stream in every case.
     */
    public static String[] getDBServers(String db) {



            if (db == null) {

                return null;

            }

            InputStream inProp = null;

            try {

                  // The Class object is found once by name and kept in cachedClass for reaching
                  // the class loader.
                  Class c = cachedClass;
                  if (c == null) {
                      try {
                      c = Class.forName("uk.ac.zalsatro.wfau.LoadDBServers");
                      } catch (ClassNotFoundException e) {
                          throw new NoClassDefFoundError(e.getMessage());
                       }
                       cachedClass = c;
                   }


                   inProp = c.getClassLoader().getResourceAsStream("DBServer.properties");



                   Properties properties = new Properties();

                   logger.info("loading DBServer.properites");

                   properties.load(inProp);

                   return FormatLines.commaSeparatedStringToStringArray(properties.getProperty(db.trim()));


            } catch (Exception e) {

               return null;

            } finally {

                try {

                    if (inProp != null) {
                        inProp.close();
                    }

                } catch (IOException e) {

                    e.printStackTrace();
                }

                inProp = null;

                Properties properties  = null;
            }

      }
}
