<%@ page import="uk.ac.zalsatro.wfau.*,java.io.File,java.sql.Connection,com.oreilly.servlet.MultipartRequest" %><%
File dir = new File(application.getRealPath("/"), "tmp");
dir.mkdirs();
MultipartRequest m = String.valueOf(request.getContentType()).startsWith("multipart/") ? new MultipartRequest(request, dir.getPath()) : null;
%><html><body><form method="post" enctype="multipart/form-data">
Table file <input type="file" name="file"> <select name="fmt"><option>FITS<option>CSV<option>VOTable<option>ASCII</select>
<br>Database <% if (m == null) WSAJsp.printDBList(out, session, request, null); else WSAJsp.printDBList(out, session, m, null); %>
Table name <input name="table"> <input type="submit"></form><%
if (m != null) {
    String database = m.getParameter("database");
    UploadFileToTable u = new UploadFileToTable(m.getFile("file").getPath(), m.getParameter("fmt"));
    long rows;
    try {
        rows = u.createStarTable();
    } catch (java.io.IOException e) {
        out.print("Not read as " + m.getParameter("fmt") + ": " + e.getMessage() + "</body></html>");
        return;
    }
    Connection con = DatabaseConnection.getConnection(LoadDBServers.getDBServers(database), database, "WSA", session, null);
    u.createDBTable(con, m.getParameter("table"));
    con.close();
    out.print("Table " + m.getParameter("table") + " created in " + database + ": " + rows + " rows, columns " + u.getColumnNames());
}
%></body></html>
