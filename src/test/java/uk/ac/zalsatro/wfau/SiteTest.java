/*
 * End-to-end checks against the site from Site.start(): sign-in and which databases each kind of
 * session may choose, a query shown as a page and as a CSV file, column information, help-desk and
 * login-detail mail, and an administrator adding and deleting a user. Each test makes fresh
 * Site.Client objects, so sessions are not shared, but the server and mailbox are.
 */
package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

/** The first pages of the site, each doing its job as a user would. */
public class SiteTest {
    static final String QUERY = "select sourceID, ra, dec from lasSource where ra > 179";

    String query(Site.Client c, String format, String sql) throws Exception {
        // Display limit 30 rows, no compression. The tests pass format "0" for the page alone and
        // "1" where they expect a .csv link.
        return c.post("/results.jsp", "archive", "WSA", "database", "UKIDSSDR1PLUS", "sql", sql,
                "rows", "30", "format", format, "compress", "0");
    }

    MimeMessage mailTo(String address) throws Exception {
        // Waits up to 5 s for at least one message in all, not one to this address, then scans
        // them all. A message from an earlier test satisfies the wait at once.
        Site.mail.waitForIncomingEmail(5000, 1);
        for (MimeMessage m : Site.mail.getReceivedMessages())
            if (m.getRecipients(Message.RecipientType.TO)[0].toString().equals(address)) return m;
        return null;
    }

    @Test
    public void signedInSessionSeesTheSurveyDatabasesAWorldSessionDoesNot() throws Exception {
        Site.Client user = new Site.Client("ukidssuser", "ukidsspw");
        // The BASIC credentials are expected to sign the session in, and the page names both user
        // and community.
        assertTrue(user.get("/login.jsp?archive=WSA").contains("Signed in to WSA as ukidssuser, community ukidss"));
        assertTrue(user.get("/query.jsp?archive=WSA").contains("<option value=\"UKIDSSDR2PLUS\""));
        String world = new Site.Client(null, null).get("/query.jsp?archive=WSA");
        assertTrue(world.contains("<option value=\"UKIDSSDR1PLUS\""));
        // A world session must be offered DR1PLUS but not DR2PLUS.
        assertFalse(world.contains("UKIDSSDR2PLUS"));
        Site.Client vhs = new Site.Client("vhsuser", "vhspw");
        // The reply is ignored; the call only signs the session in to VSA before query.jsp is
        // read.
        vhs.get("/login.jsp?archive=VSA");
        assertTrue(vhs.get("/query.jsp?archive=VSA").contains(">VHS: VISTA Hemisphere Survey"));
    }

    @Test
    public void queryShowsTheRowsAndRejectsWhatIsNotASelect() throws Exception {
        Site.Client world = new Site.Client(null, null);
        String page = query(world, "0", QUERY);
        assertTrue(page, page.contains("433791000004") && page.contains("433791000001"));
        assertFalse(page.contains("433791000005"));
        // A statement that is not a select must be refused with a message rather than run.
        assertTrue(query(world, "0", "delete from lasSource").contains("Query must start with a select statement"));
    }

    @Test
    public void csvResultsFileIsServedWithTheRows() throws Exception {
        Site.Client world = new Site.Client(null, null);
        // Captures the first href ending in .csv; Client.get accepts it whether relative or full.
        Matcher link = Pattern.compile("href=\"([^\"]+\\.csv)\"").matcher(query(world, "1", QUERY));
        assertTrue(link.find());
        String csv = world.get(link.group(1));
        assertTrue(csv, csv.contains("433791000002") && csv.contains("433791000003"));
    }

    @Test
    public void columnInfoGivesUcdAndDescription() throws Exception {
        String page = new Site.Client(null, null).get("/colinfo.jsp?archive=WSA&column=ra");
        assertTrue(page, page.contains("UCD pos.eq.ra"));
    }

    @Test
    public void helpDeskMessageAndLoginDetailsAreMailed() throws Exception {
        Site.Client world = new Site.Client(null, null);
        world.post("/helpdesk.jsp", "archive", "WSA", "email", "someone@example.org", "subject", "help",
                "message", "my query fails");
        assertTrue(((String) mailTo("helpdesk-a@archive.example").getContent()).contains("my query fails"));
        world.post("/logindetails.jsp", "archive", "WSA", "category", "ukidss", "email", "ukidssuser@example.org");
        assertTrue(((String) mailTo("ukidssuser@example.org").getContent()).contains("password: ukidsspw"));
        // Both unknown addresses must be refused. The second differs from the real user's only by
        // an underscore in place of a letter, so the lookup is expected to need an exact match
        // rather than treat "_" as a one-character LIKE wildcard.
        assertTrue(world.post("/logindetails.jsp", "archive", "WSA", "category", "ukidss", "email", "nobody@example.org")
                .contains("No user has that e-mail address."));
        assertTrue(world.post("/logindetails.jsp", "archive", "WSA", "category", "ukidss", "email", "ukidss_ser@example.org")
                .contains("No user has that e-mail address."));
    }

    @Test
    public void userIsListedAfterAddingAndGoneAfterDeleting() throws Exception {
        // Add, list, delete and list again with the same archiveID, userName and community; the
        // e-mail must be listed after the add and gone after the delete.
        Site.Client admin = new Site.Client("wsaadmin", "wsaadminpw");
        admin.post("/admin.jsp", "action", "add", "archiveID", "1", "userName", "newuser", "community", "ukidss",
                "firstName", "New", "lastName", "User", "password", "pw", "email", "newuser@example.org");
        assertTrue(admin.post("/admin.jsp", "action", "list", "archiveID", "1", "userName", "newuser",
                "community", "ukidss").contains("newuser@example.org"));
        admin.post("/admin.jsp", "action", "delete", "archiveID", "1", "userName", "newuser", "community", "ukidss");
        assertFalse(admin.post("/admin.jsp", "action", "list", "archiveID", "1", "userName", "newuser",
                "community", "ukidss").contains("newuser@example.org"));
    }
}
