<%@ page import="uk.ac.zalsatro.wfau.*" %><%
String archive = Archive.getArchive(request.getParameter("archive"));
String a = archive.toUpperCase();
String self = "query.jsp?archive=" + archive + "&";
int prog = Integer.parseInt(WSAJsp.getParamValue(request, "programmeID", "-1"));
%><html><body><form action="results.jsp" method="post"><input type="hidden" name="archive" value="<%= archive %>">
Survey and database <%
String db;
if (a.equals("VSA")) {
    int[] progs = VSASession.getProgs(session);
    if (progs.length == 0) progs = new int[] {Integer.parseInt(VSASession.getProgID(session))};
    VSAJsp.printVSurveyList(out, session, "", self + "programmeID=", false, true, request, false, null, 0, false, progs);
    VSAJsp.printDBList(out, session, prog, request, null, false, null, 0);
} else if (a.equals("GES")) {
    GESJsp.printVSurveyList(out, session, "", self + "programmeID=", false, true, request, false, null, 0, false);
    GESJsp.printDBList(out, session, prog, request, null, false, null, 0);
} else if (a.equals("LEGACY")) {
    LegacyJsp.printVSurveyList(out, session, "", self + "programmeID=", false, true, request, false, null, 0, false);
    LegacyJsp.printDBList(out, session, prog, request, null, false, null, 0);
} else if (a.equals("VDFS")) {
    db = VDFSJsp.printDBList(out, session, request, self + "database=", false, null, 0);
    VDFSJsp.printSurveyList(out, session, db, "", true, false, request);
} else {
    db = WSAJsp.printDBList(out, session, request, self + "database=", false, null, 0);
    WSAJsp.printSurveyList(out, session, db, "", true, false, request);
}
%><br>SQL <textarea name="sql"></textarea>
<br>Rows to show <input name="rows" value="30">
Output <select name="format"><option value="0">none<option value="1">CSV<option value="2">FITS<option value="3">VOTable</select>
Compression <select name="compress"><option value="0">none<option value="1">zip<option value="2">gzip</select>
<br>E-mail (runs the query in the background) <input name="email">
List-driven photometry aperture <select name="aperture"><option value="">none<% for (String ap : WSAJsp.LISTDRIVENAPERARRAY) { %><option><%= ap %><% } %></select>
<input type="submit"></form></body></html>
