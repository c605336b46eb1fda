package net.mar;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/** The head of a CSV results file. */
public class ACSVWriter {

    public static String printHeader(ResultSetMetaData rsmd, String query) throws SQLException {
        return printHeader(rsmd, query, null, null);
    }

    /**
     * Comment lines, each starting with '#' (every line of the query, the database, then the
     * comments), then the column names separated by commas; ends with a newline.
     */
    public static String printHeader(ResultSetMetaData rsmd, String query, String database, String[] comments) throws SQLException {
        StringBuffer sb = new StringBuffer();
        if (query != null) {
            String[] lines = query.trim().split("\r?\n");
            for (int i = 0; i < lines.length; i++) {
                sb.append("# ").append(lines[i]).append('\n');
            }
        }
        if (database != null) sb.append("# database: ").append(database).append('\n');
        if (comments != null) {
            for (int i = 0; i < comments.length; i++) sb.append("# ").append(comments[i]).append('\n');
        }
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            if (i > 1) sb.append(',');
            sb.append(rsmd.getColumnName(i));
        }
        return sb.append('\n').toString();
    }
}
