// Stand-in for flanagan.complex.ComplexPoly (Michael Flanagan's Java library), which no registry
// serves: a polynomial with real coefficients, c[0] + c[1] x + ..., whose roots commons-math3's
// Laguerre solver finds. A root whose imaginary part is rounding noise comes back real, with an
// imaginary part of exactly 0 and its real part polished by Newton steps.
package flanagan.complex;

import org.apache.commons.math3.analysis.solvers.LaguerreSolver;

public class ComplexPoly {

    private final double[] c;

    public ComplexPoly(double[] c) {
        this.c = c.clone();
    }

    public Complex[] roots() {
        org.apache.commons.math3.complex.Complex[] z = new LaguerreSolver().solveAllComplex(c, 0);
        Complex[] roots = new Complex[z.length];
        for (int i = 0; i < z.length; i++) {
            double re = z[i].getReal(), im = z[i].getImaginary();
            if (Math.abs(im) <= 1e-8 * Math.max(1, Math.abs(re))) {
                for (int k = 0; k < 5; k++) {
                    double p = 0, d = 0;
                    for (int m = c.length - 1; m >= 0; m--) {
                        d = d * re + p;
                        p = p * re + c[m];
                    }
                    if (d != 0) re -= p / d;
                }
                im = 0;
            }
            roots[i] = new Complex(re, im);
        }
        return roots;
    }
}
