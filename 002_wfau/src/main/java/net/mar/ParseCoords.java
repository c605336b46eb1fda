package net.mar;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Number formatting for coordinates and timings. */
public class ParseCoords {

    /** The value in fixed-point notation with the given number of decimal places, always with a point. */
    public static String formatP(double value, int places) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return String.valueOf(value);
        String fixed = BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).toPlainString();
        // a negative value that rounds to zero keeps its sign, "-0.0"
        return (value < 0 || 1 / value < 0) && fixed.charAt(0) != '-' ? "-" + fixed : fixed;
    }
}
