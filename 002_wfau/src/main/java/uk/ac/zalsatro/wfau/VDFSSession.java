/*
 * Reads per-user state from an HttpSession for whichever archive a request concerns. Most methods
 * take an archive ID or name and hand the call to that archive's session class, with WSASession as
 * the fallback for SSA and unrecognised archives, while getAttribute builds a prefixed attribute
 * key itself. getServers chooses one of several caller-supplied server lists from the community,
 * and its session variant reads that community through WSASession. The static integer constants
 * rank session classes and are not referenced by the methods here.
 */
package uk.ac.zalsatro.wfau;

import javax.servlet.http.HttpSession;

public class VDFSSession {

	// class ranking
	static final int UKIDSSTESTERCLASS = 0;
	static final int UKIDSSCLASS = 1;
	static final int WORLDCLASS = 2;
	static final int PRERELEASECLASS = 3;
	static final int NONSURVEYCLASS = 4;
	static final int VISTATESTERCLASS = 5; 


	// generic static methods

	public static String getProgID(HttpSession sess) {
		// The attribute is cast to String, so it must have been stored as one; surrounding spaces
		// are trimmed, and an absent attribute gives the sentinel -999.
		if (sess.getAttribute("programmeID")!=null)
			return ((String)sess.getAttribute("programmeID")).trim();
		else
			return "-999";
	}

	/**
	 * Keys are namespaced by archive, so the VSA ID with att programmeID reads vsaprogrammeID,
	 * while WSA, SSA and unknown IDs read att unprefixed.
	 */
	public static Object getAttribute(HttpSession sess,int archiveID,String att) {
		switch (archiveID) {   
		case (VDFSSchema.VSAARCHIVEID) : return sess.getAttribute("vsa"+att);   
		case (VDFSSchema.OSAARCHIVEID) : return sess.getAttribute("osa"+att);   
		case (VDFSSchema.GESARCHIVEID) : return sess.getAttribute("ges"+att);    
		case (VDFSSchema.LegacyARCHIVEID) : return sess.getAttribute("legacy"+att);    
		default : return sess.getAttribute(att);   
		}
	}

	/**
	 * SSA and unknown IDs are handled by WSASession.
	 */
	public static String getProgID(HttpSession sess,int archiveID) {
		switch (archiveID) {   
		case (VDFSSchema.VSAARCHIVEID) : return VSASession.getProgID(sess);   
		case (VDFSSchema.OSAARCHIVEID) : return OSASession.getProgID(sess);   
		case (VDFSSchema.GESARCHIVEID) : return GESSession.getProgID(sess);   
		case (VDFSSchema.LegacyARCHIVEID) : return LegacySession.getProgID(sess);   
		default : return WSASession.getProgID(sess);   
		}
	}

	public static String getCommunity(HttpSession sess,int archiveID) {
		switch (archiveID) {   
		case (VDFSSchema.VSAARCHIVEID) : return VSASession.getCommunity(sess);   
		case (VDFSSchema.OSAARCHIVEID) : return OSASession.getCommunity(sess);   
		case (VDFSSchema.GESARCHIVEID) : return GESSession.getCommunity(sess);    
		case (VDFSSchema.LegacyARCHIVEID) : return LegacySession.getCommunity(sess);    
		default : return WSASession.getCommunity(sess); 
		}
	}

	public static String getUser(HttpSession sess,int archiveID,boolean generic) {
		switch (archiveID) {   
		case (VDFSSchema.VSAARCHIVEID) : return VSASession.getUser(sess,generic);   
		case (VDFSSchema.OSAARCHIVEID) : return OSASession.getUser(sess,generic);   
		case (VDFSSchema.GESARCHIVEID) : return GESSession.getUser(sess,generic);    
		case (VDFSSchema.LegacyARCHIVEID) : return LegacySession.getUser(sess,generic);    
		default : return WSASession.getUser(sess,generic);  
		}
	}

	/**
	 * Shorthand with generic set to false.
	 */
	public static String getUser(HttpSession sess,int archiveID) {
		return getUser(sess,archiveID,false);
	}

	public static String getCommunity(HttpSession sess) {
		// Returns the stored community lowercased and trimmed, or world when none is stored, so
		// callers always get a non-null value.
		if (sess.getAttribute("community")!=null) {
			String community = ((String)sess.getAttribute("community")).toLowerCase().trim();
			if (community!=null)
				return community;
			else
				return "world";
		}
		else
			return "world";
	}

