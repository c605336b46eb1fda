// Stand-in for uk.ac.starlink.ast.Frame (Starlink AST, JNIAST), which no registry serves: the
// celestial frame of a FrameSet, with (longitude, latitude) in radians.
package uk.ac.starlink.ast;

public class Frame extends AstObject {

    /** Great-circle distance in radians between two (longitude, latitude) points. */
    public double distance(double[] point1, double[] point2) {
        double dl = point2[0] - point1[0];
        double c1 = Math.cos(point1[1]), s1 = Math.sin(point1[1]);
        double c2 = Math.cos(point2[1]), s2 = Math.sin(point2[1]);
        double a = c2 * Math.sin(dl);
        double b = c1 * s2 - s1 * c2 * Math.cos(dl);
        return Math.atan2(Math.hypot(a, b), s1 * s2 + c1 * c2 * Math.cos(dl));
    }
}
