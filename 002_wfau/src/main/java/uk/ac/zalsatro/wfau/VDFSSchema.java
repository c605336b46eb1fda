/*
 * Maps archive names to numeric IDs and routes schema questions to the per-archive schema classes
 * by switching on that ID: column UCDs and descriptions, filter, table, view and survey names, and
 * proprietary checks. Callers usually turn a name into an ID with getArchiveID first and then pass
 * the ID to a lookup, while getMergeTableName, getTempBaseURL and isReserved take strings instead.
 * No state is held beyond the constant tables. Where an archive has no case of its own, most
 * lookups fall back to the WSA schema, whereas the column UCD, column description and synoptic
 * table lookups return null.
 */
package uk.ac.zalsatro.wfau;

// This is the master WFAU schema which talks to the 
// database specific schema classes

public class VDFSSchema {
  
  public static final String VSAARCHIVE = "VSA";
  public static final String WSAARCHIVE = "WSA";
  public static final String SSAARCHIVE = "SSA";
  public static final String OSAARCHIVE = "OSA";
  public static final String GESARCHIVE = "GES";
  public static final String LegacyARCHIVE = "Legacy";
  /**
   * Numeric IDs used by every switch below and by VDFSSession; they must stay distinct because
   * each switch dispatches on them.
   */
  public static final int SSAARCHIVEID = 0;
  public static final int WSAARCHIVEID = 1;
  public static final int VSAARCHIVEID = 2;
  public static final int OSAARCHIVEID = 3;
  public static final int GESARCHIVEID = 4;
  public static final int LegacyARCHIVEID = 5;
  public static final String VSASUPPORT = "vsa-support@archive.example";
  public static final String WSASUPPORT = "wsa-support@archive.example";
  public static final String OSASUPPORT = "osa-support@archive.example";
  public static final String GESSUPPORT = "ges-support@archive.example";
  public static final String LegacySUPPORT = "legacy-support@archive.example";
  
  public static final String[] EXTERNALSURVEYS = {"bestdr1..","bestdr2..","bestdr3..","bestdr5..","bestdr7..","bestdr8..","seguedr6..","ssa.."};
   
  public static final String[] ALLSQLSERVERS = {"sqlhost01.example","sqlhost02.example","sqlhost03.example","sqlhost04.example","sqlhost05.example","sqlhost06.example","sqlhost07.example","sqlhost08.example","sqlhost09.example","sqlhost10.example",
	      "sqlhost11.example","sqlhost12.example","sqlhost13.example","sqlhost14.example","sqlhost15.example","sqlhost16.example","sqlhost17.example","sqlhost18.example","sqlhost19.example",
	      "sqlhost20.example","sqlhost21.example","sqlhost22.example","sqlhost23.example","sqlhost24.example","sqlhost25.example","sqlhost26.example","sqlhost27.example","sqlhost28.example"};
  
  // hardwire temporary uploaded table
  public static final String UPLOADTABLE = "#userTable";

  // generic methods
  public static String getTempBaseURL(String tUrl,String archive) {
      // Each test looks for the archive tag anywhere in tUrl, not only at its end, and assumes
      // tUrl already ends with a slash; on a match only tmp/ is appended.
      if (archive.equalsIgnoreCase("vsa") && tUrl.contains("vsa"))
          return tUrl+"tmp/";
      // WSA also accepts a URL containing elara.
      if (archive.equalsIgnoreCase("wsa") && (tUrl.contains("wsa") || tUrl.contains("elara")))
          return tUrl+"tmp/";
      if (archive.equalsIgnoreCase("legacy") && tUrl.contains("legacy"))
          return tUrl+"tmp/";
      // OSA matches on vst rather than osa.
      if (archive.equalsIgnoreCase("osa") && tUrl.contains("vst"))
          return tUrl+"tmp/";
	  // Otherwise the lowercased archive becomes a subdirectory, so base /base/ with archive SSA
	  // gives /base/ssa/tmp/.
	  return tUrl+archive.toLowerCase()+"/tmp/";
  }

  // index of the first case-insensitive match, or -1
  public static int getPositionInArray(String val,String[] strArray) {
    // Linear scan in which the lowest index wins among duplicates; an empty array gives -1.
    for (int j=0;j<strArray.length;j++)
      if (strArray[j].equalsIgnoreCase(val))
        return j;
    return -1;
  }

  // index of the first match, or -1
  public static int getPositionInArray(int val,int[] intArray) {
    for (int j=0;j<intArray.length;j++)
      if (val==intArray[j])
        return j;
    return -1;
  }

