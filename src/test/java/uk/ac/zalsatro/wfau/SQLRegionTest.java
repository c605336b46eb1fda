/*
 * Checks that SQLRegion, given a request with galactic or B1950 coordinates, works out the J2000
 * position it exposes as ra2000 and dec2000. Requests come from a proxy fed with name/value pairs.
 */
package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;

import org.junit.Test;

public class SQLRegionTest {

    /**
     * One arcsecond in degrees, used as the tolerance for each converted coordinate.
     */
    static final double ARCSEC = 1 / 3600.;

    /** A request whose parameters are the given name/value pairs; any other parameter is "". */
    static ServletRequest request(String... nameValues) {
        Map<String, String> m = new HashMap<String, String>();
        // Arguments are name/value pairs, so an odd count would fail on the missing value.
        for (int i = 0; i < nameValues.length; i += 2) m.put(nameValues[i], nameValues[i + 1]);
        // Every method answers with the map entry for its first argument, or "" if there is none.
        // Only one-argument calls such as getParameter are meaningful; a call with no arguments
        // would fail on the null args array.
        return (ServletRequest) Proxy.newProxyInstance(ServletRequest.class.getClassLoader(),
                new Class<?>[] {ServletRequest.class},
                (proxy, method, args) -> m.getOrDefault(args[0], ""));
    }

    @Test
    public void convertsGalacticAndB1950ToJ2000() throws Exception {
        SQLRegion r = new SQLRegion();
        // Galactic l = 0, b = 0 is expected at J2000 RA 266.40499, Dec -28.93617.
        r.setRequest(request("action", "radial", "radius", "5", "ra", "0", "dec", "0", "sys", "G"));
        assertEquals(266.40499, Double.parseDouble(r.ra2000), ARCSEC);
        assertEquals(-28.93617, Double.parseDouble(r.dec2000), ARCSEC);
        // 3C 273: B1950 12 26 33.246 +02 19 43.29 is J2000 12 29 06.700 +02 03 08.60.
        r.setRequest(request("action", "box", "xSize", "2", "ySize", "3", "ra", "12:26:33.246", "dec", "+02:19:43.29", "sys", "B"));
        // setRequest recomputes both fields for each request. 187.2779167 is 12h 29m 06.700s times
        // 15, and 2.0523889 is 2 + 3/60 + 8.60/3600 degrees.
        assertEquals(187.2779167, Double.parseDouble(r.ra2000), ARCSEC);
        assertEquals(2.0523889, Double.parseDouble(r.dec2000), ARCSEC);
    }
}
