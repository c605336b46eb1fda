/*
 * Inserts three webQueries rows for WSA through the jTDS driver and expects ResultSetJSON.main,
 * given the password, to print the query count of each month as a list of x/y JSON objects.
 */
package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Test;

public class ResultSetJSONTest {

    @Test
    public void printsTheMonthlyQueryCountsAsJson() throws Exception {
        try (Connection con = DriverManager.getConnection("jdbc:jtds:sqlserver://localhost:1433/userInterface;user=sa;password=pw");
             PreparedStatement ps = con.prepareStatement("insert into webQueries (time, dbname) values (?,?)")) {
            // Two times fall in one month and one at the first instant of the next, so the counts
            // are 2 and 1, each keyed by the first day of its month.
            for (String time : new String[] {"1998-02-03 10:00:00", "1998-02-27 23:00:00", "1998-03-01 00:00:00"}) {
                ps.setString(1, time);
                ps.setString(2, "WSA");
                ps.executeUpdate();
            }
        }
        // Capture.out collects what main prints, and lower-casing makes the match independent of
        // letter case.
        String out = Capture.out(() -> ResultSetJSON.main(new String[] {"pw"})).toLowerCase();
        assertTrue(out, out.contains("[{\"x\":\"1998-02-01\",\"y\":2},{\"x\":\"1998-03-01\",\"y\":1}"));
    }
}
