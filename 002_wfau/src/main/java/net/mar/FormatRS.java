package net.mar;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Turns the current row of a result set into one string per column. A null value gives an
 * empty string. With sexagesimal output, the columns named in the RA list (degrees) come out as
 * hh:mm:ss.sss and those in the Dec list as +dd:mm:ss.ss, except when writing a VOTable, whose
 * fields are declared numeric.
 */
public class FormatRS {

    boolean sexagesimal = false;
    String[] raNames = {};
    String[] decNames = {};
    boolean vot = false;
    boolean[] isRA = {};
    boolean[] isDec = {};

    public FormatRS() {
    }

    public FormatRS(boolean sexagesimal, String[] raNames, String[] decNames) {
        this.sexagesimal = sexagesimal;
        if (raNames != null) this.raNames = raNames;
        if (decNames != null) this.decNames = decNames;
    }

    public void setVOT(boolean vot) {
        this.vot = vot;
    }

    public void setRSMD(ResultSetMetaData rsmd) throws SQLException {
        int cols = rsmd.getColumnCount();
        isRA = new boolean[cols];
        isDec = new boolean[cols];
        for (int i = 0; i < cols; i++) {
            String name = rsmd.getColumnName(i + 1);
            isRA[i] = named(name, raNames);
            isDec[i] = named(name, decNames);
        }
    }

    private static boolean named(String name, String[] names) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    public String[] setRS(ResultSet rs) {
        String[] row = new String[isRA.length];
        for (int i = 0; i < row.length; i++) {
            try {
                String value = rs.getString(i + 1);
                if (value == null) {
                    row[i] = "";
                } else if (sexagesimal && !vot && isRA[i]) {
                    row[i] = sexagesimal(rs.getDouble(i + 1) / 15.0, 1000, false);
                } else if (sexagesimal && !vot && isDec[i]) {
                    row[i] = sexagesimal(rs.getDouble(i + 1), 100, true);
                } else {
                    row[i] = value;
                }
            } catch (SQLException e) {
                row[i] = "";
            }
        }
        return row;
    }

    /** Hours or degrees as [sign]xx:mm:ss with the seconds to 1/perSecond. */
    private static String sexagesimal(double value, int perSecond, boolean signed) {
        long units = Math.round(Math.abs(value) * 3600 * perSecond);
        if (!signed) units = units % (24L * 3600 * perSecond);
        long whole = units / (3600L * perSecond);
        long minutes = units / (60L * perSecond) % 60;
        double seconds = (units % (60L * perSecond)) / (double) perSecond;
        String sign = signed ? (value < 0 && units > 0 ? "-" : "+") : "";
        int places = perSecond == 1000 ? 3 : 2;
        StringBuffer sb = new StringBuffer(sign);
        if (whole < 10) sb.append('0');
        sb.append(whole).append(':');
        if (minutes < 10) sb.append('0');
        sb.append(minutes).append(':');
        if (seconds < 10) sb.append('0');
        return sb.append(ParseCoords.formatP(seconds, places)).toString();
    }
}
