/*
 * Checks the sky geometry helpers: a TangentRectangle whose RA range wraps through 0,
 * EQ2Survey.getEtaLambda at two points, and the coverage list that EQ2Survey.main writes to a
 * fixed file.
 */
package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class SkyGeometryTest {

    @Test
    public void tangentRectangleRangeWrapsThroughRaZero() {
        // 30 arcmin around RA 0.1, Dec 10: the RA range runs from below 360 through 0.
        TangentRectangle t = new TangentRectangle(0.1, 10.0, 30.0);
        // The expected RA half-width is 0.5 degrees stretched by 1/cos of Dec 10.5, the box's edge
        // farther from the equator (10 + 0.5); that gives about 0.5085.
        double half = 0.5 / Math.cos(Math.toRadians(10.5));
        // With that half-width the minimum is 360.1 - 0.5085 = 359.59, kept above 360 - 1 rather
        // than negative, and the maximum is 0.1 + 0.5085 = 0.6085.
        assertEquals(360.1 - half, t.getMinLongitude(), 1e-3);
        assertEquals(0.1 + half, t.getMaxLongitude(), 1e-3);
        // Across the wrap the SQL is two OR-ed intervals, 359.5.. to 360 and 0 to 0.6.., as no
        // single range of RA covers both sides of 0.
        assertTrue(t.getRASQL(), t.getRASQL().matches("\\(\\(RA >= 359\\.5\\d* and RA <=360\\) or \\(RA >= 0 and RA <= 0\\.6\\d*\\)\\)"));
    }

    @Test
    public void etaLambdaOfTheSurveyCentreAndOfAMirroredPoint() {
        assertArrayEquals(new double[] {0.0, 0.0}, EQ2Survey.getEtaLambda(185.0, 32.5), 1e-9);
        // RA 35, Dec 0 has eta 147.5, above 57.5: eta becomes -32.5 and lambda 180 - (-30).
        assertArrayEquals(new double[] {-150.0, -32.5}, EQ2Survey.getEtaLambda(35.0, 0.0), 1e-9);
    }

    @Test
    public void dxsCoverageGridHoldsPointsOfTheFourFieldsOnly() throws Exception {
        // The program writes to this fixed path; mkdirs makes the parent folder when it is
        // missing, and the file is deleted once read.
        File out = new File("u:/dxsCoverage.lis");
        out.getParentFile().mkdirs();
        EQ2Survey.main(new String[0]);
        List<String> lines = Files.readAllLines(out.toPath());
        out.delete();
        double[][] fields = {{36.25, -4.5}, {164.25, 57.6666667}, {242.5, 54}, {334.25, 0.3333333}};
        for (String line : lines) {
            // Each line is "ra dec,1", so cutting the last two characters leaves RA and Dec, split
            // at the space.
            String[] rd = line.substring(0, line.length() - 2).split(" ");
            boolean inField = false;
            for (double[] f : fields)
                inField |= Math.abs(Double.parseDouble(rd[0]) - f[0]) <= 1.479 && Math.abs(Double.parseDouble(rd[1]) - f[1]) <= 1.479;
            assertTrue(line, line.endsWith(",1") && inField);
        }
        assertEquals(10900, lines.size(), 100);
    }
}
