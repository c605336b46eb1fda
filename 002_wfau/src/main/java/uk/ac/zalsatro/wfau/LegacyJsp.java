package uk.ac.zalsatro.wfau;

import com.oreilly.servlet.MultipartRequest;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

/* <p> Common methods used in Legacy jsps
 */



public class LegacyJsp extends WSAJsp{

public static final String selected="selected", checked="checked";
    
public static final String[] MONTHSOFYEAR = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

public static final String[] LISTDRIVENAPERARRAY = new String[]{"aperMag3", "aperMag4", "aperMag6"};
public static final String[] LISTDRIVENFILTERARRAY = new String[]{"Y", "J_1", "H", "K"};
public static final String LISTDRIVENBASESELECT = "sourceID, framesetID, RA, Dec";


    public static String getOnChange(String[] params){
	StringBuffer extra = new StringBuffer("");
	if(params!=null){
	    for(int i=0;i<params.length;i++){
		extra.append("+'&"+params[i]+"='+this.form."+params[i]+".value");
	    }
	}
	return extra.toString();

    }





    /**
       if being submitted from an earlier form, obtain any parameters from it
     */
    public static String getParamValue(HttpServletRequest request, String param){
	return getParamValue(request, param, "");
    }



    /**
       Returns a String to represent an old query String but with certain param variables removed
    */
    public static String getQueryString(HttpServletRequest request, String omit){
	if(request.getQueryString()==null) return "";    // no query string
	if(omit!=null){
	    StringBuffer sb = new StringBuffer(request.getQueryString());
	    int strt = ("&"+sb).indexOf("&"+omit+"=");  // position of the param
	    int end = sb.indexOf("&", strt);   // position of the next &, if any
	    if(strt>=0 && end>strt) return sb.delete(strt, end).toString(); // if there is a & then remove from strt up to the &
	    else if(strt>=0 && end<=strt) return sb.delete(strt, sb.length()).toString();  // if no & then assume omit is the last param
	    else return request.getQueryString(); //cant filter out param
	}
	return request.getQueryString();
    }


    /*
      if being submitted from a form, obtain any parameters from it
    */
    public static String getParamValue(HttpServletRequest request, String param, String none){
	if(request.getParameter(param)!=null) return request.getParameter(param);
	else return none;
	
    }


    public static String getParamChecked(HttpServletRequest request, String param, String value){
	return getParamChecked(request, param, value, false);
    }

    public static String getParamChecked(HttpServletRequest request, String param, String value, boolean isDefault){
	if(request.getParameter(param)!=null){
	    if(request.getParameter(param).equalsIgnoreCase(value)) return checked;
	    else return "";
	}
	else if(isDefault) return checked;
	else return "";
    }


    public static String getParamSelected(HttpServletRequest request, String param, String value, boolean defaultSel){
	if(request.getParameter(param)!=null){
	    if(request.getParameter(param).equalsIgnoreCase(value)) return selected;
	    else return "";
	}
	else if(defaultSel) return selected;
	else return "";
    }

    public static String getParamSelected(HttpServletRequest request, String param, String value){
	return getParamSelected(request, param, value, false);
    }



