package net.alanmaxwell.html;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Pieces of HTML shared by the results pages. */
public class HTMLStrings {

    /** One decimal place, with a point whatever the locale. */
    public static final DecimalFormat numbersTo1DP = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));

    /** The message (which may hold HTML) set out as an error. */
    public static String getHTMLErrorFragment(String message) {
        return "<p class=\"error\"><font color=\"red\">" + message + "</font></p>\n";
    }

    /** A page from its start up to and including the body tag, with its title and a script. */
    public static String getHTMLHeadWithScript(String title, String scriptURL) {
        return "<html>\n<head>\n<title>" + title + "</title>\n<script type=\"text/javascript\" src=\""
            + scriptURL + "\"></script>\n</head>\n<body>";
    }
}
