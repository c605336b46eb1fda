/*
 * Loads server lists from the WSA.properties classpath resource into static fields of
 * VDFSProperties. getSingletonObject must be called before those fields are read, and later calls
 * do nothing.
 */
package uk.ac.zalsatro.wfau;

import java.io.InputStream;
import java.util.Properties;

public class LoadVDFSProperties {

    private static LoadVDFSProperties singletonObject;
    
    /** URL of the SSS cgi script*/
    public static String SSSCGIURL = "DEFAULT";
    
    /**
     * Synchronized so that concurrent first calls build only one instance and read the file once.
     */
    public static synchronized void getSingletonObject(){
	if(singletonObject == null) {
	    singletonObject = new LoadVDFSProperties();
	}
    }

    
    private LoadVDFSProperties(){
	System.out.println("INIT...");
	int i = 0;
	try {
	    InputStream inProp = getClass().getClassLoader().getResourceAsStream("WSA.properties");
	    Properties properties = new Properties();
	    //extract the database servers
	    try {
		properties.load(inProp);
	    } finally {
		// The stream is closed even if load throws.
		if (inProp != null) inProp.close();
	    }
	    // A missing key makes getProperty return null, so trim throws and the remaining lists keep
	    // their earlier values.
	    VDFSProperties.WSASERVERS = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WSASERVERS").trim());
	    VDFSProperties.VSASERVERS = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("VSASERVERS").trim());
	    VDFSProperties.WSACUSERVERS = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WSACUSERVERS").trim());
	    VDFSProperties.VSACUSERVERS = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("VSACUSERVERS").trim());
	    VDFSProperties.WSANSSERVERS = FormatLines.commaSeparatedStringToStringArray(properties.getProperty("WSANSSERVERS").trim());
	   
	} catch (Exception e) {
	    // Errors are printed, not rethrown, so the caller gets no sign of failure.
	    e.printStackTrace();
	}

    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException {
	// Refusing to clone keeps a second instance from existing.
	throw new CloneNotSupportedException(); 
    }
    
    

}
