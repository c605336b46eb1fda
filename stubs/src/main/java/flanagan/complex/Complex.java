// Stand-in for flanagan.complex.Complex (Michael Flanagan's Java library), which no registry
// serves: a complex number.
package flanagan.complex;

public class Complex {

    private final double real;
    private final double imag;

    public Complex(double real, double imag) {
        this.real = real;
        this.imag = imag;
    }

    public double getReal() {
        return real;
    }

    public double getImag() {
        return imag;
    }

    /** True when the imaginary part is within percent per cent of the real part's size. */
    public boolean isRealperCent(double percent) {
        return Math.abs(imag) <= Math.abs(real) * percent / 100;
    }
}
