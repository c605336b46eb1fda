<%@ page import="uk.ac.zalsatro.wfau.*,java.sql.*" %><%
int qID = Integer.parseInt(request.getParameter("qID"));
Connection con = DatabaseConnection.getConnection(LoadDBServers.getDBServers("userInterface"), "userInterface", "WSA", session, null);
PreparedStatement ps = con.prepareStatement("select qStatus, resultsURL from QueryHistory where qID = ?");
ps.setInt(1, qID);
ResultSet rs = ps.executeQuery();
String status = rs.next() ? new String[] {"queued", "running", "done", "failed"}[rs.getInt(1)] : "unknown", url = status.equals("unknown") ? null : rs.getString(2);
con.close();
%><html><body>Query <%= qID %>: <%= status %>, <%= QueueManager.getQIDStatus(qID) == 1 ? "finished by its runner" : "not finished by a runner" %>
<%= url == null ? "" : "<br>Results: <a href=\"" + url + "\">" + url + "</a>" %></body></html>
