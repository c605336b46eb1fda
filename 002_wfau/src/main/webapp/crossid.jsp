<%@ page import="uk.ac.zalsatro.wfau.*,java.io.File,com.oreilly.servlet.MultipartRequest" %><%
File dir = new File(application.getRealPath("/"), "tmp");
dir.mkdirs();
MultipartRequest m = String.valueOf(request.getContentType()).startsWith("multipart/") ? new MultipartRequest(request, dir.getPath()) : null;
%><html><body><form method="post" enctype="multipart/form-data">
Positions file (RA Dec [ID or name] a line, decimal or sexagesimal) <input type="file" name="file"> <input type="checkbox" name="names" value="1"> with names
<br>Database <% if (m == null) WSAJsp.printDBList(out, session, request, null); else WSAJsp.printDBList(out, session, m, null); %>
Table <input name="table" value="lasSource"> ID column <input name="id" value="sourceID"> Radius (arcsec) <input name="radius" value="2">
<select name="nearest"><option value="1">nearest<option value="0">all</select>
<br>select <input name="select" value="sourceID, ra, dec"> where <input name="where">
<input type="submit"></form><%
if (m != null) {
    String database = m.getParameter("database"), table = m.getParameter("table"), id = m.getParameter("id"), select = m.getParameter("select");
    String[] servers = LoadDBServers.getDBServers(database);
    WSAQueryRetrieverThread t = new WSAQueryRetrieverThread(DatabaseURL.getDatabaseURL(servers[0], database, session, "WSA", true));
    t.setConnection(servers, database, "WSA", session, null);
    t.setUploadFile(m.getFile("file").getPath());
    t.upNamePresent = m.getParameter("names") != null;
    t.setCrossIDParameters(database, table, select, m.getParameter("where"), id, Double.parseDouble(m.getParameter("radius")), Integer.parseInt(m.getParameter("nearest")));
    t.setSQLQuery(SQLMethods.getWSACrossIDSQL(select, table, id, "", ""));
    t.setOutputBaseDIR(dir.getPath() + "/");
    t.setUser(WSALogin.getLoginName(request));
    t.setIPAddress(request.getRemoteAddr());
    t.setDatabaseName(database);
    new Thread(t).start();
    while (t.isQueryProcessing()) Thread.sleep(100);
    out.print(t.getResultsHTML());
}
%></body></html>