  // date part of a WSA/VSA file name, or "" if none found
  public static String getDateFromFile(String fileName,int archiveID) {
    String date = "";
    // The deep marker is tested first and case-insensitively, so it wins for every archive ID,
    // including IDs with no date rule.
    if (fileName.toLowerCase().contains("_dp_"))
      date = "multi-epoch deep";
    else if (archiveID==WSAARCHIVEID) {
      int pos = fileName.lastIndexOf("/w20");
      // pos>0 rejects a match at index 0; the date is the eight characters after the slash and
      // letter, so .../w20050412_00042.fit yields 20050412, and fewer than eight characters there
      // makes substring throw.
      if (pos>0)
        date = fileName.substring(pos+2,pos+10);
    }
    else if (archiveID==VSAARCHIVEID) {
      int pos = fileName.lastIndexOf("/v20");
      if (pos>0)
        date = fileName.substring(pos+2,pos+10);
    }
    // Archives other than WSA and VSA get the empty string unless the name carries the deep
    // marker.
    return date;
  }

  /**
   * Matching is case-insensitive; any other name, WSA included, maps to WSAARCHIVEID, and a null
   * name throws.
   */
  public static int getArchiveID(String archive) {
	    if (archive.equalsIgnoreCase(VSAARCHIVE))
	      return VSAARCHIVEID;
	    else if (archive.equalsIgnoreCase(SSAARCHIVE))
	        return SSAARCHIVEID;
	    else if (archive.equalsIgnoreCase(OSAARCHIVE))
		  return OSAARCHIVEID;
	    else if (archive.equalsIgnoreCase(GESARCHIVE))
	      return GESARCHIVEID;
	    else if (archive.equalsIgnoreCase(LegacyARCHIVE))
	      return LegacyARCHIVEID;
	    else
	      return WSAARCHIVEID;
	  }

  /**
   * Only WSA and VSA have column metadata; every other ID, known or not, yields null.
   */
  public static String getUCDOfCol(int archiveID,String col) {
	    switch (archiveID) {
	    case (WSAARCHIVEID): return WSASchema.getUCDofCol(col); 
	    case (VSAARCHIVEID): return VSASchema.getUCDofCol(col);
	    case (OSAARCHIVEID): return null;
	    case (GESARCHIVEID): return null;
	    case (LegacyARCHIVEID): return null;
	   }
	    return null;
	  }
  
  public static String getDescOfCol(int archiveID,String col) {
	    switch (archiveID) {
	    case (WSAARCHIVEID): return WSASchema.getDescofCol(col);
	    case (VSAARCHIVEID): return VSASchema.getDescofCol(col);
	    case (OSAARCHIVEID): return null;
	    case (GESARCHIVEID): return null;
	    case (LegacyARCHIVEID): return null;
	   }
	    return null;
	  }
  
  /**
   * SSA and unknown IDs fall back to the WSA address.
   */
  public static String getSupportEmail(int archiveID) {
	    switch (archiveID) {
	    case (WSAARCHIVEID): return WSASUPPORT; 
	    case (VSAARCHIVEID): return VSASUPPORT;
	    case (OSAARCHIVEID): return OSASUPPORT;
	    case (GESARCHIVEID): return GESSUPPORT;
	    case (LegacyARCHIVEID): return LegacySUPPORT;
	   }
	    return WSASUPPORT;
	  }
	  
  public static String getAllSurveys(int archiveID) {
	    switch (archiveID) {
	    case (WSAARCHIVEID): return "All surveys"; 
	    case (VSAARCHIVEID): return "All VISTA surveys";
	    case (OSAARCHIVEID): return "All VST surveys";
	    case (GESARCHIVEID): return "All surveys";
	    case (LegacyARCHIVEID): return "All surveys";
	   }
	    return "All surveys";
	  }
  
  /**
   * OSA has its own filter names, while GES, Legacy, SSA and unknown IDs use WSA's.
   */
  public static String getFilterName(int filterID,int archiveID) {
	    switch (archiveID) {
	    case (WSAARCHIVEID): return WSASchema.getFilterName(filterID); 
	    case (VSAARCHIVEID): return VSASchema.getFilterName(filterID);
	    case (OSAARCHIVEID): return OSASchema.getFilterName(filterID);
	   }
	    return WSASchema.getFilterName(filterID);
	  }
  
  /**
   * Only VSA differs; every other ID uses the WSA view names.
   */
  public static String getSourceViewName(int progID,int archiveID) {
	  switch (archiveID) {
	    case (WSAARCHIVEID): return WSASchema.getSourceViewName(progID); 
	    case (VSAARCHIVEID): return VSASchema.getSourceViewName(progID);
	   }
	    return WSASchema.getSourceViewName(progID);
	  }
  
