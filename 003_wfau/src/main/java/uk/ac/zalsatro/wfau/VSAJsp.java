/*
 * Static helpers for VSA JSP pages: reading request parameters with defaults, producing the
 * "checked" or "selected" attribute text for form controls, rebuilding a query string without one
 * parameter, and printing HTML select lists of databases and survey programmes to a JspWriter.
 * Most printDBList and printVSurveyList overloads only fill in default arguments and pass down to
 * a few full versions. Those escape the redirect URL, build an onchange script that reloads the
 * page with the chosen value plus named form fields, print the options, and return the current
 * selection. IOExceptions from the writer are swallowed, so the selection is still returned.
 */
package uk.ac.zalsatro.wfau;

import com.oreilly.servlet.MultipartRequest;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

/**VSAJsp
 * This class sets up static the fuctions/variables used by the VSA JSP files. This
 * is just the WSAJsp plus a couple of functions for various VSA JSP tasks (eg list construction).
 * 
 * @see uk.ac.zalsatro.wfau.WSAJsp
 * 
 */
public class VSAJsp extends WSAJsp {
    
    // finals use to reduce String creation load in JSP serving
    public static final String selected = "selected";
    public static final String checked = "checked";
    /**
     * Three-letter month abbreviations, indexed from 0 for January.
     */
    public static final String[] MONTHSOFYEAR = 
    { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
    
    public static final String[] LISTDRIVENAPERARRAY = {"aperMag3", "aperMag4", "aperMag6"};
    public static final String[] LISTDRIVENFILTERARRAY = {"Y", "J_1", "H", "K"};
    public static final String LISTDRIVENBASESELECT = "sourceID, framesetID, RA, Dec";

    /**
     * Get the on-change JavaScript code for a form entry, including the parameters
     * specified in the array.
     */
    public static String getOnChange(String[] params) {
        // Delegates to getOnChangeExtra; for params {"ra","dec"} it returns
        // +'&ra='+this.form.ra.value+'&dec='+this.form.dec.value, which is meant to be appended to
        // a location expression.
        return getOnChangeExtra(params);
    }

    /**
     * Escape a value for use inside a single-quoted JavaScript string
     * that sits in a double-quoted HTML attribute.
     */
    private static String escapeScriptAttribute(String s) {
        // Null passes through unchanged, so callers that test paramURL against null still skip the
        // onchange attribute.
        if (s == null)
            return null;
        // The input length is only the starting capacity; escaped characters make the output
        // longer.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Backslash, quote and line breaks are escaped for the JavaScript string, and double
            // quote, ampersand and angle brackets become HTML entities so the double-quoted
            // attribute is not closed early; for example a'b becomes a\'b. Each character is
            // handled once, so nothing is escaped twice.
            switch (c) {
            case '\\': sb.append("\\\\"); break;
            case '\'': sb.append("\\'"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '"': sb.append("&quot;"); break;
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Each name is used twice, as the query key and as the form field read when the change fires;
     * null params gives an empty string.
     */
    private static String getOnChangeExtra(String[] params) {
        StringBuffer extra = new StringBuffer("");
        int i;
        if (params != null)
            for (i = 0; i < params.length; i++) 
		extra.append(new StringBuffer("+'&")
			     .append(params[i])
			     .append("='+this.form.")
			     .append(params[i])
			     .append(".value").toString());
        return extra.toString();
    }

    /**
     * Gets the current value of the specified parameter from the request.
     */
    public static String getParamValue(HttpServletRequest request, String param) {
       // Absent parameters give an empty string rather than null.
       return getParamValue(request, param, "");
    }

    /** 
     * Get the query string with one parameter ommitted.
     */
    public static String getQueryString(HttpServletRequest request, String omit) {
        // A request with no query string yields an empty string, not null.
        if (request.getQueryString() == null)
            return "";
        if (omit != null) {
            StringBuffer sb = new StringBuffer(request.getQueryString());
	    // Finds "omit=" and skips matches that are neither at the start nor after an '&', so
	    // omitting ra does not match inside xra=. For "dec=1&ra=2" and omit "ra", the match at
	    // index 6 follows '&' and is kept.
	    int strt = sb.indexOf(new StringBuffer(String.valueOf(omit)).append("=").toString());
	    while (strt > 0 && sb.charAt(strt-1) != '&') strt = sb.indexOf(new StringBuffer(String.valueOf(omit)).append("=").toString(), strt+1);
            // When strt is -1 this search result is ignored, because each branch below first tests
            // strt >= 0.
            int end = sb.indexOf("&", strt);
            // Only the name=value text is deleted, not the '&' beside it: "a=1&ra=2&b=3" becomes
            // "a=1&&b=3", and "ra=2&b=3" becomes "&b=3"; when the parameter is last, "b=3&ra=2"
            // becomes "b=3&".
            if (strt >= 0 && end > strt)
                return sb.delete(strt, end).toString();
            else if (strt >= 0 && end <= strt)
                return sb.delete(strt, sb.length()).toString();
            else
                return request.getQueryString();
        }
        return request.getQueryString();
    }

    /**
     * Get the value of the specified parameter from the request.
     */
    public static String getParamValue(HttpServletRequest request, String param, String none) {
        // A parameter sent with an empty value returns that empty string; none is used only when
        // the parameter is absent.
        if (request.getParameter(param) != null)
            return request.getParameter(param);
        else            
            return none;
    }
    
    public static String getParamChecked(HttpServletRequest request, String param, String value) {
	return getParamChecked(request, param, value, false);
    }

    /**
     * Check if a parameter has the specified value.
     * 
     * @param request  The HTTP request.
     * @param param    The parameter required.
     * @param value    The value sought for the parameter.
     * @param isDefault      If the parameters is to have this value if not previously set.
     * @return Returns "checked" if the parameter is set to the given value.
     */
    public static String getParamChecked(HttpServletRequest request, String param, String value, boolean isDefault) {
        // The comparison ignores case, and a parameter present with another value gives "" even
        // when isDefault is true; isDefault only applies when the parameter is absent.
        if (request.getParameter(param) != null) {
            if (request.getParameter(param).equalsIgnoreCase(value))
                return checked;
            else
                return "";
        } else if (isDefault) {
            return checked;
        }
        return "";
    }
    /**
     * Same rule as getParamChecked: defaultSel only selects when the parameter is absent, and both
     * branches for a present but different value return "".
     */
    public static String getParamSelected(HttpServletRequest request, String param, String value, boolean defaultSel) {
	
        if (request.getParameter(param) != null) {
            if (request.getParameter(param).equalsIgnoreCase(value))
                return selected;
	    else if(defaultSel)
		return "";
            else
                return "";
        } else if(defaultSel) {
            return selected;
        }
        return "";
    }
    /**
     * Check if a parameter has the specified value.
     * 
     * @param request  The HTTP request.
     * @param param    The parameter required.
     * @param value    The value sought for the parameter.
     * @return Returns "selected" if the parameter is set to the given value.
     */
    public static String getParamSelected(HttpServletRequest request, String param, String value) {
	return getParamSelected(request, param, value, false);
    }
    
    /**
     * Each overload in this chain adds one default: paramURL "", doRollingDB false, params null,
     * strtP 0, includeExtraDB true, includeMoreDB false, minRelease -1. An empty paramURL still
     * produces an onchange attribute, since only null suppresses it.
     */
    public static void printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request) {
        printDBList(out, session, progID, request, "");
    }
    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL) {
        return printDBList(out, session, progID, request, paramURL, false);
    }
    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL, boolean doRollingDB) {
        return printDBList(out, session, progID, request, paramURL, doRollingDB, null, 0);
    }
    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP) {
        return printDBList(out, session, progID, request, paramURL, doRollingDB, params, strtP, true);
    }
    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP, boolean includeExtraDB) {
        return printDBList(out, session, progID, request, paramURL, doRollingDB, params, strtP, includeExtraDB, false);
    }
    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP, boolean includeExtraDB, boolean includeMoreDB) {
        return printDBList(out, session, progID, request, paramURL, doRollingDB, params, strtP, includeExtraDB, includeMoreDB, -1);
    }

    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP, boolean includeExtraDB, boolean includeMoreDB, int minRelease) {
        // Escaped before being placed inside the single-quoted script in the onchange attribute.
        paramURL = escapeScriptAttribute(paramURL);
        // The database list comes from VSASession and depends on the programme and the three
        // flags.
        String[] DBs = VSASession.getDB(session, progID, doRollingDB, includeExtraDB, includeMoreDB);
        // Stays null when the list is null or empty, so those cases return null.
        String thisDB = null;
	
        StringBuffer extra = new StringBuffer("");
        int i;
        // Names before index strtP are skipped; a strtP at or beyond the array length adds
        // nothing.
        if (params != null) 
            for(i=strtP; i<params.length; i++) 
		extra.append(new StringBuffer("+'&")
			     .append(params[i])
			     .append("='+this.form.")
			     .append(params[i])
			     .append(".value").toString());

	try {
	    out.print("<select name=\"database\" ");
	    // With paramURL "page.jsp?database=" and params {"ra"}, selecting an option runs location
	    // = 'page.jsp?database=' + value +'&ra='+this.form.ra.value.
	    if (paramURL != null) 
		out.print(new StringBuffer(" onchange=\"location = '")
			  .append(paramURL)
			  .append("' + this.options[this.selectedIndex ].value")
			  .append(extra)
			  .append(";\"").toString());
	    out.print(">");
	    // A null list and an empty list give different single placeholder options.
	    if(DBs == null) 
		out.print("<option value=\"none\">Select programme/survey");
	    else if(DBs.length == 0) 
		out.print("<option value=\"none\">No database available");
	    else {
		// Defaults to the first database unless the request names one; a requested name not in the
		// list leaves no option marked selected but is still returned.
		thisDB = DBs[0];
		if (request.getParameter("database") != null)
		    thisDB = (request.getParameter("database"));
		for(i=0; i<DBs.length; i++) {
		    // Databases whose release number from WSASchema.getVersionNoOfRelease is below
		    // minRelease are not listed, though DBs[0] can still be returned as thisDB when
		    // nothing is requested.
		    if(WSASchema.getVersionNoOfRelease(DBs[i])>=minRelease) {
			out.print(new StringBuffer("<option value=\"")
				  .append(DBs[i])
				  .append("\"").toString());
			// Matching ignores case; the option elements are printed without closing tags.
			if (thisDB.equalsIgnoreCase(DBs[i]))
			    out.print(" selected");
			out.print(new StringBuffer(">")
				  .append(DBs[i]).toString());
		    }
		}
	    }
	    out.print("</select>");
	} catch (IOException ex) {
	}
        return thisDB;
    }

    public static void printDBList(JspWriter out, HttpSession session, MultipartRequest request) {
        printDBList(out, session, request, "");
    }
    public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL) {
        return printDBList(out, session, request, paramURL, false);
    }
    /**
     * This passes false as the sixth argument, which matches the doRADec overload further down,
     * not the params overload, so calls through this chain add no extra form fields.
     */
    public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL, boolean doRollingDB) {
        return printDBList(out, session, request, paramURL, doRollingDB, false);
    }
    public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP) {
        return printDBList(out, session, request, paramURL, doRollingDB, params, strtP, true);
    }
    /**
     * DBs[0] is read before any check, so this needs getDB to return a non-empty list.
     */
    public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP, boolean includeExtraDB) {
        paramURL = escapeScriptAttribute(paramURL);
        String[] DBs = WSASession.getDB(session, doRollingDB, includeExtraDB);
        String thisDB = DBs[0];
	
        StringBuffer extra = new StringBuffer("");
        int i;
        if (params != null) 
            for(i=strtP; i<params.length; i++) 
		extra.append(new StringBuffer("+'&")
			     .append(params[i])
			     .append("='+this.form.")
			     .append(params[i])
			     .append(".value").toString());

	try {
	    // A database parameter in the multipart request overrides the first list entry.
	    if (request.getParameter("database") != null)
		thisDB = (request.getParameter("database"));
	    out.print("<select name=\"database\" ");
	    if (paramURL != null) 
		out.print(new StringBuffer(" onchange=\"location = '")
			  .append(paramURL)
			  .append("' + this.options[this.selectedIndex ].value")
			  .append(extra)
			  .append(";\"").toString());
	    out.print(">");
	    // Unlike the progID version, every database returned is listed, with no release filter.
	    for(i=0; i<DBs.length; i++) {
		out.print(new StringBuffer("<option value=\"")
			  .append(DBs[i])
			  .append("\"").toString());
		if (thisDB.equalsIgnoreCase(DBs[i]))
		    out.print(" selected");
		out.print(new StringBuffer(">")
			  .append(DBs[i]).toString());
	    }
	    out.print("</select>");
	    return thisDB;
	} catch (IOException ex) {
	}
	return thisDB;
    }
    /**
     * The function to display the list of databases.
     * 
     * @param out               JspWriter
     * @param session           The HttpSession to get the DBs from
     * @param paramURL          The URL to redirect to
     * @param request           The HttpRequest to pass too
     * @return                  The current database.
     */
    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL, boolean doRollingDB, boolean doRADec) {
        // Like the list versions above but with the extra fields fixed by doRADec rather than
        // taken from a params array; the list comes from WSASession.getDB with only the rolling
        // flag.
        paramURL = escapeScriptAttribute(paramURL);
        String[] DBs = WSASession.getDB(session, doRollingDB);
        String thisDB = DBs[0];
	String extra = "";

	// The page's form must have fields named ra and dec for this script to read.
	if(doRADec)
	    extra = "+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";

	try {
	    if (request.getParameter("database") != null)
		thisDB = (request.getParameter("database"));
	    out.print("<select name=\"database\" ");
	    if (paramURL != null) 
		out.print(new StringBuffer(" onchange=\"location = '")
			  .append(paramURL)
			  .append("' + this.options[this.selectedIndex ].value")
			  .append(extra)
			  .append(";\"").toString());
	    out.print(">");
	    for(int i=0; i<DBs.length; i++) {
		out.print(new StringBuffer("<option value=\"")
			  .append(DBs[i])
			  .append("\"").toString());
		if (thisDB.equalsIgnoreCase(DBs[i]))
		    out.print(" selected");
		out.print(new StringBuffer(">")
			  .append(DBs[i]).toString());
	    }
	    out.print("</select>");
	    return thisDB;
	} catch (IOException ex) {
	}
	return thisDB;
    }

    /**
     * Multipart counterpart of the previous method, with the same list, default and extra fields.
     */
    public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL, boolean doRollingDB, boolean doRADec) {
        paramURL = escapeScriptAttribute(paramURL);
        String[] DBs = WSASession.getDB(session, doRollingDB);
        String thisDB = DBs[0];
	String extra = "";

	if(doRADec)
	    extra = "+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";

	try {
	    if (request.getParameter("database") != null)
		thisDB = (request.getParameter("database"));
	    out.print("<select name=\"database\" ");
	    if (paramURL != null) 
		out.print(new StringBuffer(" onchange=\"location = '")
			  .append(paramURL)
			  .append("' + this.options[this.selectedIndex ].value")
			  .append(extra)
			  .append(";\"").toString());
	    out.print(">");
	    for(int i=0; i<DBs.length; i++) {
		out.print(new StringBuffer("<option value=\"")
			  .append(DBs[i])
			  .append("\"").toString());
		if (thisDB.equalsIgnoreCase(DBs[i]))
		    out.print(" selected");
		out.print(new StringBuffer(">")
			  .append(DBs[i]).toString());
	    }
	    out.print("</select>");
	    return thisDB;
	} catch (IOException ex) {
	}
	return thisDB;
    }

    /** The function to display the list of progrmmes.
     * 
     * @param out              JspWriter
     * @param session          The HttpSession to get the VSA Progs from
     * @param database         The currently set Database
     * @param paramURL         URL to redirect to
     * @param all              True if want a "all progs" option
     * @return                 The current program
     */
    public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all) {
	// Defaults to no placeholder, a null request and no source filter; with a null request no
	// onchange is printed and "-9999" is returned. This chain and the next two pass a final false
	// that selects the doRADec version, while the params overloads lead to the progs version.
	return printVSurveyList(out, session, database, paramURL, all, false, null, false);
    }
    public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request) {
	return printVSurveyList(out, session, database, paramURL, all, topNull, request, false);
    }
    public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly) {
	return printVSurveyList(out, session, database, paramURL, all, topNull, request, sourceOnly, false);
    }
    public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly, String[] params, int strtP) {
	return printVSurveyList(out, session, database, paramURL, all, topNull, request, sourceOnly, params, strtP, false);
    }

    /** The function to display the list of progrmmes.
     * 
     * @param out              JspWriter
     * @param session          The HttpSession to get the VSA Progs from
     * @param database         The currently set Database
     * @param paramURL         URL to redirect to
     * @param all              True if want a "all progs" option
     * @param topNull          True if want a "Select prog from list" option
     * @param request          The HttpRequest
     * @return                 The current program
     */
    public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly, String[] params, int strtP, boolean standards) {
	return printVSurveyList(out, session, database, paramURL, all, topNull, request, sourceOnly, params, strtP, standards, null);
    }
    /**
     * Full version: the programme list comes from progs when given, otherwise from the database
     * name or the session.
     */
    public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly, String[] params, int strtP, boolean standards,	int[] progs) {
        // Returned when there is no request or it carries no programmeID.
        String thisProgID = "-9999";
        paramURL = escapeScriptAttribute(paramURL);
	StringBuffer extra = new StringBuffer("");
        int i;
        if (params != null) 
            for(i=strtP; i<params.length; i++) 
		extra.append(new StringBuffer("+'&")
			     .append(params[i])
			     .append("='+this.form.")
			     .append(params[i])
			     .append(".value").toString());
	try {
	    if (request!=null && request.getParameter("programmeID") != null)
		thisProgID = request.getParameter("programmeID");

	    out.print("<select name=\"programmeID\" ");
	    // The onchange script is only added when a request is given and paramURL is not empty.
	    if (request!=null && !paramURL.equals("")) 
		out.print(new StringBuffer("onchange=\"location = '")
			  .append(paramURL)
			  .append("' + this.options[this.selectedIndex ].value")
			  .append(extra)
			  .append(";\"").toString());
	    out.print(">");
	    
	    // Calling equalsIgnoreCase on the literal keeps a null database from throwing; Transit and
	    // Calibration get no placeholder or all option.
	    if (topNull && !"Transit".equalsIgnoreCase(database) && !"Calibration".equalsIgnoreCase(database))
		out.println("<option value=\"none\" >Choose survey from list");
	    // The all option also needs VSASession.getLoginBoolean to be true, and is selected only
	    // when programmeID is "all".
	    if (all && VSASession.getLoginBoolean(session) && !"Transit".equalsIgnoreCase(database) && !"Calibration".equalsIgnoreCase(database)) {
		out.println("<option value=\"all\" ");
		if (thisProgID.equals("all"))
		    out.println("selected");
		out.println(">All VISTA surveys");
	    }
	    
	    // Get the Programme list
	    if(progs==null) {
		// Transit lists only programme 106, Calibration only programme 200, and any other database
		// uses the programmes stored in the session.
		if (database != null && database.equalsIgnoreCase("Transit")) {
		    progs = new int[1];
		    progs[0] = 106;
		} else if (database != null && database.equalsIgnoreCase("Calibration")) {
		    progs = new int[1];
		    progs[0] = 200;
		} else {
		    progs = VSASession.getProgs(session);
                }
	    }
	
	    boolean show = true;
	    String isSelected = "";
	    for(i=0; i<progs.length; i++){
		isSelected = "";
		show = true;
		// A non-numeric programmeID such as "all" raises NumberFormatException, which is caught,
		// leaving the option unselected.
		try {
		    if (Integer.valueOf(thisProgID).intValue() == progs[i])
			isSelected = " selected";
		}
		catch (NumberFormatException e) {}
		// With sourceOnly, programmes for which VSASchema.getSourceTableName returns null are
		// dropped.
		if(sourceOnly && VSASchema.getSourceTableName(progs[i])==null)
		    show = false;
		// A null database prints no programme options at all, only any placeholder or all option
		// already written.
		if(show && database!=null) {
                    out.println(new StringBuffer("<option value=\"")
                            .append(progs[i])
                            .append("\"")
			    .append(isSelected)
                            .append(">")
                            .append(VSASchema.getSurveyName(progs[i]))
			    .toString());
                }
	    }
	    
	    out.print("</select>");
	    return thisProgID;
	} catch (IOException ex) {}
	return thisProgID;
    }
    
    /** The function to display the list of progrmmes.
     * 
     * @param out              JspWriter
     * @param session          The HttpSession to get the VSA Progs from
     * @param database         The currently set Database
     * @param paramURL         URL to redirect to
     * @param all              True if want a "all progs" option
     * @param topNull          True if want a "Select prog from list" option
     * @param request          The HttpRequest
     * @return                 The current program
     */
    public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly, boolean doRADec) {
        // Same as the previous version, but the extra fields are set by doRADec and WSASchema
        // supplies table, membership and survey names.
        paramURL = escapeScriptAttribute(paramURL);
	
        String thisProgID = "-9999";
	String extra = "";

        if (doRADec)
	    extra = "+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";
	
	try {
	    if (request!=null && request.getParameter("programmeID") != null)
		thisProgID = request.getParameter("programmeID");

	    out.print("<select name=\"programmeID\" ");
	    if (request!=null && !paramURL.equals("")) 
		out.print(new StringBuffer("onchange=\"location = '")
			  .append(paramURL)
			  .append("' + this.options[this.selectedIndex ].value")
			  .append(extra)
			  .append(";\"").toString());
	    out.print(">");
	    // This placeholder uses the value "null" rather than "none".
	    if (topNull && !"Transit".equalsIgnoreCase(database) && !"Calibration".equalsIgnoreCase(database))
		out.println("<option value=\"null\">choose survey from list");
	    // When shown, the all option is always marked selected, whatever programmeID the request
	    // holds.
	    if (all && VSASession.getLoginBoolean(session) && !"Transit".equalsIgnoreCase(database) && !"Calibration".equalsIgnoreCase(database))
		out.println("<option value=\"all\" selected>All VISTA surveys");
	    
	    // Get the Programme list
	    int[] progs;
	    if (database != null && database.equalsIgnoreCase("Transit")) {
		progs = new int[1];
		progs[0] = 106;
	    } else if (database != null && database.equalsIgnoreCase("Calibration")) {
		progs = new int[1];
		progs[0] = 200;
	    } else {
		progs = VSASession.getProgs(session);
	    }
	
	    boolean show = true;
	    for(int i=0; i<progs.length; i++){
		// This local variable hides the class constant of the same name inside the loop.
		String selected = "";
		show = true;
		try {
		    if(Integer.valueOf(thisProgID).intValue() == progs[i])
			selected = " selected";
		}
		catch (NumberFormatException e) {
		}
		if(sourceOnly && WSASchema.getSourceTableName(progs[i])==null)
		    show = false;
		if(show) {
		    if (database != null) {
			// When a database is given, only programmes that WSASchema.isProgInDB reports for it
			// are listed.
			if(WSASchema.isProgInDB(database, progs[i])) {
			    out.print(new StringBuffer("<option value=\"")
				      .append(progs[i])
				      .append("\"")
				      .append(selected)
				      .append(">")
				      .append(WSASchema.getSurveyName(progs[i]))
				      .toString());
			}
		    } else {
			// With no database, every programme passing the source filter is listed and none is
			// marked selected.
			out.print(new StringBuffer("<option value=\"")
				  .append(progs[i])
				  .append("\">")
				  .append(WSASchema.getSurveyName(progs[i]))
				  .toString());
		    }
		}
	    }
	    
	    out.print("</select>");
	    return thisProgID;
	} catch (IOException ex) {}
	return thisProgID;
    }
    
}
