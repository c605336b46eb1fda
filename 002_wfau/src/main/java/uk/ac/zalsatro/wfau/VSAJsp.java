/*
 * Generates HTML form fragments for the VISTA JSP pages. It reads request parameters, returns
 * "checked" or "selected" markers for form inputs, and rebuilds query strings with one parameter
 * removed. It also prints <select> lists of databases and surveys whose onchange script reloads
 * the page with the chosen value and other form fields appended. Most printDBList and
 * printVSurveyList overloads only fill in default arguments and pass down to one of a few full
 * versions. Those versions return the value the page should treat as current: the requested one if
 * the request carries it, otherwise a default.
 */
package uk.ac.zalsatro.wfau;

import com.oreilly.servlet.MultipartRequest;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

//--------------------------------------
/**
 *  Creates a class of useful routines
 *  for doing things in the VISTA JSP pages.
 *------------------------------------------
 */
public class VSAJsp extends WSAJsp
   {

  /**
   * Attribute words that the JSP pages can write into option and input tags.
   */
  public static final String selected = "selected";

  public static final String checked = "checked";

  public static final String[] MONTHSOFYEAR = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};


//-------------------------------------------------------------------
//-------------------------------------------------------------------
//-------------------------------------------------------------------
//  OnChange code to update apertures ...

  public static final String[] LISTDRIVENAPERARRAY = {"aperMag3", "aperMag4", "aperMag6"};

  public static final String[] LISTDRIVENFILTERARRAY = {"Y", "J_1", "H", "K"};
  /**
   * Comma-separated column names, kept as one string so pages can place them directly in a column
   * list.
   */
  public static final String LISTDRIVENBASESELECT = "sourceID, framesetID, RA, Dec";

  /**
   * Builds the JavaScript tail that an onchange handler adds to a URL string. Each name in params
   * becomes "+'&name='+this.form.name.value". For example {"ra","dec"} gives
   * +'&ra='+this.form.ra.value+'&dec='+this.form.dec.value. A null array gives an empty string.
   */
  public static String getOnChange(String[] params)
    {
    StringBuffer extra = new StringBuffer("");
    if (params != null)
      {
      for (int i=0; i<params.length; i++)
        {
        extra.append("+'&"+params[i]+"='+this.form."+
          params[i]+".value");
        }
      }
    return extra.toString();
    }
