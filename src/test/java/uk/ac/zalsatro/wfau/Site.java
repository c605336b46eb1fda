/*
 * Starts one embedded Jetty server per JVM, running the webapp with JSP support, a login realm and
 * a GreenMail SMTP server. start() returns the server's base URL. It is synchronized and caches
 * base, so each later caller gets the same server and mailbox. Client methods call start()
 * themselves, so a test never has to, and a Client sends requests with its own cookies and
 * optional BASIC credentials.
 */
package uk.ac.zalsatro.wfau;

import static com.icegreen.greenmail.configuration.GreenMailConfiguration.aConfig;

import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The site as mvn jetty:run serves it (webapp, realm from stubs/, GreenMail as the SMTP server, the
 * Sesame and photometry stand-ins),
 * started once for all tests on free ports of this machine.
 */
public class Site {
    /**
     * Tests read received mail from it; it is null until start() has run.
     */
    public static GreenMail mail;
    /**
     * Non-null once the server has started, which is what start() checks.
     */
    public static String base;

    public static synchronized String start() throws Exception {
        // Together with synchronized, this check lets only the first call start anything.
        if (base != null) return base;
        // dynamicPort takes a free port. Authentication is disabled so that mail can be sent
        // without credentials.
        mail = new GreenMail(ServerSetup.SMTP.dynamicPort()).withConfiguration(aConfig().withDisabledAuthentication());
        mail.setUser("", "", "");
        mail.start();
        // mail.smtp.port is the JavaMail property for the SMTP port. It is set before the webapp
        // starts, so mail sent using system properties reaches GreenMail.
        System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
        // Port 0 on the loopback address lets the system choose; the real port is read back once
        // the server has started.
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.addBean(new HashLoginService("wfau", "stubs/src/main/resources/realm.properties"));
        // The webapp and stubs paths are relative, so tests must run from the directory that holds
        // both.
        WebAppContext ctx = new WebAppContext("002_wfau/src/main/webapp", "/");
        // The override descriptor is applied on top of the webapp's own web.xml.
        ctx.setOverrideDescriptor("stubs/src/main/resources/stand-ins-web.xml");
        // Classes are loaded from the test class path first, so tests and pages share statics such
        // as QueueManager.isQStopped.
        ctx.setParentLoaderPriority(true);
        // These register Jasper's initializer and an instance manager so that JSP pages compile
        // and run in embedded Jetty.
        ctx.setAttribute("org.eclipse.jetty.containerInitializers",
                List.of(new ContainerInitializer(new JettyJasperInitializer(), null)));
        ctx.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        ctx.addBean(new ServletContainerInitializersStarter(ctx), true);
        server.setHandler(ctx);
        server.start();
        // The port the single connector actually bound.
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        return base;
    }

    /** A browser: keeps its session cookie, sends BASIC credentials when given. */
    public static class Client {
        /**
         * The CookieManager keeps the session cookie across one Client's requests; each Client
         * therefore has a session of its own.
         */
        final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        final String auth;

        public Client(String user, String password) {
            // Built once: "Basic " plus the Base64 of user:password in UTF-8. With a null user no
            // header is sent.
            auth = user == null ? null : "Basic " + Base64.getEncoder()
                    .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        }

        /** GET of a path (with its query string) or of a full URL. */
        public String get(String path) throws Exception {
            // A path starting with "http" is used as it stands, so links taken from pages or mail
            // can be followed.
            return send(HttpRequest.newBuilder(URI.create(path.startsWith("http") ? path : start() + path)));
        }

        /** POST of a form: name, value, name, value, ... */
        public String post(String path, String... form) throws Exception {
            StringBuilder body = new StringBuilder();
            // Values are URL-encoded but names are not; pairs are joined with "&".
            for (int i = 0; i < form.length; i += 2)
                body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                    .append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
            return send(HttpRequest.newBuilder(URI.create(start() + path))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString())));
        }

        String send(HttpRequest.Builder req) throws Exception {
            if (auth != null) req.header("Authorization", auth);
            // The body is returned whatever the status code, so error pages reach the test as
            // text.
            return http.send(req.build(), HttpResponse.BodyHandlers.ofString()).body();
        }
    }
}
