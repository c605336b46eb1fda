package net.mar;

import java.util.Locale;

/** Number formatting for coordinates and timings. */
public class ParseCoords {

    /** The value in fixed-point notation with the given number of decimal places, always with a point. */
    public static String formatP(double value, int places) {
        return String.format(Locale.ROOT, "%." + places + "f", value);
    }
}