//-------------------------------------------------------------------
//-------------------------------------------------------------------
//-------------------------------------------------------------------
//-------------------------------------------------------------------

  /**
   *  Initialise a bit.
   *----------------------
   */
  public VSAJsp()
    {
    super();
    }

  /**
   *  Gets value for parameter
   *  ------------------------
   */
  public static String getParamValue(HttpServletRequest request, String param)
    {
    return getParamValue(request, param, "");
    }

  /**
   *  Gets part of the queryString excluding the 'omit' parameter.
   *  When no omit parameter is appropriate, getQueryString(request, null)
   *  will just return the request query string
   *  @param omit param to omit from future URLs.
   *  ------------------------
   */
  public static String getQueryString(HttpServletRequest request, String omit)
    {
    // Without a query string there is nothing to strip, so an empty string is returned rather than
    // null.
    if (request.getQueryString() == null) 
      return "";
    if (omit != null) 
      {
      StringBuffer sb = new StringBuffer(request.getQueryString());
      // Finds omit+"=" and skips any match not at the start or right after '&'. For omit "db" in
      // "mydb=1&db=2", the match inside "mydb" is passed over and strt lands on 7. If there is no
      // valid match, strt ends as -1.
      int strt = sb.indexOf(omit+"=");
      while (strt > 0 && sb.charAt(strt-1) != '&') strt = sb.indexOf(omit+"=", strt+1);
      // end is the '&' that closes the omitted parameter, or -1 when it is the last one. Only the
      // name=value text is removed; separators stay. "db=X&b=2" gives "&b=2", and "a=1&db=X" gives
      // "a=1&".
      int end = sb.indexOf("&", strt);

      // need this if beginning of queryString matches omit parameter ...
      //   then remove parameter up to beginning of next parameter
      if ((strt>=0) && (end>strt))
        return sb.delete(strt, end).toString();
      // need this if end of queryString matches omit parameter ...
      //   then remove parameter from start to end of sb
      if ((strt>=0) && (end<=strt))
        return sb.delete(strt, sb.length()).toString();
      else
        return request.getQueryString();
      } 
    else
      return request.getQueryString();
    }

  /**
   *  Gets value for parameter or returns
   *  default value if parameter can not be found.
   *@param none string to output if request has no such parameter
   *  ------------------------
   */
  public static String getParamValue(HttpServletRequest request, String param, String none)
    {
    // A parameter present with an empty value returns the empty string, not the default.
    if (request.getParameter(param) != null)
      return request.getParameter(param);
    else
      return none;
    }

  /**
   *  Gets ?checked attribute for a radio element.
   *  Do not default to checked
   *  ------------------------
   */
  public static String getParamChecked(HttpServletRequest request, String param, String value)
    {
    return getParamChecked(request, param, value, false);
    }

  /**
   *  Gets ?checked attribute for a radio element.
   *  @param isDefault If this element is checked by default when no specification is given
   *  ------------------------
   */
  public static String getParamChecked(HttpServletRequest request, String param, String value, boolean isDefault)
    {
    // A parameter that is present always decides the result, compared case-insensitively.
    // isDefault only matters when the parameter is absent, so "r=b" leaves the default button
    // unchecked.
    if (request.getParameter(param) != null)
      if (request.getParameter(param).equalsIgnoreCase(value))
        return "checked";
      else
        return "";
    else
      if (isDefault)
        return "checked";
      else
        return "";
    }

  /**
   *  Gets ?selected attribute for a selection element.
   *  @param defaultSel If this element is also selected by default
   *  ------------------------
   */
  public static String getParamSelected(HttpServletRequest request, String param, String value, boolean defaultSel)
    {
    // Same rule as for radio buttons: the request value wins, and defaultSel is used only when the
    // parameter is missing entirely.
    if (request.getParameter(param) != null)
      if (request.getParameter(param).equalsIgnoreCase(value))
        return "selected";
      else
        return "";
    else
      if (defaultSel)
        return "selected";
      else
        return "";
    }

  /**
   *  Gets ?selected attribute for a selection element.
   *  Do not default to selected attribute
   *  ------------------------
   */
  public static String getParamSelected(HttpServletRequest request, String param, String value)
    {
    return getParamSelected(request, param, value, false);
    }


