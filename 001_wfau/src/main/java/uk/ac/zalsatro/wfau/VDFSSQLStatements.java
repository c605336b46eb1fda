/*
 * Builds JDBC prepared statements that delete, add and list users and check communities, choosing
 * the table by archive ID: WSA uses wsa_users and VSA uses wsa_nonSurveyUsers. Each operation
 * comes either with its values already bound, or as an unbound statement plus a set method that
 * binds one user's values and adds them to the batch, so one statement can carry many rows. In the
 * VSA branches the community is derived from remoteUser through VSASchema instead of coming from
 * the community argument. An unknown archive ID, or any exception (which is only printed), gives
 * null, so callers must check for null.
 */
package uk.ac.zalsatro.wfau;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class VDFSSQLStatements
{
    public VDFSSQLStatements()
    {}

    /**
     * Returns a statement that is ready to execute and still open on con; executing and closing it
     * is up to the caller.
     */
    public static PreparedStatement getDeleteUserPrepareStmt( Connection con, int archiveID, String remoteUser,
                                                              String userName, String community )
    {
        try
        {
            if ( archiveID == VDFSSchema.WSAARCHIVEID )
            {
                PreparedStatement pstmt = con.prepareStatement( "delete from wsa_users where username=? and community=?" );
                pstmt.setString( 1, userName );
                pstmt.setString( 2, community );
                return pstmt;
            }
            else if ( archiveID == VDFSSchema.VSAARCHIVEID )
            {
                // The VSA community comes from the programme ID parsed out of remoteUser, and the
                // community argument is ignored in this branch.
                String vsaCommunity = VSASchema.getProprietaryCommunity( VSASchema.getProgIDFromString( remoteUser ),
                                                                         remoteUser );
                PreparedStatement pstmt = con.prepareStatement( "delete from wsa_nonSurveyUsers where username=? and community=?" );
                pstmt.setString( 1, userName );
                pstmt.setString( 2, vsaCommunity );
                return pstmt;
            }
            else
            {
                return null;
            }
        }
        catch ( Exception e )
        {
            System.out.println( e );
            return null;
        }
    }

    /**
     * Rebinds the two parameters of a statement from the two-argument getDeleteUserPrepareStmt and
     * adds one delete to its batch; executing the batch is left to the caller. It returns the same
     * object, or null on failure, while rows queued earlier stay in the batch.
     */
    public static PreparedStatement setDeleteUserPrepareStmt( PreparedStatement delPstmt, int archiveID,
                                                              String remoteUser, String userName, String community )
    {
        try
        {
            if ( archiveID == VDFSSchema.WSAARCHIVEID )
            {
                delPstmt.setString( 1, userName );
                delPstmt.setString( 2, community );
                delPstmt.addBatch();
                return delPstmt;
            }
            else if ( archiveID == VDFSSchema.VSAARCHIVEID )
            {
                delPstmt.setString( 1, userName );
                delPstmt.setString( 2, VSASchema.getProprietaryCommunity( VSASchema.getProgIDFromString( remoteUser ),
                                                                          remoteUser ) );
                delPstmt.addBatch();
                return delPstmt;
            }
            else
            {
                return null;
            }
        }
        catch ( Exception e )
        {
            System.out.println( e );
            return null;
        }
    }

    /**
     * An unbound delete for batch use with setDeleteUserPrepareStmt; in both tables username is
     * the first parameter and community the second.
     */
    public static PreparedStatement getDeleteUserPrepareStmt( Connection con, int archiveID )
    {
        try
        {
            if ( archiveID == VDFSSchema.WSAARCHIVEID )
            {
                PreparedStatement delPstmt = con.prepareStatement( "delete from wsa_users where username=? and community=?" );
                return delPstmt;
            }
            else if ( archiveID == VDFSSchema.VSAARCHIVEID )
            {
                PreparedStatement delPstmt = con.prepareStatement( "delete from wsa_nonSurveyUsers where username=? and community=?" );
                return delPstmt;
            }
            else
            {
                return null;
            }
        }
        catch ( Exception e )
        {
            System.out.println( e );
            return null;
        }
    }

    /**
     * The two inserts differ in column order and content: WSA binds lastName first and stores
     * community and IPAddress, while VSA binds firstName first, uses the derived community and
     * ignores community and IPAddress.
     */
    public static PreparedStatement getAddUserPrepareStmt( Connection con, int archiveID, String remoteUser,
                                                           String userName, String community, String lastName,
                                                           String firstName, String passwd1, String email,
                                                           String IPAddress )
    {

        try
        {
            if ( archiveID == VDFSSchema.WSAARCHIVEID )
            {
                PreparedStatement pstmt = con.prepareStatement( "insert into wsa_users (lastName,firstName,username,community,password,email,ipaddress) values (?,?,?,?,?,?,?)" );
                pstmt.setString( 1, lastName );
                pstmt.setString( 2, firstName );
                pstmt.setString( 3, userName );
                pstmt.setString( 4, community );
                pstmt.setString( 5, passwd1 );
                pstmt.setString( 6, email );
                pstmt.setString( 7, IPAddress );
                return pstmt;
            }
            else if ( archiveID == VDFSSchema.VSAARCHIVEID )
            {
                PreparedStatement pstmt = con.prepareStatement( "insert into wsa_nonSurveyUsers (firstName,lastName,username,password,community,email,programmeid,databasename,sourcetable" + ",numfilterid1,numfilterid2,numfilterid3,numfilterid4,numfilterid5,numfilterid6,numfilterid7,numfilterid8,numfilterid9,numfilterid10,schemaversion) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)" );
                pstmt.setString( 1, firstName );
                pstmt.setString( 2, lastName );
                pstmt.setString( 3, userName );
                pstmt.setString( 4, passwd1 );
                pstmt.setString( 5, VSASchema.getProprietaryCommunity( VSASchema.getProgIDFromString( remoteUser ),
                                                                       remoteUser ) );
                pstmt.setString( 6, email );
                // programmeid is the same programme number parsed from remoteUser that the derived
                // community is based on.
                pstmt.setInt( 7, VSASchema.getProgIDFromString( remoteUser ) );
                // databasename and sourcetable get the fixed values "na" and "y".
                pstmt.setString( 8, "na" );
                pstmt.setString( 9, "y" );
                //numfilterid1..numfilterid10
                for ( int i = 0; i < 10; i++ )
                {
                    // Parameters 10 to 19 get 0: i=0 binds numfilterid1 at 10 and i=9 binds
                    // numfilterid10 at 19, which leaves 20 for schemaversion.
                    pstmt.setInt( 10 + i, 0 );
                }
                // schemaversion is stored as SQL NULL.
                pstmt.setNull( 20, java.sql.Types.VARCHAR );//schema version
                return pstmt;
            }
            else
            {
                return null;
            }
        }
        catch ( Exception e )
        {
            System.out.println( e );
            return null;
        }
    }

    /**
     * Batch form of getAddUserPrepareStmt that binds the same values in the same order and adds
     * one row. The statement must come from the two-argument getAddUserPrepareStmt with the same
     * archive ID, because the two inserts differ in parameter count and order.
     */
    public static PreparedStatement setAddUserPrepareStmt( PreparedStatement addPstmt, int archiveID,
                                                           String remoteUser, String userName, String community,
                                                           String lastName, String firstName, String passwd1,
                                                           String email, String IPAddress )
    {
        try
        {
            if ( archiveID == VDFSSchema.WSAARCHIVEID )
            {
                addPstmt.setString( 1, lastName );
                addPstmt.setString( 2, firstName );
                addPstmt.setString( 3, userName );
                addPstmt.setString( 4, community );
                addPstmt.setString( 5, passwd1 );
                addPstmt.setString( 6, email );
                addPstmt.setString( 7, IPAddress );
                addPstmt.addBatch();
                return addPstmt;
            }
            else if ( archiveID == VDFSSchema.VSAARCHIVEID )
            {
                addPstmt.setString( 1, firstName );
                addPstmt.setString( 2, lastName );
                addPstmt.setString( 3, userName );
                addPstmt.setString( 4, passwd1 );
                addPstmt.setString( 5, VSASchema.getProprietaryCommunity( VSASchema.getProgIDFromString( remoteUser ),
                                                                          remoteUser ) );
                addPstmt.setString( 6, email );
                addPstmt.setInt( 7, VSASchema.getProgIDFromString( remoteUser ) );
                addPstmt.setString( 8, "na" );
                addPstmt.setString( 9, "y" );
                //numfilterid1..numfilterid10
                for ( int i = 0; i < 10; i++ )
                {
                    addPstmt.setInt( 10 + i, 0 );
                }
                addPstmt.setNull( 20, java.sql.Types.VARCHAR );//schema version
                // The row is queued only after all 20 parameters are set.
                addPstmt.addBatch();

                return addPstmt;
            }
            else
            {
                return null;
            }

        }
        catch ( Exception e )
        {
            System.out.println( e );
            return null;
        }
    }

    /**
     * An unbound insert for use with setAddUserPrepareStmt; it has 7 parameters for WSA and 20 for
     * VSA.
     */
    public static PreparedStatement getAddUserPrepareStmt( Connection con, int archiveID )
    {

        try
        {
            if ( archiveID == VDFSSchema.WSAARCHIVEID )
            {
                PreparedStatement addPstmt = con.prepareStatement( "insert into wsa_users (lastName,firstName,username,community,password,email,ipaddress) values (?,?,?,?,?,?,?)" );
                return addPstmt;
            }
            else if ( archiveID == VDFSSchema.VSAARCHIVEID )
            {
                PreparedStatement addPstmt = con.prepareStatement( "insert into wsa_nonSurveyUsers (firstName,lastName,username,password,community,email,programmeid,databasename,sourcetable" + ",numfilterid1,numfilterid2,numfilterid3,numfilterid4,numfilterid5,numfilterid6,numfilterid7,numfilterid8,numfilterid9,numfilterid10,schemaversion) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)" );
                return addPstmt;
            }
            else
            {
                return null;
            }
        }
        catch ( Exception e )
        {
            System.out.println( e );
            return null;
        }
    }

    /**
     * Finds users of one community whose username, first name or last name contains userName, with
     * at most 500 rows returned because of the top clause.
     */
    public static PreparedStatement getListUserPrepareStmt( Connection con, int archiveID, String remoteUser,
                                                            String community, String userName )
    {

        try
        {
            if ( archiveID == VDFSSchema.WSAARCHIVEID )
            {
                PreparedStatement pstmt = con.prepareStatement( "select top 500 lastName,firstName,username,email from wsa_users where community=? and (username like ? or firstname like ? or lastname like ? )" );
                pstmt.setString( 1, community );
                // The same pattern is bound three times, e.g. "smi" becomes "%smi%"; a null
                // userName becomes "%null%", since StringBuffer.append appends "null" for a null
                // String.
                pstmt.setString( 2, new StringBuffer( "%" ).append( userName ).append( "%" ).toString() );
                pstmt.setString( 3, new StringBuffer( "%" ).append( userName ).append( "%" ).toString() );
                pstmt.setString( 4, new StringBuffer( "%" ).append( userName ).append( "%" ).toString() );
                return pstmt;
            }
            else if ( archiveID == VDFSSchema.VSAARCHIVEID )
            {
                PreparedStatement pstmt = con.prepareStatement( "select top 500 lastName,firstName,username,email from wsa_nonSurveyUsers where community=? and (username like ? or firstname like ? or lastname like ? )" );
                pstmt.setString( 1, VSASchema.getProprietaryCommunity( VSASchema.getProgIDFromString( remoteUser ),
                                                                       remoteUser ) );
                pstmt.setString( 2, new StringBuffer( "%" ).append( userName ).append( "%" ).toString() );
                pstmt.setString( 3, new StringBuffer( "%" ).append( userName ).append( "%" ).toString() );
                pstmt.setString( 4, new StringBuffer( "%" ).append( userName ).append( "%" ).toString() );
                return pstmt;
            }
            else
            {
                return null;
            }
        }
        catch ( Exception e )
        {
            System.out.println( e );
            return null;
        }
    }

    /**
     * For WSA the query returns every matching community row, for VSA at most one.
     */
    public static PreparedStatement getCheckCommunityPrepareStmt( Connection con, int archiveID, String remoteUser,
                                                                  String community )
    {

        try
        {
            if ( archiveID == VDFSSchema.WSAARCHIVEID )
            {

                PreparedStatement pstmt = con.prepareStatement( "select * from wsa_community where community=?" );
                pstmt.setString( 1, community );
                return pstmt;
            }
            else if ( archiveID == VDFSSchema.VSAARCHIVEID )
            {
                PreparedStatement pstmt = con.prepareStatement( "select top 1 * from wsa_community where community=?" );
                pstmt.setString( 1, VSASchema.getProprietaryCommunity( VSASchema.getProgIDFromString( remoteUser ),
                                                                       remoteUser ) );
                return pstmt;
            }
            else
            {
                return null;
            }
        }
        catch ( Exception e )
        {
            System.out.println( e );
            return null;
        }
    }

    public static String getCheckCommunitySQL( int archiveID, String remoteUser, String community )
    {
        // quotes are doubled so the value stays inside the SQL string literal
        String safeCommunity = community == null ? null : community.replace( "'", "''" );

        // Builds the same query as getCheckCommunityPrepareStmt as plain SQL text, catching no
        // exceptions; O'Neill becomes community='O''Neill', and a null community is appended as
        // the text null, giving community='null'.
        if ( archiveID == VDFSSchema.WSAARCHIVEID )
        {
            return new StringBuffer( "select * from wsa_community where community='" ).append( safeCommunity )
                    .append( "'" ).toString();

        }
        else if ( archiveID == VDFSSchema.VSAARCHIVEID )
        {
            String vsaCommunity = VSASchema.getProprietaryCommunity( VSASchema.getProgIDFromString( remoteUser ),
                                                                     remoteUser );
            // The derived VSA community gets the same quote doubling before it is embedded.
            String safeVsaCommunity = vsaCommunity == null ? null : vsaCommunity.replace( "'", "''" );
            return new StringBuffer( "select top 1 * from wsa_community where community='" )
                    .append( safeVsaCommunity ).append( "'" ).toString();

        }
        else
        {
            return null;
        }
    }

}
