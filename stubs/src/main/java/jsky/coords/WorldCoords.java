// Stand-in for jsky.coords.WorldCoords (JSky), which no registry serves: a sky position, RA and
// Dec in degrees, given as numbers or as sexagesimal strings (RA in hours, Dec in degrees).
package jsky.coords;

public class WorldCoords {

    private final double ra;
    private final double dec;

    public WorldCoords() {
        this(0.0, 0.0);
    }

    public WorldCoords(double ra, double dec) {
        this.ra = ra;
        this.dec = dec;
    }

    /** Parses "hh:mm:ss.s" or "hh mm ss.s" and "[+-]dd:mm:ss.s" (fewer fields allowed). */
    public WorldCoords(String ra, String dec) {
        this(15 * sexagesimal(ra), sexagesimal(dec));
    }

    public double getX() {
        return ra;
    }

    public double getY() {
        return dec;
    }

    private static double sexagesimal(String s) {
        String t = s.trim();
        boolean negative = t.startsWith("-");
        String[] f = t.replaceFirst("^[-+]", "").split("[:\\s]+");
        if (f.length > 3) throw new NumberFormatException(s);
        double v = 0;
        for (int i = f.length - 1; i >= 0; i--) v = v / 60 + Double.parseDouble(f[i]);
        return negative ? -v : v;
    }
}
