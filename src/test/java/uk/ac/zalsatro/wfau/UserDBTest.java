/*
 * Runs UserDB.main and checks, ignoring case, that each column name it prints is flagged true only
 * when it repeats an earlier name.
 */
package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UserDBTest {

    @Test
    public void flagsRepeatedColumnNames() throws Exception {
        String out = Capture.out(() -> UserDB.main(new String[0])).toLowerCase();
        assertTrue(out, out.contains("rabase:false\nmultiframeid:false\ndecbase:false\nmultiframeid:true\n"
                + "multiframeid:true\nmultiframeid:true\ndone\n"));
    }
}
