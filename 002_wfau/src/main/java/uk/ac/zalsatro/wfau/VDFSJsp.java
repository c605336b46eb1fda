package uk.ac.zalsatro.wfau;

import com.oreilly.servlet.MultipartRequest;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

public class  VDFSJsp {
    
    public static final String selected  = "selected";
    public static final String checked   = "checked";  
    
    
    /**
     * Month abbreviations.
     */
    public static final String[] MONTHSOFYEAR = new String[]   {"Jan", "Feb", "Mar","Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    
    public static final String[] LISTDRIVENAPERARRAY    = new String[] {"aperMag3","aperMag4","aperMag6"};
    
    public static final String[] LISTDRIVENFILTERARRAY    = new String[] {"Y", "J_1", "H", "K"};
    
    /**
     * Base String.
     */
    public static final String LISTDRIVENBASESELECT =  "sourceID, framesetID, RA, Dec";
    
    /**
     * Builds the JavaScript fragment that appends the given form fields to a URL.
     * @param params The form field names.
     * @return
     */
    public static String getOnChange(String[] params) {
      StringBuffer extra = new StringBuffer("");
      if (params != null) {
        for (int i=0; i< params.length; i++) { 
          extra.append("+'&").append(params[i]).append("='+this.form.").append(params[i]).append(".value");
        }
      }
      return extra.toString();
    }
    
    
    
    
    /**
     * Returns an empty string if param not given.
     * @param request  
     * @param param  
     * @return
     */
    public static String getParamValue(HttpServletRequest request,
                                         String param)
    {
    	return(getParamValue(request, param, ""));
    }
    
    
    
      public static String getQueryString(HttpServletRequest request,  String omit)
    {
        if  (request.getQueryString()==null ) {
            return "";
        }
        if  (omit != null ) {
            StringBuffer sb = new StringBuffer(request.getQueryString());
            int strt = sb.indexOf(new StringBuffer(omit).append("=").toString());
            while (strt > 0 && sb.charAt(strt-1) != '&') strt = sb.indexOf(new StringBuffer(omit).append("=").toString(), strt+1);
            int end =  sb.indexOf("&",strt);
            if (strt >=0 && end > strt) {
                return sb.delete(strt,end).toString(); 
            }
            else if (strt >=0 && end <= strt) {
                return sb.delete(strt,sb.length()).toString(); 
            }
            else {
                return request.getQueryString();   
            }                 
        }   
        else {
            return request.getQueryString();
        }   
    }
        
    
    
    /**
     * Returns none if not found.
     * @param request  The Servlet <code>HttpServletRequest</code>.
     * @param param    The parameter name.
     * @param none     The value to return if the parameter is not found.
     * @return
     */
    public static String getParamValue(HttpServletRequest request,
                                         String   param,
                                         String   none)
    {
        if (request.getParameter(param) != null)
        {
            return(request.getParameter(param));
        }
        else 
        {
            return(none);
        }
    }
  
    /**
     * Method to return checked if a request parameter value matches.
     * Returns an empty string if not found.
     * @param request  The Servlet <code>HttpServletRequest</code>.
     * @param param    The parameter name.
     * @param value    The value to check.
     * @return
     */
    public static String getParamChecked(HttpServletRequest request,
                                         String   param,
                                         String   value)
    {
    	return(getParamChecked(request, param, value, false));
    }

	public static String getParamChecked(HttpServletRequest request,
				String param,
				String value, boolean isDefault) {
		if (request.getParameter(param) != null)
		{
			if(request.getParameter(param).equalsIgnoreCase(value))
			{
				return(checked);
			}
			else 
			{
				return "";
			}
		}
		else
		{
			if(isDefault)
			{
				return(checked);
			}
			else
			{
				return "";
			}
		}
	}
	
    /**
     * Method to return selected if a request parameter value matches.
     * @param request The Servlet <code>HttpServletRequest</code>.
     * @param param   The parameter name.
     * @param value   The value to check.
     * @param defaultSel A flag to determine if this is the default selection.
     * @return  blank string if fall through, this is the default selection option is indicated,
     *  ie, not selected is not specific.
     */
    public static String getParamSelected(HttpServletRequest request,
                                          String   param,
                                          String   value,
                                          boolean defaultSel)
    {
        if (request.getParameter(param) != null)
        {
            //want to reuse previous selection
            if(request.getParameter(param).equalsIgnoreCase(value))
            {
                return(selected);
            }
            else
            {
                //another option was previously selected, so this one is not
                return "";
            } 
        }
        else
        {
            //no preselection so see if we are meant to be preselected
            if (defaultSel) {
                return(selected);
            }
            else {
                return "";
            }    
        }
    }
    
    
    /**
     * Method to return selected if a request parameter value matches.
     * @param request The Servlet <code>HttpServletRequest</code>.
     * @param param   The parameter name.
     * @param value   The value to check.
     * @return  blank string if fall through, this is the default selection option is not indicated,
     *  ie, not selected is not specific.
     */
    public static String getParamSelected(HttpServletRequest request,
                                          String   param,
                                          String   value)
    {
        return(getParamSelected(request, param, value, false));
    }
    

    
    /**
     * Method to print out a list of the current database names.
     * @param out     The JSP <code>JspWriter</code>.
     * @param session The JSP <code>HttpSession</code>.
     * @param request The Servlet <code>HttpServletRequest</code>.
     */
    public static void printDBList(JspWriter out, 
                                   HttpSession session,
                                   HttpServletRequest request)
    {
    	printDBList(out, session, request, "") ;
    }
    
    
    /**
     * Method to print out a list of the current database names.
     * @param out       The JSP <code>JspWriter</code>.
     * @param session   The JSP <code>HttpSession</code>.
     * @param request   The Servlet <code>HttpServletRequest</code>.
     * @param paramURL  The URL of the CGI to call
     * @return The database.
     */
    public static String printDBList(JspWriter out, 
                                   HttpSession session,
                                   HttpServletRequest request,
                                   String paramURL)
    {
    	return printDBList(out, session, request, paramURL, false);
    }

    
    
    /**
     * Method to print out a list of the current database names.
     * @param out        The JSP <code>JspWriter</code>.
     * @param session    The JSP <code>HttpSession</code>.
     * @param request    The Servlet <code>HttpServletRequest</code>.
     * @param paramURL   The URL of the CGI to call
     * @param doRollingDB If only in the case of rolling DBs is a dropdown needed.
     * @return The database.
     */
    public static String printDBList(JspWriter out, 
                                   HttpSession session,
                                   HttpServletRequest request,
                                   String paramURL,
                                   boolean doRollingDB)
    {
        return printDBList(out, session, request, paramURL, doRollingDB, false);
    }
    
    /**
     * Method to print out a list of the current database names.
     * @param out        The JSP <code>JspWriter</code>.
     * @param session    The JSP <code>HttpSession</code>.
     * @param request    The Servlet <code>HttpServletRequest</code>.
     * @param paramURL   The URL of the CGI to call
     * @param doRollingDB If only in the case of rolling DBs is a dropdown needed.
     * @param params     String params to pass on.
     * @param strtP      Position to start in params.
     * @return The database.
     */
    public static String printDBList(JspWriter out, 
                                   HttpSession session,
                                   HttpServletRequest request,
                                   String paramURL,
                                   boolean doRollingDB, String[] params, int strtP)
    {
        return printDBList(out, session, request, paramURL, doRollingDB, params, strtP, true);
    }
    
    
    /**
     * Method to print out a list of the current database names.
     * @param out        The JSP <code>JspWriter</code>.
     * @param session    The JSP <code>HttpSession</code>.
     * @param request    The Servlet <code>HttpServletRequest</code>.
     * @param paramURL   The URL of the CGI to call
     * @param doRollingDB If only in the case of rolling DBs is a dropdown needed.
     * @param params     String params to pass on.
     * @param strtP      Position to start in params.
     * @param includeExtraDB include DBs not belonging to a release.
     * @return The database.
     */
    public static String printDBList(JspWriter out, 
                                   HttpSession session,
                                   HttpServletRequest request,
                                   String paramURL,
                                   boolean doRollingDB, String[] params, int strtP, boolean includeExtraDB)
    {
        return printDBList(out, session, request, paramURL, doRollingDB, params, strtP, includeExtraDB, false);
    }
    
    
    /**
     * Method to print out a list of the current database names.
     * @param out        The JSP <code>JspWriter</code>.
     * @param session    The JSP <code>HttpSession</code>.
     * @param request    The Servlet <code>HttpServletRequest</code>.
     * @param paramURL   The URL of the CGI to call
     * @param doRollingDB If only in the case of rolling DBs is a dropdown needed.
     * @param params     String params to pass on.
     * @param strtP      Position to start in params.
     * @param includeExtraDB include DBs not belonging to a release.
     * @return The database.
     */
    public static String printDBList(JspWriter out, 
                                   HttpSession session,
                                   HttpServletRequest request,
                                   String paramURL,
                                   boolean doRollingDB,
                                   String[] params, 
                                   int strtP, 
                                   boolean includeExtraDB, 
                                   boolean includeMoreDB)
    {
      return printDBList(out, session, request, paramURL, doRollingDB, params, strtP, includeExtraDB, includeMoreDB, -1);
    }
    
    
    /**
     * Method to print out a list of the current database names.
     * @param out        The JSP <code>JspWriter</code>.
     * @param session    The JSP <code>HttpSession</code>.
     * @param request    The Servlet <code>HttpServletRequest</code>.
     * @param paramURL   The URL of the CGI to call
     * @param doRollingDB If only in the case of rolling DBs is a dropdown needed.
     * @param params     String params to pass on.
     * @param strtP      Position to start in params.
     * @param includeExtraDB include DBs not belonging to a release.
     * @param minRelease Only list releases >= minRelease
     * @return The database.
     */
    public static String printDBList(JspWriter out, 
                                   HttpSession session,
                                   HttpServletRequest request,
                                   String paramURL,
                                   boolean doRollingDB,
                                   String[] params, 
                                   int strtP, 
                                   boolean includeExtraDB, 
                                   boolean includeMoreDB,
                                   int minRelease)
    {
        
        String[] DBs = WSASession.getDB(session, doRollingDB, includeExtraDB, includeMoreDB);
        
		String thisDB=DBs[0];
        
        // Any extra params
        StringBuffer extra = new StringBuffer("");
        if (params != null) {
            for (int i=strtP; i< params.length; i++) { 
              extra.append("+'&").append(params[i]).append("='+this.form.").append(params[i]).append(".value");
            }
          }
        
    	try
    	{
    		if (request.getParameter("database") != null)
    		{
    			thisDB = request.getParameter("database");
    		}
    		
    		out.print("<select name=\"database\" ");
    		if (paramURL != null)
    		{
    			out.print(new StringBuffer(" onchange=\"location = '").append(paramURL).append("' + this.options[this.selectedIndex ].value").append(extra).append(";\"").toString());
    		}
    		out.print(">");
    		for (int i=0; i<DBs.length; i++)
    		{   
              // only list databases whose release version number is at least minRelease
    		    if (WSASchema.getVersionNoOfRelease(DBs[i]) >= minRelease) {
    		        out.print(new StringBuffer("<option value=\"").append(DBs[i]).append("\"").toString());
    		        if (thisDB.equalsIgnoreCase(DBs[i])) {
    		            out.print(" selected");
    		        }
    		        out.print(new StringBuffer(">").append(DBs[i]).toString());
    		    }
    			
    		}
    		out.print("</select>");
    	}
    	catch(IOException ioe)
    	{
    	    return thisDB;
    	}
        return thisDB;
    }
    

/**
 * Vers. using multipart request.
 * @param out
 * @param session
 * @param request
 */
    public static void printDBList(JspWriter out, 
                                   HttpSession session,
                                   MultipartRequest request)
    {
    	printDBList(out, session, request, "") ;
    }
    
    
    public static String printDBList(JspWriter out, 
                                   HttpSession session,
                                   MultipartRequest request,
                                   String paramURL)
    {
    	return printDBList(out, session, request, paramURL, false);
    }
    
    public static String printDBList(JspWriter out, 
                                   HttpSession session,
                                   MultipartRequest request,
                                   String paramURL,
                                   boolean doRollingDB)
    {
        return printDBList(out, session, request, paramURL, doRollingDB, false);
    }
    public static String printDBList(JspWriter out, 
                                   HttpSession session,
                                   MultipartRequest request,
                                   String paramURL,
                                   boolean doRollingDB, String[] params, int strtP)
    {
        return printDBList(out, session, request, paramURL, doRollingDB, params, strtP, true);
    }
    
    public static String printDBList(JspWriter out, 
                                   HttpSession session,
                                   MultipartRequest request,
                                   String paramURL,
                                   boolean doRollingDB, String[] params, int strtP, boolean includeExtraDB)
    {
        
        
        String[] DBs = WSASession.getDB(session, doRollingDB, includeExtraDB);
        
      String thisDB=DBs[0];
      
      // Any extra params
      StringBuffer extra = new StringBuffer("");
      if (params != null) {
          for (int i=strtP; i< params.length; i++) { 
            extra.append("+'&").append(params[i]).append("='+this.form.").append(params[i]).append(".value");
          }
        }
      
      try
      {
          if (request.getParameter("database") != null)
          {
              thisDB = request.getParameter("database");
          }
          
          out.print("<select name=\"database\" ");
          if (paramURL != null)
          {
              out.print(new StringBuffer(" onchange=\"location = '").append(paramURL).append("' + this.options[this.selectedIndex ].value").append(extra).append(";\"").toString());
          }
          out.print(">");
          for (int i=0; i<DBs.length; i++)
          {
              out.print(new StringBuffer("<option value=\"").append(DBs[i]).append("\"").toString());
              if (thisDB.equalsIgnoreCase(DBs[i]))
              {
                  out.print(" selected");
              }
              out.print(new StringBuffer(">").append(DBs[i]).toString());
          }
          out.print("</select>");
          return thisDB;
      }
      catch(IOException ioe)
      {
          
      }
      
      return thisDB;
    }
  
    
    public static String printDBList(JspWriter out, 
                                     HttpSession session,
                                     HttpServletRequest request,
                                     String paramURL,
                                     boolean doRollingDB,
                                     boolean doRADec)
    {
    	String[] DBs = WSASession.getDB(session, doRollingDB);

        String thisDB=DBs[0];
    	String extra = "";
    	if (doRADec)
    	{
    		extra = "+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";
    	}
    	try
    	{
    		if (request.getParameter("database") != null)
    		{
    			thisDB = request.getParameter("database");
    		}
    		
    		out.print("<select name=\"database\" ");
    		if (paramURL != null)
    		{
    			out.print(new StringBuffer(" onchange=\"location = '").append(paramURL).append("' + this.options[this.selectedIndex ].value").append(extra).append(";\"").toString());
    		}
    		out.print(">");
    		for (int i=0; i<DBs.length; i++)
    		{
    			out.print(new StringBuffer("<option value=\"").append(DBs[i]).append("\"").toString());
    			if (thisDB.equalsIgnoreCase(DBs[i]))
    			{
    				out.print(" selected");
    			}
    			out.print(new StringBuffer(">").append(DBs[i]).toString());
    		}
    		out.print("</select>");
    	}
    	catch(IOException ioe)
    	{
    	    
    	}
    	
    	return thisDB;
    }
    
    public static String printDBList(JspWriter out, 
                                     HttpSession session,
                                     MultipartRequest request,
                                     String paramURL,
                                     boolean doRollingDB,
                                     boolean doRADec)
    {
    	String[] DBs = WSASession.getDB(session, doRollingDB);

        String thisDB=DBs[0];
    	String extra = "";
    	if (doRADec)
    	{
    		extra = "+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";
    	}
    	try
    	{
    		if (request.getParameter("database") != null)
    		{
    			thisDB = request.getParameter("database");
    		}
    		
    		out.print("<select name=\"database\" ");
    		if (paramURL != null)
    		{
    			out.print(new StringBuffer(" onchange=\"location = '").append(paramURL).append("' + this.options[this.selectedIndex ].value").append(extra).append(";\"").toString());
    		}
    		out.print(">");
    		for (int i=0; i<DBs.length; i++)
    		{
    			out.print(new StringBuffer("<option value=\"").append(DBs[i]).append("\"").toString());
    			if (thisDB.equalsIgnoreCase(DBs[i]))
    			{
    				out.print(" selected");
    			}
    			out.print(new StringBuffer(">").append(DBs[i]).toString());
    		}
    		out.print("</select>");
    	}
    	catch(IOException ioe)
    	{
    	    
    	}
    	
    	return thisDB;
    }

    /**
     * Dont pass params
     * @param out
     * @param session
     * @param database
     * @param paramURL
     */
    public static void printSurveyList(JspWriter out, 
                                       HttpSession session,
                                       String database,
                                       String paramURL,
                                       boolean all)
    {
    	printSurveyList(out, session, database, paramURL, all, false, null, false);
    }
    public static void printSurveyList(JspWriter out, 
                                       HttpSession session,
                                       String database,
                                       String paramURL,
                                       boolean all, boolean topNull, HttpServletRequest request)
    {
    	printSurveyList(out, session, database, paramURL, all, topNull, request, false);
    }
    
    public static void printSurveyList(JspWriter out, 
                                       HttpSession session,
                                       String database,
                                       String paramURL,
                                       boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly)
    {
    	printSurveyList(out, session, database, paramURL, all, topNull, request, sourceOnly, false);
    }
    
    /**
     * 
     * @param out
     * @param session
     * @param database
     * @param paramURL
     * @param all Can "all surveys" apear
     * @param topNull Should "choose survey from list" apear.
     * @param request Need paramaters from script.CAn be null
     * @param sourceOnly Only list surveys with a Source Table.
     * @param params  Input params.
     * @param strtP Where in params to start.
     */
    public static void printSurveyList(JspWriter out, 
                                       HttpSession session,
                                       String database,
                                       String paramURL,
                                       boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly, String[] params, int strtP)
    {
        printSurveyList(out, session, database, paramURL, all, topNull, request, sourceOnly, params, strtP, false);
    }
    public static void printSurveyList(JspWriter out, 
                                       HttpSession session,
                                       String database,
                                       String paramURL,
                                       boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly, String[] params, int strtP, boolean standards)
    {
        printSurveyList(out, session, database, paramURL, all, topNull, request, sourceOnly, params, strtP, standards, null);
    }
	
	public static void printSurveyList(JspWriter out, 
			HttpSession session,
			String database,
			String paramURL,
			boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly, String[] params, int strtP, boolean standards, int[] progs)
	{
    	String thisProgID="-9999";
        
        // Any extra params
        StringBuffer extra = new StringBuffer("");
        if (params != null) {
            for (int i=strtP; i< params.length; i++) { 
              extra.append("+'&").append(params[i]).append("='+this.form.").append(params[i]).append(".value");
            }
          }

    	try
    	{
    		if (request != null && request.getParameter("programmeID") != null)
    		{
    			thisProgID = request.getParameter("programmeID");
    		}
    		
    		out.print("<select name=\"programmeID\" ");
    		if (request != null && !paramURL.equals(""))
    		{
    			out.print(new StringBuffer("onchange=\"location = '").append(paramURL).append("' + this.options[this.selectedIndex ].value").append(extra).append(";\"").toString());
    		}
    		out.print(">");
    		if (all && (database == null || !(database.equalsIgnoreCase("Transit") ||(database.equalsIgnoreCase("WFCAMCAL08B"))) ))
    		{
    			out.println("<option value=\"all\" >All UKIDSS surveys");
    		}
    		if (topNull && (database == null || !(database.equalsIgnoreCase("Transit") ||(database.equalsIgnoreCase("WFCAMCAL08B"))) ))
    		{
    			out.println("<option value=\"null\">choose survey from list");
    		}
		if(progs==null)
		{
    		    if (database!=null && database.equalsIgnoreCase("Transit"))
    		    {
    		    	progs = new int[1];
    		    	progs[0] = 106;
    		    }
    		    else if (database!=null && database.equalsIgnoreCase("WFCAMCAL08B"))
    		    {
			    progs = new int[1];
			    progs[0] = 200;
		    }
		    else
    		    {
    		    	progs = WSASession.getProgs(session);
    		    }
		}
    		
			boolean show = true;
    		for (int i=0; i<progs.length; i++)
    		{
    			String isSelected = "";	
				show = true;
    			try
    			{
    				if (Integer.valueOf(thisProgID).intValue() == progs[i])
    				{
    					isSelected = " selected";
    				}
    			}
    			catch(NumberFormatException nfe)
    			{}
    			if(sourceOnly && WSASchema.getSourceTableName(progs[i])==null)
    			{
    				//dont list surveys without srouce tables
    				show = false;
    			}
    			if(show)
    			{
    				if (database != null)
    				{
    					if(WSASchema.isProgInDB(database, progs[i]))
    					{
    						out.print(new StringBuffer("<option value=\"").append(progs[i]).append("\"").append(isSelected).append(">").append(WSASchema.getSurveyName(progs[i])).toString());
    					}
    				}
    				else
    				{
    					out.print(new StringBuffer("<option value=\"").append(progs[i]).append("\">").append(WSASchema.getSurveyName(progs[i])).toString());
    				}
    			}
    		}
    		
    		if(standards && database!=null && database.equalsIgnoreCase("WSA"))
    		{
    			//add standards
				String isSelected = "";	
    			try
    			{
    				if (Integer.valueOf(thisProgID).intValue() == 200)
    				{
    					isSelected = " selected";
    				}
    			}
    			catch(NumberFormatException nfe)
    			{}
				out.print(new StringBuffer("<option value=\"").append(200).append("\"").append(isSelected).append(">").append(WSASchema.getSurveyName(200)).toString());
    		}
    		out.print("</select>");
    	}
    	catch(IOException ioe)
    	{
    	    
    	}
	}
	
    public static void printSurveyList(JspWriter out, 
                                       HttpSession session,
                                       String database,
                                       String paramURL,
                                       boolean all, boolean topNull, HttpServletRequest request, boolean sourceOnly, boolean doRADec)
    {
    	String thisProgID="-9999";
    	String extra = "";
    	if (doRADec)
    	{
    		extra = "+'&ra='+this.form.ra.value+'&dec='+this.form.dec.value";
    	}
    	try
    	{
    		if (request != null && request.getParameter("programmeID") != null)
    		{
    			thisProgID = request.getParameter("programmeID");
    		}
    		
    		out.print("<select name=\"programmeID\" ");
    		if (request != null && !paramURL.equals(""))
    		{
    			out.print(new StringBuffer("onchange=\"location = '").append(paramURL).append("' + this.options[this.selectedIndex ].value").append(extra).append(";\"").toString());
    		}
    		out.print(">");
    		if (topNull && (database == null || !(database.equalsIgnoreCase("Transit") ||(database.equalsIgnoreCase("WFCAMCAL08B"))) ))
    		{
    			out.println("<option value=\"null\">choose survey from list");
    		}
    		if (all && (database == null || !(database.equalsIgnoreCase("Transit") ||(database.equalsIgnoreCase("WFCAMCAL08B"))) ))
    		{
    			out.println("<option value=\"all\" selected>All UKIDSS surveys");
    		}
		int[] progs;
    		if (database!=null && database.equalsIgnoreCase("Transit"))
    		{
    			progs = new int[1];
    			progs[0] = 106;
    		}
    		else if (database!=null && database.equalsIgnoreCase("WFCAMCAL08B"))
    		{
    			progs = new int[1];
    			progs[0] = 200;
    		}
    		else
    		{
    			progs = WSASession.getProgs(session);
    		}
    		
		boolean show = true;    		
    		for (int i=0; i<progs.length; i++)
    		{
    			String selected = "";
			show = true;
    			try
    			{
    				if (Integer.valueOf(thisProgID).intValue() == progs[i])
    				{
    					selected = " selected";
    				}
    			}
    			catch(NumberFormatException nfe)
    			{}
    			if(sourceOnly && WSASchema.getSourceTableName(progs[i])==null)
    			{
    				//dont list surveys without srouce tables
    				show = false;
    			}
    			if(show)
    			{
    				if (database != null)
    				{
    					if(WSASchema.isProgInDB(database, progs[i]))
    					{
    						out.print(new StringBuffer("<option value=\"").append(progs[i]).append("\"").append(selected).append(">").append(WSASchema.getSurveyName(progs[i])).toString());
    					}
    				}
    				else
    				{
    					out.print(new StringBuffer("<option value=\"").append(progs[i]).append("\">").append(WSASchema.getSurveyName(progs[i])).toString());
    				}
    			}
    		}
    		out.print("</select>");
    	}
    	catch(IOException ioe)
    	{
    	    
    	}
    }
}
