/*
 * Static helpers that JSP pages call to render HTML form controls and keep them in step with the
 * current request. The printDBList overloads write a database select element to the JspWriter.
 * They take the choices from WSASession.getDB and mark the option named by the request's database
 * parameter, and most return that chosen name. A page can then pass the name as the database
 * argument to printSurveyList, which builds the matching programmeID select from programme ids
 * checked against WSASchema. Each select can carry an onchange script that reloads the page at
 * paramURL with the chosen value and the current values of named form fields appended, while the
 * getParam helpers echo submitted values back as selected or checked markers.
 */
package uk.ac.zalsatro.wfau;

import com.oreilly.servlet.MultipartRequest;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

public class WSAJsp {

	/**
	 * Attribute words returned by getParamSelected and getParamChecked, meant to be pasted
	 * straight into option and input tags.
	 */
	public static final String selected = "selected";
	public static final String checked = "checked";
	public static final String[] MONTHSOFYEAR = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec" };
	public static final String[] LISTDRIVENAPERARRAY = {"aperMag3", "aperMag4", "aperMag6"};
	public static final String[] LISTDRIVENFILTERARRAY = {"Y", "J_1", "H", "K"};
	public static final String LISTDRIVENBASESELECT = "sourceID, framesetID, RA, Dec";

	//Verify if database is a calibration database or not
	public static boolean isCalibrationDB(String db) {
		// The match ignores case and may fall anywhere in the name, so "WFCAMCAL08B" counts; a
		// null name yields false.
		if (db != null && db.toLowerCase().indexOf("wfcamcal") >= 0) return true;
		return false;
	}
	
	/**
	 * Builds JavaScript for concatenation onto a location string in an onchange handler, adding
	 * each named form field's current value as a query parameter; for {"ra","dec"} it yields
	 * +'&ra='+this.form.ra.value+'&dec='+this.form.dec.value, and a null array yields the empty
	 * string.
	 */
	public static String getOnChange(String[] params) {
		StringBuffer extra = new StringBuffer("");
		if (params != null) {
			for (int i = 0; i < params.length; i ++) {
				extra.append("+'&"+params[i]+"='+this.form."+params[i]+".value");
			}
		}
		return extra.toString();
	}
	
	/**
	 * Returns the empty string rather than null for an absent parameter, so callers can print the
	 * result directly.
	 */
	public static String getParamValue(HttpServletRequest request, String param) {
		return getParamValue(request, param, "");
	}

	/**
	 * Returns the empty string when the request has no query string; otherwise it removes the
	 * first omit= pair and returns the rest.
	 */
	public static String getQueryString(HttpServletRequest request, String omit) {
		if (request.getQueryString() == null) return "";
		if (omit != null) {
			StringBuffer sb = new StringBuffer(request.getQueryString());
			// The loop moves past matches that sit inside a longer name, such as xdb= when omit is
			// db, until the match is at the start or just after an ampersand. The deletion runs
			// from the name up to, but not including, the next ampersand, so "a=1&db=x&b=2" with
			// omit db becomes "a=1&&b=2".
			int strt = sb.indexOf(omit+"=");
			while (strt > 0 && sb.charAt(strt-1) != '&') strt = sb.indexOf(omit+"=", strt+1);
			int end = sb.indexOf("&", strt);
			if (strt >= 0 && end > strt) return sb.delete(strt, end).toString();
			else if (strt >= 0 && end <= strt) return sb.delete(strt, sb.length()).toString();
			// Reached when omit does not occur as a parameter name, leaving the query string
			// unchanged.
			return request.getQueryString();
		}
		return request.getQueryString();
	}
    
    /**
     * none is used only for an absent parameter; a parameter that is present but empty comes back
     * as the empty string.
     */
    public static String getParamValue(HttpServletRequest request, String param, String none) {
    	if (request.getParameter(param) != null) return request.getParameter(param);
    	return none;
    }

    public static String getParamChecked(HttpServletRequest request, String param, String value) {
    	return getParamChecked(request, param, value, false);
    }
    
