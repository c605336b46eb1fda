/*
 * Checks which database and survey options several archives' page helpers print: for a session
 * with no attributes, and for signed-in sessions of different communities. Also checks that column
 * descriptions, UCDs and programme IDs come from each archive's own schema class. Sessions and
 * requests are dynamic proxies built by fake. Output goes to Page, an in-memory JspWriter whose
 * options method pulls the option values out of the printed HTML in page order. Each test calls a
 * helper once per session and compares only the output that differs.
 */
package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

import org.junit.Test;

/** The database and survey lists a page prints, from the archive settings files, per session class. */
public class ArchiveListsTest {

    /** A session or request whose one-argument getters (getAttribute, getParameter) answer from the pairs. */
    static <T> T fake(Class<T> type, Object... pairs) {
        // pairs alternate key and value. For example, fake(HttpSession.class, "vsalogin", true)
        // answers getAttribute("vsalogin") with true. An odd count throws
        // ArrayIndexOutOfBoundsException.
        Map<Object, Object> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put(pairs[i], pairs[i + 1]);
        // Every one-argument method whose name starts with get looks its argument up in the map.
        // Any other call, and any key not given, returns null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (p, meth, a) -> a != null && a.length == 1 && meth.getName().startsWith("get") ? m.get(a[0]) : null));
    }

    /** The page's output, kept in a string. */
    static class Page extends JspWriter {
        final StringWriter sw = new StringWriter();
        /**
         * Sets a zero buffer and no auto-flush; the overridden write and print methods send every
         * character straight to sw.
         */
        Page() { super(0, false); }
        public void write(char[] c, int off, int len) { sw.write(c, off, len); }
        public void print(String s) { sw.write(String.valueOf(s)); }
        public void print(Object o) { print(String.valueOf(o)); }
        public void print(boolean b) { print(String.valueOf(b)); }
        public void print(char c) { print(String.valueOf(c)); }
        public void print(int i) { print(String.valueOf(i)); }
        public void print(long l) { print(String.valueOf(l)); }
        public void print(float f) { print(String.valueOf(f)); }
        public void print(double d) { print(String.valueOf(d)); }
        public void print(char[] c) { print(new String(c)); }
        public void newLine() { print("\n"); }
        public void println() { newLine(); }
        public void println(String s) { print(s); newLine(); }
        public void println(Object o) { print(o); newLine(); }
        public void println(boolean b) { print(b); newLine(); }
        public void println(char c) { print(c); newLine(); }
        public void println(int i) { print(i); newLine(); }
        public void println(long l) { print(l); newLine(); }
        public void println(float f) { print(f); newLine(); }
        public void println(double d) { print(d); newLine(); }
        public void println(char[] c) { print(c); newLine(); }
        public void clear() { }
        public void clearBuffer() { }
        public void flush() { }
        public void close() { }
        public int getRemaining() { return 0; }

        /** the values of the enabled options, in order */
        List<String> options() {
            List<String> out = new ArrayList<>();
            // Matches only option tags whose first attribute is value, and captures that value.
            Matcher m = Pattern.compile("<option value=\"([^\"]*)\"").matcher(sw.toString());
            while (m.find()) out.add(m.group(1));
            return out;
        }
    }

    /**
     * Built with no pairs, so every getParameter or getAttribute call answers null. WORLD is a
     * session with no attributes at all.
     */
    static final HttpServletRequest REQUEST = fake(HttpServletRequest.class);
    static final HttpSession WORLD = fake(HttpSession.class);

    static List<String> list(String... v) { return Arrays.asList(v); }

    @Test
    public void vsaDatabaseListFollowsSignInWithEquivalents() {
        Page world = new Page(), signedIn = new Page();
        // Both calls differ only in the session, so any change in the options comes from its
        // attributes.
        VSAJsp.printDBList(world, WORLD, VSASchema.VHSPROGRAMMEID, REQUEST, "", false, null, 0);
        VSAJsp.printDBList(signedIn, fake(HttpSession.class, "vsalogin", true, "vsacommunity", "zalsatro.ac.uk"),
                VSASchema.VHSPROGRAMMEID, REQUEST, "", false, null, 0);
        // The list for the session without attributes holds VHSDR1 alone; the signed-in list puts
        // VHSDR2 ahead of it.
        assertEquals(list("VHSDR1"), world.options());
        assertEquals(list("VHSDR2", "VHSDR1"), signedIn.options());
        // That page's output must hold no opening parenthesis anywhere.
        assertFalse(world.sw.toString().contains("("));
    }

