package uk.ac.zalsatro.wfau;

import java.text.BreakIterator;
import java.util.Locale;

/**
 * Utility to format strings into lines
 */

public class FormatLines {
    /**
     * startP is the start of the next line. It becomes -1 once the last line has been returned,
     * and getLine must not be called after that.
     */
    int maxLength, strLength, returnP;
    String strToFormat;
    public int startP = 0;
    int lastGood = 0;

    /**
     * Constructor
     * @param strToFormat String to split into lines
     * @param maxLength maximum number of characters in a line
     *
     */
    public FormatLines(String strToFormat, int maxLength) {
        this.maxLength = maxLength;
        this.strToFormat = strToFormat;
        strLength = strToFormat.length();
    }

    /**
     * Returns the next line in the formated string.
     * @return String
     */
    public String getLine() {
        returnP = startP;
        // The rest fits in one line, so it is returned whole and the end is marked.
        if ((startP + maxLength) > strLength) {
            startP = -1;
            return strToFormat.substring(returnP);
        }

        // Finds the last space or comma in the window. The break character stays on the current
        // line.
        for (int i = startP; i < startP + maxLength; i++) {
            if (strToFormat.charAt(i) == ' ' || strToFormat.charAt(i) == ',') {
                lastGood = i;
            }
        }

        // No break after startP, so the line is cut hard at maxLength. For example, maxLength 10
        // on text without spaces gives characters 0 to 9.
        if (lastGood <= startP) {
            lastGood = startP + maxLength - 1;
        }

        startP = lastGood + 1;

        return strToFormat.substring(returnP, lastGood + 1);
    }

    /**
     * Formats a target string to a set number of characters in a line
     * @param target String to split up into lines
     * @param maxLength maximum number of characters in a line
     * @param currentLocale the locale of the computer running the program
     *
     */
    public static void formatLines(String target, int maxLength,
        Locale currentLocale) {
        BreakIterator boundary = BreakIterator.getLineInstance(currentLocale);
        boundary.setText(target);
        int start = boundary.first();
        int end = boundary.next();
        int lineLength = 0;

        while (end != BreakIterator.DONE) {
            String word = target.substring(start, end);
            lineLength = lineLength + word.length();

            // A word reaching maxLength restarts the count at that word's length.
            if (lineLength >= maxLength) {
                lineLength = word.length();
            }

            start = end;
            end = boundary.next();
        }
    }

    /**
     * Utility to split a comma seperated string into a string array
     * @param aString a comma seperated string
     * @return String[]
     */
    public static String[] commaSeparatedStringToStringArray(String aString) {
        String[] splittArray = (String[]) null;

        // Null or empty input gives null, not an empty array. split drops trailing empties, so
        // "a,b," gives 2 items.
        if ((aString != null) && (!aString.equalsIgnoreCase(""))) {
            splittArray = aString.split(",");
        }

        return splittArray;
    }
}
