// Stand-in for jsky.coords.wcscon (JSky), which no registry serves: conversion of a position in
// degrees, in place, from galactic (IAU 1958) or FK4 B1950 to FK5 J2000.
package jsky.coords;

import java.awt.geom.Point2D;

public class wcscon {

    /** North galactic pole and galactic longitude of the north celestial pole, FK5 J2000. */
    private static final double RA_NGP = Math.toRadians(192.85948);
    private static final double DEC_NGP = Math.toRadians(27.12825);
    private static final double L_NCP = Math.toRadians(122.93192);

    /** E-terms of aberration in B1950 positions (radians). */
    private static final double[] A = {-1.62557e-6, -0.31919e-6, -0.13843e-6};
    /** FK4 B1950 to FK5 J2000 position rotation (Standish 1982; Aoki et al. 1983). */
    private static final double[][] M = {
        {0.9999256782, -0.0111820611, -0.0048579477},
        {0.0111820610, 0.9999374784, -0.0000271765},
        {0.0048579479, -0.0000271474, 0.9999881997}};

    /** Galactic (l, b) to FK5 J2000 (RA, Dec). */
    public static void gal2fk5(Point2D.Double p) {
        double l = Math.toRadians(p.x), b = Math.toRadians(p.y);
        double dec = Math.asin(Math.sin(b) * Math.sin(DEC_NGP) + Math.cos(b) * Math.cos(DEC_NGP) * Math.cos(L_NCP - l));
        double ra = RA_NGP + Math.atan2(Math.cos(b) * Math.sin(L_NCP - l),
                Math.sin(b) * Math.cos(DEC_NGP) - Math.cos(b) * Math.sin(DEC_NGP) * Math.cos(L_NCP - l));
        set(p, ra, dec);
    }

    /** FK4 B1950 (RA, Dec) of a position without proper motion to FK5 J2000: the E-terms are
     *  taken out, then the position is rotated. */
    public static void fk425(Point2D.Double p) {
        double ra = Math.toRadians(p.x), dec = Math.toRadians(p.y);
        double[] r0 = {Math.cos(ra) * Math.cos(dec), Math.sin(ra) * Math.cos(dec), Math.sin(dec)};
        double w = r0[0] * A[0] + r0[1] * A[1] + r0[2] * A[2];
        double[] r1 = new double[3];
        for (int i = 0; i < 3; i++) r1[i] = r0[i] - A[i] + w * r0[i];
        double[] r = new double[3];
        for (int i = 0; i < 3; i++) r[i] = M[i][0] * r1[0] + M[i][1] * r1[1] + M[i][2] * r1[2];
        set(p, Math.atan2(r[1], r[0]), Math.atan2(r[2], Math.hypot(r[0], r[1])));
    }

    private static void set(Point2D.Double p, double ra, double dec) {
        double deg = Math.toDegrees(ra) % 360;
        p.x = deg < 0 ? deg + 360 : deg;
        p.y = Math.toDegrees(dec);
    }
}
