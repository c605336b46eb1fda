package uk.ac.zalsatro.wfau;

import com.oreilly.servlet.MultipartRequest;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

/****************************************************************
 * A class that contains useful methods for pulling various information
 * from requests, etc.
 */
public class VDFSJsp {
	
	/** The literals used to specify selected and checked items in a list */
	public final static String selected = "selected";
	public final static String checked = "checked";
	public final static String[] MONTHSOFYEAR =  
					   {"Jan","Feb","Mar","Apr","May","Jun",
					    "Jul","Aug","Sep","Oct","Nov","Dec"};
	/** The possible apertures */
	public final static String[] LISTDRIVENAPERARRAY =  
					   {"aperMag3","aperMag4","aperMag6"};
	/** The possible passbands */
	public final static String[] LISTDRIVENFILTERARRAY =  
					   {"Y","J_1","H","K"};
	
	public final static String LISTDRIVENBASESELECT = "sourceID, framesetID, RA, Dec";
	
	/**
	 * Get a string containing some javascript to grab names arguments from
	 * form options for use in the calling the onChange string in printDBList
	 * or printSurveyList.
	 * 
	 * 
	 * @param params the array of argument names
	 * @return a concatenation of strings for retrievie named parameters.
	 */
	public static String getOnChange(String params[]) {
		// Each name adds a JavaScript fragment that appends name=value from the same form.
		// Example: {"ra","dec"} gives +'&ra='+this.form.ra.value+'&dec='+this.form.dec.value. A
		// null array gives an empty string. Names go in unescaped, so each must be a plain form
		// field name usable after this.form.
		StringBuffer extra = new StringBuffer("");
		if (params != null) {
			for (int i=0; i<params.length; i++){
				extra.append(new StringBuffer().append("+'&").append(params[i]).append("='+this.form.").append(params[i]).append(".value").toString());
			}
		}
		return extra.toString();
	}
	
	/** 
	 * Given a request, return the value of a named parameter, or "" 
	 * if parameter does not exist in that request.
	 *
	 * @param request the substituted request object 
	 * @param param the name of the parameter being requested
	 */
	public static String getParamValue(HttpServletRequest request, String param) {
		return getParamValue(request,param,"");
	}
	
	/** 
	 * Returns the query string found in request, with any parameter omitted as
	 * per the argument omit.
	 */
	public static String getQueryString(HttpServletRequest request, String omit) {
		// A request without a query string gives an empty string rather than null.
		if (request.getQueryString() == null) {
			return "";
		} else if (omit != null){
			StringBuffer sb = new StringBuffer(request.getQueryString());
			// Removes the first omit=value pair together with its trailing '&'. Example:
			// a=1&db=x&b=2 with omit db gives a=1&b=2. When the pair is last there is no '&' after
			// it, so the tail is cut and a=1&db=x gives a=1&. When omit is not found strt is -1
			// and both deleting branches are skipped.
			int strt = new StringBuffer("&").append(sb).indexOf(new StringBuffer().append("&").append(omit).append("=").toString());
			int end = sb.indexOf("&",strt);
			if (strt >= 0 && end > strt) {
				return sb.delete(strt,end + 1).toString();
			} else if (strt >=0 && end <= strt) {
				return sb.delete(strt,sb.length()).toString();
			} else {
				return request.getQueryString();
			}
		} else {
			return request.getQueryString();
		}
	}
	
	/** 
	 * Given a request, return the value of a named parameter, or default value, 
	 * if parameter does not exist in that request.
	 *
	 * @param request the substituted request object 
	 * @param param the name of the parameter being requested
	 * @param none the default value to substitute.
	 */
	public static String getParamValue(HttpServletRequest request, String param,String none) {
		if (request.getParameter(param) != null){
			return request.getParameter(param);
		} else {
			return none;
		}
	}
	
	/** 
	 * Assume that the reason for calling this is to put a 'checked' string into any value 
	 * which equals the parameter of the request object, given by param, otherwise return ""
	 *
	 * @param request the substituted request object 
	 * @param param the name of the parameter being requested
	 * @param value the setting for the checked string.
	 */
	public static String getParamChecked(HttpServletRequest request, String param, String value) {
		return getParamChecked(request, param, value, false);
	}
	
	/** 
	 * Assume that the reason for calling this is to put a 'checked' string into any value 
	 * which equals the parameter of the request object, given by param, otherwise return ""
	 *
	 * @param request the substituted request object 
	 * @param param the name of the parameter being requested
	 * @param value the setting for the checked string.
	 * @param isDefault true if the item is checked when the parameter is absent.
	 */
	public static String getParamChecked(HttpServletRequest request, String param, String value, boolean isDefault) {
		// if there is a param , return checked only if it's set to this value
		if (request.getParameter(param)!=null) {
			// The match ignores case, so a request value YES checks the item whose value is yes.
			if (request.getParameter(param).equalsIgnoreCase(value)) {
				return VDFSJsp.checked;
			} else {				
				return "";
			}
		// if param doesn't exist, then return the default setting. Note the default
		// default is simply ""
		} else {
			if (isDefault) {
				return VDFSJsp.checked;
			} else {
				return "";
			}
		}
	}
	