    public static void printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request){
	printDBList(out, session, progID, request, "");
    }

    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL){
    	return printDBList(out, session, progID, request, paramURL, false);
    }
    
    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL, boolean doRollingDB){
    	return printDBList(out, session, progID, request, paramURL, doRollingDB, null, 0);
    }
    
    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP){
    	return printDBList(out, session, progID, request, paramURL, doRollingDB, params, strtP, true);
    }
    
    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP, boolean includeExtraDB){
    	return printDBList(out, session, progID, request,  paramURL,  doRollingDB,  params,  strtP, includeExtraDB, false);
    }
    
    /** prints the list of databases available for the specified programme
     * 
     * 
     * */
    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP, boolean includeExtraDB, boolean includeMoreDB){
		return printDBList(out, session, progID,  request,  paramURL,  doRollingDB,  params,  strtP,   includeExtraDB,  includeMoreDB, -1);
    }


    /** prints the list of databases available for the specified programme
     * 
     * 
     * */
    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP, boolean includeExtraDB, boolean includeMoreDB, int minRelease){
	String[] DBs = LegacySession.getDB(session,progID, doRollingDB, includeExtraDB, includeMoreDB);
	
	String[] equivDBs=null;
	
	// obtain equivalent UKIDSS-style DR numbers for the database, unless it doesn't have one in which case
	// the array will just be populated by blank strings
	if(DBs!=null && DBs.length>=1){
		equivDBs = new String[DBs.length];
		for(int d=0;d<DBs.length;d++){
			equivDBs[d] = "";
		}
		
		String[] wDBs = LegacySchema.getWorldDBs(progID);  // WORLD-js names, like Data27T
		String[] eDBs = LegacySchema.getEquivWorldDBs(progID);  // equivalent UKIDSS-js releases/DRs
		
		if(wDBs!=null && eDBs!=null){  // there are equivalent UKIDSS-js released DBs
			for(int d=0;d<DBs.length;d++){  // loop over propietary DBs available, which includes the world and standard DBs
				for(int w=0; w<wDBs.length; w++){  // compare with the world DBs to get the match
					if(DBs[d].equalsIgnoreCase(wDBs[w]) && !eDBs[w].equals(".")) equivDBs[d] = "("+eDBs[w]+")"; // add the equivalent UKIDSS-js DR for the world DBs
				}
			}
		}
	}
	
	String thisDB=null;
	boolean LegacyShown = false;
	
	StringBuffer extra = new StringBuffer("");
	if(params!=null){
	    for(int i=strtP;i<params.length;i++) extra.append("+'&"+params[i]+"='+this.form."+params[i]+".value");
	}
	
		
	try{
	    out.print("<select name=\"database\" ");
	    if(paramURL != null) out.print(" onchange=\"location = '"+paramURL+"' + this.options[this.selectedIndex ].value"+extra+";\"");
	    out.print(">");
	    if(DBs == null) out.print("<option value=\"none\">Select programme/survey");
	    else if(DBs.length==0) out.print("<option value=\"none\">No database available");
	    else{
		thisDB = DBs[0];
		if(request.getParameter("database") != null && !request.getParameter("database").equals("")) thisDB = request.getParameter("database");

		for(int i=0;i<DBs.length;i++){
			if(WSASchema.getVersionNoOfRelease(DBs[i])>=minRelease){
			    out.print("<option value=\""+DBs[i]+"\"");
				if(thisDB.equalsIgnoreCase(DBs[i])) out.print(" selected");
				out.print(">"+DBs[i]+" "+equivDBs[i]);
				if(DBs[i].equalsIgnoreCase("Legacy")){out.print(" (QC)**"); LegacyShown=true;}
			}
		}
	    }
	    out.print("</select>");
	    
	    if(LegacyShown) out.print("&nbsp; &nbsp;  <a href=\"http://archive.example/theLegacyDatabase.html\">notes on Legacy (QC) database</a>");
	}
	catch(java.io.IOException e){}

	return thisDB;
    } // printDBList()




    // same as above but arguments for a MultipartRequest
    public static void printDBList(JspWriter out, HttpSession session, MultipartRequest request){
	printDBList(out, session, request, "");
    }

    public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL){
    	return printDBList(out, session, request, paramURL, false);
    }
    
    public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL, boolean doRollingDB){
    	return printDBList(out, session, request, paramURL, doRollingDB, false);
    }
    
    public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP){
    	return printDBList(out, session, request, paramURL, doRollingDB, params, strtP, true);
    }
    
    public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL, boolean doRollingDB, String[] params, int strtP, boolean includeExtraDB){
	String[] DBs = WSASession.getDB(session, doRollingDB, includeExtraDB);
	String thisDB = DBs[0];
	
	StringBuffer extra = new StringBuffer("");
	if(params!=null){
	    for(int i=strtP;i<params.length;i++) extra.append("+'&"+params[i]+"='+this.form."+params[i]+".value");
	}
	
		
	try{
	    if(request.getParameter("database") != null) thisDB = request.getParameter("database");
	    out.print("<select name=\"database\" ");
	    if(paramURL != null) out.print(" onchange=\"location = '"+paramURL+"' + this.options[this.selectedIndex ].value"+extra+";\"");
	    out.print(">");
	    for(int i=0;i<DBs.length;i++){
		out.print("<option value=\""+DBs[i]+"\"");
		if(thisDB.equalsIgnoreCase(DBs[i])) out.print(" selected");
		out.print(">"+DBs[i]);
	    }
	    out.print("</select>");
	}
	catch(java.io.IOException e){}

	return thisDB;
    } // printDBList() (multipart form version)




    // same again but now info entered on the jsp itself
    public static String printDBList(JspWriter out, HttpSession session, int progID, HttpServletRequest request, String paramURL, boolean doRollingDB, boolean doRADec){
	String[] DBs = WSASession.getDB(session, doRollingDB);
	String thisDB = DBs[0];
	String extra = "";
	if(doRADec) extra="+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";
		
	try{
	    if(request.getParameter("database") != null) thisDB = request.getParameter("database");
	    out.print("<select name=\"database\" ");
	    if(paramURL != null) out.print(" onchange=\"location = '"+paramURL+"' + this.options[this.selectedIndex ].value"+extra+";\"");
	    out.print(">");
	    for(int i=0;i<DBs.length;i++){
		out.print("<option value=\""+DBs[i]+"\"");
		if(thisDB.equalsIgnoreCase(DBs[i])) out.print(" selected");
		out.print(">"+DBs[i]);
	    }
	    out.print("</select>");
	}
	catch(java.io.IOException e){}

	return thisDB;
    }




    // same again but now info entered on the jsp itself and for a MultipartRequest
    public static String printDBList(JspWriter out, HttpSession session, MultipartRequest request, String paramURL, boolean doRollingDB, boolean doRADec){
	String[] DBs = WSASession.getDB(session, doRollingDB);
	String thisDB = DBs[0];
	String extra = "";
	if(doRADec) extra="+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";
		
	try{
	    if(request.getParameter("database") != null) thisDB = request.getParameter("database");
	    out.print("<select name=\"database\" ");
	    if(paramURL != null) out.print(" onchange=\"location = '"+paramURL+"' + this.options[this.selectedIndex ].value"+extra+";\"");
	    out.print(">");
	    for(int i=0;i<DBs.length;i++){
		out.print("<option value=\""+DBs[i]+"\"");
		if(thisDB.equalsIgnoreCase(DBs[i])) out.print(" selected");
		out.print(">"+DBs[i]);
	    }
	    out.print("</select>");
	}
	catch(java.io.IOException e){}

	return thisDB;
    }






    
    /**
       print a drop down list of UKIDSS surveys
    */
    public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all){
	return printVSurveyList(out, session, database, paramURL, all, false, null, false);
    }

    /**
       print a drop down list of UKIDSS surveys with a request session
    */
    public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request){
	return printVSurveyList (out, session, database, paramURL, all, topNull, request, false);
    }

    /**
       print a drop down list of UKIDSS surveys with a request session and choice of Source-containing-surveys only
    */
    public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly){
	return printVSurveyList(out, session, database, paramURL, all, topNull, request, sourceOnly, false);
    }

      /**
       print a drop down list of UKIDSS surveys with a request session, with choice of Source-containing-surveys only, and taking any params from another jsp
    */
    public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly, String[] params, int strtP ){
	return printVSurveyList(out, session, database, paramURL, all, topNull, request, sourceOnly, params, strtP, false);
    }

       /**
       print a drop down list of UKIDSS surveys with a request session, with choice of Source-containing-surveys only, and taking any params from another jsp
    */
    public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly, String[] params, int strtP, boolean standards ){
	return printVSurveyList(out, session, database, paramURL, all, topNull, request, sourceOnly, params, strtP, standards, null);
    }


    /** as the above methods but allows passing in of progs; if progs is null they are taken from the database/session */
     public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly, String[] params, int strtP, boolean standards, int[] progs ){

	String thisProgID = "-9999";
	
	StringBuffer extra = new StringBuffer("");
	if(params!=null){
	    for(int i=strtP;i<params.length;i++) extra.append("+'&"+params[i]+"='+this.form."+params[i]+".value");
	}
	
		
	try{
	    if(request != null && request.getParameter("programmeID") != null) thisProgID = request.getParameter("programmeID");
	    out.print("<select name=\"programmeID\" ");
	    if(request != null && !paramURL.equals("")) out.print("onchange=\"location = '"+paramURL+"' + this.options[this.selectedIndex ].value"+extra+";\"");
	    out.print(">");
	    if(topNull && !"Transit".equalsIgnoreCase(database) && !"WFCAMCAL08B".equalsIgnoreCase(database) ) out.println("<option value=\"none\" >Choose survey from list");
	    if(all && LegacySession.getLoginBoolean(session) && !"Transit".equalsIgnoreCase(database) && !"WFCAMCAL08B".equalsIgnoreCase(database)){
		out.println("<option value=\"all\" ");
		if(thisProgID.equals("all")) out.println("selected");
		out.println(">All Legacy surveys");
	    }


	    if(progs==null){
	    	
	    	// transit - programme not released in another rolling DB
	    	if(database!=null && database.equalsIgnoreCase("Transit") ){
	    		 progs = new int[1];
	    		progs[0] = 106;
	    	}
	    	
	    	else if(database!=null && database.equalsIgnoreCase("WFCAMCAL08B") ){
	    		progs = new int[1];
	    		progs[0] = 200;
	    	}
	    	
	    	// get progs as normal
	    	else progs = LegacySession.getProgs(session);    	
	    }

	    
	    boolean show = true;
	
	    String isSelected="";

	    for(int i=0;i<progs.length;i++){
		isSelected="";   
		show = true;	
		try{ if(Integer.valueOf(thisProgID).intValue() == progs[i]) isSelected=" selected"; }
		catch(NumberFormatException e){}
		if(sourceOnly && LegacySchema.getSourceTableName(progs[i]) == null) show=false;

		if(show &&  database != null )  out.println("<option value=\""+progs[i]+"\""+isSelected+">"+LegacySchema.getSurveyName(progs[i]));
	    }
	    out.print("</select>");
	}
	catch(java.io.IOException e){}

	return thisProgID;
    } // printVSurveyList()








    /**
       print a drop down list of UKIDSS surveys with a request session, with choice of Source-containing-surveys only, and taking ra and dec params from the jsp itself
    */
    public static String printVSurveyList(JspWriter out, HttpSession session, String database, String paramURL, boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly, boolean doRADec){

	String thisProgID = "-9999";
	
	String extra = "";
	if(doRADec) extra="+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";
		
	try{
	    if(request != null && request.getParameter("programmeID") != null) thisProgID = request.getParameter("programmeID");
	    out.print("<select name=\"programmeID\" ");
	    if(request != null && !paramURL.equals("")) out.print("onchange=\"location = '"+paramURL+"' + this.options[this.selectedIndex ].value"+extra+";\"");
	    out.print(">");
	    if(topNull && !"Transit".equalsIgnoreCase(database) && !"WFCAMCAL08B".equalsIgnoreCase(database)) out.println("<option value=\"null\">choose survey from list");
	    if(all && LegacySession.getLoginBoolean(session) && !"Transit".equalsIgnoreCase(database) && !"WFCAMCAL08B".equalsIgnoreCase(database)) out.println("<option value=\"all\" selected>All UKIDSS surveys");


	    int[] progs;
	    // transit - programme not released in another rolling DB
    	if(database!=null && database.equalsIgnoreCase("Transit") ){
    		 progs = new int[1];
    		progs[0] = 106;
    	}
    	
    	else if(database!=null && database.equalsIgnoreCase("WFCAMCAL08B") ){
    		progs = new int[1];
    		progs[0] = 200;
    	}
    	
    	// get progs as normal
    	else progs = LegacySession.getProgs(session);    	
	    
	    
	    boolean show = true;
	    for(int i=0;i<progs.length;i++){
		String selected="";   
		show = true;	
		try{	
		    if(Integer.valueOf(thisProgID).intValue() == progs[i]) selected=" selected";
		}
		catch(NumberFormatException e){}
		if(sourceOnly && WSASchema.getSourceTableName(progs[i]) == null) show=false;
		if(show){
		    if(database != null){
			if(WSASchema.isProgInDB(database, progs[i])){
			    out.print("<option value=\""+progs[i]+"\""+selected+">"+WSASchema.getSurveyName(progs[i]));
			}
		    }
		    else{
			out.print("<option value=\""+progs[i]+"\">"+WSASchema.getSurveyName(progs[i]));
		    }
		}
	    }
	    out.print("</select>");
	}
	catch(java.io.IOException e){}

	return thisProgID;
    } // printVSurveyList()

    
    

}
