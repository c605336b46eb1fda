<%@ page import="uk.ac.zalsatro.wfau.*" %><%
String error = "", sql = null, action = request.getParameter("action");
if (action != null) {
    SQLRegion r = new SQLRegion();
    try {
        r.setRequest(request);
        double ra = Double.parseDouble(r.ra2000), dec = Double.parseDouble(r.dec2000);
        String region;
        if (action.equals("radial")) {
            region = SQLMethods.getRadialSQL(ra, dec, Double.parseDouble(request.getParameter("radius")));
        } else {
            TangentRectangle box = new TangentRectangle(ra, dec, Double.parseDouble(request.getParameter("xSize")), Double.parseDouble(request.getParameter("ySize")));
            region = box.getRASQL() + " and dec between " + box.getMinLatitude() + " and " + box.getMaxLatitude();
        }
        String where = WSAJsp.getParamValue(request, "where");
        sql = "select " + request.getParameter("select") + " from " + request.getParameter("from") + " where " + region + (where.length() > 0 ? " and (" + where + ")" : "");
    } catch (AnException e) {
        error = e.getMessage();
    }
}
if (sql != null) {
%><jsp:forward page="results.jsp"><jsp:param name="sql" value="<%= sql %>"/></jsp:forward><%
}
%><html><body><%= error %><form method="post">
Archive <input name="archive" value="<%= WSAJsp.getParamValue(request, "archive", "WSA") %>"> Database <input name="database" value="<%= WSAJsp.getParamValue(request, "database", "UKIDSSDR1PLUS") %>">
<br><input type="radio" name="action" value="radial" checked> radius (arcmin) <input name="radius" value="1">
<input type="radio" name="action" value="box"> box (arcmin) <input name="xSize" value="1"> by <input name="ySize" value="1">
<br>RA <input name="ra"> Dec <input name="dec"> <select name="sys"><option>J<option>G<option>B</select> or name <input name="name">
<br>select <input name="select" value="*"> from <input name="from" value="lasSource"> where <input name="where">
<input type="submit"></form></body></html>
