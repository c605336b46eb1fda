package uk.ac.zalsatro.wfau;

import com.oreilly.servlet.MultipartRequest;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

public class GESJsp extends WSAJsp {


    public static final String selected = "selected";
    public static final String checked = "checked";

    // array containing the months abbreviations
    public static final String[] MONTHSOFYEAR = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
    
    //drop down options and labels for listDriven aperMag
    public static final String[] LISTDRIVENAPERARRAY = {"aperMag3","aperMag4","aperMag6"};
    public static final String[] LISTDRIVENFILTERARRAY = {"Y","J_1","H","K"};
    public static final String LISTDRIVENBASESELECT = "sourceID, framesetID, RA, Dec";

    public static String getOnChange(String[] params) {
	StringBuffer extra = new StringBuffer("");
	if (params != null) {
	    for (int i = 0;i < params.length; i++) {
		extra.append("+'&"+params[i]+"='+this.form."+params[i]+".value");
	    }
	}
	return extra.toString();
    }

    // gets the value of a parameter from the request, and if that parameter
    // doesn't have a value set returns an empty string ""
    public static String getParamValue(HttpServletRequest request, String param) {
	return getParamValue(request,param,"");
    }
    
    // removes the passed parameter form the request string
    public static String getQueryString(HttpServletRequest request, String omit) {
	if (request.getQueryString() == null) {
	    return "";
	}

	if (omit != null) {
	    StringBuffer sb = new StringBuffer(request.getQueryString());
	    int strt = sb.indexOf(omit+"=");
	    while (strt > 0 && sb.charAt(strt-1) != '&') strt = sb.indexOf(omit+"=", strt+1);
	    int end = sb.indexOf("&",strt);
	    if (strt >= 0 && end > strt) {
		return sb.delete(strt,end).toString();
	    } else 
		if (strt >= 0 && end <= strt) {
		    return sb.delete(strt, sb.length()).toString();
		} else {
		    return request.getQueryString();
		}
	} else {
	    return request.getQueryString();
	}

    }
    
    // gets the value of a parameter from the request, and if that parameter
    // doesn't have a value set returns the default value
    public static String getParamValue(HttpServletRequest request, String param, String none) {
	if (request.getParameter(param) != null) {
	    return request.getParameter(param);
	} else {
	    return none;
	}
    }

    // gets the state of a check box based on whether the passed value
    // is set.  If it is set then a "checked" string is returned, if not then 
    // an empty string is returned
    public static String getParamChecked(HttpServletRequest request, String param, String value) {
	return getParamChecked(request,param,value,false);
    }

    // gets the state of a check box based on whether the passed value
    // is set.  If it is set then a "checked" string is returned, if not then 
    // an empty string is returned - unless there is no value for this parameter
    // then return the passed default value
    public static String getParamChecked(HttpServletRequest request, String param, String value, boolean isDefault) {
	if (request.getParameter(param) != null) {
	    if (request.getParameter(param).equalsIgnoreCase(value)) {
		return checked;
	    } else {
		return "";
	    }
	} else if (isDefault) {
	    return checked;
	} else {
	    return "";
	}
    }
    
    // gets the selected state of an option in a select box based on whether the passed value
    // is set.  If it is set then a "selected" string is returned, if not then 
    // an empty string is returned - unless there is no value for this parameter
    // then return the passed default value
    public static String getParamSelected(HttpServletRequest request, String param, String value, boolean defaultSel) {
	if (request.getParameter(param) != null) {
	    if (request.getParameter(param).equalsIgnoreCase(value)) {
		return selected;
	    } else  if (defaultSel) {
		return "";
	    }else {
		return "";
	    }
	} else if (defaultSel) {
	    return selected;
	} else {
	    return "";
	}
    }

    // gets the selected state of an option in a select box based on whether the passed value
    // is set.  If it is set then a "selected" string is returned, if not then 
    // an empty string is returned
    public static String getParamSelected(HttpServletRequest request, String param, String value) {
	return getParamSelected(request,param,value,false);
    }