    /**
     * A submitted value yields checked only when it equals value ignoring case. isDefault applies
     * only when the parameter was not submitted at all, so a non-matching submission yields the
     * empty string even with isDefault set.
     */
    public static String getParamChecked(HttpServletRequest request, String param, String value, boolean isDefault) {
    	if (request.getParameter(param) != null) {
            if (request.getParameter(param).equalsIgnoreCase(value)) return checked;
    	} else {
    		if (isDefault) return checked;
    	}
    	return "";
    }

    /**
     * Follows the same rules as getParamChecked: defaultSel counts only when the parameter is
     * absent.
     */
    public static String getParamSelected(HttpServletRequest request, String param, String value, boolean defaultSel) {
    	if (request.getParameter(param) != null) {
            if (request.getParameter(param).equalsIgnoreCase(value)) return selected;
    	} else if (defaultSel) {
    		return selected;
    	}
    	return "";
    }
    
    public static String getParamSelected(HttpServletRequest request, String param, String value) {
    	return getParamSelected(request, param, value, false);
    }
    
	/**
	 * This chain passes through the next two overloads, and the trailing false there reaches the
	 * overload taking doRADec.
	 */
	public static void printDBList(JspWriter out, HttpSession session, HttpServletRequest request) {
		printDBList(out, session, request, "");
	}

	public static String printDBList(JspWriter out, HttpSession session, HttpServletRequest request, String paramURL) {
		return printDBList(out, session, request, paramURL, false);
	}

	/**
	 * The trailing false selects the doRADec overload rather than the params chain, so this path
	 * adds no form-field values to the onchange script and preselects only a database named in the
	 * request.
	 */
	public static String printDBList(JspWriter out, HttpSession session, HttpServletRequest request, String paramURL, boolean doRollingDB) {
		return printDBList(out, session, request, paramURL, doRollingDB, false);
	}

	/**
	 * Starts the chain that ends in the minRelease version: includeExtraDB defaults to true,
	 * includeMoreDB to false and minRelease to -1.
	 */
	public static String printDBList(JspWriter out, HttpSession session, HttpServletRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP) {
		return printDBList(out, session, request, paramURL, doRollingDB, params, strtP, true);
	}
	
	public static String printDBList(JspWriter out, HttpSession session, HttpServletRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP, boolean includeExtraDB) {
		return printDBList(out, session, request, paramURL, doRollingDB, params, strtP, includeExtraDB, false);
	}
	
	public static String printDBList(JspWriter out, HttpSession session, HttpServletRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP, boolean includeExtraDB, boolean includeMoreDB) {
		return printDBList(out, session, request, paramURL, doRollingDB, params, strtP, includeExtraDB, includeMoreDB, -1);
	}

	
	public static String printDBList(JspWriter out, HttpSession session, HttpServletRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP, boolean includeExtraDB, boolean includeMoreDB, int minRelease) {
		String[] DBs = WSASession.getDB(session, doRollingDB, includeExtraDB, includeMoreDB);
		// The first database in the session list is the starting selection.
		String thisDB = DBs[0];
		if (!thisDB.toLowerCase().contains("uhs")) thisDB = ""; // unless it's a UHS database, forces 'choose database from list'
		StringBuffer extra = new StringBuffer("");
		// Only fields from index strtP onward join the onchange script, so a caller can skip
		// leading entries of a shared parameter array.
		if (params != null) {
			for (int i = strtP; i < params.length; i ++) {
				extra.append("+'&"+params[i]+"='+this.form."+params[i]+".value");
			}
		}
        try {
            // A database named in the request overrides the default and is returned even if it is
            // not one of the listed options.
            if (request.getParameter("database") != null) thisDB= request.getParameter("database");
            out.print("<select name=\"database\" ");
            // Choosing an option sends the browser to paramURL followed directly by the chosen
            // database name and then the extra field values, so paramURL has to end where that
            // value belongs.
            if (paramURL != null) out.print(" onchange=\"location = '"+paramURL+"' + this.options[this.selectedIndex ].value"+extra+";\"");
            out.print(">");
			// The placeholder is written for every session class except 4. In a single-choice
			// select the last option marked selected wins, so a matching database option written
			// later takes over from it.
			if (WSASession.getSessionClass(session) != 4) out.print("<option disabled selected value=\"\"> -:- select an option -:- </option>"); 
            for (int i = 0; i < DBs.length; i ++) {
            	// Databases whose release number from WSASchema is below minRelease are left out
            	// of the options; the returned name is not checked against this filter.
            	if (WSASchema.getVersionNoOfRelease(DBs[i]) >= minRelease) {
                	out.print("<option value=\""+DBs[i]+"\"");
                	if (thisDB.equalsIgnoreCase(DBs[i])) out.print(" selected");
                    out.print(">" +DBs[i]);
                }
            }            
            out.print("</select>");
             
        } catch (java.io.IOException ex) {}
        // The empty catch discards write errors, so the caller still receives thisDB even if the
        // select was only partly written.
        return thisDB;
	}

