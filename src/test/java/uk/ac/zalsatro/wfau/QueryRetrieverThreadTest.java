/*
 * Drives QueryRetrieverThread subclasses directly, calling run() on the test thread, and inspects
 * the HTML fragment they build and the files they write. The run helper sets the connection,
 * database, an output directory in a temporary folder, a base URL and the SQL before each run.
 * outputOf adds a format and a compression, then returns the written file, found through
 * savedFilename. The tests cover the link cell each archive adds, FITS, VOTable, zipped CSV and
 * gzipped FITS output, a missing output directory, the row limit of the HTML table, and an SQL
 * error.
 */
package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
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

public class QueryRetrieverThreadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The rows with ra between 179 and 181, ordered by sourceID. The tests expect four of them, so
     * index 1 holds the second-smallest ID.
     */
    static final String LAS = "select sourceID, ra, dec from lasSource where ra between 179 and 181 order by sourceID";

    /** A session of a world (not signed-in) user. */
    static HttpSession session() {
        // The map is never filled, so getAttribute always gives null. Every other method also
        // returns null, which the proxy cannot turn into a primitive, so a method such as isNew
        // would throw NullPointerException.
        Map<String, Object> attributes = new HashMap<>();
        return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class<?>[] {HttpSession.class},
            (proxy, method, args) -> method.getName().equals("getAttribute") ? attributes.get(args[0]) : null);
    }

    /** Runs the query as the results page does and returns the HTML. */
    String run(QueryRetrieverThread t, String db, String archive, String sql) {
        t.setConnection(new String[] {"ramses1"}, db, archive, session(), null);
        t.setDatabaseName(db);
        // The directory is given with a trailing slash; the missing-directory test below does the
        // same.
        t.setOutputBaseDIR(tmp.getRoot().getPath() + "/");
        // outputOf expects the page's file link to be this base URL followed by savedFilename.
        t.setOutputBaseURL("http://localhost:8080/tmp/");
        t.setSQLQuery(sql);
        // run() is called directly rather than start(), so the query has finished before
        // getResultsHTML is read.
        t.run();
        return t.getResultsHTML();
    }

    static String cell(Object value) {
        // The expected markup of one right-aligned cell, used to tell whether a given sourceID
        // reached the displayed table.
        return "<td align=\"right\" nowrap>" + value + "</td>";
    }

    @Test
    public void eachArchiveAddsItsOwnLinkCell() {
        // Each subclass is expected to add its own column. VSA adds a getFSLink header and a link
        // carrying both database and archive. GES and Legacy add a download link whose filename is
        // URL-encoded, with slashes as %2F. WSA adds a view link, and SSA a checkbox on each row
        // plus the image-extraction text.
        String html = run(new VSAQueryRetrieverThread("vsa"), "VHSDR1", "VSA", "select top 1 sourceID, framesetID, ra, dec from vhsSource");
        assertTrue(html, html.contains("<th nowrap=\"nowrap\">getFSLink</th>") && html.contains("&database=VHSDR1&archive=vsa\" target=getI>view1</a>"));
        html = run(new GESQueryRetrieverThread("ges"), "GESiDR4", "GES", "select top 1 sourceID, 'ges/GES_v2.10/f.fits' as filename from gesSource");
        assertTrue(html, html.contains("file=ges%2FGES_v2.10%2Ff.fits\">download</a>"));
        html = run(new LegacyQueryRetrieverThread("legacy"), "LEGACYDR1", "Legacy", "select top 1 sourceID, 'l/L_v2.09/f.fits' as filename from legacySource");
        assertTrue(html, html.contains("file=l%2FL_v2.09%2Ff.fits\">download</a>"));
        html = run(new WSAQueryRetrieverThread("wsa"), "UKIDSSDR1PLUS", "WSA", "select top 1 sourceID, framesetID, ra, dec from lasSource");
        assertTrue(html, html.contains("&database=UKIDSSDR1PLUS\" target=getI>view</a>"));
        html = run(new SSAQueryRetrieverThread("ssa"), "SSA", "SSA", "select top 1 sourceID, ra, dec from Source order by sourceID");
        assertTrue(html, html.contains("<td><input type=checkbox name=ch value=\"") && html.contains("To extract images centred on the RA and Decs"));
    }

    File outputOf(int format, int compression) {
        // Only the WSA subclass is used here. savedFilename is read after run, so it names the
        // file inside the temporary folder.
        WSAQueryRetrieverThread t = new WSAQueryRetrieverThread("wsa");
        t.setOutputFormat(format);
        t.setOutputCompression(compression);
        String html = run(t, "UKIDSSDR1PLUS", "WSA", LAS);
        // The page must link the written file under the output base URL and report the four rows.
        assertTrue(html, html.contains("href=\"http://localhost:8080/tmp/" + t.savedFilename + "\""));
        assertTrue(html, html.contains("(Contains <b>4 rows</b>"));
        return new File(tmp.getRoot(), t.savedFilename);
    }

    @Test
    public void fitsAndVOTableFilesHoldTheRows() throws Exception {
        // HDU 0 is the FITS primary header, so the table is HDU 1. The DATABASE keyword is
        // expected to carry the database name, and row 1 the second sourceID with ra 180.005.
        BinaryTableHDU fits = (BinaryTableHDU) new Fits(outputOf(QueryRetrieverThread.OUTPUT_FITS, 0)).getHDU(1);
        assertEquals(4, fits.getNRows());
        assertEquals("UKIDSSDR1PLUS", fits.getHeader().getStringValue("DATABASE"));
        assertEquals(433791000002L, ((long[]) fits.getColumn("sourceID"))[1]);
        assertEquals(180.005, ((double[]) fits.getColumn("ra"))[1], 1e-9);

        // randomTable gives random access for getCell. Column 2 is dec in the LAS select, expected
        // to be 0.003 in row 1.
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
            // Only the first zip entry is read, so the CSV must be the first entry in the archive.
            String text = new String(z.getInputStream(z.entries().nextElement()).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text, text.contains("433791000004,180.1,0.05"));
        }
        File gz = outputOf(QueryRetrieverThread.OUTPUT_FITS, QueryRetrieverThread.COMPRESS_GZIP);
        // Gzip output keeps the .fits extension and adds .gz.
        assertTrue(gz.getName().endsWith(".fits.gz"));
        assertEquals(4, ((BinaryTableHDU) new Fits(gz).getHDU(1)).getNRows());
    }

    @Test
    public void aMissingOutputDirectoryEndsTheQueryWithAnError() {
        // The run helper is bypassed so that the output directory can point at a folder that is
        // never created.
        QueryRetrieverThread t = new WSAQueryRetrieverThread("wsa");
        t.setOutputFormat(QueryRetrieverThread.OUTPUT_CSV);
        t.setConnection(new String[] {"ramses1"}, "UKIDSSDR1PLUS", "WSA", session(), null);
        t.setOutputBaseDIR(new File(tmp.getRoot(), "missing").getPath() + "/");
        t.setSQLQuery(LAS);
        t.run();
        // The error must appear in the HTML, and isQueryProcessing must be false afterwards, so a
        // caller polling it stops waiting after a failure too.
        assertTrue(t.getResultsHTML(), t.getResultsHTML().contains("temp directory not available for writing."));
        assertFalse(t.isQueryProcessing());
    }

    @Test
    public void theTableStopsAtTheRowLimitAndSaysSo() {
        QueryRetrieverThread t = new WSAQueryRetrieverThread("wsa");
        // With the limit set to 2, the page must still report all 4 rows but show only 2: the
        // second ID (…002) appears and the third (…003) does not.
        t.setRowsHTML(2);
        String html = run(t, "UKIDSSDR1PLUS", "WSA", LAS);
        assertTrue(html, html.contains("(Query returned 4 result rows"));
        assertTrue(html, html.contains("only the first 2 rows are shown in the displayed table"));
        assertTrue(html, html.contains(cell(433791000002L)) && !html.contains(cell(433791000003L)));
    }

    @Test
    public void anSQLErrorComesBackAsTheErrorFragment() {
        // The fragment must start with the red SQL Error heading and carry the database's message.
        // It is compared in lower case so the column name matches whatever case the message uses.
        String html = run(new WSAQueryRetrieverThread("wsa"), "UKIDSSDR1PLUS", "WSA", "select nosuchcolumn from lasSource");
        assertTrue(html, html.startsWith("<p class=\"error\"><font color=\"red\"><b>SQL Error:</b> "));
        assertTrue(html, html.toLowerCase().contains("nosuchcolumn"));
    }
}
