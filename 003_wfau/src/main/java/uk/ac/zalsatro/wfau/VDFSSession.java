package uk.ac.zalsatro.wfau;

import javax.servlet.http.HttpSession;

/**
 * Contains useful methods that extract and manipulate information from a session object
 */
public class VDFSSession {
  
  /** 
   * constants representing  session class
   */
  /* UKIDDS testers */
  
  static final int UKIDSSTESTERCLASS = 0;
  static  final int UKIDSSCLASS = 1;
  static  final int WORLDCLASS = 2;
  static final int PRERELEASECLASS = 3;
  static final int NONSURVEYCLASS = 4;
  static final int VISTATESTERCLASS = 5;
  /**************************************************************************
   * Get the vdfs defined 'progID' variable for a given user from the session object.
   *
   * @param sess the session object that contains information defined by the user.
   */
   public static String getProgID(HttpSession sess) {
	   // The attribute must hold a String, as it is cast; surrounding spaces are trimmed. An
	   // absent attribute gives -999.
	   if (sess.getAttribute("programmeID") != null) {
		   return ((String)sess.getAttribute("programmeID")).trim();
	   } else {
		   return "-999";
	   }
   }

  /**************************************************************************
   * Get the specific community to which this user belongs, from session object.
   *
   * @param sess the session object that contains information defined by the user.
   */
  public static String getCommunity(HttpSession sess) {
 	  // No community attribute means the world community. The stored value is lowercased and
 	  // trimmed, so " World " becomes "world".
 	  if (sess.getAttribute("community") != null) {		  
 		  String community = ((String)sess.getAttribute("community")).toLowerCase().trim();
		if(community != null) return community;
		else return "world";
    } 
    // we are a world (non wsa user ) user
    else return "world";
  }
  /**
   * Get the vdfs defined 'login' boolean from the session object.
   *
   * @param sess the session object that contains information defined by the user.
   * @param archive The name of the archive being accessed.
   */
  public static boolean getLoginBoolean(HttpSession sess, String archive) {
	// Only vsa, in any case, goes to VSASession; every other name uses WSASession, and a null
	// archive throws NullPointerException. getDBUser and getSessionClass follow the same rule.
	if (archive.equalsIgnoreCase("vsa")) {
		return VSASession.getLoginBoolean(sess);
	} else {
		return WSASession.getLoginBoolean(sess);
	}
  }
  
  /**
   * Get the vdfs defined 'DBUser' variable for a given user from the session object.
   *
   * @param sess the session object that contains information defined by the user.
   * @param archive The name of the archive being accessed.
   */
  public static String getDBUser(HttpSession sess, String archive) {
	if (archive.equalsIgnoreCase("vsa")) {
		return VSASession.getDBUser(sess);
	} else {
		return WSASession.getDBUser(sess);
	}
	
  }
  /**
   * Get the class for the session, depending on who is running it.
   * The classes are defined in constants at the head of this file.
   *
   * @param sess the session object that contains information defined by the user.
   * @param archive The name of the archive being accessed.
   */
   public static int getSessionClass(HttpSession sess, String archive) {
	if (archive.equalsIgnoreCase("vsa")) {
		return VSASession.getSessionClass(sess);
	} else {
		return WSASession.getSessionClass(sess);
	}
  }
  
  /** 
   * Get the default database used for this login; currently always null.
   * 
   * @param sess the session object that contains information defined by the user.
   * @param archive The name of the archive being accessed.
   * @return database name
   */
  public static String getDefaultDatabase(HttpSession sess, String archive) {
	if (archive.equalsIgnoreCase("vsa")) {
		return null;
	} else {
		return null;
	}
  }
  
  /**************************************************************************************************
	 * Get the servers associated with the named community, but using a passed in set of server names.
	 * 
	 * @param community the String representation of the prefiously determined community of user.
	 * @param archive the name of the archive being accessed.
	 * @return the list of availabnle servers for a given community.
	 */
	public static String[] getServers(String community, String archive,
										String WSASERVERS[], String WSACUSERVERS[], String VSASERVERS[], String VSACUSERVERS[]) {
		// Unlike the other methods here, a null archive is allowed and treated as WSA. community
		// must not be null.
		if (archive != null && archive.equalsIgnoreCase("vsa")) {
			// Only prerelease, ignoring case, gets the CU server list; every other community gets
			// the general list.
			if (!community.equalsIgnoreCase("prerelease")) {
				return VSASERVERS;
			} else {
				return VSACUSERVERS;
			}
		} else {
			if (!community.equalsIgnoreCase("prerelease")) {
				return WSASERVERS;
			} else {
				return WSACUSERVERS;
			}
		}
	}
	
	/** Get the list of servers a user of a given community is allowed to access. 
	 * 
	 * @param sess the session object that contains information defined by the user.
	 * @param archive the name of the archive being accessed.
	 * @return the list of servers that the given user can access, based on his level
	 */
	public static String[] getServers(HttpSession sess, String archive,
										String WSASERVERS[], String WSACUSERVERS[], String VSASERVERS[], String VSACUSERVERS[]) {
		// The community is read through WSASession whichever archive is named.
		return getServers(WSASession.getCommunity(sess), archive,WSASERVERS,WSACUSERVERS,VSASERVERS,VSACUSERVERS);
	}
}