	public static void printDBList(JspWriter out, HttpSession session, MultipartRequest request) {
		printDBList(out, session, request, "");
	}

	public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL) {
		return printDBList(out, session, request, paramURL, false);
	}

	/**
	 * As in the HttpServletRequest chain, the trailing false lands on the doRADec overload for
	 * multipart requests.
	 */
	public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL, boolean doRollingDB) {
		return printDBList(out, session, request, paramURL, doRollingDB, false);
	}

	public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP) {
		return printDBList(out, session, request, paramURL, doRollingDB, params, strtP, true);
	}
	
	/**
	 * Unlike the HttpServletRequest version, this one keeps the first session database as the
	 * default and calls getDB without includeMoreDB. It also applies no release filter and writes
	 * the placeholder for every session class.
	 */
	public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP, boolean includeExtraDB) {
		String[] DBs = WSASession.getDB(session, doRollingDB, includeExtraDB);
		String thisDB = DBs[0];
		StringBuffer extra = new StringBuffer("");
		if (params != null) {
			for (int i = strtP; i < params.length; i ++) {
				extra.append("+'&"+params[i]+"='+this.form."+params[i]+".value");
			}
		}
        try {
            if (request.getParameter("database") != null) thisDB= request.getParameter("database");
            out.print("<select name=\"database\" ");
            if (paramURL != null) out.print(" onchange=\"location = '"+paramURL+"' + this.options[this.selectedIndex ].value"+extra+";\"");
            out.print(">");
            out.print("<option disabled selected value=\"\"> --- select an option --- </option>"); 
            for (int i = 0; i < DBs.length; i ++) {
                out.print("<option value=\""+DBs[i]+"\"");
                if (thisDB.equalsIgnoreCase(DBs[i])) out.print(" selected");
                out.print(">" +DBs[i]);
            }            
            out.print("</select>");
             
        } catch (java.io.IOException ex) {}
        return thisDB;
	}

	public static String printDBList(JspWriter out, HttpSession session, HttpServletRequest request, String paramURL, boolean doRollingDB, boolean doRADec) {	
		String[] DBs = WSASession.getDB(session, doRollingDB);
		String thisDB = DBs[0];
		thisDB = ""; // reset to "choose from list"
		String extra = "";
		// When doRADec is set, the onchange extras are fixed to the ra and dec form fields.
		if (doRADec) extra = "+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";
        try {
            if (request.getParameter("database") != null) thisDB = request.getParameter("database");
            out.print("<select name=\"database\" ");
            if (paramURL != null) out.print(" onchange=\"location = '"+paramURL+"' + this.options[this.selectedIndex ].value"+extra+";\"");
            out.print(">");
			// The placeholder rule matches the minRelease version: it is skipped only for session
			// class 4.
			if (WSASession.getSessionClass(session) != 4) out.print("<option disabled selected value=\"\"> ---- select an option ---- </option>");
           for (int i = 0; i < DBs.length; i ++) {
            	out.print("<option value=\""+DBs[i]+"\"");
            	if (thisDB.equalsIgnoreCase(DBs[i])) out.print(" selected");
                out.print(">" +DBs[i]);
            }            
            out.print("</select>");
             
        } catch (java.io.IOException ex) {}
        return thisDB;
	}
	/**
	 * Multipart counterpart that keeps the first session database as the default selection.
	 */
	public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL, boolean doRollingDB, boolean doRADec) {
		String[] DBs = WSASession.getDB(session, doRollingDB);
		String thisDB = DBs[0];
		String extra = "";
		if (doRADec) extra = "+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";
        try {
            if (request.getParameter("database") != null) thisDB = request.getParameter("database");
            out.print("<select name=\"database\" ");
            if (paramURL != null) out.print(" onchange=\"location = '"+paramURL+"' + this.options[this.selectedIndex ].value"+extra+";\"");
            out.print(">");
			out.print("<option disabled selected value=\"\"> - select an option - </option>");
           for (int i = 0; i < DBs.length; i ++) {
            	out.print("<option value=\""+DBs[i]+"\"");
            	if (thisDB.equalsIgnoreCase(DBs[i])) out.print(" selected");
                out.print(">" +DBs[i]);
            }            
            out.print("</select>");
             
        } catch (java.io.IOException ex) {}
        return thisDB;
	}

	/**
	 * Passes a null request, so no submitted programmeID is preselected and no onchange script is
	 * written.
	 */
	public static void printSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all) {
		printSurveyList(out, session, database, paramURL, all, false, null, false);
	}

	public static void printSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request) {
		printSurveyList(out, session, database, paramURL, all, topNull, request, false);
	}

	/**
	 * The trailing false reaches the doRADec overload, not the params chain.
	 */
	public static void printSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly) {
		printSurveyList(out, session, database, paramURL, all, topNull, request, sourceOnly, false);
	}
	
	/**
	 * Starts the chain that ends in the progs version, with standards false and progs null.
	 */
	public static void printSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly, String[] params, int strtP) {
		printSurveyList(out, session, database, paramURL, all, topNull, request, sourceOnly, params, strtP, false);
	}
	
	public static void printSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly, String[] params, int strtP, boolean standards) {
		printSurveyList(out, session, database, paramURL, all, topNull, request, sourceOnly, params, strtP, standards, null);
	}	
	
	public static void printSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly, String[] params, int strtP, boolean standards, int[] progs) {
		// The starting selection when the request names no programme.
		String thisProgID = "-9999";
		StringBuffer extra = new StringBuffer("");
		if (params != null) {
			for (int i = strtP; i < params.length; i ++) {
				extra.append("+'&"+params[i]+"='+this.form."+params[i]+".value");
			}
		}
		
        try {
            if (request != null && request.getParameter("programmeID") != null) thisProgID = request.getParameter("programmeID");
            out.print("<!--1--> <select name=\"programmeID\" ");
            // The onchange script is written only when a request is given and paramURL is
            // non-empty; with a request present, paramURL must not be null.
            if (request != null && !paramURL.equals("")) {
            	out.print("onchange=\"location = '"+paramURL+"' + this.options[this.selectedIndex ].value"+extra+";\"");
            }
            out.print(">");
            // The all option is left out for the Transit and WFCAMCAL08B databases, and topNull
            // adds a null-valued prompt for every database except Transit.
            if (all && !database.equalsIgnoreCase("Transit") && !database.equalsIgnoreCase("WFCAMCAL08B")) out.println("<option value=\"all\" >All surveys");
            if (topNull && !database.equalsIgnoreCase("Transit")) out.println("<option value=\"null\">choose survey from list");
            boolean showUHS = true;
            if (database.equalsIgnoreCase(WSASchema.PRERELEASEDATABASE) && WSASession.getSessionClass(session) == 1) showUHS = true;
            // A progs array from the caller is used as given. Only when it is null does the
            // database name pick programme 106 for Transit, 200 for WFCAMCAL08B, or otherwise the
            // session's list from WSASession.getProgs.
            if (progs == null) if (database != null && database.equalsIgnoreCase("Transit")) {
            	progs = new int[1];
            	progs[0] = 106;
            } else if (database != null && database.equalsIgnoreCase("WFCAMCAL08B")) {
            	progs = new int[1];
            	progs[0] = 200;
            } else {
            	progs = WSASession.getProgs(session, showUHS);
            }
            boolean show = true;
            
            //If in UHS DB or UHS is loaded into release, select UHS as the survey to view
            if (database.toLowerCase().contains("uhs"))
            	thisProgID = "107";
            // These checks run after the request value is read, so they override it. A database
            // name containing uhs forces 107, a name that also contains ukidss clears it back to
            // -9999, and so does a ukidss database whose request asked for 107.
            if (database.toLowerCase().contains("ukidss") && thisProgID.equals("107"))
            	thisProgID = "-9999"; // if there is UHS data in the DB but we want UKIDSS, reset selection
            
            //Search if surveys exists for the DB
            for (int i = 0; i < progs.length; i ++) {
                String isSelected = "";
                show = true;
                // A non-numeric programmeID, such as the all or null values written above, just
                // leaves every option unselected.
                try {
                	if (Integer.valueOf(thisProgID).intValue() == progs[i])
                		isSelected = " selected";
                } catch(NumberFormatException nfe) {}
            	// With sourceOnly set, a programme is skipped when WSASchema reports no source
            	// table for it.
            	if (sourceOnly && WSASchema.getSourceTableName(progs[i]) == null) show = false;
            	// With a database given, only programmes that WSASchema finds in it are listed. A
            	// null database lists every programme but marks none as selected.
            	if (show)
                if (database != null) {
                	if (WSASchema.isProgInDB(database, progs[i]))
                		out.print("<option value=\""+progs[i]+"\""+isSelected+">"+WSASchema.getSurveyName(progs[i]));
                } else {
                	out.print("<option value=\""+progs[i]+"\">"+WSASchema.getSurveyName(progs[i]));
                }
            }
            
            // special case adding the standards survey
            if (standards && database != null && database.equalsIgnoreCase(WSASchema.PRERELEASEDATABASE)) {
            	String isSelected = "";
            	try {
            		if (Integer.valueOf(thisProgID).intValue() == 200) isSelected = " selected";
            	} catch(NumberFormatException nfe) {}
            	out.print("<option value=\"200\"" +isSelected+">"+WSASchema.getSurveyName(200));
            }

            out.print("</select>");
             
        } catch (java.io.IOException ex) {}		
	}

	/**
	 * This version differs from the params one: the caller cannot supply progs, and the all option
	 * comes after the prompt and is marked selected. showUHS is true only for PRERELEASEDATABASE
	 * with session class 1, and no UHS preselection or standards option is added.
	 */
	public static void printSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly, boolean doRADec) {
		String thisProgID = "-9999";
		String extra = "";
		if (doRADec) extra = "+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";
        try {
        	if (request != null && request.getParameter("programmeID") != null) thisProgID = request.getParameter("programmeID");
        	out.print("<!--2--> <select name=\"programmeID\" ");
        	if (request != null && !paramURL.equals("")) {
        		out.print("onchange=\"location = '"+paramURL+"' + this.options[this.selectedIndex ].value"+extra+";\"");
        	}
        	out.print(">");
        	if (topNull && !database.equalsIgnoreCase("Transit")) out.println("<option value=\"null\">choose survey from list");
        	if (all && !database.equalsIgnoreCase("Transit") && !database.equalsIgnoreCase("WFCAMCAL08B")) out.println("<option value=\"all\" selected>All surveys");
            boolean showUHS = false;
            if (database.equalsIgnoreCase(WSASchema.PRERELEASEDATABASE) && WSASession.getSessionClass(session) == 1) showUHS = true;
            int[] progs;
            if (database != null && database.equalsIgnoreCase("Transit")) {
            	progs = new int[1];
            	progs[0] = 106;
            } else if (database != null && database.equalsIgnoreCase("WFCAMCAL08B")) {
            	progs = new int[1];
            	progs[0] = 200;
            } else {
            	progs = WSASession.getProgs(session, showUHS);
            }
            boolean show = true;
        	for (int i = 0; i < progs.length; i ++) {
        		// This local shadows the class constant selected for the rest of the loop body.
        		String selected = "";
        		show = true;
        		try {
                	if (Integer.valueOf(thisProgID).intValue() == progs[i])
                		selected = " selected";
        		} catch(NumberFormatException nfe) {}
        		if (sourceOnly && WSASchema.getSourceTableName(progs[i]) == null) show = false;
        		if (show)
        		if (database != null) {
        			if (WSASchema.isProgInDB(database, progs[i]))
        				out.print("<option value=\""+progs[i]+"\""+selected+">"+WSASchema.getSurveyName(progs[i]));
        		} else {
        			out.print("<option value=\""+progs[i]+"\">"+WSASchema.getSurveyName(progs[i]));
        		}
        	}
        	out.print("</select>");

        } catch (java.io.IOException ex) {}		
	}
}
