package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.servlet.http.HttpSession;

import nom.tam.fits.BinaryTableHDU;
import nom.tam.fits.Fits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.ac.starlink.table.StarTable;
import uk.ac.starlink.table.StarTableFactory;
import uk.ac.starlink.table.Tables;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class QueryRetrieverThreadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final String LAS = "select sourceID, ra, dec from lasSource where ra between 179 and 181 order by sourceID";

    /** A session of a world (not signed-in) user. */
    static HttpSession session() {
        Map<String, Object> attributes = new HashMap<>();
        return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class<?>[] {HttpSession.class},
            (proxy, method, args) -> method.getName().equals("getAttribute") ? attributes.get(args[0]) : null);
    }

    /** Runs the query as the results page does and returns the HTML. */
    String run(QueryRetrieverThread t, String db, String archive, String sql) {
        t.setConnection(new String[] {"ramses1"}, db, archive, session(), null);
        t.setDatabaseName(db);
        t.setOutputBaseDIR(tmp.getRoot().getPath() + "/");
        t.setOutputBaseURL("http://localhost:8080/tmp/");
        t.setSQLQuery(sql);
        t.run();
        return t.getResultsHTML();
    }

    static String cell(Object value) {
        return "<td align=\"right\" nowrap>" + value + "</td>";
    }

    @Test
    public void eachArchiveShowsItsRowsInTheTable() {
        Object[][] cases = {
            {new WSAQueryRetrieverThread("wsa"), "UKIDSSDR1PLUS", "WSA", "lasSource", 433791000001L},
            {new VSAQueryRetrieverThread("vsa"), "VHSDR1", "VSA", "vhsSource", 515361000001L},
            {new GESQueryRetrieverThread("ges"), "GESiDR4", "GES", "gesSource", 910001000001L},
            {new LegacyQueryRetrieverThread("legacy"), "LEGACYDR1", "Legacy", "legacySource", 620001000001L},
            {new SSAQueryRetrieverThread("ssa"), "SSA", "SSA", "Source", 1000001L},
            {new VESPAQueryRetrieverThread("vespa"), "SSA", "SSA", "Source", 1000001L},
        };
        for (Object[] c : cases) {
            String html = run((QueryRetrieverThread) c[0], (String) c[1], (String) c[2],
                "select top 2 sourceID, ra, dec from " + c[3] + " order by sourceID");
            assertTrue(html, html.contains(cell(c[4])));
            assertTrue(html, html.contains("(Query returned 2 result rows"));
            assertTrue(html, html.contains("all rows are shown in the displayed table"));
        }
    }

    File outputOf(int format, int compression) {
        WSAQueryRetrieverThread t = new WSAQueryRetrieverThread("wsa");
        t.setOutputFormat(format);
        t.setOutputCompression(compression);
        String html = run(t, "UKIDSSDR1PLUS", "WSA", LAS);
        assertTrue(html, html.contains("href=\"http://localhost:8080/tmp/" + t.savedFilename + "\""));
        assertTrue(html, html.contains("(Contains <b>4 rows</b>"));
        return new File(tmp.getRoot(), t.savedFilename);
    }

    @Test
    public void csvFitsAndVOTableFilesHoldTheRows() throws Exception {
        List<String> csv = Files.readAllLines(outputOf(QueryRetrieverThread.OUTPUT_CSV, 0).toPath());
        assertEquals("sourceID,ra,dec", csv.get(csv.size() - 5));
        assertEquals("433791000002,180.005,0.003", csv.get(csv.size() - 3));

        BinaryTableHDU fits = (BinaryTableHDU) new Fits(outputOf(QueryRetrieverThread.OUTPUT_FITS, 0)).getHDU(1);
        assertEquals(4, fits.getNRows());
        assertEquals("UKIDSSDR1PLUS", fits.getHeader().getStringValue("DATABASE"));
        assertEquals(433791000002L, ((long[]) fits.getColumn("sourceID"))[1]);
        assertEquals(180.005, ((double[]) fits.getColumn("ra"))[1], 1e-9);

        StarTable vot = Tables.randomTable(new StarTableFactory().makeStarTable(
            outputOf(QueryRetrieverThread.OUTPUT_VOT, 0).getPath(), "votable"));
        assertEquals(4, vot.getRowCount());
        assertEquals(433791000002L, vot.getCell(1, 0));
        assertEquals(0.003, (Double) vot.getCell(1, 2), 1e-9);
    }

    @Test
    public void zippedCsvAndGzippedFits() throws Exception {
        File zip = outputOf(QueryRetrieverThread.OUTPUT_CSV, QueryRetrieverThread.COMPRESS_ZIP);
        try (ZipFile z = new ZipFile(zip)) {
            String text = new String(z.getInputStream(z.entries().nextElement()).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text, text.contains("433791000004,180.1,0.05"));
        }
        File gz = outputOf(QueryRetrieverThread.OUTPUT_FITS, QueryRetrieverThread.COMPRESS_GZIP);
        assertTrue(gz.getName().endsWith(".fits.gz"));
        assertEquals(4, ((BinaryTableHDU) new Fits(gz).getHDU(1)).getNRows());
    }

    @Test
    public void theTableStopsAtTheRowLimitAndSaysSo() {
        QueryRetrieverThread t = new WSAQueryRetrieverThread("wsa");
        t.setRowsHTML(2);
        String html = run(t, "UKIDSSDR1PLUS", "WSA", LAS);
        assertTrue(html, html.contains("(Query returned 4 result rows"));
        assertTrue(html, html.contains("only the first 2 rows are shown in the displayed table"));
        assertTrue(html, html.contains(cell(433791000002L)) && !html.contains(cell(433791000003L)));
    }

    @Test
    public void anSQLErrorComesBackAsTheErrorFragment() {
        String html = run(new WSAQueryRetrieverThread("wsa"), "UKIDSSDR1PLUS", "WSA", "select nosuchcolumn from lasSource");
        assertTrue(html, html.startsWith("<p class=\"error\"><font color=\"red\"><b>SQL Error:</b> "));
        assertTrue(html, html.toLowerCase().contains("nosuchcolumn"));
    }

    @Test
    public void crossIDMatchesUploadedPositionsWithinTheRadius() throws Exception {
        File upload = tmp.newFile("upload.txt");
        // decimal degrees near 433791000001; sexagesimal on 433791000006 (000005 is 4 arcsec
        // away); a position with nothing within 5 arcsec
        Files.write(upload.toPath(), "180.0003 0.0002\n10 00 00.24 +02 00 01.8\n35.5 -4.5\n".getBytes());
        WSAQueryRetrieverThread t = new WSAQueryRetrieverThread("wsa");
        t.setUploadFile(upload.getPath());
        t.setCrossIDParameters("UKIDSSDR1PLUS", "lasSource", "sourceID,ra,dec", "", "sourceID", 5.0, 1);
        String html = run(t, "UKIDSSDR1PLUS", "WSA", SQLMethods.getWSACrossIDSQL("lasSource.sourceID", "lasSource", "sourceID", "", ""));
        assertTrue(html, html.contains("3 rows uploaded"));
        assertTrue(html, html.contains("(Query returned 3 result rows"));
        String[] rows = html.split("class=\"Row(Odd|Even)\"");
        assertTrue(rows[1], rows[1].contains(cell(433791000001L)));
        assertTrue(rows[2], rows[2].contains(cell(433791000006L)) && !rows[2].contains(cell(433791000005L)));
        assertTrue(rows[3], rows[3].contains(cell("&nbsp;")) && !rows[3].contains("4337910"));
    }

    @Test
    public void aQueuedJobIsRunAndItsStatusAndResultsURLAreSetAndMailed() throws Exception {
        GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
        mail.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication()).start();
        System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
        try (Connection c = DriverManager.getConnection(DatabaseURL.getDatabaseURL("ifa33p", "userInterface", "u", "p", true))) {
            PreparedStatement p = c.prepareStatement("insert into QueryHistory (querystr, dbname, rowsHTML, IPAddress, username, fmt,"
                + " timeout, email, dbUser) values (?, 'UKIDSSDR1PLUS', 10, '127.0.0.1', 'sam', 'html', 60, 'sam@example.org', 'worldwsaro')",
                Statement.RETURN_GENERATED_KEYS);
            p.setString(1, LAS);
            p.executeUpdate();
            ResultSet keys = p.getGeneratedKeys();
            keys.next();
            int qID = keys.getInt(1);

            QueueManager.startQ();
            for (int i = 0; i < 150 && QueueManager.getQIDStatus(qID) != 1; i++) Thread.sleep(200);
            assertEquals(1, QueueManager.getQIDStatus(qID));

            ResultSet rs = c.createStatement().executeQuery("select qStatus, resultsURL from QueryHistory where qID = " + qID);
            rs.next();
            assertEquals(2, rs.getInt(1));
            String url = rs.getString(2);
            assertTrue(url, url.matches("http://results.example:8080/ssa/tmp/tmp_sql/results.*\\.html"));
            assertTrue(mail.waitForIncomingEmail(5000, 1));
            assertTrue(((String) mail.getReceivedMessages()[0].getContent()).contains(url));
        } finally {
            QueueManager.isQStopped = true;
            mail.stop();
        }
    }
}
