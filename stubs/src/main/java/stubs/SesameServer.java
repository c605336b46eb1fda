/*
 * Loads the name table once, at construction, keyed by the name with whitespace removed and
 * lowercased (so "M 31" and "m31" match). Every request body is parsed as XML, and the text of its
 * single op1 element is looked up. A hit returns the table's coordinates in a SesameResponse. A
 * miss, or an unparsable request, returns a SOAP fault with status 500.
 */
package stubs;

// Stands in for the Sesame name-resolver SOAP service that uk.ac.zalsatro.wfau.Sesame calls
// (operation "Sesame", one string "op1"). It answers from the table stubs/sesame-names.txt; the
// code reaches it as the HTTP proxy of the fixed endpoint (http.proxyHost / http.proxyPort).

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class SesameServer {

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    final Map<String, String[]> names = new HashMap<>();
    final HttpServer server;

    public SesameServer(int port) throws Exception {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                SesameServer.class.getResourceAsStream("sesame-names.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null;) {
                String[] f = line.trim().split("\\s+");
                if (f.length == 3 && !f[0].startsWith("#")) names.put(key(f[0]), new String[] {f[0], f[1], f[2]});
            }
        }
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

    static String key(String name) {
        return name.replaceAll("\\s+", "").toLowerCase();
    }

    void answer(HttpExchange ex) throws java.io.IOException {
        String body;
        int status = 200;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(ex.getRequestBody());
            NodeList op = doc.getElementsByTagNameNS("*", "op1");
            String name = op.getLength() == 1 ? op.item(0).getTextContent() : "";
            String[] hit = names.get(key(name));
            if (hit == null) {
                status = 500;
                body = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>Nothing found for "
                        + xml(name) + "</faultstring></soapenv:Fault>";
            } else {
                body = "<SesameResponse soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                        + "<return xsi:type=\"xsd:string\">" + xml("#name: " + hit[0] + "\n%J " + hit[1] + " "
                        + hit[2] + " (J2000, stand-in table)\n") + "</return></SesameResponse>";
            }
        } catch (Exception e) {
            status = 500;
            body = "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>" + xml(e.toString())
                    + "</faultstring></soapenv:Fault>";
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + ENV
                + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Runs the stand-in on the port given (default 8091) until the process is stopped. */
    public static void main(String[] args) throws Exception {
        SesameServer s = new SesameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("Sesame stand-in on 127.0.0.1:" + s.getPort());
    }
}