	/** 
	 * Assume that the reason for calling this is to put a 'selected' string into some
	 * item returned, whose value (passed as a variable) is the same as an item in
	 * the request, or adds selection string by default.
	 *
	 * @param request the substituted request object 
	 * @param param the name of the request parameter being checked
	 * @param value the value that the parameter is checked against. 
	 * @param defaultSel true if the to-be-returned item is the default, which is selected by default.
	 */
	public static String getParamSelected(HttpServletRequest request, String param, String value, boolean defaultSel) {
		if (request.getParameter(param)!=null) {
			// The match ignores case, as in getParamChecked.
			if (request.getParameter(param).equalsIgnoreCase(value)) {
				return VDFSJsp.selected;
			} else {
				return "";
			}
		} else {
			if (defaultSel) {
				return VDFSJsp.selected;
			} else {
				return "";
			}
		}
	}

	/** 
	 * Assume that the reason for calling this is to put a 'selected' string into some
	 * item returned, whose value (passed as a variable) is the same as an item in
	 * the request.
	 *
	 * @param request the substituted request object 
	 * @param param the name of the request parameter being checked
	 * @param value the value that the parameter is checked against. 
	 */
	public static String getParamSelected(HttpServletRequest request, String param, String value) {
		return getParamSelected(request,param,value,false);
	}

	/******************************************************************************
	 * Print a list of database options.
	 * 
	 * @param out the JspWriter used for making printed output visible.
	 * @param session the Servlet defined session object associated with this run.
	 * @param request a reference to the object defined by the invoking servlet or jsp
	 *                corresponding to the current HttpServletRequest
	 */
	public static void printDBList(JspWriter out, HttpSession session, HttpServletRequest request) {
		// The database name returned by the overload is discarded here.
		printDBList(out,session,request,"");
	}
	/******************************************************************************
	 * Print a list of database options. Pass in html invocation of java script
	 * to make the page go to that with current selection as extra argument.
	 * 
	 * @param out the JspWriter used for making printed output visible.
	 * @param session the Servlet defined session object associated with this run.
	 * @param request a reference to the object defined by the invoking servlet or jsp
	 *                corresponding to the current HttpServletRequest
	 * @param paramURL The comple URL of the jsp being invoked: this must be set to contain the 
	 *                database name, the value of the selected item and any other parameter values.
	 *                To add extra parameters from calling form call getOnChange(..)
	 *                but this wont work if page uses javascript to submit form.
	 */
	public static String printDBList(JspWriter out, HttpSession session, 
	                               HttpServletRequest request, String paramURL) {
		return printDBList(out,session,request,paramURL,false);
	}
	
	/****************************************************************************** 
	 * Print a list of database options. Pass in html invocation of java script
	 * to make the page go to that with current selection as extra argument.
	 * 
	 * @param out the JspWriter used for making printed output visible.
	 * @param session the Servlet defined session object associated with this run.
	 * @param request a reference to the object defined by the invoking servlet or jsp
	 *                corresponding to the current HttpServletRequest
	 * @param paramURL The comple URL of the jsp being invoked: this must be set to contain the 
	 *                database name, the value of the selected item and any other parameter values.
	 *                To add extra parameters from calling form call getOnChange(..)
	 *                but this wont work if page uses javascript to submit form.
	 * @param doRollingDB true if using default as rolling database
	 */
	public static String printDBList(JspWriter out, HttpSession session, 
	                               HttpServletRequest request, String paramURL, boolean doRollingDB) {
		// The trailing false selects the doRADec overload, so this path uses the two-argument
		// getDB and appends no extra form parameters.
		return printDBList(out,session,request,paramURL,doRollingDB,false);
	}
	
	/****************************************************************************
	 * Print a list of database options. Pass in html invocation of java script
	 * to make the page go to that with current selection as extra arguments.
	 * 
	 * @param out the JspWriter used for making printed output visible.
	 * @param session the Servlet defined session object associated with this run.
	 * @param request a reference to the object defined by the invoking servlet or jsp
	 *                corresponding to the current HttpServletRequest
	 * @param paramURL The comple URL of the jsp being invoked: this must be set to contain the 
	 *                database name, the value of the selected item and any other parameter values.
	 *                To add extra parameters from calling form call getOnChange(..)
	 *                but this wont work if page uses javascript to submit form.
	 * @param doRollingDB true if using default as rolling database
	 * @param params list of request parameters that should be included in the url
	 * @param strtP index of request parameter which is the first to be added to the url 
	 */
	public static String printDBList(JspWriter out, HttpSession session, 
	                               HttpServletRequest request, String paramURL, 
								   boolean doRollingDB,String[] params, int strtP) {
	 // includeExtraDB defaults to true in this overload.
	 return printDBList(out,session,request,paramURL,doRollingDB,params,strtP,true);
	}
	
