/*
 * Produces a VOTable document in pieces that the caller writes in order. setRSMD returns the FIELD
 * elements and also records each column's datatype, which setRS then reads, so it must run before
 * any row. Every string taken from the query, the database, the column names or the data is
 * escaped with HTMLFormatter.forHTMLTag before it enters the XML. setRS returns bare cell text,
 * and no method here writes TR or TD.
 */
package net.mar;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import uk.ac.zalsatro.wfau.HTMLFormatter;

/**
 * Writes a query's results as a VOTable: getVOTHeader, then setRSMD (the FIELDs and the start
 * of the TABLEDATA), one TR of setRS cells per row, then getFooter.
 */
public class ParseVOT {

    String query;
    String database;
    /**
     * Empty until setRSMD runs, so setRS called earlier returns an empty row.
     */
    String[] datatypes = {};

    public ParseVOT(String query, String database) {
        this.query = query;
        this.database = database;
    }

    public ParseVOT(String query) {
        this(query, null);
    }

    public String getVOTHeader() {
        return getVOTHeader("results");
    }

    public String getVOTHeader(String name) {
        // A null query gives an empty DESCRIPTION start, because xml maps null to the empty
        // string.
        StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
            .append("<VOTABLE version=\"1.3\" xmlns=\"http://www.ivoa.net/xml/VOTable/v1.3\">\n<RESOURCE>\n")
            .append("<TABLE name=\"").append(xml(name)).append("\">\n<DESCRIPTION>").append(xml(query));
        if (database != null) sb.append("\ndatabase: ").append(xml(database));
        return sb.append("</DESCRIPTION>").toString();
    }

    /** The FIELD elements of the columns, then the opening of the TABLEDATA. */
    public String setRSMD(ResultSetMetaData rsmd) throws SQLException {
        int cols = rsmd.getColumnCount();
        datatypes = new String[cols];
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cols; i++) {
            datatypes[i] = datatype(rsmd.getColumnType(i + 1));
            sb.append("<FIELD name=\"").append(xml(rsmd.getColumnName(i + 1)))
              .append("\" datatype=\"").append(datatypes[i]).append('"');
            // Only char fields get arraysize="*", so strings of any length fit while numeric
            // fields stay single values.
            if (datatypes[i].equals("char")) sb.append(" arraysize=\"*\"");
            sb.append("/>\n");
        }
        return sb.append("<DATA>\n<TABLEDATA>").toString();
    }

    /**
     * Uses the same SQL type mapping as FITSWriter's type. For example, Types.DECIMAL gives
     * "double", and any code not listed gives "char".
     */
    private static String datatype(int sqlType) {
        switch (sqlType) {
        case Types.BIGINT: return "long";
        case Types.INTEGER: return "int";
        case Types.SMALLINT:
        case Types.TINYINT: return "short";
        case Types.REAL: return "float";
        case Types.FLOAT:
        case Types.DOUBLE:
        case Types.NUMERIC:
        case Types.DECIMAL: return "double";
        case Types.BIT:
        case Types.BOOLEAN: return "boolean";
        default: return "char";
        }
    }

    /** The cells of the current row, XML-escaped; a null value gives an empty cell. */
    public String[] setRS(ResultSet rs) {
        String[] row = new String[datatypes.length];
        for (int i = 0; i < row.length; i++) {
            try {
                String value = rs.getString(i + 1);
                // The null test runs through getString first, so a NULL boolean gives an empty
                // cell rather than F.
                if (value == null) row[i] = "";
                else if (datatypes[i].equals("boolean")) row[i] = rs.getBoolean(i + 1) ? "T" : "F";
                else row[i] = xml(value);
            } catch (SQLException e) {
                // A failed read gives an empty cell, and the row keeps its width.
                row[i] = "";
            }
        }
        return row;
    }

    public String getFooter() {
        return "</TABLEDATA>\n</DATA>\n</TABLE>\n</RESOURCE>\n</VOTABLE>\n";
    }

    private static String xml(String s) {
        if (s == null) return "";
        return HTMLFormatter.forHTMLTag(s);
    }
}
