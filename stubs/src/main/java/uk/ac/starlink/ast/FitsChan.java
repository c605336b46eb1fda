// Stand-in for uk.ac.starlink.ast.FitsChan (Starlink AST, JNIAST), which no registry serves:
// a list of FITS header cards with a current card, and read() decoding the FITS-WCS cards of a
// celestial image (CTYPE RA---TAN or RA---ZPN, CRPIX, CRVAL, CD, PV2_m, PROJPm as PV2_m) into a
// FrameSet.
package uk.ac.starlink.ast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FitsChan extends AstObject {

    private final List<String> cards = new ArrayList<String>();
    /** 0-based index of the current card; cards.size() is end-of-file. */
    private int card = 0;

    /** Stores a card at the current card (replacing it if overwrite is set, else before it);
     *  the card after the new one becomes current. */
    public void putFits(String card, boolean overwrite) {
        String c = String.format("%-80s", card);
        if (overwrite && this.card < cards.size()) {
            cards.set(this.card, c);
        } else {
            cards.add(this.card, c);
        }
        this.card++;
    }

    /** Searches from the current card for the keyword; returns the card, or null with the current
     *  card at end-of-file. The found card, or the one after it if inc is set, becomes current. */
    public String findFits(String name, boolean inc) {
        for (int i = card; i < cards.size(); i++) {
            if (keyword(cards.get(i)).equalsIgnoreCase(name)) {
                card = inc ? i + 1 : i;
                return cards.get(i);
            }
        }
        card = cards.size();
        return null;
    }

    /** Makes card number n (1-based) current. */
    public void setCard(int n) {
        card = Math.max(0, Math.min(n - 1, cards.size()));
    }

    /** Clears an attribute; clearing "Card" rewinds to the first card. */
    public void clear(String attrib) {
        if (attrib.equalsIgnoreCase("Card")) card = 0;
    }

    /** Decodes the FITS-WCS cards into a FrameSet from 1-based pixels to RA/Dec in radians; null
     *  when they hold no TAN or ZPN celestial WCS. */
    public AstObject read() {
        Map<String, String> v = new HashMap<String, String>();
        for (String c : cards) {
            if (!v.containsKey(keyword(c))) v.put(keyword(c), value(c));
        }
        String ctype = v.get("CTYPE1");
        if (ctype == null || v.get("CTYPE2") == null || ctype.length() < 8) return null;
        String proj = ctype.substring(5, 8);
        if (!proj.equals("TAN") && !proj.equals("ZPN")) return null;
        double[] pv = new double[20];
        for (int m = 0; m < pv.length; m++) {
            String p = v.containsKey("PV2_" + m) ? v.get("PV2_" + m) : v.get("PROJP" + m);
            if (p != null) pv[m] = Double.parseDouble(p);
        }
        double[] crpix = {num(v, "CRPIX1"), num(v, "CRPIX2")};
        double[] crval = {Math.toRadians(num(v, "CRVAL1")), Math.toRadians(num(v, "CRVAL2"))};
        double[][] cd = {{num(v, "CD1_1"), num(v, "CD1_2")}, {num(v, "CD2_1"), num(v, "CD2_2")}};
        return new FrameSet(crpix, crval, cd, proj.equals("ZPN"), pv);
    }

    private static double num(Map<String, String> v, String key) {
        return Double.parseDouble(v.get(key));
    }

    private static String keyword(String card) {
        int eq = card.indexOf('=');
        return (eq >= 0 && eq <= 8 ? card.substring(0, eq) : card.substring(0, Math.min(8, card.length()))).trim().toUpperCase();
    }

    /** The value of a card: a quoted string without its quotes and trailing blanks, or the text up
     *  to the comment. */
    private static String value(String card) {
        int eq = card.indexOf('=');
        if (eq < 0 || eq > 8) return null;
        String s = card.substring(eq + 1).trim();
        if (s.startsWith("'")) {
            int end = s.indexOf('\'', 1);
            return s.substring(1, end < 0 ? s.length() : end).trim();
        }
        int slash = s.indexOf('/');
        return (slash < 0 ? s : s.substring(0, slash)).trim();
    }
}
