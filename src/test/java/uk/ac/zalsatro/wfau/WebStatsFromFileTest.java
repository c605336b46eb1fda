/*
 * Writes two daily logs for March 2010 into the folder WebStatsFromFile reads, runs it for WSA and
 * checks its monthly totals and one JSON point. Each log line holds a time, an archive, a script
 * name and a byte count; only some of the five lines are WSA ones, so the expected totals are 2
 * and 3 rather than 5.
 */
package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

import org.junit.Assume;
import org.junit.Test;

public class WebStatsFromFileTest {

    // The program reads this folder as written.
    static final File LOGS = new File("/data/wsa/tmp/logs");

    @Test
    public void sumsImageDownloadsOfTheArchivePerMonth() throws Exception {
        File top = LOGS;
        // Climbs to the highest ancestor that does not yet exist, so that the finally block
        // removes every folder the test made and nothing above.
        while (!top.getParentFile().exists()) {
            top = top.getParentFile();
        }
        boolean made = !LOGS.exists();
        // Skips the test, rather than failing it, where the folder cannot be made.
        Assume.assumeTrue(LOGS.isDirectory() || LOGS.mkdirs());
        File day1 = new File(LOGS, "cgi2010_03_01.log"), day2 = new File(LOGS, "cgi2010_03_02.log");
        try {
            Files.write(day1.toPath(), ("10:01,WSA,getFImage.cgi,1048576000\n10:02,WSA,MultiGetImage.cgi,1048576000\n"
                    + "10:03,VSA,getFImage.cgi,1048576000\n10:04,WSA,getImage.cgi,1048576000\n").getBytes());
            Files.write(day2.toPath(), "11:00,WSA,fits_download.cgi,524288000\n".getBytes());
            String out = Capture.out(() -> WebStatsFromFile.main(new String[] {"WSA"}));
            assertTrue(out, out.contains("2010-03 :: 2\nnumbers 2010-03 :: 3\n"));
            // The monthly point is dated at the 15th of the month.
            assertTrue(out, out.contains("{\"x\":\"2010-03-15\",\"y\":2}"));
        } finally {
            day1.delete();
            day2.delete();
            if (made) {
                // Reverse order visits children before their parents, so each folder is empty when
                // it is deleted.
                Files.walk(top.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }
}
