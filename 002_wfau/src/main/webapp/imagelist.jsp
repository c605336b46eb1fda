<%@ page import="uk.ac.zalsatro.wfau.*,java.io.PrintWriter,java.sql.*" %><%
String database = WSAJsp.getParamValue(request, "database", "UKIDSSDR1PLUS");
%><html><body><form>Database <input name="database" value="<%= database %>"> RA <input name="ra"> Dec <input name="dec">
Size (arcmin) <input name="xSize" value="1"> by <input name="ySize" value="1"> <input type="submit"></form><%
if (request.getParameter("ra") != null) {
    Object[] pos;
    try {
        pos = StringToRADec.getRADec(request.getParameter("ra") + " " + request.getParameter("dec"));
    } catch (NumberFormatException e) {
        out.print(e.getMessage() + "</body></html>");
        return;
    }
    double ra = (Double) pos[0], dec = (Double) pos[1];
    Connection con = DatabaseConnection.getConnection(LoadDBServers.getDBServers(database), database, "WSA", session, null);
    PreparedStatement ps = con.prepareStatement("select mf.multiframeID, mf.filename, mf.filterID, ca.extNum, ca.axis1length,"
        + " ca.axis2length, ca.ctypeX, ca.ctypeY, ca.crpixX, ca.crpixY, ca.crvalX, ca.crvalY, ca.cd11, ca.cd12, ca.cd21, ca.cd22,"
        + " ca.pv21, ca.pv22, ca.pv23, ca.xPixSize, ca.yPixSize from Multiframe as mf, CurrentAstrometry as ca"
        + " where mf.multiframeID = ca.multiframeID and ? between ca.minRA and ca.maxRA and ? between ca.minDec and ca.maxDec");
    ps.setDouble(1, ra);
    ps.setDouble(2, dec);
    ImageSelect is = new ImageSelect();
    ResultSet rs = ps.executeQuery();
    is.setRSMD(rs.getMetaData());
    is.setPrintWriter(new PrintWriter(out));
    is.setCgiURL(WSAHTMLSchema.baseCGIURL + "getImage?");
    String[] best = is.setRS(rs, ra, dec, Double.parseDouble(request.getParameter("xSize")), Double.parseDouble(request.getParameter("ySize")))[0];
    con.close();
    out.print("<p>" + is.getNoRows() + " frames cover the position." + (best[0] == null ? "" : " Cut-out from the best: <a href=\""
        + ImageSelect.getImageURL("getImage", best) + "\">" + best[0] + " extension " + best[3] + "</a>"));
}
%></body></html>
