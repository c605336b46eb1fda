/*
 * Inserts five query rows from May and June 1999 through a jTDS URL, which the Driver stub answers
 * from an in-memory H2 database, then runs WebStats.main and checks that it prints the monthly
 * counts as JSON points dated the 15th. Of the four May rows only two are expected to count, and
 * the June row once.
 */
package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Test;

public class WebStatsTest {

    @Test
    public void countsTheWsaQueriesOfEachMonthAsJson() throws Exception {
        // webqueriesR7 is read from one server only, so its rows are counted once.
        try (Connection con = DriverManager.getConnection("jdbc:jtds:sqlserver://dbserver8.example:1433/userinterface;user=sa;password=pw");
             PreparedStatement ps = con.prepareStatement("insert into webqueriesR7 (time, dbname, ipaddress, row_count) values (?,?,?,?)")) {
            String[][] rows = {{"1999-05-02 10:00:00", "UKIDSSDR1PLUS", "127.0.0.1"}, {"1999-05-20 11:00:00", "WSA", "127.0.0.1"},
                {"1999-05-21 11:00:00", "VHSDR1", "127.0.0.1"}, {"1999-05-22 11:00:00", "WSA", "195.194.1.1"},
                {"1999-06-01 09:00:00", "UKIDSSDR2PLUS", "127.0.0.1"}};
            for (String[] row : rows) {
                ps.setString(1, row[0]);
                ps.setString(2, row[1]);
                ps.setString(3, row[2]);
                // Each row gets the same row_count of 10.
                ps.setLong(4, 10);
                ps.executeUpdate();
            }
        }
        String out = Capture.out(() -> WebStats.main(new String[] {"1", "1", "pw"}));
        assertTrue(out, out.contains("{\"x\":\"1999-05-15\",\"y\":2},{\"x\":\"1999-06-15\",\"y\":1}"));
    }
}
