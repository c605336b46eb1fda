<%@ page import="uk.ac.zalsatro.wfau.*,java.sql.*" %><%
String action = request.getParameter("action");
if (action != null) {
    int id = Integer.parseInt(request.getParameter("archiveID"));
    String u = request.getRemoteUser(), name = WSAJsp.getParamValue(request, "userName"), comm = WSAJsp.getParamValue(request, "community");
    Connection con = DatabaseConnection.getConnection(LoadDBServers.getDBServers("userInterface"), "userInterface", "WSA", session, null);
    PreparedStatement ps = action.equals("add") ? VDFSSQLStatements.getAddUserPrepareStmt(con, id, u, name, comm,
            WSAJsp.getParamValue(request, "lastName"), WSAJsp.getParamValue(request, "firstName"),
            WSAJsp.getParamValue(request, "password"), WSAJsp.getParamValue(request, "email"), request.getRemoteAddr())
        : action.equals("delete") ? VDFSSQLStatements.getDeleteUserPrepareStmt(con, id, u, name, comm)
        : action.equals("list") ? VDFSSQLStatements.getListUserPrepareStmt(con, id, u, comm, name)
        : action.equals("check") ? VDFSSQLStatements.getCheckCommunityPrepareStmt(con, id, u, comm)
        : VDFSSQLStatements.getAddCommunityPrepareStmt(con, id, comm);
    if (ps == null) {
        out.print("Not allowed for archive " + id + " and user " + u);
    } else if (ps.execute()) {
        ResultSet rs = ps.getResultSet();
        out.print("<table>");
        while (rs.next()) {
            out.print("<tr>");
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) out.print("<td>" + rs.getString(i));
        }
        out.print("</table>");
    } else {
        out.print(ps.getUpdateCount() + " row(s) changed");
    }
    con.close();
}
%><html><body><form method="post">
Archive <select name="archiveID"><option value="1">WSA<option value="2">VSA<option value="3">OSA<option value="4">GES</select>
<select name="action"><option value="add">add user<option value="list">list users<option value="delete">delete user<option value="check">check community<option value="addcommunity">add community</select>
<br>User name <input name="userName"> Community <input name="community"> First name <input name="firstName">
Last name <input name="lastName"> Password <input name="password"> E-mail <input name="email">
<input type="submit"></form></body></html>