	/****************************************************************************
	 * Print a list of database options. Pass in html invocation of java script
	 * to make the page go to that with current selection as extra arguments.
	 * 
	 * @param out the JspWriter used for making printed output visible.
	 * @param session the Servlet defined session object associated with this run.
	 * @param request a reference to the object defined by the invoking servlet or jsp
	 *                corresponding to the current HttpServletRequest
	 * @param paramURL The comple URL of the jsp being invoked: this must be set to contain the 
	 *                database name, the value of the selected item and any other parameter values.
	 *                To add extra parameters from calling form call getOnChange(..)
	 *                but this wont work if page uses javascript to submit form.
	 * @param doRollingDB true if using default as rolling database
	 * @param params list of request parameters that should be included in the url
	 * @param strtP index of request parameter which is the first to be added to the url 
	 */
	public static String printDBList(JspWriter out, HttpSession session, 
	                               HttpServletRequest request, String paramURL, 
								   boolean doRollingDB,String[] params, int strtP, boolean includeExtraDB) {
	 // includeMoreDB defaults to false in this overload.
	 return printDBList(out,session,request,paramURL,doRollingDB,params,strtP,includeExtraDB,false);
	}
	
	/****************************************************************************
	 * Print a list of database options. Pass in html invocation of java script
	 * to make the page go to that with current selection as extra arguments.
	 * 
	 * @param out the JspWriter used for making printed output visible.
	 * @param session the Servlet defined session object associated with this run.
	 * @param request a reference to the object defined by the invoking servlet or jsp
	 *                corresponding to the current HttpServletRequest
	 * @param paramURL The comple URL of the jsp being invoked: this must be set to contain the 
	 *                database name, the value of the selected item and any other parameter values.
	 *                To add extra parameters from calling form call getOnChange(..)
	 *                but this wont work if page uses javascript to submit form.
	 * @param doRollingDB true if using default as rolling database
	 * @param params list of request parameters that should be included in the url
	 * @param strtP index of request parameter which is the first to be added to the url 
	 */
	public static String printDBList(JspWriter out, HttpSession session, 
	                               HttpServletRequest request, String paramURL, 
								   boolean doRollingDB,String[] params, int strtP, boolean includeExtraDB, boolean includeMoreDB) {
	 // A minRelease of -1 drops only databases whose version number is below -1.
	 return printDBList(out,session,request,paramURL,doRollingDB,params,strtP,includeExtraDB,includeMoreDB,-1);
	}
	

	/****************************************************************************
	 * Print a list of database options. Pass in html invocation of java script
	 * to make the page go to that with current selection as extra arguments.
	 * 
	 * @param out the JspWriter used for making printed output visible.
	 * @param session the Servlet defined session object associated with this run.
	 * @param request a reference to the object defined by the invoking servlet or jsp
	 *                corresponding to the current HttpServletRequest
	 * @param paramURL The comple URL of the jsp being invoked: this must be set to contain the 
	 *                database name, the value of the selected item and any other parameter values.
	 *                To add extra parameters from calling form call getOnChange(..)
	 *                but this wont work if page uses javascript to submit form.
	 * @param doRollingDB true if using default as rolling database
	 * @param params list of request parameters that should be included in the url
	 * @param strtP index of request parameter which is the first to be added to the url 
	 * @param includeExtraDB true if should include extra databases in list
	 * @param includeMoreDB true if should include further databases in list
	 * @param minRelease the minimum version number to be printed
	 */
	public static String printDBList(JspWriter out, HttpSession session, 
	                               HttpServletRequest request, String paramURL, 
								   boolean doRollingDB,String[] params, int strtP,
								   boolean includeExtraDB, boolean includeMoreDB, int minRelease) {
		// The first entry is the default selection, so getDB must return at least one name.
		String[] DBs = WSASession.getDB(session,doRollingDB,includeExtraDB,includeMoreDB);
		String thisDB = DBs[0];
		StringBuffer extra = new StringBuffer("");
		if (params != null) {
			// Fragments start at params[strtP]; earlier names are left out. A strtP at or past the
			// end adds nothing, and a negative one throws ArrayIndexOutOfBoundsException.
			for (int i=strtP; i<params.length; i++){
				extra.append(new StringBuffer().append("+'&").append(params[i]).append("='+this.form.").append(params[i]).append(".value").toString());
			}
		}
		try {
			// A database named in the request replaces the default even when it is not in the
			// list; then no option is marked selected and the browser shows the first one.
			if (request.getParameter("database") !=null ) {
				thisDB = request.getParameter("database");
			} 
			out.print("<select name=\"database\" ");
			// A null paramURL leaves out the onchange handler; an empty one, as passed by the
			// shorter overloads, still emits it, so the chosen value alone becomes the new
			// location.
			if (paramURL != null) {
				// The whole handler sits inside a double-quoted attribute, so both parts are
				// escaped and the browser decodes the entities before running the script. Example:
				// paramURL list.jsp?database= with extra +'&ra=' yields location =
				// 'list.jsp?database=' + this.options[...].value+'&amp;ra='... Single quotes are
				// not escaped, so paramURL must not contain one.
				out.print(new  StringBuffer().append(" onchange=\"location = '")
						.append(escapeAttribute(paramURL)).append("' + this.options[this.selectedIndex ].value").append(escapeAttribute(extra.toString())).append(";\"").toString());
			}
			out.print(">");
			for (int i=0; i< DBs.length; i++) {
				// Databases below minRelease are not offered, but the returned name is not checked
				// against this filter.
				if (WSASchema.getVersionNoOfRelease(DBs[i]) >= minRelease) {
					out.print(new StringBuffer().append("<option value=\"").append(DBs[i]).append("\"").toString());
					// Case is ignored, so a request value differing only in case still selects the
					// option.
					if (thisDB.equalsIgnoreCase(DBs[i])) {
						out.print(" selected");
					}
					// Option elements are left open; HTML closes each at the next option or at the
					// closing select tag.
					out.print(new StringBuffer().append(">").append(DBs[i]).toString());
				}
			}
			out.print("</select>");
			// The name returned is the request's value when given, otherwise DBs[0].
			return thisDB;
		} catch (IOException ioe) { 
			// After a write failure the chosen name is still returned, though the select may be
			// incomplete.
			return thisDB;
		}
		
	}
	
	
	
