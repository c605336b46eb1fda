package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SkyGeometryTest {

    @Test
    public void tangentRectangleRangeWrapsThroughRaZero() {
        // 30 arcmin around RA 0.1, Dec 10: the RA range runs from below 360 through 0.
        TangentRectangle t = new TangentRectangle(0.1, 10.0, 30.0);
        double half = 0.5 / Math.cos(Math.toRadians(10.5));
        assertEquals(360.1 - half, t.getMinLongitude(), 1e-3);
        assertEquals(0.1 + half, t.getMaxLongitude(), 1e-3);
        assertTrue(t.getRASQL(), t.getRASQL().matches("\\(\\(RA >= 359\\.5\\d* and RA <=360\\) or \\(RA >= 0 and RA <= 0\\.6\\d*\\)\\)"));
    }

    @Test
    public void etaLambdaOfTheSurveyCentreAndOfAMirroredPoint() {
        assertArrayEquals(new double[] {0.0, 0.0}, EQ2Survey.getEtaLambda(185.0, 32.5), 1e-9);
        // RA 35, Dec 0 has eta 147.5, above 57.5: eta becomes -32.5 and lambda 180 - (-30).
        assertArrayEquals(new double[] {-150.0, -32.5}, EQ2Survey.getEtaLambda(35.0, 0.0), 1e-9);
    }
}