//-------------------------------------------------------------------
//-------------------------------------------------------------------
//-------------------------------------------------------------------
// Get list of suitable database for the given type of query
// and print out html for the corresponding <select>

  /**
   *  Gets a list of DBs suitable for the given query 
   *  and prints select dialog containing this list.
   *  @param progID id number for type of data wanted
   *  ------------------------
   */
  public static void printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request)
    {
    printDBList(out, session, progID, request, "");
    }

  /**
   * These overloads pass defaults down the chain to the full version: no rolling database, no
   * extra form fields, extra databases included, no further databases and a minimum release of -1.
   */
  public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL)
    {
    return printDBList(out, session, progID, request, paramURL, false);
    }

  public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL, boolean doRollingDB)
    {
    return printDBList(out, session, progID, request, paramURL, doRollingDB, null, 0);
    }

  public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP)
    {
    return printDBList(out, session, progID, request, paramURL, doRollingDB, params, strtP, true);
    }

  public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP, boolean includeExtraDB)
    {
    return printDBList(out, session, progID, request, paramURL, doRollingDB, params, strtP, includeExtraDB, false);
    }

  public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP, boolean includeExtraDB, boolean includeMoreDB)
    {
    return printDBList(out, session, progID, request, paramURL, doRollingDB, params, strtP, includeExtraDB, includeMoreDB, -1);
    }

  /**
   * Prints the database selector and returns the database the page should use. That is the
   * non-empty "database" request parameter, or else the first database in the list. When no list
   * is available it returns null.
   */
  public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP, boolean includeExtraDB, boolean includeMoreDB, int minRelease)
    {
    // DBs comes from the session for this programme. equivDBs is built parallel to it and holds a
    // "(name)" label for each entry.
    String[] DBs = VSASession.getDB(session, progID, doRollingDB, includeExtraDB, includeMoreDB);
    String[] equivDBs = null;

    if ((DBs!=null) && (DBs.length>=1))
      {
      // Every label starts empty, so a database with no world counterpart prints with nothing
      // after its name.
      equivDBs = new String[DBs.length];
      for (int d=0; d<DBs.length; d++)
        {
        equivDBs[d] = "";
        }
        
      String[] wDBs = VSASchema.getWorldDBs(progID);
      String[] eDBs = VSASchema.getEquivWorldDBs(progID);
      if ((wDBs != null) && (eDBs != null))
        {
        for (int d=0; d<DBs.length; d++)
          {
          for (int w=0; w<wDBs.length; w++)
            {
            if (DBs[d].equalsIgnoreCase(wDBs[w]))
              {
              // eDBs is read at the same index as wDBs, so the two arrays must be parallel. A "."
              // entry means no equivalent label is shown.
              if (!eDBs[w].equals("."))
                equivDBs[d] = "("+eDBs[w]+")";
              }
            }
          }
        }
      }

    String thisDB = null;
    boolean vsaShown = false;

    // Fields from params are added starting at index strtP, so the leading names can be left out
    // of the reload URL.
    StringBuffer extra = new StringBuffer("");
    if (params != null)
      {
      for (int i=strtP; i<params.length; i++)
        {
        extra.append("+'&"+params[i]+"='+this.form."+
          params[i]+".value");
        }
      }

    try
      {
      out.print("<select name=\"database\" ");
        // With a null paramURL the select has no onchange and does not reload the page. Otherwise
        // choosing an option navigates to paramURL followed by the option value and the extra
        // fields.
        if (paramURL != null)
          out.print(" onchange=\"location = '" + 
            ""+paramURL+""+ 
            "' + this.options[this.selectedIndex ].value"+
            extra+";\"");
        out.print(">");

        if (DBs==null)
          {
          out.print("<option value=\"none\">Select programme/survey");
          }
        else if (DBs.length==0)
          {
          out.print("<option value=\"none\">No database available");
          }
        else
          {
          // The default is the first database. A request value that is not in the list still
          // becomes the return value, but no option is then marked selected.
          thisDB = DBs[0];

          if ((request.getParameter("database") != null) && 
            (!request.getParameter("database").equals("")))
            thisDB = request.getParameter("database");

          for (int i=0; i<DBs.length; i++)
            {
            // Databases whose release version number is below minRelease are left out of the
            // options. They are still kept in DBs and equivDBs.
            if (WSASchema.getVersionNoOfRelease(DBs[i]) >= minRelease)
              {
              out.print("<option value=\""+DBs[i]+"\"");
              if (thisDB.equalsIgnoreCase(DBs[i]))
                {
                out.print(" selected");
                }
              out.print(">"+DBs[i]+" "+equivDBs[i]);

              // The VSA entry gets a "(QC)**" marker. vsaShown then triggers the notes link after
              // the select.
              if (DBs[i].equalsIgnoreCase("VSA"))
                {
                out.print(" (QC)**");
                vsaShown = true;
                }
              }
            }
          }
      out.print("</select>");

      if (vsaShown)
        out.print("&nbsp; &nbsp;  "+
          "<a href=\""+VSAHTMLSchema.baseURL+
            "theVSADatabase.html\">"+
          "notes on VSA (QC) database</a>");

      }
    catch(IOException e){}
    // An IOException from the writer is swallowed, so the caller still gets the chosen database
    // even if the HTML was only partly written.
    return thisDB;
    }

  public static void printDBList(JspWriter out, HttpSession session, MultipartRequest request)
    {
    printDBList(out, session, request, "");
    }

  public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL)
    {
    return printDBList(out, session, request, paramURL, false);
    }

  /**
   * Six arguments ending in a boolean resolve to the overload whose last parameter is doRADec.
   * This call therefore goes to that version with no RA/Dec fields, not to the params version.
   */
  public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL, boolean doRollingDB)
    {
    return printDBList(out, session, request, paramURL, doRollingDB, false);
    }

  public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP)
    {
    return printDBList(out, session, request, paramURL, doRollingDB, params, strtP, true);
    }

  /**
   * For multipart requests the list comes from WSASession without a programme. DBs[0] is read
   * before any check, so the session must return at least one database.
   */
  public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP, boolean includeExtraDB)
    {
    String[] DBs = WSASession.getDB(session, doRollingDB, includeExtraDB);
    String thisDB = DBs[0];

    StringBuffer extra = new StringBuffer("");
    if (params != null)
      {
      for (int i=strtP; i<params.length; i++)
        {
        extra.append("+'&"+params[i]+"='+this.form."+
          params[i]+".value");
        }
      }

    try
      {
      // Unlike the HttpServletRequest version, an empty "database" parameter still replaces the
      // default here.
      if (request.getParameter("database") != null)
        thisDB = request.getParameter("database");

      out.print("<select name=\"database\" ");
        if (paramURL != null)
          out.print(" onchange=\"location = '" + 
            paramURL + 
            "' + this.options[this.selectedIndex ].value"+
            extra+";\"");
        out.print(">");

      for (int i=0; i<DBs.length; i++)
        {
        out.print("<option value=\""+DBs[i]+"\"");
        if (thisDB.equalsIgnoreCase(DBs[i]))
          out.print(" selected");
        out.print(">"+DBs[i]);
        }
      out.print("</select>");

      return thisDB;
      }
    catch(IOException e){}
    return thisDB; 
    }

  /**
   * The list here comes from WSASession.getDB(session, doRollingDB), and progID does not filter
   * it. When doRADec is true the reload URL also carries the form's ra and dec fields.
   */
  public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL, boolean doRollingDB, boolean doRADec)
    {
    String[] DBs = WSASession.getDB(session, doRollingDB);

    String thisDB = DBs[0];

    String extra = "";
    if (doRADec)
      extra = "+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";

    try
      {
      if (request.getParameter("database") != null)
        thisDB = request.getParameter("database");

      out.print("<select name=\"database\" ");
        if (paramURL != null)
          out.print(" onchange=\"location = '" + 
            paramURL + 
            "' + this.options[this.selectedIndex ].value"+
            extra+";\"");
        out.print(">");

      for (int i=0; i<DBs.length; i++)
        {
        out.print("<option value=\""+DBs[i]+"\"");
        if (thisDB.equalsIgnoreCase(DBs[i]))
          out.print(" selected");
        out.print(">"+DBs[i]);
        }
      out.print("</select>");

      return thisDB;
      }
    catch(IOException e){}
    return thisDB; 
    }

  /**
   * Same as the HttpServletRequest RA/Dec version, but it reads the current database from a
   * multipart form request.
   */
  public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL, boolean doRollingDB, boolean doRADec)
    {
    String[] DBs = WSASession.getDB(session, doRollingDB);

    String thisDB = DBs[0];

    String extra = "";
    if (doRADec)
      extra = "+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";

    try
      {
      if (request.getParameter("database") != null)
        thisDB = request.getParameter("database");

      out.print("<select name=\"database\" ");
        if (paramURL != null)
          out.print(" onchange=\"location = '" + 
            paramURL + 
            "' + this.options[this.selectedIndex ].value"+
            extra+";\"");
        out.print(">");

      for (int i=0; i<DBs.length; i++)
        {
        out.print("<option value=\""+DBs[i]+"\"");
        if (thisDB.equalsIgnoreCase(DBs[i]))
          out.print(" selected");
        out.print(">"+DBs[i]);
        }
      out.print("</select>");

      return thisDB;
      }
    catch(IOException e){}
    return thisDB; 
    }




