/*
 * Starts a SesameServer on a free port and runs the Sesame class on the name M31 in a child JVM,
 * with that server as its HTTP proxy, expecting a resolved position in the output.
 */
package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import stubs.SesameServer;

public class SesameTest {

    @Test
    public void resolvesANameThroughTheService() throws Exception {
        // Port 0 lets the server pick a free port, which getPort reports.
        SesameServer server = new SesameServer(0);
        try {
            // Its own JVM: Axis keeps the first proxy settings it reads for the life of a JVM.
            Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                    "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + server.getPort(),
                    "-cp", System.getProperty("java.class.path"), "uk.ac.zalsatro.wfau.Sesame", "M31")
                    .redirectErrorStream(true).start();
            // Output is read to its end before waitFor, so a full pipe cannot stall the child.
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            p.waitFor();
            assertTrue(out, out.contains("The result is : #name: M31\n%J 10.684708 +41.268750"));
        } finally {
            // Stopped in finally so the port is freed even when the assertion fails.
            server.stop();
        }
    }
}
