<%@ page import="uk.ac.zalsatro.wfau.*,java.sql.*" %><%
String answer = "";
if (request.getParameter("sql") != null) {
    String sql;
    try {
        sql = SQLMethods.parseSQL(request.getParameter("sql"));
    } catch (Exception e) {
        out.print(e.getMessage());
        return;
    }
    Connection con = DatabaseConnection.getConnection(LoadDBServers.getDBServers("userInterface"), "userInterface", "WSA", session, null);
    PreparedStatement ps = con.prepareStatement("insert into QueryHistory (querystr, dbname, rowsHTML, IPAddress, username, fmt, timeout,"
        + " email, dbUser) values (?, ?, 30, ?, ?, ?, 0, ?, ?)", Statement.RETURN_GENERATED_KEYS);
    ps.setString(1, sql);
    ps.setString(2, request.getParameter("database"));
    ps.setString(3, request.getRemoteAddr());
    ps.setString(4, WSALogin.getLoginName(request));
    ps.setString(5, request.getParameter("fmt"));
    ps.setString(6, request.getParameter("email"));
    ps.setString(7, VDFSSession.getDBUser(session, "WSA"));
    ps.executeUpdate();
    ResultSet key = ps.getGeneratedKeys();
    key.next();
    int qID = key.getInt(1);
    con.close();
    QueueManager.nudgeRunners();
    answer = "Query " + qID + " is queued: <a href=\"qstatus.jsp?qID=" + qID + "\">its status</a>";
}
%><html><body><%= answer %><form method="post">Database <% WSAJsp.printDBList(out, session, request, null); %>
<br>SQL <textarea name="sql"></textarea>
<br>Output <select name="fmt"><option>none<option>CSV<option>FITS<option>VOT</select> E-mail <input name="email">
<input type="submit"></form></body></html>
