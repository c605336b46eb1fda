<%@ page import="uk.ac.zalsatro.wfau.*,java.sql.*" %><%
String archive = Archive.getArchive(request.getParameter("archive"));
String a = archive.toUpperCase();
String p = a.equals("VSA") || a.equals("OSA") ? "vsa" : a.equals("GES") || a.equals("LEGACY") ? a.toLowerCase() : "";
String q = a.equals("OSA") ? "" : p.equals("") ? "wsa" : p;
WSALogin.setLoginName(request);
String user = WSALogin.getLoginName(request);
Connection con = DatabaseConnection.getConnection(LoadDBServers.getDBServers("userInterface"), "userInterface", archive, session, null);
PreparedStatement ps = con.prepareStatement("select community, -999, 'na' from wsa_users where username=?"
    + " union all select community, programmeid, databasename from wsa_nonSurveyUsers where username=? and archiveID=?");
ps.setString(1, user);
ps.setString(2, user);
ps.setInt(3, VDFSSchema.getArchiveID(archive));
ResultSet rs = ps.executeQuery();
String community = rs.next() ? rs.getString(1).trim() : null;
if (community != null && a.equals("ASA")) {
    ASASession.setSession(session, false, String.valueOf(rs.getInt(2)), user, community);
} else if (community != null) {
    session.setAttribute(p + "login", Boolean.TRUE);
    session.setAttribute(p + "user", user);
    session.setAttribute(p + "community", community);
    session.setAttribute(q + "programmeID", String.valueOf(rs.getInt(2)));
    if (!rs.getString(3).equalsIgnoreCase("na")) session.setAttribute(q + "releasedDBs", new String[] {rs.getString(3)});
}
con.close();
%><html><body>
<%= community == null ? "No " + archive + " account for " + user : "Signed in to " + archive + " as " + user + ", community " + community %>
</body></html>
