/*
 * Stand-in for the SQL Server stored procedures the code executes (master..spHTMCrossID,
 * userInterface..spUpdateWebqueries, spUpdateQStatusAndURL, spGetFromQ) and for the query plans
 * of SET SHOWPLAN_ALL / SHOWPLAN_XML, computed on the H2 session of the connection (Driver).
 */
package net.sourceforge.jtds.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Procedures {
    static final String QUEUE_COLUMNS = "querystr, qID, dbname, rowsHTML, IPAddress, username, fmt, timeout, email, dbUser";
    static final Pattern PLAN_TABLE = Pattern.compile("(?:FROM|JOIN) (\"[^\"]+\"\\.\"[^\"]+\")[^\\n]*\\n\\s*/\\* ([^\\n]*?) \\*/");

    static ResultSet run(Connection c, String procedure, List<Object> a) throws SQLException {
        String name = procedure.substring(procedure.lastIndexOf('.') + 1).replaceAll("[\\[\\]]", "").toLowerCase();
        switch (name) {
            case "sphtmcrossid":
                crossID(c, Double.parseDouble(a.get(0).toString()), a.get(1).toString(), a.get(2).toString(),
                        Integer.parseInt(a.get(3).toString()), a.size() > 4 && a.get(4) != null ? a.get(4).toString() : "");
                return null;
            case "spupdatewebqueries":
                update(c, "INSERT INTO userInterface.webqueries (query, row_count, elapsedTime, username, ipaddress, dbname, row_size, time)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)", a.toArray());
                return null;
            case "spupdateqstatusandurl":
                update(c, "UPDATE userInterface.QueryHistory SET qStatus = ?, resultsURL = ? WHERE qID = ?", a.get(1), a.get(2), a.get(0));
                return null;
            case "spgetfromq":
                return getFromQ(c);
            default:
                throw new SQLException("Could not find stored procedure '" + procedure + "'.", "S0001", 2812);
        }
    }

    static int update(Connection c, String sql, Object... values) throws SQLException {
        try (PreparedStatement p = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) p.setObject(i + 1, values[i]);
            return p.executeUpdate();
        }
    }

    /**
     * Fills #proxtab(upID, archiveID, distance) with the rows of table ("db..table as alias") that
     * lie within radius arcmin of each #upload position, distance in arcmin on the sphere; with
     * nearest 1 only the nearest row of each position stays. where is " and ..." on the table.
     */
    static void crossID(Connection c, double radius, String table, String id, int nearest, String where) throws SQLException {
        table = Driver.translate(table);
        String[] parts = table.trim().split("(?i)\\s+as\\s+");
        String alias = parts.length > 1 ? parts[1].trim() : parts[0].substring(parts[0].lastIndexOf('.') + 1);
        String distance = "60 * DEGREES(2 * ASIN(LEAST(1, SQRT(POWER(SIN(RADIANS(" + alias + ".dec - upload_Dec) / 2), 2)"
                + " + COS(RADIANS(upload_Dec)) * COS(RADIANS(" + alias + ".dec)) * POWER(SIN(RADIANS(" + alias + ".ra - upload_RA) / 2), 2)))))";
        String sql = "INSERT INTO \"#proxtab\" (upID, archiveID, distance) SELECT upload_ID, " + alias + "." + id + ", " + distance
                + " FROM \"#upload\", " + table + " WHERE " + alias + ".dec BETWEEN upload_Dec - ? AND upload_Dec + ? AND "
                + distance + " <= ? " + Driver.translate(where);
        update(c, sql, radius / 60, radius / 60, radius);
        if (nearest == 1)
            update(c, "DELETE FROM \"#proxtab\" p WHERE EXISTS (SELECT 1 FROM \"#proxtab\" q WHERE q.upID = p.upID"
                    + " AND (q.distance < p.distance OR (q.distance = p.distance AND q.archiveID < p.archiveID)))");
    }

    /** Takes the oldest waiting job (qStatus 0) of the queue, marks it taken (1) and returns it. */
    static ResultSet getFromQ(Connection c) throws SQLException {
        while (true) {
            Object qID;
            try (Statement s = c.createStatement();
                 ResultSet rs = s.executeQuery("SELECT MIN(qID) FROM userInterface.QueryHistory WHERE qStatus = 0")) {
                rs.next();
                qID = rs.getObject(1);
            }
            if (qID == null || update(c, "UPDATE userInterface.QueryHistory SET qStatus = 1 WHERE qID = ? AND qStatus = 0", qID) == 1) {
                PreparedStatement p = c.prepareStatement("SELECT " + QUEUE_COLUMNS + " FROM userInterface.QueryHistory WHERE qID = ?");
                p.setObject(1, qID);
                return p.executeQuery();
            }
        }
    }

    /**
     * The plan of a query: a row for the statement, then one for each table in H2's plan, with
     * EstimateRows the rows expected so far: a table scan multiplies them by the table's row
     * count, an index lookup keeps them. With xml, one row holding the plan as XML.
     */
    static ResultSet plan(Connection c, String sql, boolean xml) throws SQLException {
        String text;
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("EXPLAIN " + sql)) {
            rs.next();
            text = rs.getString(1);
        }
        if (xml) {
            PreparedStatement p = c.prepareStatement("SELECT CAST(? AS VARCHAR) AS ShowPlanXML");
            p.setString(1, "<ShowPlanXML><![CDATA[" + text.replace("]]>", "]]]]><![CDATA[>") + "]]></ShowPlanXML>");
            return p.executeQuery();
        }
        List<Object> rows = new ArrayList<>();
        long estimate = 1;
        Matcher m = PLAN_TABLE.matcher(text);
        while (m.find()) {
            if (m.group(2).endsWith(".tableScan")) {
                try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM " + m.group(1))) {
                    rs.next();
                    estimate = (long) Math.min(9e18, (double) estimate * Math.max(1, rs.getLong(1)));
                }
            }
            rows.add(m.group(1) + " " + m.group(2));
            rows.add(estimate);
        }
        rows.add(0, sql);
        rows.add(1, estimate);
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < rows.size(); i += 2) values.append(i == 0 ? "" : ", ").append("(CAST(? AS VARCHAR), CAST(? AS BIGINT), CAST(NULL AS VARCHAR))");
        PreparedStatement p = c.prepareStatement("SELECT * FROM (VALUES " + values + ") AS t(StmtText, EstimateRows, Warnings)");
        for (int i = 0; i < rows.size(); i++) p.setObject(i + 1, rows.get(i));
        return p.executeQuery();
    }
}
