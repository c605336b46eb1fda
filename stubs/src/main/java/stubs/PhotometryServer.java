package stubs;

// Stands in for the list-driven photometry service that QueryRetrieverThread.setListDriven sends
// its results file to (GET url?file=PATH&email=ADDRESS&aperture=A). It reads the CSV results file
// named by file and answers, in one line, how many positions (ra, dec columns) it read and at
// which aperture it would measure them.

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PhotometryServer {

    final HttpServer server;

    public PhotometryServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void answer(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        String reply;
        try {
            String aper = q.get("aperture");
            if (aper == null || aper.isEmpty()) throw new IllegalArgumentException("no aperture");
            int n = positions(Files.readAllLines(Paths.get(q.get("file")), StandardCharsets.UTF_8));
            reply = "Photometry service: read " + n + " positions from " + q.get("file") + ", aperture " + aper
                    + "; results go to " + q.get("email");
        } catch (Exception e) {
            reply = "Photometry service: request refused: " + e;
        }
        byte[] out = (reply + "\n").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Counts the rows whose ra and dec columns hold a position on the sky. */
    static int positions(List<String> lines) {
        int ra = -1, dec = -1, n = 0;
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split(",");
            if (ra < 0) {
                List<String> head = Arrays.asList(line.toLowerCase().replace("\"", "").split("\\s*,\\s*"));
                ra = head.indexOf("ra");
                dec = head.indexOf("dec");
                if (ra < 0 || dec < 0) throw new IllegalArgumentException("no ra and dec columns");
                continue;
            }
            try {
                double r = Double.parseDouble(f[ra].trim()), d = Double.parseDouble(f[dec].trim());
                if (r >= 0 && r <= 360 && d >= -90 && d <= 90) n++;
            } catch (RuntimeException e) {
                // not a position: skipped
            }
        }
        return n;
    }
}
