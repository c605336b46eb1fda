/*
 * Static server-name arrays start as null; the static block calls
 * LoadVDFSProperties.getSingletonObject() when this class is first initialized.
 */
package uk.ac.zalsatro.wfau;

public class VDFSProperties {
	public static String[] WSASERVERS= null;
	public static String[] VSASERVERS= null;
	public static String[] WSACUSERVERS= null;
	public static String[] VSACUSERVERS= null;
	public static String[] WSANSSERVERS= null;
	static {
		LoadVDFSProperties.getSingletonObject();
	}
}
