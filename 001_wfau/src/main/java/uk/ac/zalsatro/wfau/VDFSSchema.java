/*
 * Holds archive names and numeric IDs, support addresses, server and survey lists, and static
 * helpers that map an archive to its schema class. Most helpers switch on the archive ID and
 * delegate to VSASchema for VSA and to WSASchema for every other ID, SSA included;
 * getMergeTableName does the same but is keyed on the archive name.
 */
package uk.ac.zalsatro.wfau;

public class VDFSSchema
{
    public static final String VSAARCHIVE = "VSA";

    public static final String WSAARCHIVE = "WSA";

    public static final String SSAARCHIVE = "SSA";

    /**
     * VDFSSession.getDBUser switches on the literal values 0, 1 and 2, so these IDs must stay in
     * step with it.
     */
    public static final int SSAARCHIVEID = 0;

    public static final int WSAARCHIVEID = 1;

    public static final int VSAARCHIVEID = 2;

    public static final String VSASUPPORT = "vsa-support@archive.example";

    public static final String WSASUPPORT = "wsa-support@archive.example";

    /**
     * Each entry ends in ".." so a table name can be appended straight after it to form a
     * database..table reference.
     */
    public static final String[] EXTERNALSURVEYS = new String[]
    { "bestdr1..", "bestdr2..", "bestdr3..", "bestdr5..", "bestdr7..", "bestdr8..", "seguedr6..", "ssa..", };

    public static final String[] ALLSQLSERVERS = new String[]
    { "dbhost1.example", "dbhost2.example", "dbhost3.example", "dbhost4.example", "dbhost5.example",
            "dbhost6.example", "dbhost7.example", "dbhost8.example", "dbhost9.example", "dbhost10.example",
            "dbhost11.example", "dbhost12.example", "dbhost13.example", "dbhost14.example", "dbhost15.example" };

    public static final String UPLOADTABLE = "#userTable";

    public VDFSSchema()
    {

    }

    /**
     * A case-insensitive linear search that returns the first matching index or -1; a null str
     * simply matches nothing, while a null array element throws NullPointerException.
     */
    public static int getPositionInArray( String str, String[] strArray )
    {

        for ( int i = 0; i < strArray.length; i++ )
        {

            if ( strArray[i].equalsIgnoreCase( str ) )
            {
                return i;
            }

        }

        return -1;

    }

    /**
     * An exact match that returns the first index holding si, or -1.
     */
    public static int getPositionInArray( int si, int[] intArray )
    {

        for ( int i = 0; i < intArray.length; i++ )
        {
            if ( si == intArray[i] )
            {
                return i;
            }
        }
        return -1;

    }

    /**
     * Returns the eight characters starting at "20" after the last "/w20" (WSA) or "/v20" (VSA),
     * e.g. "/data/w20050412_00345/x.fit" gives "20050412". A match at index 0 counts as not found,
     * fewer than eight characters from the "20" throw StringIndexOutOfBoundsException, and other
     * archives give "".
     */
    public static String getDateFromFile( String filename, int archiveID )
    {
        if ( archiveID == VDFSSchema.WSAARCHIVEID )
        {

            int pos = filename.lastIndexOf( "/w20" );
            if ( pos > 0 )
            {
                return filename.substring( pos + 2, pos + 10 );
            }
            else
            {
                return "";

            }
        }
        else if ( archiveID == VDFSSchema.VSAARCHIVEID )
        {
            int pos = filename.lastIndexOf( "/v20" );
            if ( pos > 0 )
            {
                return filename.substring( pos + 2, pos + 10 );
            }
            else
            {
                return "";
            }

        }
        else
        {
            return "";
        }

    }

    /**
     * Matching ignores case, and any name other than VSA or SSA, unknown names included, maps to
     * the WSA ID; a null name throws NullPointerException.
     */
    public static int getArchiveID( String archive )
    {
        if ( archive.equalsIgnoreCase( VSAARCHIVE ) )
        {
            return VSAARCHIVEID;
        }
        else if ( archive.equalsIgnoreCase( SSAARCHIVE ) )
        {
            return SSAARCHIVEID;
        }
        else
        {
            return WSAARCHIVEID;
        }
    }

    /**
     * Only VSA has its own address; SSA and any other ID get the WSA one.
     */
    public static String getSupportEmail( int archiveID )
    {
        if ( archiveID == VSAARCHIVEID )
        {
            return VSASUPPORT;
        }
        return WSASUPPORT;
    }

    public static String getAllSurveys( int archiveID )
    {
        switch ( archiveID )
        {
        case VSAARCHIVEID:
            return "All VISTA surveys";
        default:
            return "All UKIDSS surveys";
        }
    }

    public static String getFilterName( int filterID, int archiveID )
    {
        switch ( archiveID )
        {
        case VSAARCHIVEID:
            return VSASchema.getFilterName( filterID );
        default:
            return WSASchema.getFilterName( filterID );
        }
    }

    public static String getSourceViewName( int progID, int archiveID )
    {
        switch ( archiveID )
        {
        case VSAARCHIVEID:
            return VSASchema.getSourceViewName( progID );
        default:
            return WSASchema.getSourceViewName( progID );
        }
    }

    public static String getSourceTableName( int progID, int archiveID )
    {
        switch ( archiveID )
        {
        case VSAARCHIVEID:
            return VSASchema.getSourceTableName( progID );
        default:
            return WSASchema.getSourceTableName( progID );
        }
    }

    public static String getDetectionTableName( int progID, int archiveID )
    {

        switch ( archiveID )
        {
        case VSAARCHIVEID:
            return VSASchema.getDetectionTableName( progID );
        default:
            return WSASchema.getDetectionTableName( progID );
        }
    }

    public static int[] getReqFilters( String db, int progID, int archiveID )
    {
        switch ( archiveID )
        {
        case VSAARCHIVEID:
            return VSASchema.getReqFilters( db, progID );
        default:
            return WSASchema.getReqFilters( db, progID );
        }
    }

    /**
     * WSASchema.getDefaultList takes no programme ID, so progID only matters for VSA.
     */
    public static String getDefaultList( int[] reqFilters, String table, String database, int progID, int archiveID )
    {
        switch ( archiveID )
        {
        case VSAARCHIVEID:
            return VSASchema.getDefaultList( reqFilters, table, database, progID );
        default:
            return WSASchema.getDefaultList( reqFilters, table, database );
        }
    }
    
    /**
     * Keyed on the archive name rather than the ID; only "vsa" in any case goes to VSASchema.
     */
    public static String getMergeTableName( int surveyID, String archive )
    {
        if ( archive.equalsIgnoreCase( "vsa" ) )
        {
            return VSASchema.getMergeTableName( surveyID );
        }
        return WSASchema.getMergeTableName( surveyID );

    }
    
    public static String getSurveyName( int progID, int archiveID )
    {
        switch ( archiveID )
        {
        case VSAARCHIVEID:
            return VSASchema.getSurveyName( progID );
        default:
            return WSASchema.getSurveyName( progID );
        }

    }
    
    /**
     * The VSA rules decide proprietary status whatever archive the caller is working with.
     */
    public static boolean isProprietary( String community )
    {
        return VSASchema.isProprietary( community );
    }

    public static boolean isReserved( String community )
    {
        // A null community is never reserved; "myNonSurveyGroup" is reserved because both sides
        // are lowercased before the contains test.
        if ( community != null
                && ( isProprietary( community ) || community.toLowerCase().contains( "nonSurvey".toLowerCase() ) ) )
        {
            return true;
        }
        return false;
    }
    
}
