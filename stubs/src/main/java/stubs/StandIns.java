package stubs;

// Starts, with the site, the stand-ins for the Sesame name service and the list-driven photometry
// service (see SesameServer and PhotometryServer), on the ports of the system properties
// sesame.port and photometry.port (a free port where unset), and points the code at them: Axis
// follows http.proxyHost/http.proxyPort, the list-driven page reads listdriven.url.

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class StandIns implements ServletContextListener {

    SesameServer sesame;
    PhotometryServer photometry;

    public void contextInitialized(ServletContextEvent e) {
        try {
            sesame = new SesameServer(Integer.getInteger("sesame.port", 0));
            photometry = new PhotometryServer(Integer.getInteger("photometry.port", 0));
        } catch (Exception x) {
            throw new IllegalStateException(x);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sesame.getPort()));
        System.setProperty("listdriven.url", "http://127.0.0.1:" + photometry.getPort() + "/photometry");
    }

    public void contextDestroyed(ServletContextEvent e) {
        sesame.stop();
        photometry.stop();
    }
}
