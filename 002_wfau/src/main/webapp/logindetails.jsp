<%@ page import="uk.ac.zalsatro.wfau.*,java.sql.*" %><%
String archive = Archive.getArchive(request.getParameter("archive"));
String email = request.getParameter("email");
String answer = "";
if (email != null) {
    String sql = SQLMethods.getLoginDetailsSQL(request.getParameter("category"), email, archive);
    if (sql == null) {
        answer = "No login details are kept for this archive and category.";
    } else {
        Connection con = DatabaseConnection.getConnection(LoadDBServers.getDBServers("userInterface"), "userInterface", archive, session, null);
        ResultSet rs = con.createStatement().executeQuery(sql);
        StringBuffer details = new StringBuffer();
        while (rs.next())
            details.append("username: " + rs.getString(1) + "\npassword: " + rs.getString(2) + "\ncommunity: " + rs.getString(3) + "\n\n");
        con.close();
        if (details.length() == 0) {
            answer = "No user has that e-mail address.";
        } else {
            Archive.sendEmail(Archive.getArchiveEmail(archive), email, archive + " login details", details.toString(), null, null);
            answer = "Your login details were sent to your e-mail address.";
        }
    }
}
%><html><body><%= answer %><form method="post"><input type="hidden" name="archive" value="<%= archive %>">
<select name="category"><option value="ukidss">survey user<option value="nonsurvey">non-survey user</select>
Your e-mail <input name="email"> <input type="submit"></form></body></html>
