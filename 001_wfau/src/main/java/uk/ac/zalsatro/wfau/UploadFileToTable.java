/*
 * Loads a table file into a STIL StarTable and can then copy it into a database table through JDBC
 * or list its column names. createStarTable must run first, because it sets the shared st field
 * that createDBTable and getColumnNames both read.
 */
package uk.ac.zalsatro.wfau;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.http.HttpSession;

import uk.ac.starlink.table.StarTable;
import uk.ac.starlink.table.StarTableFactory;
import uk.ac.starlink.table.TableFormatException;
import uk.ac.starlink.table.jdbc.JDBCFormatter;
import uk.ac.starlink.table.jdbc.WriteMode;

public class UploadFileToTable
{
    String database;

    HttpSession sess;

    String filename = null;

    String fileFmt = null;

    String[] servers;

    String tableName = "#upload";

    long noRows;


    /**
     * Format names meant to be passed as fileFmt to StarTableFactory.
     */
    public static final String FITSFMT = "FITS";

    public static final String CSVFMT = "CSV";

    public static final String VOTFMT = "VOTable";

    public static final String ASCIIFMT = "ASCII";

    StarTable st ;


    public UploadFileToTable( String filename, String fileFmt )
    {
        this.filename=filename;
        this.fileFmt=fileFmt;
    }

    public long createStarTable() throws TableFormatException, IOException
    {
        st = new StarTableFactory().makeStarTable( filename, fileFmt );
        // StarTable.getRowCount returns -1 when the row count is not known, so a negative result
        // does not mean an empty table.
        return st.getRowCount();
    }

    public void createDBTable(Connection conn, String tableName) throws SQLException,IOException
    {

        JDBCFormatter jf = new JDBCFormatter( conn, st );
        // DROP_CREATE drops any existing table with this name before creating and filling it, so
        // earlier contents are lost.
        jf.createJDBCTable( tableName, WriteMode.DROP_CREATE );
        conn=null;
    }

    public String getColumnNames()
    {
       StringBuffer sb = new StringBuffer("");
       for (int i=0;i<st.getColumnCount(); i++)
       {
           // The comma goes before every name but the first and there are no spaces, e.g.
           // "ra,dec,mag"; a table with no columns gives an empty string.
           if (i>0) sb.append(','); 
           sb.append(st.getColumnInfo( i ).getName());
       }
       return sb.toString();
    }

}
