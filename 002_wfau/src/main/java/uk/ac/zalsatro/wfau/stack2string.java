package uk.ac.zalsatro.wfau;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Turns a Throwable's stack trace into a string for the log. */
public class stack2string {
    public static String getString(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
