package uk.ac.zalsatro.wfau;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Runs a program's code and returns what it printed on System.out. */
final class Capture {

    interface Body {
        void run() throws Exception;
    }

    static String out(Body body) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            body.run();
        } finally {
            System.setOut(old);
        }
        return bytes.toString();
    }
}
