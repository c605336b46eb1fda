<%@ page import="uk.ac.zalsatro.wfau.*" %><%
String archive = Archive.getArchive(request.getParameter("archive"));
String answer = "";
if (request.getParameter("email") != null) {
    try {
        Archive.sendEmail(request.getParameter("email"), Archive.getArchiveEmail(archive),
            WSAJsp.getParamValue(request, "subject"), WSAJsp.getParamValue(request, "message"), null, null);
        answer = "Your message was sent to " + Archive.getArchiveEmail(archive);
    } catch (Exception e) {
        answer = "Not sent: " + e.getMessage();
    }
}
%><html><body><%= answer %><form method="post"><input type="hidden" name="archive" value="<%= archive %>">
Your e-mail <input name="email"> Subject <input name="subject"><br><textarea name="message"></textarea>
<input type="submit"></form></body></html>
