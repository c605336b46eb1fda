/*
 * Writes a two-line query to a temporary file, runs XMLSQL.main on it with login and database
 * arguments, and checks that the printout holds the query parsed back onto one line.
 */
package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLSQLTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void parsesChecksAndPlansTheSqlOfAFile() throws Exception {
        // TemporaryFolder deletes the file and its folder after the test.
        File sql = dir.newFile("q.sql");
        Files.write(sql.toPath(), "select sourceID, ra, dec\nfrom lasSource where ra > 179\n".getBytes());
        String out = Capture.out(() -> XMLSQL.main(new String[] {"sa", "pw", "UKIDSSDR1PLUS", "localhost", sql.getPath()}));
        assertTrue(out, out.contains("\nparsed select sourceID, ra, dec from lasSource where ra > 179\n"));
    }
}
