<%@ page import="uk.ac.zalsatro.wfau.*" %><%
String archive = Archive.getArchive(request.getParameter("archive"));
int id = VDFSSchema.getArchiveID(archive);
String col = WSAJsp.getParamValue(request, "column");
%><html><body><form>Archive <input name="archive" value="<%= archive %>"> Column <input name="column"> <input type="submit"></form>
<%= col %>: UCD <%= VDFSSchema.getUCDOfCol(id, col) %>, description <%= VDFSSchema.getDescOfCol(id, col) %>
</body></html>
