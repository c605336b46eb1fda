package uk.ac.zalsatro.wfau;

public class VDFSSchema {

  public static final String VSAARCHIVE = "VSA";
  public static final String WSAARCHIVE = "WSA";
  public static final int WSAARCHIVEID = 1;
  public static final int VSAARCHIVEID = 2;
  /** The standard names of external surveys for neighbours */
	  public final static String[] EXTERNALSURVEYS = {"bestdr1..","bestdr2..","bestdr3..","bestdr5..","bestdr7..","seguedr6.."};
	  public final static String[] ALLSQLSERVERS = {"dbhost1.example","dbhost2.example","dbhost3.example","dbhost4.example",
                                                                                        "dbhost5.example","dbhost6.example","dbhost7.example","dbhost8.example","dbhost9.example","dbhost10.example","dbhost11.example","dbhost12.example"};

	/*****
	* Get the archiveID from the name of the archive
	*/
	public static int getArchiveID(String archive) {
		// Matching ignores case; any other name, including unknown ones, maps to WSAARCHIVEID, and
		// a null name throws NullPointerException.
		if (archive.equalsIgnoreCase(VSAARCHIVE)) {
			return VSAARCHIVEID;
		} else {
			return WSAARCHIVEID;
		}
	}
	
	
	/*****************************************************************
	* Get the label associated with the 'all' option for a given archive.
	*/
	public static String getAllSurveys(int archiveID) {
		// Every ID other than VSAARCHIVEID, unknown ones included, falls back to the WSA answer,
		// as in getFilterName and getSurveyName below.
		switch (archiveID) {
			case VSAARCHIVEID: return "All VISTA surveys";
			default: return "All UKIDSS surveys";
		}
	}
	
	/*****************************************************************
	* Get the name of the filter given the ID for a given archive - taken
	* from either VSASchema or WSASchema
	*/
	public static String getFilterName(int filterID, int archiveID) {
		switch (archiveID) {
			case VSAARCHIVEID: return VSASchema.getFilterName(filterID);
			default: return WSASchema.getFilterName(filterID);
		}
	}	


	/**************************************************************************
	 * Get the name of the merge table for a given survey and archive
	 *
	 * @param surveyID the ID for the survey
	 * @param archive the String name of the archive
	 */
	public static String getMergeTableName(int surveyID, String archive) {
		// Compared by name, not ID: only vsa in any case routes to VSASchema.
		if (archive.equalsIgnoreCase("vsa")) {
			return VSASchema.getMergeTableName(surveyID);
		} else {
			return WSASchema.getMergeTableName(surveyID);
		}
	}
	
	/**************************************************************************
	 * Get the name of a given survey, given its progID and archiveID
	 *
	 * @param progID the ID for the program
	 * @param archiveID the archiveID
	 */
	public static String getSurveyName(int progID, int archiveID) {
		switch (archiveID) {
			case VSAARCHIVEID: return VSASchema.getSurveyName(progID);
			default: return WSASchema.getSurveyName(progID);
		}
	}
}
