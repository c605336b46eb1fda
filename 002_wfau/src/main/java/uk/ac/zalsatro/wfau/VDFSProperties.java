/*
 * Holds server-name arrays as shared static fields, and the static block calls LoadVDFSProperties
 * when the class is first initialised.
 */
package uk.ac.zalsatro.wfau;

public class VDFSProperties
{
    public static String[] WSASERVERS;
    public static String[] VSASERVERS;
    public static String[] WSACUSERVERS;
    public static String[] VSACUSERVERS  = new String[]{"cuserver.example"};
    public static String[] WSANSSERVERS;
    
    static
    {
        LoadVDFSProperties.getSingletonObject(); 
    }
}
