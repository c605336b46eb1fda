// Stand-in for flanagan.math.Matrix (Michael Flanagan's Java library), which no registry serves:
// a real matrix whose inverse is computed by commons-math3.
package flanagan.math;

import org.apache.commons.math3.linear.MatrixUtils;

public class Matrix {

    private final double[][] a;

    public Matrix(double[][] a) {
        this.a = a;
    }

    public Matrix inverse() {
        return new Matrix(MatrixUtils.inverse(MatrixUtils.createRealMatrix(a)).getData());
    }

    public double[][] getArrayCopy() {
        double[][] c = new double[a.length][];
        for (int i = 0; i < a.length; i++) c[i] = a[i].clone();
        return c;
    }
}