  public static String getSourceTableName(int progID,int archiveID) {
	    switch (archiveID) {
	    case (WSAARCHIVEID): return WSASchema.getSourceTableName(progID); 
	    case (VSAARCHIVEID): return VSASchema.getSourceTableName(progID);
	    case (OSAARCHIVEID): return OSASchema.getSourceTableName(progID);
	   }
	    return WSASchema.getSourceTableName(progID);
	  }
  
  /**
   * Only VSA has synoptic source tables; all other IDs return null, so callers must handle null.
   */
  public static String getSynopticSourceTableName(int progID,int archiveID) {
	    switch (archiveID) {
	    case (VSAARCHIVEID): return VSASchema.getSynopticSourceTableName(progID);
	   }
	    return null;
	  }

  public static String getDetectionTableName(int progID,int archiveID) {
	    switch (archiveID) {
	    case (WSAARCHIVEID): return WSASchema.getDetectionTableName(progID);
	    case (VSAARCHIVEID): return VSASchema.getDetectionTableName(progID);
	    case (OSAARCHIVEID): return OSASchema.getDetectionTableName(progID);
	   }
	    return WSASchema.getDetectionTableName(progID);
	  }

  public static int[] getReqFilters(String throwAway,int progID,int archiveID) {
	    switch (archiveID) {
	    case (WSAARCHIVEID): return WSASchema.getReqFilters(throwAway,progID); 
	    case (VSAARCHIVEID): return VSASchema.getReqFilters(throwAway,progID);
	   }
	    return WSASchema.getReqFilters(throwAway,progID);
	  }
	  
  /**
   * The VSA version also receives progID; the WSA version, used for every other ID, ignores it.
   */
  public static String getDefaultList(int[] outFilterID,String throwAway1,String throwAway2,int progID,int archiveID) {
	    switch (archiveID) {
	    case (WSAARCHIVEID): return WSASchema.getDefaultList(outFilterID,throwAway1,throwAway2); 
	    case (VSAARCHIVEID): return VSASchema.getDefaultList(outFilterID,throwAway1,throwAway2,progID);
	   }
	    return WSASchema.getDefaultList(outFilterID,throwAway1,throwAway2);
	  }
  
  /**
   * Selects by archive name rather than ID; GES and any unrecognised name both use the WSA merge
   * table names.
   */
  public static String getMergeTableName(int surveyID,String archive) {
	  if (archive.equalsIgnoreCase("vsa")) 
		  return VSASchema.getMergeTableName(surveyID);
	  else if (archive.equalsIgnoreCase("osa")) 
		  return OSASchema.getMergeTableName(surveyID);
	  else if (archive.equalsIgnoreCase("ges")) 
		  return WSASchema.getMergeTableName(surveyID);
	  else
		  return WSASchema.getMergeTableName(surveyID);
	  }
  
  public static String getSurveyName(int progID,int archiveID) {
	    switch (archiveID) {
	    case (WSAARCHIVEID): return WSASchema.getSurveyName(progID); 
	    case (VSAARCHIVEID): return VSASchema.getSurveyName(progID); 
	    case (OSAARCHIVEID): return OSASchema.getSurveyName(progID); 
	    }
	    return WSASchema.getSurveyName(progID);
  }
  
  /**
   * WSA gets its full survey name here, as does every ID other than VSA and OSA.
   */
  public static String getSurveyShortName(int progID,int archiveID) {
	    switch (archiveID) {
	    case (WSAARCHIVEID): return WSASchema.getSurveyName(progID); 
	    case (VSAARCHIVEID): return VSASchema.getShortSurveyName(progID);
	    case (OSAARCHIVEID): return OSASchema.getShortSurveyName(progID);
	   }
	    return WSASchema.getSurveyName(progID);
  }
  
  /**
   * Always applies the VSA rules, whatever archive the caller means.
   */
  public static boolean isProprietary(String comm) {
	return VSASchema.isProprietary(comm);
  }
  
  public static boolean isProprietary(String comm,int archiveID) {
	switch (archiveID) {
	case (VSAARCHIVEID): return VSASchema.isProprietary(comm);
	case (OSAARCHIVEID): return OSASchema.isProprietary(comm);
	}
	VSASchema.isProprietary(comm);
    // Archives other than VSA and OSA never count a community as proprietary.
    return false;
}
  
  public static boolean isReserved(String comm) {
	// A null community is never reserved; otherwise it is reserved if the VSA rules mark it
	// proprietary or it contains nonsurvey in any case, so NonSurvey counts.
	if (comm!=null)
		if (isProprietary(comm) || comm.toLowerCase().contains("nonSurvey".toLowerCase()))
			return true;
	return false;
  }
}
