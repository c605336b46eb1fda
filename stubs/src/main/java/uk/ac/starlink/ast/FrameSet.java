// Stand-in for uk.ac.starlink.ast.FrameSet (Starlink AST, JNIAST), which no registry serves: the
// mapping of a FITS-WCS celestial image between 1-based pixel coordinates and RA/Dec in radians,
// for the zenithal projections TAN and ZPN (FITS-WCS paper II), with CD matrix and LONPOLE default.
package uk.ac.starlink.ast;

public class FrameSet extends AstObject {

    public static final int AST__CURRENT = -1;

    private final double[] crpix;
    private final double[] crval;
    private final double[][] cd;
    private final double[][] cdinv;
    private final boolean zpn;
    private final double[] pv;
    /** Native longitude of the celestial pole. */
    private final double phip;
    /** ZPN: the zenith angle where the polynomial stops rising (its first turning point). */
    private double zmax = Math.PI;

    FrameSet(double[] crpix, double[] crval, double[][] cd, boolean zpn, double[] pv) {
        this.crpix = crpix;
        this.crval = crval;
        this.cd = cd;
        double det = cd[0][0] * cd[1][1] - cd[0][1] * cd[1][0];
        this.cdinv = new double[][] {{cd[1][1] / det, -cd[0][1] / det}, {-cd[1][0] / det, cd[0][0] / det}};
        this.zpn = zpn;
        this.pv = pv;
        this.phip = crval[1] >= Math.PI / 2 ? 0 : Math.PI;
        if (zpn) {
            double step = Math.PI / 1800;
            for (double z = step; z <= Math.PI; z += step) {
                if (derivative(z) <= 0) {
                    double lo = z - step, hi = z;
                    for (int i = 0; i < 60; i++) {
                        double mid = (lo + hi) / 2;
                        if (derivative(mid) > 0) lo = mid; else hi = mid;
                    }
                    zmax = lo;
                    break;
                }
            }
        }
    }

    /** The current frame: the celestial frame. */
    public Frame getFrame(int iframe) {
        return new Frame();
    }

    /** Transforms npoint points: forward from pixel (x, y) to (RA, Dec) in radians, RA in
     *  [0, 2pi); otherwise back. A point outside the projection comes out as NaN. */
    public double[][] tran2(int npoint, double[] xin, double[] yin, boolean forward) {
        double[][] out = new double[2][npoint];
        for (int i = 0; i < npoint; i++) {
            double[] p = forward ? toSky(xin[i], yin[i]) : toPixel(xin[i], yin[i]);
            out[0][i] = p[0];
            out[1][i] = p[1];
        }
        return out;
    }

    private double[] toSky(double x, double y) {
        double dx = x - crpix[0], dy = y - crpix[1];
        double xi = cd[0][0] * dx + cd[0][1] * dy;
        double eta = cd[1][0] * dx + cd[1][1] * dy;
        double r = Math.toRadians(Math.hypot(xi, eta));
        double phi = Math.atan2(xi, -eta);
        double theta = zpn ? Math.PI / 2 - zenith(r) : Math.atan2(1, r);
        double dphi = phi - phip;
        double sd0 = Math.sin(crval[1]), cd0 = Math.cos(crval[1]);
        double ra = crval[0] + Math.atan2(-Math.cos(theta) * Math.sin(dphi),
                Math.sin(theta) * cd0 - Math.cos(theta) * sd0 * Math.cos(dphi));
        double dec = Math.asin(Math.sin(theta) * sd0 + Math.cos(theta) * cd0 * Math.cos(dphi));
        ra = ra % (2 * Math.PI);
        if (ra < 0) ra += 2 * Math.PI;
        return new double[] {ra, dec};
    }

    private double[] toPixel(double ra, double dec) {
        double da = ra - crval[0];
        double sd0 = Math.sin(crval[1]), cd0 = Math.cos(crval[1]);
        double phi = phip + Math.atan2(-Math.cos(dec) * Math.sin(da),
                Math.sin(dec) * cd0 - Math.cos(dec) * sd0 * Math.cos(da));
        double theta = Math.asin(Math.sin(dec) * sd0 + Math.cos(dec) * cd0 * Math.cos(da));
        double r;
        if (zpn) {
            double z = Math.PI / 2 - theta;
            r = z > zmax ? Double.NaN : poly(z);
        } else {
            r = theta > 0 ? Math.cos(theta) / Math.sin(theta) : Double.NaN;
        }
        double xi = Math.toDegrees(r) * Math.sin(phi);
        double eta = -Math.toDegrees(r) * Math.cos(phi);
        return new double[] {crpix[0] + cdinv[0][0] * xi + cdinv[0][1] * eta,
                crpix[1] + cdinv[1][0] * xi + cdinv[1][1] * eta};
    }

    /** ZPN: the zenith angle z in [0, zmax] with poly(z) = r, by bisection; NaN if none. */
    private double zenith(double r) {
        if (r < poly(0) || r > poly(zmax)) return Double.NaN;
        double lo = 0, hi = zmax;
        for (int i = 0; i < 100; i++) {
            double mid = (lo + hi) / 2;
            if (poly(mid) < r) lo = mid; else hi = mid;
        }
        return (lo + hi) / 2;
    }

    private double poly(double z) {
        double s = 0;
        for (int m = pv.length - 1; m >= 0; m--) s = s * z + pv[m];
        return s;
    }

    private double derivative(double z) {
        double s = 0;
        for (int m = pv.length - 1; m > 0; m--) s = s * z + m * pv[m];
        return s;
    }
}
