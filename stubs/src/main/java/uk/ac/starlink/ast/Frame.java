// Stand-in for uk.ac.starlink.ast.Frame (Starlink AST, JNIAST), which no registry serves: the
// celestial frame of a FrameSet, with (longitude, latitude) in radians.
package uk.ac.starlink.ast;

import net.mar.SLALIB;

public class Frame extends AstObject {

    /** Great-circle distance in radians between two (longitude, latitude) points. */
    public double distance(double[] point1, double[] point2) {
        return SLALIB.DSEP(point1[0], point1[1], point2[0], point2[1]);
    }
}