	/***************************************************************************
	 * Print a list of database options.
	 * 
	 * @param out the JspWriter used for making printed output visible.
	 * @param session the Servlet defined session object associated with this run.
	 * @param request a reference to the object defined by the invoking servlet or jsp
	 *                corresponding to the current MultipartRequest
	 */
	public static void printDBList(JspWriter out, HttpSession session, MultipartRequest request) {
		printDBList(out,session,request,"");
	}
	/***************************************************************************
	 * Print a list of database options. Pass in html invocation of java script
	 * to make the page go to that with current selection as extra argument.
	 * 
	 * @param out the JspWriter used for making printed output visible.
	 * @param session the Servlet defined session object associated with this run.
	 * @param request a reference to the object defined by the invoking servlet or jsp
	 *                corresponding to the current MultipartRequest
	 * @param paramURL The URL of the jsp being invoked, sans the database name, which
	 *                 will be added.
	 */
	public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL ) {
		return printDBList(out,session,request,paramURL,false);
	}
	

	/****************************************************************************
	 * Print a list of database options. Pass in html invocation of java script
	 * to make the page go to that with current selection as extra arguments.
	 * 
	 * @param out the JspWriter used for making printed output visible.
	 * @param session the Servlet defined session object associated with this run.
	 * @param request a reference to the object defined by the invoking servlet or jsp
	 *                corresponding to the current MultipartRequest
	 * @param paramURL The comple URL of the jsp being invoked: this must be set to contain the 
	 *                database name, the value of the selected item and any other parameter values.
	 *                To add extra parameters from calling form call getOnChange(..)
	 *                but this wont work if page uses javascript to submit form.
	 * @param doRollingDB true if using default as rolling database
	 */
	public static String printDBList(JspWriter out, HttpSession session, 
	                               MultipartRequest request, String paramURL, boolean doRollingDB) {
		// The trailing false selects the multipart doRADec overload, so no extra form parameters
		// are appended.
		return printDBList(out,session,request,paramURL,doRollingDB,false);
	}
	
	/****************************************************************************
	 * Print a list of database options. Pass in html invocation of java script
	 * to make the page go to that with current selection as extra arguments.
	 * 
	 * @param out the JspWriter used for making printed output visible.
	 * @param session the Servlet defined session object associated with this run.
	 * @param request a reference to the object defined by the invoking servlet or jsp
	 *                corresponding to the current MultipartRequest
	 * @param paramURL The comple URL of the jsp being invoked: this must be set to contain the 
	 *                database name, the value of the selected item and any other parameter values.
	 *                To add extra parameters from calling form call getOnChange(..)
	 *                but this wont work if page uses javascript to submit form.
	 * @param doRollingDB true if using default as rolling database
	 * @param params list of request parameters that should be included in the url
	 * @param strtP index of request parameter which is the first to be added to the url 
	 */
	public static String printDBList(JspWriter out, HttpSession session, 
	                               MultipartRequest request, String paramURL, 
								   boolean doRollingDB,String[] params, int strtP){
	 return printDBList(out,session,request,paramURL,doRollingDB,params,strtP,true);
	}
	
	/****************************************************************************
	 * Print a list of database options. Pass in html invocation of java script
	 * to make the page go to that with current selection as extra arguments.
	 * 
	 * @param out the JspWriter used for making printed output visible.
	 * @param session the Servlet defined session object associated with this run.
	 * @param request a reference to the object defined by the invoking servlet or jsp
	 *                corresponding to the current MultipartRequest
	 * @param paramURL The comple URL of the jsp being invoked: this must be set to contain the 
	 *                database name, the value of the selected item and any other parameter values.
	 *                To add extra parameters from calling form call getOnChange(..)
	 *                but this wont work if page uses javascript to submit form.
	 * @param doRollingDB true if using default as rolling database
	 * @param params list of request parameters that should be included in the url
	 * @param strtP index of request parameter which is the first to be added to the url 
	 * @param includeExtraDB true if we should include extra databases in the list
	 */
	public static String printDBList(JspWriter out, HttpSession session, 
	                               MultipartRequest request, String paramURL, 
								   boolean doRollingDB,String[] params, int strtP, boolean includeExtraDB) {
	 	// This multipart variant uses the three-argument getDB and has no includeMoreDB or
	 	// minRelease filtering.
	 	String[] DBs = WSASession.getDB(session,doRollingDB,includeExtraDB);
		String thisDB = DBs[0];
		StringBuffer extra = new StringBuffer("");
		if (params != null) {
			for (int i=strtP; i<params.length; i++){
				extra.append(new StringBuffer().append("+'&").append(params[i]).append("='+this.form.").append(params[i]).append(".value").toString());
			}
		}
		try {
			if (request.getParameter("database") !=null ) {
				thisDB = request.getParameter("database");
			} 
			out.print("<select name=\"database\" ");
			if (paramURL != null) {
				out.print(new  StringBuffer().append(" onchange=\"location = '")
						.append(escapeAttribute(paramURL)).append("' + this.options[this.selectedIndex ].value").append(escapeAttribute(extra.toString())).append(";\"").toString());
			}
			out.print(">");
			for (int i=0; i< DBs.length; i++) {
					out.print(new StringBuffer().append("<option value=\"").append(DBs[i]).append("\"").toString());
					if (thisDB.equalsIgnoreCase(DBs[i])) {
						out.print(" selected");
					}
					out.print(new StringBuffer().append(">").append(DBs[i]).toString());
			}
			out.print("</select>");
			return thisDB;
		} catch (IOException ioe) { 
			return thisDB;
		}
	}
	/**
	 * Print a list of database options passing in ra . dec data along the argument list
	 * for ease after the radius search of a drop down change.
	 * 
	 * @param out the JspWriter used for making printed output visible.
	 * @param session the Servlet defined session object associated with this run.
	 * @param request a reference to the object defined by the invoking servlet or jsp
	 *                corresponding to the current HttpServletRequest
	 * @param paramURL The comple URL of the jsp being invoked: this must be set to contain the 
	 *                database name, the value of the selected item and any other parameter values.
	 *                but this wont work if page uses javascript to submit form.
	 * @param doRollingDB true if using default as rolling database
	 * @param doRADec true if set required to add on java script to submit ra, dec.
	 */
	 public static String printDBList(JspWriter out, HttpSession session,
		 							HttpServletRequest request, String paramURL,
		 							boolean doRollingDB,boolean doRADec) {
		 // Uses the two-argument getDB; callers here get none of the includeExtraDB, includeMoreDB
		 // or minRelease options.
		 String[] DBs = WSASession.getDB(session,doRollingDB);
		 String thisDB = DBs[0];
		 String extra = "";
		 if (doRADec) {
			 // The form must have fields named ra and dec, or the script fails when the selection
			 // changes.
			 extra = "+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";
		 }
		 try {
			 if (request.getParameter("database") !=null ) {
				thisDB = request.getParameter("database");
			 }
			 out.print("<select name=\"database\" ");
			 if (paramURL != null) {
				 out.print(new StringBuffer().append(" onchange=\"location = '")
					 .append(escapeAttribute(paramURL)).append("' + this.options[this.selectedIndex ].value").append(escapeAttribute(extra)).append(";\"").toString());
			 }
			 out.print(">");
			 for (int i=0; i< DBs.length; i++) {
				 out.print(new StringBuffer().append("<option value=\"").append(DBs[i]).append("\"").toString());
				 if (thisDB.equalsIgnoreCase(DBs[i])) {
					 out.print(" selected");
				 }
				 out.print(new StringBuffer().append(">").append(DBs[i]).toString());
			 }
			 out.print("</select>");
			 return thisDB;
		 } catch (IOException ioe) {
			 return thisDB;
		 }
		
	 }
	 
	 		 /**
	  * Print a list of database options passing in ra . dec data along the argument list
	          * for ease after the radius search of a drop down change. Multiform version.
	          * 
	          * @param out the JspWriter used for making printed output visible.
	          * @param session the Servlet defined session object associated with this run.
	          * @param request a reference to the object defined by the invoking servlet or jsp
	          *                corresponding to the current MultipartRequest
	          * @param paramURL The comple URL of the jsp being invoked: this must be set to contain the 
	          *                database name, the value of the selected item and any other parameter values.
	          *                but this wont work if page uses javascript to submit form.
	          * @param doRollingDB true if using default as rolling database
	          * @param doRADec true if set required to add on java script to submit ra, dec.
	          */
	public static String printDBList(JspWriter out, HttpSession session,
	    							MultipartRequest request, String paramURL,
	    							boolean doRollingDB,boolean doRADec) {
	    // Same logic as the HttpServletRequest version, reading the database parameter from the
	    // MultipartRequest.
	    String[] DBs = WSASession.getDB(session,doRollingDB);
	    String thisDB = DBs[0];
	    String extra = "";
	    if (doRADec) {
	            extra = "+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";
	    }
	    try {
	            if (request.getParameter("database") !=null ) {
	               thisDB = request.getParameter("database");
	            }
	            out.print("<select name=\"database\" ");
	            if (paramURL != null) {
	                    out.print(new StringBuffer().append(" onchange=\"location = '")
	                            .append(escapeAttribute(paramURL)).append("' + this.options[this.selectedIndex ].value").append(escapeAttribute(extra)).append(";\"").toString());
	            }
	            out.print(">");
	            for (int i=0; i< DBs.length; i++) {
	                    out.print(new StringBuffer().append("<option value=\"").append(DBs[i]).append("\"").toString());
	                    if (thisDB.equalsIgnoreCase(DBs[i])) {
	                            out.print(" selected");
	                    }
	                    out.print(new StringBuffer().append(">").append(DBs[i]).toString());
	            }
	            out.print("</select>");
	            return thisDB;
	    } catch (IOException ioe) {
	            return thisDB;
	    }
	    
	}
	
	/*********************************************************************************
	 * Print a list of programme id's for the user, to be selected from. 
	 * 
	 * @param out the JspWriter used for making printed output visible.
	 * @param session the Servlet defined session object associated with this run.
	 * @param paramURL The comple URL of the jsp being invoked: this must be set to contain the 
	 *                 survey code, the value of the selected item and any other parameter values.
	 *                 It is not taken as being of type multi-part.
	 *                 Use null to bypass ( for say no select option when only one chioce )
	 * @param database contains the name of database to be examined for table listings
	 * @param all true if a selection including all programmes is to be listed
	 */
	public static void printSurveyList(JspWriter out, HttpSession session, String database, String paramURL,boolean all) {
		printSurveyList(out,session,database,paramURL,all,false,null,false);
	}
	
	/*********************************************************************************
	 * Print a list of programme id's for the user, to be selected from. 
	 * 
	 * @param out the JspWriter used for making printed output visible.
	 * @param session the Servlet defined session object associated with this run.
	 * @param paramURL The comple URL of the jsp being invoked: this must be set to contain the 
	 *                 survey code, the value of the selected item and any other parameter values.
	 *                 It is not taken as being of type multi-part.
	 *                 Use null to bypass ( for say no select option when only one chioce )
	 * @param request a reference to the object defined by the invoking servlet or jsp
	 *                corresponding to the current HttpServletRequest: set to null if don't want 
	 *                selection defaulted to that in block.
	 * @param database contains the name of database to be examined for table listings
	 * @param all true if a selection including all programmes is to be listed
	 * @param topNull true if there is an item which is says 'choose from list'
	 */
	public static void printSurveyList(JspWriter out, HttpSession session, String database, String paramURL,
										boolean all, boolean topNull,HttpServletRequest request) {
		printSurveyList(out,session,database,paramURL,all,topNull,request,false);
	}
	
	/*****************************************************************************************
	 * Print a list of programme id's for the user, to be selected from. 
	 * 
	 * @param out the JspWriter used for making printed output visible.
	 * @param session the Servlet defined session object associated with this run.
	 * @param paramURL The comple URL of the jsp being invoked: this must be set to contain the 
	 *                 survey code, the value of the selected item and any other parameter values.
	 *                 It is not taken as being of type multi-part.
	 *                 Use null to bypass ( for say no select option when only one chioce )
	 * @param request a reference to the object defined by the invoking servlet or jsp
	 *                corresponding to the current HttpServletRequest: set to null if don't want 
	 *                selection defaulted to that in block.
	 * @param database contains the name of database to be examined for table listings
	 * @param all true if a selection including all programmes is to be listed
	 * @param topNull true if there is an item which is says 'choose from list'
	 */
	public static void printSurveyList(JspWriter out, HttpSession session, String database, String paramURL,
										boolean all, boolean topNull,HttpServletRequest request,boolean sourceOnly) {
		printSurveyList(out,session,database,paramURL,all,topNull,request,sourceOnly,false);
	}
	
	/*****************************************************************************************
	 * Print a list of programme id's for the user, to be selected from. 
	 * 
	 * @param out the JspWriter used for making printed output visible.
	 * @param session the Servlet defined session object associated with this run.
	 * @param paramURL The comple URL of the jsp being invoked: this must be set to contain the 
	 *                 survey code, the value of the selected item and any other parameter values.
	 *                 It is not taken as being of type multi-part.
	 *                 Use null to bypass ( for say no select option when only one chioce )
	 * @param request a reference to the object defined by the invoking servlet or jsp
	 *                corresponding to the current HttpServletRequest: set to null if don't want 
	 *                selection defaulted to that in block.
	 * @param database contains the name of database to be examined for table listings
	 * @param all true if a selection including all programmes is to be listed
	 * @param topNull true if there is an item which is says 'choose from list'
	 * @param params list of request parameters that should be included in the url
	 * @param strtP index of request parameter which is the first to be added to the url 
	 */
	public static void printSurveyList(JspWriter out, HttpSession session, String database, String paramURL,
										boolean all, boolean topNull,HttpServletRequest request,
										boolean sourceOnly, String[] params, int strtP) {
		printSurveyList(out,session,database,paramURL,all,topNull,request,sourceOnly,params, strtP,false);
	}
	
	/*****************************************************************************************
	 * Print a list of programme id's for the user, to be selected from. 
	 * 
	 * @param out the JspWriter used for making printed output visible.
	 * @param session the Servlet defined session object associated with this run.
	 * @param paramURL The comple URL of the jsp being invoked: this must be set to contain the 
	 *                 survey code, the value of the selected item and any other parameter values.
	 *                 It is not taken as being of type multi-part.
	 *                 Use null to bypass ( for say no select option when only one chioce )
	 * @param request a reference to the object defined by the invoking servlet or jsp
	 *                corresponding to the current HttpServletRequest: set to null if don't want 
	 *                selection defaulted to that in block.
	 * @param database contains the name of database to be examined for table listings
	 * @param all true if a selection including all programmes is to be listed
	 * @param topNull true if there is an item which is says 'choose from list'
	 * @param params list of request parameters that should be included in the url
	 * @param strtP index of request parameter which is the first to be added to the url 
	 * @param standards true if we want to add the calibration surveys too.
	 */
	public static void printSurveyList(JspWriter out, HttpSession session, String database, String paramURL,
										boolean all, boolean topNull,HttpServletRequest request,
										boolean sourceOnly, String[] params, int strtP,boolean standards) {
		printSurveyList(out,session,database,paramURL,all,topNull,request,sourceOnly,params, strtP,standards,null);
	}
	/*****************************************************************************************
	 * Print a list of programme id's for the user, to be selected from. 
	 * 
	 * @param out the JspWriter used for making printed output visible.
	 * @param session the Servlet defined session object associated with this run.
	 * @param paramURL The comple URL of the jsp being invoked: this must be set to contain the 
	 *                 survey code, the value of the selected item and any other parameter values.
	 *                 It is not taken as being of type multi-part.
	 *                 Use null to bypass ( for say no select option when only one chioce )
	 * @param request a reference to the object defined by the invoking servlet or jsp
	 *                corresponding to the current HttpServletRequest: set to null if don't want 
	 *                selection defaulted to that in block.
	 * @param database contains the name of database to be examined for table listings
	 * @param all true if a selection including all programmes is to be listed
	 * @param topNull true if there is an item which is says 'choose from list'
	 * @param params list of request parameters that should be included in the url
	 * @param strtP index of request parameter which is the first to be added to the url 
	 * @param standards true if we want to add the calibration surveys too.
	 * @param progs is an array of searchable programmes to be listed
	 */
	public static void printSurveyList(JspWriter out, HttpSession session, String database, String paramURL,
										boolean all, boolean topNull,HttpServletRequest request,
										boolean sourceOnly, String[] params, int strtP,boolean standards,
										int [] progs) {
		String isSelected;
		// Stays -9999 when request is null or lacks programmeID, so no option is marked selected
		// unless a programme ID equals -9999.
		String thisProgID = "-9999";
		StringBuffer extra = new StringBuffer("");
		if (params != null) {
			for (int i=strtP; i<params.length; i++){
				extra.append(new StringBuffer().append("+'&").append(params[i]).append("='+this.form.").append(params[i]).append(".value").toString());
			}
		}
		try {
			// request may be null: then nothing is preselected and no onchange handler is written.
			if ( request != null && request.getParameter("programmeID") != null ) {
				thisProgID = request.getParameter("programmeID");
			}
			out.print("<select name=\"programmeID\" ");
			// The handler needs both a request and a non-empty paramURL; unlike printDBList, an
			// empty paramURL suppresses it.
			if ( (request != null && paramURL != null && !paramURL.equals("")) ){
				out.print(new  StringBuffer().append("onchange=\"location = '").append(escapeAttribute(paramURL))
							.append("' + this.options[this.selectedIndex ].value").append(escapeAttribute(extra.toString())).append(";\"").toString());
			}
			out.print(">");
			// database may be null only when all and topNull are both false, since
			// equalsIgnoreCase is called on it here. Transit and Calibration never get the all or
			// choose entries.
			if (all && !"Transit".equalsIgnoreCase(database) && !"Calibration".equalsIgnoreCase(database)) {
				out.println("<option value=\"all\" >All UKIDSS surveys");
			}
			if (topNull && !"Transit".equalsIgnoreCase(database) && !"Calibration".equalsIgnoreCase(database)) {
				out.println("<option value=\"null\">choose survey from list");
			}
			
			// if there is no programme list passed in then bring up a full set
			// from the session
			if (progs == null) {
				// A caller-supplied progs list is used as is; otherwise Transit and Calibration
				// each get one fixed programme and every other database takes the session's list.
				if ( database != null && database.equalsIgnoreCase("Transit")) {
					progs = new int[1];
					progs[0] = 106;
				} else if (database != null && database.equalsIgnoreCase("Calibration")) {
					progs = new int[1];
					progs[0] = 200;
				} else {
					progs = WSASession.getProgs(session);
				}
			}
			boolean show = true;
			for (int i=0; i<progs.length; i++) {
				isSelected = "";	
				show = true;
				try {
					// thisProgID is parsed on every pass; values such as all or null throw
					// NumberFormatException, which only leaves the option unselected.
					if ((Integer.valueOf(thisProgID)).intValue() == progs[i]) {
						isSelected = " selected";
					}
				} catch (NumberFormatException nfe) {
					//probably all - do nothing
				}
				// With sourceOnly, programmes for which getSourceTableName returns null are
				// hidden.
				if (sourceOnly && WSASchema.getSourceTableName(progs[i]) == null) {
					show = false;
				}
				if (show) {
					// Only put on surveys relevant to the DB if we know which DB the Prog should belong to.
					if (database != null ) {
						// With a database, programmes not in it are skipped; with none, every
						// programme is listed but none is marked selected.
						if (WSASchema.isProgInDB(database,progs[i])) {
							out.print(new StringBuffer().append("<option value=\"").append(progs[i]).append("\"").append(isSelected).append(">").append(WSASchema.getSurveyName(progs[i])).toString());

						}
					} else {
						out.print(new StringBuffer().append("<option value=\"").append(progs[i]).append("\">").append(WSASchema.getSurveyName(progs[i])).toString());
					}
				}
			}
			// calibration programme (ID 200) added on request
			if (standards && database != null && database.equalsIgnoreCase("WSA")) {
				isSelected = "";
				try {
					if ((Integer.valueOf(thisProgID)).intValue() == 200) {
						isSelected = " selected";
					}
				} catch (NumberFormatException nfe) {
					//probably all - do nothing
				}
				out.print(new StringBuffer().append("<option value=\"").append(200).append("\"").append(isSelected).append(">").append(WSASchema.getSurveyName(200)).toString());
			}
			// Write failures are swallowed, so the page may end inside an open select.
			out.print("</select>");
		} catch (IOException ioe) {
		}
	}
	
	
	/*****************************************************************************************
	 * Print a list of programme id's for the user, to be selected from. 
	 * 
	 * @param out the JspWriter used for making printed output visible.
	 * @param session the Servlet defined session object associated with this run.
	 * @param paramURL The comple URL of the jsp being invoked: this must be set to contain the 
	 *                 survey code, the value of the selected item and any other parameter values.
	 *                 Use null to bypass ( for say no select option when only one chioce )
	 * @param request a reference to the object defined by the invoking servlet or jsp
	 *                corresponding to the current HttpServletRequest: set to null if don't want 
	 *                selection defaulted to that in block.
	 * @param database contains the name of database to be examined for table listings
	 * @param all true if a selection including all programmes is to be listed
	 * @param topNull true if there is an item which is says 'choose from list'
	 * @param doRADec true if set required to add on java script to submit ra, dec.
	 */
	public static void printSurveyList(JspWriter out, HttpSession session, String database, String paramURL,
										boolean all, boolean topNull,HttpServletRequest request, 
										boolean sourceOnly, boolean doRADec) {
		// Same as the list-driven variant, but the programme list always comes from the database
		// or session and extra carries only ra and dec.
		String selected;
		String thisProgID = "-9999";
		String extra = "";
		if (doRADec) {
			extra = "+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";
		}
		try {
			if ( request != null && request.getParameter("programmeID") != null ) {
				thisProgID = request.getParameter("programmeID");
			}
			out.print("<select name=\"programmeID\" ");
			if ( (request != null && paramURL != null && !paramURL.equals("")) ){
				out.print(new  StringBuffer().append("onchange=\"location = '").append(escapeAttribute(paramURL))
						  .append("' + this.options[this.selectedIndex ].value").append(escapeAttribute(extra)).append(";\"").toString());
			}
			out.print(">");
			// Here the choose entry comes first and the all entry is written already selected.
			if (topNull && !"Transit".equalsIgnoreCase(database) && !"Calibration".equalsIgnoreCase(database)) {
				out.println("<option value=\"null\">choose survey from list");
			}
			if (all && !"Transit".equalsIgnoreCase(database) && !"Calibration".equalsIgnoreCase(database)) {
				out.println("<option value=\"all\" selected>All UKIDSS surveys");
			}
			int [] progs;
			if ( database != null && database.equalsIgnoreCase("Transit")) {
				progs = new int[1];
				progs[0] = 106;
			} else if (database != null && database.equalsIgnoreCase("Calibration")) {
				progs = new int[1];
				progs[0] = 200;
			} else {
				progs = WSASession.getProgs(session);
			}

			boolean show = true;
			for (int i=0; i<progs.length; i++) {
				selected = "";
				show = true;
				try {
					if ((Integer.valueOf(thisProgID)).intValue() == progs[i]) {
						selected = " selected";
					}
				} catch (NumberFormatException nfe) {
					//probably all - do nothing
				}
				if (sourceOnly && WSASchema.getSourceTableName(progs[i]) == null) {
					show = false;
				}
				if (show) {
					// Only put on surveys relevant to the DB if we know which DB the Prog should belong to.
					if (database != null ) {
						if (WSASchema.isProgInDB(database,progs[i])) {
							out.print(new StringBuffer().append("<option value=\"").append(progs[i]).append("\"").append(selected).append(">").append(WSASchema.getSurveyName(progs[i])).toString());
						}
					} else {
						out.print(new StringBuffer().append("<option value=\"").append(progs[i]).append("\">").append(WSASchema.getSurveyName(progs[i])).toString());
					}
				}
			}
			out.print("</select>");
		} catch (IOException ioe) {}
	}

	/** Encodes text for use inside a double-quoted HTML attribute. */
	private static String escapeAttribute(String value) {
		// Only &, ", < and > are replaced; single quotes and all other characters pass through.
		// Example: a"b&c becomes a&quot;b&amp;c. value must not be null; callers check paramURL
		// first and extra is never null.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