	/**
	 * Chooses by archive name, case-insensitively; SSA and unrecognised names fall through to
	 * WSASession.
	 */
	public static boolean getLoginBoolean(HttpSession sess,String archive) {
		if (archive.equalsIgnoreCase(VDFSSchema.VSAARCHIVE)) 
			return VSASession.getLoginBoolean(sess);
		if (archive.equalsIgnoreCase(VDFSSchema.GESARCHIVE)) 
			return GESSession.getLoginBoolean(sess);
		else if (archive.equalsIgnoreCase(VDFSSchema.LegacyARCHIVE)) 
			return LegacySession.getLoginBoolean(sess);
		else if (archive.equalsIgnoreCase(VDFSSchema.OSAARCHIVE)) 
			return OSASession.getLoginBoolean(sess);
		else
			return WSASession.getLoginBoolean(sess);
	}

	public static String getDBUser(HttpSession sess,String archive) {
		// Converting through getArchiveID sends unrecognised names to the WSA case, and SSA gets a
		// fixed database user without consulting the session.
		int archiveID = VDFSSchema.getArchiveID(archive);
		switch (archiveID) {   
		case (VDFSSchema.VSAARCHIVEID) : return VSASession.getDBUser(sess);
		case (VDFSSchema.WSAARCHIVEID) : return WSASession.getDBUser(sess);
		case (VDFSSchema.SSAARCHIVEID) : return "ssaro";
		case (VDFSSchema.OSAARCHIVEID) : return OSASession.getDBUser(sess);
		case (VDFSSchema.GESARCHIVEID) : return GESSession.getDBUser(sess);
		case (VDFSSchema.LegacyARCHIVEID) : return LegacySession.getDBUser(sess);
		default : return WSASession.getDBUser(sess);
		}
	}

	public static int getSessionClass(HttpSession sess,String archive) {
		// Only VSA has its own class ranking; every other archive uses the one from WSASession.
		if (archive.equalsIgnoreCase(VDFSSchema.VSAARCHIVE)) 
			return VSASession.getSessionClass(sess);
		else
			return WSASession.getSessionClass(sess);
	}

	public static String getDefaultDatabase(HttpSession sess,String archive) {
		if (archive.equalsIgnoreCase(VDFSSchema.VSAARCHIVE)) 
			return null;
		else
			return null;
	}

	public static String[] getServers(String community,String archive,String[] serverNameArray,String[] cuServerNameArray,
			String[] server2NameArray,String[] cuServer2NameArray,String[] nsServerNameArray) {
			// A nonSurvey community, in any case, puts nsServerNameArray in place of the primary
			// list before the six-list rule applies; prerelease handling is unaffected.
			if (!community.equalsIgnoreCase("nonSurvey"))
				return getServers(community,archive,serverNameArray,cuServerNameArray,server2NameArray,cuServer2NameArray);
			else
				return getServers(community,archive,nsServerNameArray,cuServerNameArray,server2NameArray,cuServer2NameArray);
	}

	public static String[] getServers(String community,String archive,String[] serverNameArray,String[] cuServerNameArray,
			String[] server2NameArray,String[] cuServer2NameArray) {		
		// VSA uses the second pair of lists and anything else, a null archive included, uses the
		// first; within a pair, prerelease picks the cu list, so community Prerelease with archive
		// vsa returns cuServer2NameArray, and a null community throws.
		if (archive!=null && archive.equalsIgnoreCase(VDFSSchema.VSAARCHIVE)) {
			if (!community.equalsIgnoreCase("prerelease"))
				return server2NameArray;
			else
				return cuServer2NameArray;  
		}
		else {
			if (!community.equalsIgnoreCase("prerelease"))
				return serverNameArray;
			else
				return cuServerNameArray;  
		}
	}

	public static String[] getServers(HttpSession sess,String archive,String[] serverNameArray,String[] cuServerNameArray,
			String[] server2NameArray,String[] cuServer2NameArray) {		
		// The community always comes from WSASession, whatever the archive.
		return getServers(WSASession.getCommunity(sess),archive,serverNameArray,cuServerNameArray,server2NameArray,cuServer2NameArray);   
	}
}
