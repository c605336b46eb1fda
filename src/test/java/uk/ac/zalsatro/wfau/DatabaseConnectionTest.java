/*
 * Needs the listed database servers to be reachable. The tests open real JDBC connections through
 * DatabaseConnection and run queries against UKIDSSDR1PLUS. They also check
 * SQLMethods.checkQueryPlan and the URL that DatabaseURL builds.
 */
package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DatabaseConnectionTest {
    static final String[] SERVERS = {"ramses1", "ramses2"};

    /**
     * Reads the first column of every row as a long. try-with-resources closes the result set even
     * when a read throws.
     */
    static List<Long> ids(Statement s, String sql) throws Exception {
        List<Long> ids = new ArrayList<>();
        try (ResultSet rs = s.executeQuery(sql)) {
            while (rs.next()) ids.add(rs.getLong(1));
        }
        return ids;
    }

    @Test
    public void connectionQueriesItsDatabase() throws Exception {
        try (Connection c = DatabaseConnection.getConnection(SERVERS, "UKIDSSDR1PLUS", "worldwsaro", "worldwsaropw", null);
             Statement s = c.createStatement()) {
            assertEquals(Arrays.asList(433791000001L, 433791000002L, 433791000003L),
                ids(s, "select sourceID from lasSource where ra between 179.99 and 180.03 order by sourceID"));
        }
    }

    @Test
    public void queryPlanWarnsOfAHugeCrossJoinUnlessItCounts() throws Exception {
        // Builds a nine-way join, t0 to t8, of lasSource with no join condition.
        StringBuilder cross = new StringBuilder(" from lasSource t0");
        for (int i = 1; i < 9; i++) cross.append(", lasSource t").append(i);
        try (Connection c = DatabaseConnection.getConnection(SERVERS, "UKIDSSDR1PLUS", "worldwsaro", "worldwsaropw", null);
             Statement s = c.createStatement()) {
            // Selecting a column over the join must give a warning text, while selecting only
            // count(*) over the same join gives null.
            assertTrue(SQLMethods.checkQueryPlan(s, "select t0.ra" + cross).contains("Warning: [Part of query estimated to return "));
            assertNull(SQLMethods.checkQueryPlan(s, "select count(*)" + cross));
        }
    }

    @Test
    public void unknownDatabaseGivesNoConnection() {
        // An unknown database name gives null rather than an exception, even with the last
        // argument set.
        assertNull(DatabaseConnection.getConnection(SERVERS, "NOSUCHDR9", "worldwsaro", "worldwsaropw", "ramses2"));
    }

    @Test
    public void loginPasswordsComeFromTheSettingNotFromTheLoginName() {
        // With these arguments the URL names user wsaro and an empty password.
        assertEquals("jdbc:jtds:sqlserver://ramses1:1433/WSA;user=wsaro;password=", DatabaseURL.getDatabaseURLWSA(true, "ramses1", "WSA", true));
    }
}
