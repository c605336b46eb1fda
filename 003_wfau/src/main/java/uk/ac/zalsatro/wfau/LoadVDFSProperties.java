/*
 * A single lazily built instance whose constructor reads WSA.properties from the classpath and
 * splits five comma-separated server lists into the static arrays of VDFSProperties.
 */
package uk.ac.zalsatro.wfau;

import java.io.InputStream;
import java.util.Properties;

public class LoadVDFSProperties{

    private static LoadVDFSProperties singletonObject;
    public static String SSSCGIURL = "DEFAULT";

    private LoadVDFSProperties() {
        //Here you can initialize your singleton object.
        System.out.println("INIT...");
        // If the resource is absent, the stream is null and load throws; the exception is printed
        // and the arrays stay unchanged.
        try (InputStream inProp = this.getClass().getClassLoader().getResourceAsStream("WSA.properties")) {
            
            Properties properties = new Properties();
            properties.load(inProp);
            // A missing key makes trim throw, so lists set before it keep their new values and
            // later ones are not read.
            VDFSProperties.WSASERVERS = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("WSASERVERS").trim() );
            VDFSProperties.VSASERVERS = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("VSASERVERS").trim() );
            VDFSProperties.WSACUSERVERS = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("WSACUSERVERS").trim() );
            VDFSProperties.VSACUSERVERS = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("VSACUSERVERS").trim() );
            VDFSProperties.WSANSSERVERS = FormatLines.commaSeparatedStringToStringArray( properties.getProperty("WSANSSERVERS").trim() );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that only one instance is built and the file is read only once.
     */
    public static synchronized LoadVDFSProperties getSingletonObject() {
        if (singletonObject == null) {
            singletonObject = new LoadVDFSProperties();
        }
        return singletonObject;
    }

    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

   
}
