<%@ page import="uk.ac.zalsatro.wfau.*,java.io.File,java.sql.*" %><%
String archive = Archive.getArchive(request.getParameter("archive"));
String a = archive.toUpperCase();
String database = request.getParameter("database");
String sql, warnings;
try {
    sql = SQLMethods.parseSQL(WSAJsp.getParamValue(request, "sql"));
} catch (Exception e) {
    out.print(e.getMessage());
    return;
}
String[] servers = LoadDBServers.getDBServers(database);
if (servers == null) {
    out.print("Choose a database.");
    return;
}
String url = DatabaseURL.getDatabaseURL(servers[0], database, session, archive, true);
QueryRetrieverThread t = a.equals("VSA") || a.equals("OSA") ? new VSAQueryRetrieverThread(url)
    : a.equals("GES") ? new GESQueryRetrieverThread(url) : a.equals("LEGACY") ? new LegacyQueryRetrieverThread(url)
    : a.equals("SSA") ? new SSAQueryRetrieverThread(url) : a.equals("VESPA") ? new VESPAQueryRetrieverThread(url)
    : new WSAQueryRetrieverThread(url);
Statement st = t.setConnection(servers, database, archive, session, null);
try {
    warnings = SQLMethods.checkQueryPlan(st, sql);
} catch (SQLException e) {
    out.print("SQL Error: " + e.getMessage());
    t.closeConnection();
    return;
}
File dir = new File(application.getRealPath("/"), "tmp");
dir.mkdirs();
t.setOutputBaseDIR(dir.getPath() + "/");
t.setOutputBaseURL(String.valueOf(request.getRequestURL()).replaceFirst("[^/]*$", "tmp/"));
t.setOutputFormat(Integer.parseInt(WSAJsp.getParamValue(request, "format", "0")));
t.setOutputCompression(Integer.parseInt(WSAJsp.getParamValue(request, "compress", "0")));
t.setRowsHTML(Integer.parseInt(WSAJsp.getParamValue(request, "rows", "30")));
t.setUser(WSALogin.getLoginName(request));
t.setIPAddress(request.getRemoteAddr());
t.setDatabaseName(database);
t.updateWebqueries = true;
t.setSQLQuery(sql);
new Thread(t).start();
while (t.isQueryProcessing()) Thread.sleep(100);
%><html><body><%= warnings == null ? "" : warnings %>
<%= t.getResultsHTML() %></body></html>
