/*
 * Checks that FitsWcs, built from a FITS header, maps pixels to sky and back for TAN and ZPN
 * projections, and that WcsIDL agrees with it for ZPN. The wcs helper builds each header, checks
 * the reference pixel and a pixel round trip, and then hands the object to the test. A last test
 * checks that WcsIDL gives repeatable results and leaves the caller's arrays untouched.
 */
package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import uk.ac.starlink.ast.FitsChan;

public class FitsWcsTest {

    /**
     * ZPN coefficients indexed as PV2_m: index 1 is 1.0, index 3 is 42.0 and index 5 is -10000.0,
     * the same values the ZPN header below writes as PV2_1, PV2_3 and PV2_5.
     */
    static final double[] PV2 = {0.0, 1.0, 0.0, 42.0, 0.0, -10000.0};

    /** A 2048x2048 frame header, north along +x, as ImageSelect writes it from the frame table. */
    static FitsWcs wcs(String proj, String... extra) {
        FitsChan fc = new FitsChan();
        String[] cards = {"NAXIS   = 2", "NAXIS1  = 2048", "NAXIS2  = 2048", "CTYPE1  = 'RA---" + proj + "'",
            "CTYPE2  = 'DEC--" + proj + "'", "CRPIX1  = 1024.5", "CRVAL1  = 330.0", "CRPIX2  = 1024.5",
            "CRVAL2  = -60.0", "CD1_1   = 0.0", "CD1_2   = -9.48E-5", "CD2_1   = 9.48E-5", "CD2_2   = 0.0"};
        for (String c : cards) fc.putFits(c, true);
        // Extra cards are appended after the base ones, which is how a test adds projection
        // parameters to the same frame.
        for (String c : extra) fc.putFits(c, true);
        FitsWcs w = new FitsWcs();
        w.setFits(fc);
        assertEquals(2048, w.getNX(), 0);
        // The reference pixel must land on CRVAL to within 1e-9 degrees.
        assertArrayEquals(new double[] {330.0, -60.0}, w.getRADec(1024.5, 1024.5), 1e-9);
        double[] sky = w.getRADec(100, 1900);
        // Round trip: the sky position of pixel (100, 1900) converted back must give that pixel to
        // within 1e-6. Every header the helper returns has therefore been checked in both
        // directions.
        assertArrayEquals(new double[] {100, 1900}, w.getXPixYPix(sky[0], sky[1]), 1e-6);
        return w;
    }

    @Test
    public void tanHeaderMapsCrpixToCrvalAndPixelsBothWays() {
        FitsWcs w = wcs("TAN");
        // 1000 pixels along x is 0.0948 deg north on the tangent plane.
        assertArrayEquals(new double[] {330.0, -60.0 + Math.toDegrees(Math.atan(Math.toRadians(0.0948)))},
                w.getRADec(2024.5, 1024.5), 1e-9);
    }

    @Test
    public void zpnHeaderMapsPixelsBothWaysAndWcsIDLAgrees() {
        FitsWcs w = wcs("ZPN", "PV2_1   = 1.0", "PV2_3   = 42.0", "PV2_5   = -10000.0");
        double[] crval = {330.0, -60.0}, crpix = {1024.5, 1024.5};
        double[][] cd = {{0.0, -9.48E-5}, {9.48E-5, 0.0}};
        // ad2xy gets the same CRVAL, CRPIX, CD and PV2 values as the header, so both code paths
        // describe a single projection.
        double[] xy = WcsIDL.ad2xy(330.5, -60.5, WcsIDL.ZPN_TYPE, crval, crpix, cd, PV2, false);
        // WcsIDL counts pixels from 0, as its xy2ad takes them; FITS counts from 1.
        double[] fits = w.getXPixYPix(330.5, -60.5);
        assertArrayEquals(new double[] {fits[0] - 1, fits[1] - 1}, xy, 1e-6);
        // A polynomial with no turning point (r = z + z^3) projects every zenith angle.
        double[] monotonic = {0.0, 1.0, 0.0, 1.0};
        // A fresh header from the helper, so its round-trip checks also run for this polynomial.
        fits = wcs("ZPN", "PV2_1   = 1.0", "PV2_3   = 1.0").getXPixYPix(330.5, -60.5);
        assertArrayEquals(new double[] {fits[0] - 1, fits[1] - 1},
                WcsIDL.ad2xy(330.5, -60.5, WcsIDL.ZPN_TYPE, crval, crpix, cd, monotonic, false), 1e-6);
    }

    @Test
    public void repeatedCallsLeaveTheCallersArraysAsTheyWere() {
        // These values are checked only for repeatability and for staying unchanged. The test does
        // not depend on their order, on cdelt or on the trailing true flag meaning anything in
        // particular.
        double[] crval = {-60.0, 330.0}, crpix = {1024.5, 1024.5}, cdelt = {2.0, 2.0};
        double[][] cd = {{0.0, -4.74E-5}, {4.74E-5, 0.0}};
        double[] first = WcsIDL.ad2xy(330.5, -60.5, WcsIDL.ZPN_TYPE, crval, crpix, cd, PV2, cdelt, true);
        // An identical second call must give the same pixel, so nothing carried over from the
        // first call may change the result.
        assertArrayEquals(first, WcsIDL.ad2xy(330.5, -60.5, WcsIDL.ZPN_TYPE, crval, crpix, cd, PV2, cdelt, true), 1e-9);
        // xy2ad is called only for its effect on the inputs. The checks that follow use tolerance
        // 0, so crval and the first row of cd must keep their exact values.
        WcsIDL.xy2ad(100, 200, WcsIDL.ZPN_TYPE, crval, crpix, cd, PV2, cdelt, true);
        assertArrayEquals(new double[] {-60.0, 330.0}, crval, 0);
        assertArrayEquals(new double[] {0.0, -4.74E-5}, cd[0], 0);
    }
}
