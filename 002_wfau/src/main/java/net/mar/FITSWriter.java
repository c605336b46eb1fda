/*
 * Keeps a whole result set in memory before writing anything. setRSMD fixes the column names and
 * picks an element type for each column. Each setRS call adds one boxed value per column to
 * per-column lists. close turns each list into an array of its type, builds one binary-table HDU
 * and writes it to fileName. names, types and columns share a 0-based column index, so setRSMD
 * must come before any setRS, and calling it again drops the rows already kept.
 */
package net.mar;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import nom.tam.fits.BinaryTable;
import nom.tam.fits.BinaryTableHDU;
import nom.tam.fits.Fits;
import nom.tam.fits.FitsException;
import nom.tam.fits.Header;
import nom.tam.util.BufferedDataOutputStream;

/**
 * Writes query results as a FITS binary table: setFileName and setRSMD, setRS once per row, then
 * close writes the file. The query, the database and the comments go into the table's header.
 * Null numbers are NaN in floating columns and the TNULL value in integer columns.
 */
public class FITSWriter {

    /** FITS allows at most 999 columns. */
    static final int MAXCOLS = 999;

    String query;
    String database;
    String[] comments;
    String fileName;
    /**
     * Indexed by column from 0. Each inner list of columns grows by one value per setRS call, and
     * null stands for a SQL NULL.
     */
    String[] names = {};
    Class<?>[] types = {};
    List<List<Object>> columns = new ArrayList<List<Object>>();

    /** The archive ID is not written: the threads of most archives pass the default. */
    public FITSWriter(String query, String database, int archiveID) {
        this.query = query;
        this.database = database;
    }

    public FITSWriter(String query) {
        this(query, null, -1);
    }

    public void setComments(String[] comments) {
        this.comments = comments;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setRSMD(ResultSetMetaData rsmd) throws SQLException {
        // A result with more than MAXCOLS columns keeps only the first 999, and setRS and close
        // never read the rest.
        int cols = Math.min(rsmd.getColumnCount(), MAXCOLS);
        names = new String[cols];
        types = new Class<?>[cols];
        // Clearing drops an earlier result's rows so the lists stay in step with the new names.
        columns.clear();
        for (int i = 0; i < cols; i++) {
            names[i] = rsmd.getColumnName(i + 1);
            types[i] = type(rsmd.getColumnType(i + 1));
            columns.add(new ArrayList<Object>());
        }
    }

    /**
     * Maps a java.sql.Types code to the array element type of the table. For example,
     * Types.NUMERIC gives double, and VARCHAR, like any code not listed, gives String.
     */
    private static Class<?> type(int sqlType) {
        switch (sqlType) {
        case Types.BIGINT: return long.class;
        case Types.INTEGER: return int.class;
        case Types.SMALLINT:
        case Types.TINYINT: return short.class;
        case Types.REAL: return float.class;
        case Types.FLOAT:
        case Types.DOUBLE:
        case Types.NUMERIC:
        case Types.DECIMAL: return double.class;
        case Types.BIT:
        case Types.BOOLEAN: return boolean.class;
        default: return String.class;
        }
    }

    /** Appends the current row. */
    public void setRS(ResultSet rs) {
        for (int i = 0; i < names.length; i++) {
            Object value = null;
            try {
                // Floating columns are read as double and integer columns as long, whatever their
                // width. column later narrows them to float, int or short.
                if (types[i] == String.class) value = rs.getString(i + 1);
                else if (types[i] == boolean.class) value = rs.getBoolean(i + 1);
                else if (types[i] == float.class || types[i] == double.class) value = rs.getDouble(i + 1);
                else value = rs.getLong(i + 1);
                // wasNull refers to the last get, so a SQL NULL is kept as null rather than the 0
                // or false the getter returned.
                if (rs.wasNull()) value = null;
            } catch (SQLException e) {
            }
            // One value per column is added even when the read throws, leaving null there. All
            // lists therefore keep the same length, which is the row count.
            columns.get(i).add(value);
        }
    }

    /** Writes the complete file. */
    public void close() throws IOException {
        try {
            BinaryTable table = new BinaryTable();
            for (int i = 0; i < names.length; i++) table.addColumn(column(i));
            BinaryTableHDU hdu = (BinaryTableHDU) Fits.makeHDU(table);
            Header header = hdu.getHeader();
            for (int i = 0; i < names.length; i++) {
                hdu.setColumnName(i, names[i], null);
                // Only integer columns get a TNULL keyword. It holds the value column writes for
                // their nulls; floating columns use NaN instead.
                if (types[i] == long.class || types[i] == int.class || types[i] == short.class) {
                    header.addValue("TNULL" + (i + 1), nullValue(types[i]), "null value");
                }
            }
            if (database != null) header.addValue("DATABASE", database, "database queried");
            // The query goes in through comment, as COMMENT cards, so a query of any length or
            // number of lines fits.
            if (query != null) comment(header, "SQL: " + query);
            if (comments != null) {
                for (int i = 0; i < comments.length; i++) comment(header, comments[i]);
            }
            Fits fits = new Fits();
            fits.addHDU(hdu);
            BufferedDataOutputStream out = new BufferedDataOutputStream(new FileOutputStream(fileName));
            try {
                fits.write(out);
            } finally {
                // The stream is closed even when fits.write fails.
                out.close();
            }
        } catch (FitsException e) {
            // FitsException is wrapped so that close throws only IOException.
            throw new IOException(e);
        }
    }

    /**
     * Each integer type's most negative value marks nulls: Long.MIN_VALUE, Integer.MIN_VALUE or,
     * for short, -32768.
     */
    private static long nullValue(Class<?> type) {
        return type == long.class ? Long.MIN_VALUE : type == int.class ? Integer.MIN_VALUE : Short.MIN_VALUE;
    }

    /** The values of column i as an array of its type. */
    private Object column(int i) {
        List<Object> values = columns.get(i);
        // Array.newInstance with a primitive class gives a primitive array, such as int[] for an
        // INTEGER column, which BinaryTable adds as one column.
        Object array = Array.newInstance(types[i], values.size());
        for (int r = 0; r < values.size(); r++) {
            Object v = values.get(r);
            if (types[i] == String.class) {
                Array.set(array, r, v == null ? "" : v);
            } else if (types[i] == boolean.class) {
                // A null boolean is written as false.
                Array.setBoolean(array, r, v != null && (Boolean) v);
            } else if (types[i] == float.class) {
                Array.setFloat(array, r, v == null ? Float.NaN : ((Number) v).floatValue());
            } else if (types[i] == double.class) {
                Array.setDouble(array, r, v == null ? Double.NaN : ((Number) v).doubleValue());
            } else {
                // In an int column a null becomes -2147483648, the same value close puts in that
                // column's TNULL keyword. Non-null values are narrowed by the cast.
                long n = v == null ? nullValue(types[i]) : ((Number) v).longValue();
                if (types[i] == long.class) Array.setLong(array, r, n);
                else if (types[i] == int.class) Array.setInt(array, r, (int) n);
                else Array.setShort(array, r, (short) n);
            }
        }
        return array;
    }

    /** A text as COMMENT cards of up to 70 characters. */
    private static void comment(Header header, String text) throws FitsException {
        // Splits the text into lines, then each line into 70-character pieces. A 150-character
        // line gives cards for characters 0–70, 70–140 and 140–150. An empty line gives no card,
        // since its inner loop never runs.
        String[] lines = text.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            for (int p = 0; p < line.length(); p += 70) {
                header.insertComment(line.substring(p, Math.min(line.length(), p + 70)));
            }
        }
    }
}
