package net.alanmaxwell.sql;

import uk.ac.zalsatro.wfau.HTMLFormatter;

/** Formats a column value for a cell of the HTML results table. */
public class SQLDataFormatter {

    /** The value escaped for HTML; an empty value gives a non-breaking space so the cell shows. */
    public String formatDataForHTML(String data) {
        if (data == null || data.length() == 0) return "&nbsp;";
        return HTMLFormatter.forHTMLTag(data);
    }
}