    @Test
    public void gesDatabaseListFollowsSessionClass() {
        Page world = new Page(), signedIn = new Page(), beta = new Page();
        GESJsp.printDBList(world, WORLD, GESSchema.GESPROGRAMMEID, REQUEST, "", false, null, 0);
        GESJsp.printDBList(signedIn, fake(HttpSession.class, "geslogin", true, "gescommunity", "zalsatro.ac.uk"),
                GESSchema.GESPROGRAMMEID, REQUEST, "", false, null, 0);
        // Only the community attribute separates this session from signedIn, and it changes the
        // list to GES.
        GESJsp.printDBList(beta, fake(HttpSession.class, "geslogin", true, "gescommunity", "gesbeta"),
                GESSchema.GESPROGRAMMEID, REQUEST, "", false, null, 0);
        assertEquals(list("GESiDR4"), world.options());
        assertEquals(list("GESiDR4"), signedIn.options());
        assertEquals(list("GES"), beta.options());
    }

    @Test
    public void legacyDatabaseListOnlyForSignedIn() {
        Page world = new Page(), signedIn = new Page();
        LegacyJsp.printDBList(world, WORLD, 0, REQUEST, "", false, null, 0);
        LegacyJsp.printDBList(signedIn, fake(HttpSession.class, "legacylogin", true, "legacycommunity", "zalsatro.ac.uk"),
                0, REQUEST, "", false, null, 0);
        // Without the login attribute the list is a single option whose value is none.
        assertEquals(list("none"), world.options());
        assertEquals(list("LEGACYDR1"), signedIn.options());
    }

    @Test
    public void surveyListsNameTheArchivesProgrammes() {
        Page wsa = new Page(), vsa = new Page();
        WSAJsp.printSurveyList(wsa, WORLD, "UKIDSSDR1PLUS", "", false, false, REQUEST, false, null, 0);
        VSAJsp.printVSurveyList(vsa, WORLD, "VHSDR1", "", false, false, REQUEST, false, null, 0);
        // Options come out as programme ID strings in printed order.
        assertEquals(list("101", "102", "103", "104", "105", "107"), wsa.options());
        assertTrue(wsa.sw.toString().contains(">UKIDSS Large Area Survey, LAS"));
        assertEquals(list("100", "101", "110", "120", "130", "140", "150", "160", "200"), vsa.options());
        assertTrue(vsa.sw.toString().contains(">VHS: VISTA Hemisphere Survey"));
        // Asked for source-containing surveys only, the list leaves out the curation tests.
        Page legacy = new Page();
        LegacyJsp.printVSurveyList(legacy, WORLD, "LEGACYDR1", "", false, false, REQUEST, true, null, 0, false,
                new int[] {LegacySchema.LegacyPROGRAMMEID, LegacySchema.CURATIONTESTPROGRAMMEID});
        assertEquals(list(String.valueOf(LegacySchema.LegacyPROGRAMMEID)), legacy.options());
    }

    @Test
    public void eachArchiveAnswersColumnInfoFromItsOwnFile() {
        // Both lookups use the VSA archive ID. An unknown column name in the WSA gives the UCD
        // text unknown.
        assertEquals("Right ascension of the VHS source (J2000, degrees)",
                VDFSSchema.getDescOfCol(VDFSSchema.VSAARCHIVEID, "RA"));
        assertEquals("phot.mag;em.IR.K", VDFSSchema.getUCDOfCol(VDFSSchema.VSAARCHIVEID, "ksAperMag3"));
        assertEquals("unknown", VDFSSchema.getUCDOfCol(VDFSSchema.WSAARCHIVEID, "noSuchColumn"));
    }

    @Test
    public void proprietaryCommunityOfAnAdminName() {
        // VHSuser1 maps to the VHS programme ID and ukidssuser to -9999. The VVV ID with vvveUser
        // gives the community VVVE.
        assertEquals(VSASchema.VHSPROGRAMMEID, VSASchema.getProgIDFromString("VHSuser1"));
        assertEquals("VVVE", VSASchema.getProprietaryCommunity(VSASchema.VVVPROGRAMMEID, "vvveUser"));
        assertEquals(-9999, VSASchema.getProgIDFromString("ukidssuser"));
    }
}
