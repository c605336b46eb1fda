/*
 * Adapts the query retriever for the VSA archive, supplying its title, sender address, base and
 * launch URLs and archive number. setShowBoolean checks the result metadata for each column group
 * in showArray and records which link columns can be shown. getShowTitles, getShowLinks and
 * getLinkInfo then read showBoolean[1], [2] and [3] in the same order, so header cells, row cells
 * and notes stay aligned. setShowBoolean must therefore run on a result set before those methods
 * are used for it.
 */
package uk.ac.zalsatro.wfau;

import java.net.URLEncoder;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

public class VSAQueryRetrieverThread extends QueryRetrieverThread
  {

  static String startCell = "<td align=\"right\" nowrap=\"nowrap\">";
  static String endCell = "</td> \n";

  /**
   * Link prefixes shared by every row. Rows add their own query parameters after the trailing "?"
   * or "&".
   */
  static String displayURL = WSAHTMLSchema.baseCGIURL + "display.cgi?";
  static String GIURL = VSAHTMLSchema.baseJSPURL + "GetImage?mode=show&";

  public String getFromEmail()
    {return "support@archive.example";}

  static String VSATITLE = "VSA - SQL Query Results";
  public String getTitle()
    {return VSATITLE;}

  public String getTopcatLaunchURL()
    {
    return VSAHTMLSchema.baseJSPURL+"launch.jsp?file=";
    }

  public String getBaseURL()
    {
    return VSAHTMLSchema.baseURL;
    }

  public int getArchiveID()
    {return 2;}

  public VSAQueryRetrieverThread(String dbURL)
    {super(dbURL);}

//--------------------------------------------------------
  public static String[][] showArray = {
    {"multiframeid", "filename", "numdetectors", "compfile"},
    {"framesetID", "ra", "dec"},
    {"multiframeID", "ra", "dec"}
    };

  /**
   * Returns the explanatory notes that go with the link columns shown for this result.
   */
  public StringBuffer getLinkInfo()
    {
    StringBuffer st = new StringBuffer("");
    if (showBoolean[1])
      st.append("The mfLink column can be used to display and download the associated multiframe."+
        "<p>");

    if (showBoolean[2])
      st.append("The getFSLink column can be used to display "+
        "1 arcmin image cut-outs around the RA/Dec of the object."+
        "<p>");

    if (showBoolean[3])
      st.append("The getMFLink column can be used to display "+
        "1 arcmin image cut-outs around the RA/Dec of the object."+
        "<p>");

    return st;
    }

  public StringBuffer getShowTitles()
    {
    StringBuffer st = new StringBuffer("");
    if (showBoolean[1])
      st.append("<th nowrap=\"nowrap\">mfLink</th>");

    if (showBoolean[2])
      st.append("<th nowrap=\"nowrap\">getFSLink</th>");

    if (showBoolean[3])
      st.append("<th nowrap=\"nowrap\">getMFLink</th>");

    return st;
    }

  /**
   * Builds one cell per enabled link group from the current row, so rs must already be positioned
   * on a row.
   */
  public StringBuffer getShowLinks(ResultSet rs)
    {
    StringBuffer st = new StringBuffer("");
    try
      {

      if (showBoolean[1])
        {
        st.append(startCell);

        String compFile = rs.getString("compfile");
        // comp is compfile up to its last underscore, so "abc_cat.fit" gives "abc". With no
        // underscore, Math.max turns -1 into 0 and comp is empty. A null compfile also gives an
        // empty string.
        String comp = compFile == null ? "" : compFile.substring(0, Math.max(0, compFile.lastIndexOf('_')));

        st.append("<a href=\""+displayURL+
          "file="+rs.getString("filename")+
          "&multiframeid="+rs.getString("multiframeid")+
          "&noExt="+rs.getString("numDetectors")+
          "&comp="+comp+
          "\" target=display>view</a>");
        st.append(endCell);
        }

      if (showBoolean[2])
        {
        st.append(startCell);
        // String.valueOf turns a null database into the text "null" before encoding. The
        // single-argument URLEncoder.encode uses the platform's default encoding.
        st.append("<a href=\""+
          GIURL+
          "ra="+rs.getString("ra")+
          "&dec="+rs.getString("dec")+
          "&fsid="+rs.getString("framesetID")+
          "&database="+URLEncoder.encode(String.valueOf(database))+
          "&archive=vsa\" target=getI>view1</a>");
        st.append(endCell);
        }

      if (showBoolean[3])
        {
        st.append(startCell);
        st.append("<a href=\""+
          GIURL+
          "ra="+rs.getString("ra")+
          "&dec="+rs.getString("dec")+
          "&mfid="+rs.getString("multiframeID")+
          "&database="+URLEncoder.encode(String.valueOf(database))+
          "&archive=vsa\" target=getI>view</a>");
        st.append(endCell);
        }

      return st;
      }
    catch(Exception e){e.printStackTrace();}
    // On any failure, such as a missing column, the partly built row is dropped and the shared
    // empty buffer is returned.
    return EMPTYSTRINGBUFFER;
    }

  /**
   * Sets one flag per showArray group from the result's columns.
   */
  public void setShowBoolean(ResultSetMetaData rsmd)
    {showBoolean = showArrayPresent(rsmd, showArray);}

  }
