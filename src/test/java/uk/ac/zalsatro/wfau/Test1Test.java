/*
 * Runs Test1.main and checks its printed lines after the first: a colon-separated hex identifier,
 * a fixed 32-digit hex string, a millisecond time no earlier than the test start, and -32768.
 */
package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Test1Test {

    @Test
    public void printsUidDigestAndTime() throws Exception {
        long before = System.currentTimeMillis();
        String[] lines = Capture.out(() -> Test1.main(new String[0])).split("\\R");
        assertTrue(lines[1], lines[1].matches("-?[0-9a-f]+:[0-9a-f]+:-?[0-9a-f]+"));
        assertEquals("ac0dd6adfde077bc9891c3f8bea36917", lines[2]);
        assertTrue(Long.parseLong(lines[3]) >= before);
        assertEquals("-32768", lines[4]);
    }
}
