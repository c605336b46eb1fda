/*
 * Fills a temporary directory with empty files and checks which names DirList returns for the
 * survey las.
 */
package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirListTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void listsTheShortCrossMatchFilesOfASurvey() throws Exception {
        for (String name : new String[] {"lasSourceXDR2PhotoObj_short.csv", "LASsourcextwomass_psc_short.csv",
                "lasSourceXDR2PhotoObj.csv", "gcsSourceXDR2PhotoObj_short.csv", "las_short.csv"}) {
            new File(dir.getRoot(), name).createNewFile();
        }
        DirList dl = new DirList(dir.getRoot().getPath());
        dl.setSurvey("las");
        String[] ls = dl.getDirList();
        // Sorted so the comparison doesn't depend on listing order. Of the five files, only the
        // two las cross-match names ending _short.csv are expected, whatever the case of las.
        Arrays.sort(ls);
        assertArrayEquals(new String[] {"LASsourcextwomass_psc_short.csv", "lasSourceXDR2PhotoObj_short.csv"}, ls);
    }
}
