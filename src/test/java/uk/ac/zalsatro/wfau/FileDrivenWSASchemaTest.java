/*
 * Checks that FileDrivenWSASchema, once its static fileName points at a CSV file, looks up a
 * programme's detection and source tables by ID, and the ID by programme name.
 */
package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDrivenWSASchemaTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void readsProgrammeTablesFromTheCsv() throws Exception {
        File csv = dir.newFile("temp.csv");
        // The first row has spaces after its commas and a blank line follows it; the lookups below
        // expect both to be tolerated.
        Files.write(csv.toPath(), "101, LAS, lasDetection, lasSource\n\n104,DXS,dxsDetection,dxsSource\n".getBytes());
        // The field is static, so the path stays set for any later test in the same JVM.
        FileDrivenWSASchema.fileName = csv.getPath();
        assertEquals("lasSource", FileDrivenWSASchema.getSourceName("101"));
        assertEquals("dxsDetection", FileDrivenWSASchema.getDetectionName("104"));
        // The name is given in mixed case, so getProgID is expected to match without regard to
        // case.
        assertEquals("104", FileDrivenWSASchema.getProgID("dXS"));
    }
}