//-------------------------------------------------------------------
// Prints out list of VISTA surveys to be selected

  /**
   *  Gets a list of all VISTA Surveys
   *  and prints select dialog containing this list.
   *  ------------------------
   */
  public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all)
    {
    return printVSurveyList(out, session, database, paramURL, all, false, null, false);
    }

  public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request)
    {
    return printVSurveyList(out, session, database, paramURL, all, topNull, request, false);
    }

  /**
   * Nine arguments ending in a boolean resolve to the doRADec overload. This call therefore prints
   * the older style list with doRADec false.
   */
  public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly)
    {
    return printVSurveyList(out, session, database, paramURL, all, topNull, request, sourceOnly, false);
    }

  public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly, String[] params, int strtP)
    {
    return printVSurveyList(out, session, database, paramURL, all, topNull, request, sourceOnly, params, strtP, false);
    }

  public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly, String[] params, int strtP, boolean standards)
    {
    return printVSurveyList(out, session, database, paramURL, all, topNull, request, sourceOnly, params, strtP, standards, null);
    }

  /**
   * Prints the programme selector and returns the requested programmeID, or "-9999" when there is
   * none. Callers can pass their own progs; otherwise the list is chosen from the database name or
   * taken from the session.
   */
  public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly, String[] params, int strtP, boolean standards, int[] progs)
    {
    String thisProgID = "-9999";

    StringBuffer extra = new StringBuffer("");
    if (params != null)
      {
      for (int i=strtP; i<params.length; i++)
        {
        extra.append("+'&"+params[i]+"='+this.form."+
          params[i]+".value");
        }
      }

    try
      {
      if ((request != null) && (request.getParameter("programmeID") != null))
        thisProgID = request.getParameter("programmeID");

      out.print("<select name=\"programmeID\" ");
        // The onchange handler is added only when a request is given and paramURL is not empty. In
        // that case paramURL must not be null.
        if (((request != null) && (!paramURL.equals(""))))
          {
          out.print("onchange=\"location = '" + 
            paramURL + "' + this.options[this.selectedIndex ].value"+
            extra+";\"");
          }
        out.print(">");

      // The placeholder and the logged-in "all" option are left out for the Transit and
      // WFCAMCAL08B databases, which have fixed single-programme lists.
      if (topNull && ((database == null) || ((!database.equalsIgnoreCase("Transit")) && (!database.equalsIgnoreCase("WFCAMCAL08B")))))
        out.println("<option value=\"none\" >Choose survey from list");

      // Logged-in users get "All VISTA surveys" at the top of the list. Other users get "All VISTA
      // PI projects" at the bottom instead, so only one of the two is ever printed.
      if ((all) && (VSASession.getLoginBoolean(session)) && ((database == null) || ((!database.equalsIgnoreCase("Transit")) && (!database.equalsIgnoreCase("WFCAMCAL08B")))))
        {
        out.println("<option value=\"all\" ");
        if (thisProgID.equals("all"))
          out.println("selected");
        out.println(">All VISTA surveys");
        }

// When no list is passed in, Transit and WFCAMCAL08B each map to a fixed programme number. Any
// other database uses the session's programmes.
if (progs==null)
  {

  if ((database!=null) && (database.equalsIgnoreCase("Transit")))
    {
    progs = new int[1];
    progs[0] = 106;
    }

  else if ((database!=null) && (database.equalsIgnoreCase("WFCAMCAL08B")))
    {
    progs = new int[1];
    progs[0] = 200;
    }

  else
    progs = VSASession.getProgs(session);

  }

      boolean show = true;
      String isSelected = "";

      for (int i=0; i<progs.length; i++)
        {
        isSelected = "";
        show = true;

        try
          {
          // A non-numeric current value such as "all", "none" or "-9999" either throws or matches
          // nothing, so no programme is selected.
          if (Integer.valueOf(thisProgID).intValue() == (progs[i]))
            isSelected = " selected";
          }
        catch(NumberFormatException e){}

        // With sourceOnly, programmes for which VSASchema gives no source table name are hidden.
        if (sourceOnly)
          if (VSASchema.getSourceTableName(progs[i]) == null)
            show = false;

        // Options are printed only when a database is given. With a null database the select holds
        // just the optional placeholder and "all" entries.
        if ((show) && (database != null))
          {
          out.println("<option value=\""+
            progs[i]+"\""+isSelected+">"+
            VSASchema.getSurveyName(progs[i]));
          }
        }

      if ((all) && (!VSASession.getLoginBoolean(session)))
        {
        out.println("<option value=\"all\" ");
        if (thisProgID.equals("all"))
          out.println("selected");
        out.println(">All VISTA PI projects");
        }

      out.print("</select>");

      return thisProgID;
      }
    catch(IOException e){}

    return thisProgID; 
    }

  /**
   * Older variant built on WSASchema. Options are filtered by isProgInDB when a database is named,
   * and listed unfiltered with no selection marker when it is null. Its placeholder value is
   * "null" and its logged-in "all" option is always marked selected.
   */
  public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly, boolean doRADec)
    {
    String thisProgID = "-9999";

    String extra = "";
    if (doRADec)
      extra = "+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";

    try
      {
      if ((request != null) && (request.getParameter("programmeID") != null))
        thisProgID = request.getParameter("programmeID");

      out.print("<select name=\"programmeID\" ");
        if (((request != null) && (!paramURL.equals(""))))
          {
          out.print("onchange=\"location = '" + 
            paramURL + "' + this.options[this.selectedIndex ].value"+
            extra+";\"");
          }
        out.print(">");

      if (topNull && ((database == null) || ((!database.equalsIgnoreCase("Transit")) && (!database.equalsIgnoreCase("WFCAMCAL08B")))))
        out.println("<option value=\"null\">choose survey from list");

      if ((all) && (VSASession.getLoginBoolean(session)) && ((database == null) || ((!database.equalsIgnoreCase("Transit")) && (!database.equalsIgnoreCase("WFCAMCAL08B")))))
        out.println("<option value=\"all\" selected>All VISTA surveys");

      int[] progs;

      if ((database!=null) && (database.equalsIgnoreCase("Transit")))
        {
        progs = new int[1];
        progs[0] = 106;
        }
      else if ((database!=null) && (database.equalsIgnoreCase("WFCAMCAL08B")))
        {
        progs = new int[1];
        progs[0] = 200;
        }

      else
        progs = VSASession.getProgs(session);

      boolean show = true;
      for (int i=0; i<progs.length; i++)
        {
        String selected = "";
        show = true;

        try
          {
          // The local selected shadows the class constant of the same name inside this loop.
          if (Integer.valueOf(thisProgID).intValue() == (progs[i]))
            selected = " selected";
          }
        catch(NumberFormatException e){}

        if (sourceOnly)
          if (WSASchema.getSourceTableName(progs[i]) == null)
            show = false;

        if (show)
          {
          // Only programmes that WSASchema places in the named database are listed. With no
          // database, every programme that passes the sourceOnly check is printed.
          if (database != null)
            {
            if (WSASchema.isProgInDB(database,  progs[i]))
              out.print("<option value=\""+
                progs[i]+"\""+selected+">"+
                WSASchema.getSurveyName(progs[i]));
            }
          else
            out.print("<option value=\""+
              progs[i]+"\">"+
              WSASchema.getSurveyName(progs[i]));
          }
        }

      out.print("</select>");

      return thisProgID;
      }
    catch(IOException e){}

    return thisProgID; 
    }


  }
