package net.mar;

/**
 * Spherical astronomy routines, all angles in radians: tangent-plane projection and its inverse,
 * FK5 J2000 to galactic, and the angle between two positions.
 */
public class SLALIB {

    /** North galactic pole and galactic longitude of the north celestial pole, FK5 J2000. */
    static final double RA_NGP = Math.toRadians(192.85948);
    static final double DEC_NGP = Math.toRadians(27.12825);
    static final double L_NCP = Math.toRadians(122.93192);

    /** Tangent-plane coordinates (xi, eta) about (raz, decz) to {ra, dec}, ra in [0, 2pi). */
    public static double[] DTP2S(double xi, double eta, double raz, double decz) {
        double sdecz = Math.sin(decz), cdecz = Math.cos(decz);
        double denom = cdecz - eta * sdecz;
        return new double[] {ranorm(Math.atan2(xi, denom) + raz),
                Math.atan2(sdecz + eta * cdecz, Math.sqrt(xi * xi + denom * denom))};
    }

    /** {ra, dec} to tangent-plane coordinates {xi, eta} about (raz, decz). */
    public static double[] DS2TP(double ra, double dec, double raz, double decz) {
        double sdecz = Math.sin(decz), cdecz = Math.cos(decz);
        double sdec = Math.sin(dec), cdec = Math.cos(dec);
        double radif = ra - raz;
        double denom = sdec * sdecz + cdec * cdecz * Math.cos(radif);
        return new double[] {cdec * Math.sin(radif) / denom,
                (sdec * cdecz - cdec * sdecz * Math.cos(radif)) / denom};
    }

    /** FK5 J2000 {ra, dec} to galactic {l, b}, l in [0, 2pi). */
    public static double[] EQGAL(double ra, double dec) {
        double b = Math.asin(Math.sin(dec) * Math.sin(DEC_NGP) + Math.cos(dec) * Math.cos(DEC_NGP) * Math.cos(ra - RA_NGP));
        double l = L_NCP - Math.atan2(Math.cos(dec) * Math.sin(ra - RA_NGP),
                Math.sin(dec) * Math.cos(DEC_NGP) - Math.cos(dec) * Math.sin(DEC_NGP) * Math.cos(ra - RA_NGP));
        return new double[] {ranorm(l), b};
    }

    /** Angle between two positions (a1, b1) and (a2, b2). */
    public static double DSEP(double a1, double b1, double a2, double b2) {
        double da = a2 - a1;
        double x = Math.cos(b2) * Math.sin(da);
        double y = Math.cos(b1) * Math.sin(b2) - Math.sin(b1) * Math.cos(b2) * Math.cos(da);
        return Math.atan2(Math.hypot(x, y), Math.sin(b1) * Math.sin(b2) + Math.cos(b1) * Math.cos(b2) * Math.cos(da));
    }

    private static double ranorm(double a) {
        double r = a % (2 * Math.PI);
        return r < 0 ? r + 2 * Math.PI : r;
    }
}
