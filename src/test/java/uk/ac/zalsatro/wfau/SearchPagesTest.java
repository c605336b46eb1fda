/*
 * Exercises the site's slower pages end to end through Site.Client: background results,
 * list-driven photometry, cross-ID upload, region search, the image list, table upload and the
 * query queue. Replies that arrive by mail are fetched with mailTo. Multipart uploads are built by
 * hand in upload, with a boundary that differs on each call.
 */
package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

/** The background, list-driven, cross-ID, region, image-list, upload and queue pages (W5-W11). */
public class SearchPagesTest {

    /** The text of the first mail to address, waiting up to 20 s for it. */
    static String mailTo(String address) throws Exception {
        // 200 polls 100 ms apart. Each pass scans every received message and compares only the
        // first TO recipient, so an earlier mail to the same address would match first.
        for (int i = 0; i < 200; i++) {
            for (MimeMessage m : Site.mail.getReceivedMessages())
                if (m.getRecipients(Message.RecipientType.TO)[0].toString().equals(address)) return (String) m.getContent();
            Thread.sleep(100);
        }
        return null;
    }

    /** A multipart/form-data POST with the file field "file" named fileName holding text. */
    static String upload(Site.Client c, String path, String fileName, String text, String... form) throws Exception {
        // nanoTime makes the boundary differ on each call, so it is unlikely to occur in the form
        // values or the file text.
        String b = "wfau" + System.nanoTime();
        StringBuilder s = new StringBuilder();
        // Each name/value pair becomes its own part, so form must have even length.
        for (int i = 0; i < form.length; i += 2)
            s.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(form[i]).append("\"\r\n\r\n")
                .append(form[i + 1]).append("\r\n");
        // The file part comes last, followed by the closing boundary, which ends with "--".
        s.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"").append(fileName)
            .append("\"\r\nContent-Type: text/plain\r\n\r\n").append(text).append("\r\n--").append(b).append("--\r\n");
        // Sent through Client.send so the client's cookie and credentials apply.
        return c.send(HttpRequest.newBuilder(URI.create(Site.start() + path))
                .header("Content-Type", "multipart/form-data; boundary=" + b).POST(HttpRequest.BodyPublishers.ofString(s.toString())));
    }

    @Test
    public void backgroundQueryMailsWhereItsResultsPageIs() throws Exception {
        // No credentials, so this is a world session.
        Site.Client world = new Site.Client(null, null);
        String page = world.post("/results.jsp", "archive", "WSA", "database", "UKIDSSDR1PLUS", "sql",
                "select sourceID, ra, dec from lasSource where ra > 179", "email", "bg@example.org");
        assertTrue(page, page.contains("runs in the background"));
        String mail = mailTo("bg@example.org");
        // The link runs from the first "http" to the end of ".html"; the +5 is the length of
        // ".html".
        String url = mail.substring(mail.indexOf("http"), mail.indexOf(".html") + 5);
        assertTrue(world.get(url).contains("433791000004"));
    }

    @Test
    public void listDrivenPhotometryReplyReachesTheMail() throws Exception {
        // The aperture parameter is expected to route the query to the photometry service, whose
        // reply mail names the aperture.
        new Site.Client(null, null).post("/results.jsp", "archive", "WSA", "database", "UKIDSSDR1PLUS", "sql",
                "select sourceID, framesetID, ra, dec from lasSource where ra > 179", "email", "ld@example.org",
                "aperture", "aperMag3");
        String mail = mailTo("ld@example.org");
        assertTrue(mail, mail.contains("Photometry service: read 5 positions from ") && mail.contains(", aperture aperMag3;"));
    }

    @Test
    public void crossIdMatchesTheNearestSourceAndKeepsTheUnmatchedPosition() throws Exception {
        // Two positions: one 0.0001 degrees off (180, 0) on both axes, the other at (10, 10). With
        // nearest=1 only …001 is expected to match. The unmatched position still yields a row,
        // giving 2 result rows.
        String page = upload(new Site.Client(null, null), "/crossid.jsp", "positions.txt", "180.0001 0.0001\n10 10\n",
                "database", "UKIDSSDR1PLUS", "table", "lasSource", "id", "sourceID", "radius", "2", "nearest", "1",
                "select", "sourceID, ra, dec", "where", "");
        assertTrue(page, page.contains("2 rows uploaded") && page.contains("433791000001"));
        assertTrue(page, page.contains("Query returned 2 result rows"));
        assertFalse(page, page.contains("433791000002"));
    }

    @Test
    public void regionAroundANamedObjectFindsItsSourcesAndBadInputIsReported() throws Exception {
        Site.Client world = new Site.Client(null, null);
        // The first request resolves a name with ra and dec left empty. The second gives explicit
        // coordinates instead, and both must find the same two of the three sources.
        String page = world.post("/region.jsp", "archive", "GES", "database", "GESiDR4", "action", "radial", "radius", "1",
                "ra", "", "dec", "", "sys", "J", "name", "M 42", "select", "sourceID, ra, dec", "from", "gesSource", "where", "");
        assertTrue(page, page.contains("910001000001") && page.contains("910001000002") && !page.contains("910001000003"));
        page = world.post("/region.jsp", "archive", "GES", "database", "GESiDR4", "action", "radial", "radius", "1",
                "ra", "83.822083", "dec", "-5.391111", "select", "sourceID", "from", "gesSource");
        assertTrue(page, page.contains("910001000001") && page.contains("910001000002") && !page.contains("910001000003"));
        // Radius 100 is out of range and the name cannot be resolved. Both messages must appear,
        // so checking goes on past the first error.
        page = world.post("/region.jsp", "archive", "GES", "database", "GESiDR4", "action", "radial", "radius", "100",
                "ra", "", "dec", "", "sys", "J", "name", "Nowhere", "select", "*", "from", "gesSource", "where", "");
        assertTrue(page, page.contains("Radius should be > 0 and < 90.0 arcmin.") && page.contains("Unable to resolve supplied name"));
    }

    @Test
    public void imageListGivesTheCoveringFramesWithTheCutOutBox() throws Exception {
        // A 1x1 box around (180.01, 0.01) is expected to give pixel bounds 151 wide on each axis:
        // 1010 - 859 and 1190 - 1039.
        String page = new Site.Client(null, null).get("/imagelist.jsp?database=UKIDSSDR1PLUS&ra=180.01&dec=0.01&xSize=1&ySize=1");
        assertTrue(page, page.contains("2 frames cover the position."));
        assertTrue(page, page.contains("getImage?file=w20240101_00101_st.fit&mfid=1001&extNo="));
        assertTrue(page, page.contains("&lx=859&hx=1010&ly=1039&hy=1190&"));
        // A frame with no pixel size is skipped and the frames after it are still listed.
        try (java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:jtds:sqlserver://ramses5/WFCAMCAL08B");
             java.sql.Statement st = c.createStatement()) {
            // "where 1 = 0" copies the table's columns with no rows.
            st.execute("create table CurrentAstrometry as select * from UKIDSSDR1PLUS.CurrentAstrometry where 1 = 0");
            // Frames below 1003 are copied, and the case expression nulls xPixSize only for frame
            // 1001.
            st.execute("insert into CurrentAstrometry select multiframeID, extNum, axis1length, axis2length, ctypeX, ctypeY, crpixX,"
                    + " crpixY, crvalX, crvalY, cd11, cd12, cd21, cd22, pv21, pv22, pv23, case when multiframeID = 1001 then null"
                    + " else xPixSize end, yPixSize, minRA, maxRA, minDec, maxDec from UKIDSSDR1PLUS.CurrentAstrometry"
                    + " where multiframeID < 1003 order by multiframeID");
        }
        page = new Site.Client(null, null).get("/imagelist.jsp?database=WFCAMCAL08B&ra=180.01&dec=0.01&xSize=1&ySize=1");
        // Two covering frames become one: 1001 is dropped and 00102 is still listed.
        assertTrue(page, page.contains("1 frames cover the position.") && page.contains("file=w20240101_00102_st.fit&"));
    }

    @Test
    public void uploadedTableIsCreatedAndCanBeQueried() throws Exception {
        Site.Client world = new Site.Client(null, null);
        // The CSV header row names the columns, and its two data rows become the table's rows.
        String page = upload(world, "/upload.jsp", "mine.csv", "name,ra,mag\nstar1,180.5,12.5\nstar2,181.5,13.25\n",
                "fmt", "CSV", "database", "UKIDSSDR1PLUS", "table", "myStars");
        assertTrue(page, page.contains("Table myStars created in UKIDSSDR1PLUS: 2 rows, columns name,ra,mag"));
        // The new table must be queryable by name in the same database; the ra filter leaves only
        // star2.
        page = world.post("/results.jsp", "archive", "WSA", "database", "UKIDSSDR1PLUS", "sql", "select name, mag from myStars where ra > 181");
        assertTrue(page, page.contains("star2") && page.contains("13.25") && !page.contains("star1"));
    }

    @Test
    public void queuedQueryIsRunAndMailed() throws Exception {
        Site.Client world = new Site.Client(null, null);
        // isQStopped is static and shared with the webapp, so setting it holds the queue and the
        // first query stays queued.
        QueueManager.isQStopped = true;
        String page = world.post("/queue.jsp", "database", "UKIDSSDR1PLUS", "sql", "select sourceID from lasSource", "fmt", "none",
                "email", "queue@example.org");
        // (?s) lets the dots match across newlines, leaving only the query number in the page.
        String status = "/qstatus.jsp?qID=" + page.replaceAll("(?s).*Query (\\d+) is queued.*", "$1");
        assertTrue(world.get(status).contains(": queued, not finished by a runner"));
        QueueManager.isQStopped = false;
        // A second queue post follows the restart, and only after it is the first query's mail
        // awaited.
        world.post("/queue.jsp", "database", "UKIDSSDR1PLUS", "sql", "select count(*) from lasSource", "fmt", "none", "email", "");
        String mail = mailTo("queue@example.org");
        assertTrue(mail, mail.contains("The results of your query can be retrieved from"));
        // Polls the status page up to 50 times, 200 ms apart.
        for (int i = 0; i < 50 && !(page = world.get(status)).contains("finished by its runner"); i++) Thread.sleep(200);
        assertTrue(page, page.contains(": done, finished by its runner") && page.contains("Results: <a href=\"http://results.example:8080/ssa/tmp/tmp_sql/results"));
    }
}