    // prints out the list of databases as a drop down menu.  
    public static void printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request) {
	printDBList(out, session, progID, request, "");
    }

    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL) {
	return printDBList(out, session, progID, request, paramURL,false);
    }
    
    // prints out the list of databases as a drop down menu.  
    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL,boolean doRollingDB) {
	return printDBList(out, session, progID, request, paramURL,doRollingDB,null,0);
    }
    
    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL,boolean doRollingDB,String[] params, int strtP) {
	return printDBList(out, session, progID, request, paramURL,doRollingDB,params,strtP,true);
    }

    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL,boolean doRollingDB,String[] params, int strtP,boolean includeExtraDB) {
	return printDBList(out, session, progID, request, paramURL,doRollingDB,params,strtP,includeExtraDB,false);
    } 

    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL,boolean doRollingDB,String[] params, int strtP,boolean includeExtraDB,boolean includeMoreDB) {
	return printDBList(out,session,progID,request,paramURL,doRollingDB,params,strtP,includeExtraDB,includeMoreDB,-1);
    }
    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL,boolean doRollingDB,String[] params, int strtP,boolean includeExtraDB,boolean includeMoreDB, int minRelease) {
	// get the list of DBs to show
	String[] DBs = GESSession.getDB(session,progID,doRollingDB,includeExtraDB,includeMoreDB);
	// get the equivalent DBs to show
	// setup the array to show equivalent DB
	String[] equivDBs = null;
	if (DBs != null && DBs.length >= 1) {
	    equivDBs = new String[DBs.length];
	    // start each DB with an empty equivalent
	    for (int d = 0; d < DBs.length; d++) {
		equivDBs[d] = "";
	    }
	    // for the world DBs add any equivalent DBs
	    String[] wDBs = GESSchema.getWorldDBs(progID);
	    String[] eDBs = GESSchema.getEquivWorldDBs(progID);
	    if (wDBs != null && eDBs != null) {
		for (int d = 0; d < DBs.length; d++) {
		    for (int w = 0; w < wDBs.length; w++) {
			if (DBs[d].equalsIgnoreCase(wDBs[w]) && !eDBs[w].equals(".")) {
			    equivDBs[d] = "("+eDBs[w]+")";
			}
		    }
		}
	    }
	}
	
	String thisDB = null;
	boolean gesShown = false;
	
	// create string for parameters in url
	StringBuffer extra = new StringBuffer("");
	if (params != null) {
	    for (int i =strtP;i < params.length; i++) {
		extra.append("+'&"+params[i]+"='+this.form."+params[i]+".value");
	    }
	}
	
	try {
	    out.print("<select name=\"database\" ");
	    if (paramURL != null) {
		 out.print(" onchange=\"location = '"+paramURL+"' + this.options[this.selectedIndex ].value"+extra.toString()+";\"");
	    }
	    out.print(">");
	    if (DBs == null) {
		out.print("<option value=\"none\">Select programme/survey");
	    } else 
		// check if any DBs have been found then print them to the select box
		if (DBs.length != 0) {
		    thisDB = DBs[0];
		    
		    if (request.getParameter("database") != null && !request.getParameter("database").equals("")) {
			thisDB = request.getParameter("database");
		    }
		    for (int i = 0; i < DBs.length; i++) {
			if (WSASchema.getVersionNoOfRelease(DBs[i]) >= minRelease) {
			    out.print("<option value=\""+DBs[i]+"\"");
			    if (thisDB.equalsIgnoreCase(DBs[i])) {
				out.print(" selected");
			    }
			    out.print(">"+DBs[i]+" "+equivDBs[i]);
			    if (DBs[i].equalsIgnoreCase("GES")) {
				out.print(" (QC)**");
				gesShown = true;
			    }
			}
		    }
		} else {
		    out.print("<option value=\"none\">No database available");
		}
	    out.print("</select>");
	    if (gesShown) {
		out.print("&nbsp; &nbsp;  <a href=\"http://survey.archive.example/theGESDatabase.html\">notes on GES (QC) database</a>");
	    }
	} catch (IOException e) {
	}
	return thisDB;
    }

    
    // prints out the list of databases as a drop down menu.  
    public static void printDBList(JspWriter out, HttpSession session, MultipartRequest request) {
	printDBList(out, session, request, "");
    }

    public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL) {
	return printDBList(out, session, request, paramURL,false);
    }
    
    // prints out the list of databases as a drop down menu.  
    public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL,boolean doRollingDB) {
	return printDBList(out, session, request, paramURL,doRollingDB,false);
    }
    
    public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL,boolean doRollingDB,String[] params, int strtP) {
	return printDBList(out, session, request, paramURL,doRollingDB,params,strtP,true);
    }

    public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL,boolean doRollingDB,String[] params, int strtP,boolean includeExtraDB) {
	String[] DBs = WSASession.getDB(session,doRollingDB,includeExtraDB);
	String thisDB = DBs[0];

	// create string for parameters in url
	StringBuffer extra = new StringBuffer("");
	if (params != null) {
	    for (int i =strtP;i < params.length; i++) {
		extra.append("+'&"+params[i]+"='+this.form."+params[i]+".value");
	    }
	}
	
	try {
	    if (request.getParameter("database") != null) {
		thisDB = request.getParameter("database");
	    }
	    out.print("<select name=\"database\" ");
	    if (paramURL != null) {
		 out.print(" onchange=\"location = '"+paramURL+"' + this.options[this.selectedIndex ].value"+extra.toString()+";\"");
	    }
	    out.print(">");
	    for (int i = 0; i < DBs.length; i++) {
		out.print("<option value=\""+DBs[i]+"\"");
		if (thisDB.equalsIgnoreCase(DBs[i])) {
		    out.print(" selected");
		}
		out.print(">"+DBs[i]);
	    }
	    out.print("</select>");
	} catch (IOException e) {
	}
	return thisDB;
    }
    
    // prints out the list of databases as a drop down menu.  
    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL,boolean doRollingDB,boolean doRADec) {

	String[] DBs = WSASession.getDB(session,doRollingDB);
	String thisDB = DBs[0];

	String extra = "";

	if (doRADec) {
	    extra = "+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";
	}
	
	try {
	    if (request.getParameter("database") != null) {
		thisDB = request.getParameter("database");
	    }
	    out.print("<select name=\"database\" ");
	    if (paramURL != null) {
		 out.print(" onchange=\"location = '"+paramURL+"' + this.options[this.selectedIndex ].value"+extra+";\"");
	    }
	    out.print(">");
	    for (int i = 0; i < DBs.length; i++) {
		out.print("<option value=\""+DBs[i]+"\"");
		if (thisDB.equalsIgnoreCase(DBs[i])) {
		    out.print(" selected");
		}
		out.print(">"+DBs[i]);
	    }
	    out.print("</select>");
	} catch (IOException e) {
	}
	return thisDB;
    }
    
    //    prints out the list of databases as a drop down menu.  
    public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL,boolean doRollingDB, boolean doRADec) {

	String[] DBs = WSASession.getDB(session,doRollingDB);
	String thisDB = DBs[0];

	String extra = "";

	if (doRADec) {
	    extra = "+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";
	}
	
	try {
	    if (request.getParameter("database") != null) {
		thisDB = request.getParameter("database");
	    }
	    out.print("<select name=\"database\" ");
	    if (paramURL != null) {
		 out.print(" onchange=\"location = '"+paramURL+"' + this.options[this.selectedIndex ].value"+extra+";\"");
	    }
	    out.print(">");
	    for (int i = 0; i < DBs.length; i++) {
		out.print("<option value=\""+DBs[i]+"\"");
		if (thisDB.equalsIgnoreCase(DBs[i])) {
		    out.print(" selected");
		}
		out.print(">"+DBs[i]);
	    }
	    out.print("</select>");
	} catch (IOException e) {
	}
	return thisDB;
    }

    // prints the list of surveys as a drop down menu
    
    public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all) {
	return printVSurveyList(out,session,database,paramURL,all,false,null,false);
    }
    
    // prints the list of surveys as a drop down menu
    
    public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all,boolean topNull,HttpServletRequest request) {
	return printVSurveyList(out,session,database,paramURL,all,topNull,request,false);
    }

    // prints the list of surveys as a drop down menu
    
    public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all,boolean topNull,HttpServletRequest request,boolean sourceOnly) {
	return printVSurveyList(out,session,database,paramURL,all,topNull,request,sourceOnly,false);
    }

    public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all,boolean topNull,HttpServletRequest request,boolean sourceOnly,String[] params,int strtP) {
	return printVSurveyList(out,session,database,paramURL,all,topNull,request,sourceOnly,params,strtP,false);
    }
    
    public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all,boolean topNull,HttpServletRequest request,boolean sourceOnly,String[] params,int strtP,boolean standards) {
	return printVSurveyList(out,session,database,paramURL,all,topNull,request,sourceOnly,params,strtP,standards,null);
    }
    
    public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all,boolean topNull,HttpServletRequest request,boolean sourceOnly,String[] params,int strtP,boolean standards,int[] progs) {

	String thisProgID = "-9999";

	// create string for parameters in url
	StringBuffer extra = new StringBuffer("");
	if (params != null) {
	    for (int i =strtP;i < params.length; i++) {
		extra.append("+'&"+params[i]+"='+this.form."+params[i]+".value");
	    }
	}
	
	try {
	    if (request != null && request.getParameter("programmeID") != null) {
		thisProgID = request.getParameter("programmeID");
	    }
	    out.print("<select name=\"programmeID\" ");

	    // add the onchange value only if there is a request and a URL to go to
	    if (request == null || paramURL.equals("")) {
		
	    } else {
		out.print("onchange=\"location = '"+paramURL+"' + this.options[this.selectedIndex ].value"+extra.toString()+";\"");
	    }

	    out.print(">");
	    if (topNull && !database.equalsIgnoreCase("Transit") && !database.equalsIgnoreCase("WFCAMCAL08B")) {
		out.println("<option value=\"none\" >Choose survey from list");
	    } 
	    if (all && 
		GESSession.getLoginBoolean(session) && 
		!database.equalsIgnoreCase("Transit") && !database.equalsIgnoreCase("WFCAMCAL08B")
		) {
		out.println("<option value=\"all\" ");
		if (thisProgID.equals("all")) {
		    out.println("selected");
		}
		out.println(">All GES surveys");
	    }

	    if (progs == null) {
		if (database != null && database.equalsIgnoreCase("Transit")) {
		    progs = new int[1];
		    progs[0] = 106;
		} else 	if (database != null && database.equalsIgnoreCase("WFCAMCAL08B")) {
		    progs = new int[1];
		    progs[0] = 200;
		} else {
		    progs = GESSession.getProgs(session);
		}
	    }
	    boolean show = true;
	    String isSelected = "";
	    for (int i = 0; i < progs.length; i++) {
		isSelected = "";
		show = true;
		try {
		    if (Integer.valueOf(thisProgID).intValue() == progs[i]) {
			isSelected = " selected";
		    }
		}  catch (NumberFormatException e) {}
		if (sourceOnly && GESSchema.getSourceTableName(progs[i]) == null) show = false;
		
		//// only do the following if there is a database selected
		if (show && database != null) {
		    out.println("<option value=\""+progs[i]+"\""+isSelected+">"+GESSchema.getSurveyName(progs[i]));
		}
	    }
	    out.print("</select>");
	    return thisProgID;
	} catch (IOException e) {
	}
	return thisProgID;
    }
    

    // prints the list of surveys as a drop down menu
    
    public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all,boolean topNull,HttpServletRequest request,boolean sourceOnly,boolean doRADec) {

	String thisProgID = "-9999";

	String extra = "";

	if (doRADec) {
	    extra = "+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";
	}

	try {
	    if (request != null && request.getParameter("programmeID") != null) {
		thisProgID = request.getParameter("programmeID");
	    }
	    out.print("<select name=\"programmeID\" ");

	    // add the onchange value only if there is a request and a URL to go to
	    if (request == null || paramURL.equals("")) {
		
	    } else {
		out.print("onchange=\"location = '"+paramURL+"' + this.options[this.selectedIndex ].value"+extra+";\"");
	    }

	    out.print(">");
	    if (topNull && (database == null || !database.equalsIgnoreCase("Transit") && !database.equalsIgnoreCase("WFCAMCAL08B"))) {
		out.println("<option value=\"null\">choose survey from list");
	    } 
	    if (all && 
		GESSession.getLoginBoolean(session) && 
		(database == null || !database.equalsIgnoreCase("Transit") && !database.equalsIgnoreCase("WFCAMCAL08B"))
		) {
		out.println("<option value=\"all\" selected>All UKIDSS surveys");
	    }

	    int[] progs;
	    
	    if (database != null && database.equalsIgnoreCase("Transit")) {
		progs = new int[1];
		progs[0] = 106;
	    } else 	if (database != null && database.equalsIgnoreCase("WFCAMCAL08B")) {
		progs = new int[1];
		progs[0] = 200;
	    } else {
		progs = GESSession.getProgs(session);
	    }

	    boolean show = true;
	    for (int i = 0; i < progs.length; i++) {
		String selected = "";
		show = true;
		try {
		    if (Integer.valueOf(thisProgID).intValue() == progs[i]) {
			selected = " selected";
		    }
		}  catch (NumberFormatException e) {}
		

		if (sourceOnly) {
		    if (WSASchema.getSourceTableName(progs[i]) == null) {
			show = false;
		    } 
		}
		
		if (show) {
		    if (database != null) {
			if (WSASchema.isProgInDB(database,progs[i])) {
			    out.print("<option value=\""+progs[i]+"\""+selected+">"+WSASchema.getSurveyName(progs[i]));
			}
		    } else {
			out.print("<option value=\""+progs[i]+"\">"+WSASchema.getSurveyName(progs[i]));
		    }
		}
	    }
	    out.print("</select>");
	    return thisProgID;
	} catch (IOException e) {
	}
	return thisProgID;
    }

}
