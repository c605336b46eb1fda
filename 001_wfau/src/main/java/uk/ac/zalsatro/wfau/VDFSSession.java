/*
 * Reads user details from a servlet HttpSession and picks database server lists, passing most
 * queries to VSASession for VSA and to WSASession for everything else. A missing community falls
 * back to "world" and a missing programme ID to "-999". The getServers overloads choose one of
 * several caller-supplied server lists from the community and archive name, with "prerelease"
 * selecting the CU lists.
 */
package uk.ac.zalsatro.wfau;

import javax.servlet.http.HttpSession;

public class VDFSSession
{
    /**
     * Codes 0 to 5 for the class of a session.
     */
    static final int UKIDSSTESTERCLASS = 0;

    static final int UKIDSSCLASS = 1;

    static final int WORLDCLASS = 2;

    static final int PRERELEASECLASS = 3;

    static final int NONSURVEYCLASS = 4;

    static final int VISTATESTERCLASS = 5;

    public VDFSSession()
    { }

    public static String getProgID( HttpSession sess )
    {
        if ( sess.getAttribute( "programmeID" ) != null )
        {
            // The attribute must hold a String; it is returned trimmed, and "-999" stands in when
            // it is absent.
            return ( (String) sess.getAttribute( "programmeID" ) ).trim();
        }
        else
        {
            return "-999";
        }
    }

    public static String getCommunity( HttpSession sess, int archiveID )
    {
        switch ( archiveID )
        {
        case VDFSSchema.VSAARCHIVEID:
            return VSASession.getCommunity( sess );
        default:
            return WSASession.getCommunity( sess );
        }

    }

    public static String getUser( HttpSession sess, int archiveID, boolean generic )
    {
        switch ( archiveID )
        {
        case VDFSSchema.VSAARCHIVEID:
            return VSASession.getUser( sess, generic );
        default:
            // The WSA path ignores the generic flag.
            return WSASession.getUser( sess );

        }
    }

    public static String getUser( HttpSession sess, int archiveID )
    {
        return getUser( sess, archiveID, false );
    }

    public static String getCommunity( HttpSession sess )
    {
        if ( sess.getAttribute( "community" ) != null )
        {
            // The value is lowercased and trimmed, so " Prerelease " becomes "prerelease".
            String community = ( (String) sess.getAttribute( "community" ) ).toLowerCase().trim();
            if ( community != null )
            {
                return community;
            }
            else
            {
                return "world";
            }
        }
        else
        {
            return "world";
        }
    }

    public static boolean getLoginBoolean( HttpSession sess, String archive )
    {
        if ( archive.equalsIgnoreCase( "VSA" ) )
        {
            return VSASession.getLoginBoolean( sess );
        }
        return WSASession.getLoginBoolean( sess );

    }

    public static String getDBUser( HttpSession sess, String archive )
    {
        // The case values are the archive IDs from VDFSSchema (SSA 0, WSA 1, VSA 2); SSA always
        // gets the fixed user "ssaro" without reading the session.
        switch ( VDFSSchema.getArchiveID( archive ) )
        {
        case 0:
            return "ssaro";
        case 1:
            return WSASession.getDBUser( sess );
        case 2:
            return VSASession.getDBUser( sess );

        default:
            return WSASession.getDBUser( sess );
        }

    }

    public static int getSessionClass( HttpSession sess, String archive )
    {
        if ( archive.equalsIgnoreCase( "VSA" ) )
        {
            return VSASession.getSessionClass( sess );
        }
        return WSASession.getSessionClass( sess );

    }

    /**
     * Return the default database for the archive; currently always null.
     * 
     * @param sess
     *            session for the user
     * @param archive
     *            archive name ,VSA/WSA
     * @return database name, always null
     */
    public static String getDefaultDatabase( HttpSession sess, String archive )
    {
        if ( archive.equalsIgnoreCase( "VSA" ) )
        {
            return null;

        }
        else
        {

            return null;
        }

    }

    public static String[] getServers( String community, String archive, String[] WSASERVERS, String[] WSACUSERVERS,
            String[] VSASERVERS, String[] VSACUSERVERS, String[] WSANSSERVERS )
    {
        // A "nonSurvey" community, in any case, puts WSANSSERVERS in place of the WSA list; with a
        // VSA archive the swap has no effect and VSASERVERS is returned. community must not be
        // null.
        if ( !community.equalsIgnoreCase( "nonSurvey" ) )
        {
            return getServers( community, archive, WSASERVERS, WSACUSERVERS, VSASERVERS, VSACUSERVERS );
        }
        else
        {
            return getServers( community, archive, WSANSSERVERS, WSACUSERVERS, VSASERVERS, VSACUSERVERS );
        }
    }

    public static String[] getServers( String community, String archive, String[] WSASERVERS, String[] WSACUSERVERS,
            String[] VSASERVERS, String[] VSACUSERVERS )
    {
        // A null archive takes the WSA lists; "prerelease" in any case picks the CU list of the
        // chosen archive, and every other community gets the normal list.
        if ( archive != null && archive.equalsIgnoreCase( "vsa" ) )
        {
            if ( !community.equalsIgnoreCase( "prerelease" ) )
            {
                return VSASERVERS;
            }
            else
            {
                return VSACUSERVERS;
            }
        }
        else
        {
            if ( !community.equalsIgnoreCase( "prerelease" ) )
            {
                return WSASERVERS;
            }
            else
            {
                return WSACUSERVERS;
            }
        }
    }

    public static String[] getServers( HttpSession sess, String archive, String[] WSASERVERS, String[] WSACUSERVERS,
            String[] VSASERVERS, String[] VSACUSERVERS )
    {
        // The community is always read through WSASession, whatever the archive.
        return getServers( WSASession.getCommunity( sess ), archive, WSASERVERS, WSACUSERVERS, VSASERVERS,
                           VSACUSERVERS );
    }

}
