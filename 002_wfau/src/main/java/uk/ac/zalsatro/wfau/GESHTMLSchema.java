package uk.ac.zalsatro.wfau;

/**
 * Class to define standard HTML document
 * 
 */
public class GESHTMLSchema{
	
	/** Background for header row of table in HTML */
	public static final String headRow="#FFFFCC";
	
	/** Background for odd rows of table in HTML */
	public static final String oddRow="#FFDDDD";
	
	/** Background for even rows of table in HTML */
	public static final String evenRow="#DDDDDD";
	
	/** Base URL of the web site */
	public static final String baseURL="http://ges.example/";
	
	/** Temp disk area used by query engine and web servlets */
	public static final String tempDisk="/thoth/www/vsa/tmp/";
	
	/** Base URL for TomCat servlets */
	public static final String baseJSPURL="http://ges.example:8080/ges/";
	
	/** Base URL for cgi scripts */
	public static final String baseCGIURL=GESHTMLSchema.baseURL+"ges/cgi-bin/";
	
	/** JavaScript statement to force the current form to the fromGround */
	public static final String focusJS="&nbsp;<script language=\"JavaScript\" type=\"text/javascript\">\n"
									+"<!-- \n"
									+"window.focus(); \n"
									+"//-->"
									+" </script>\n";
   
	
	  /**
	   * Returns an integer to identify the format of the output data
  	   * @param fmt String identifying data format: CSV/FITS/VOT
  	   * @return format integer: 0 if unknown, else:
  	   *			1 CSV
  	   *			2 FITS
  	   *			3 VO Table
  	   */
  	public static int getOutputFormat(String fmt){
  		// Matching ignores case, so "csv" gives 1. A null fmt throws NullPointerException.
  		if(fmt.equalsIgnoreCase("CSV")){
  			return 1;
  		}else if(fmt.equalsIgnoreCase("FITS")){
  			return 2;
  		}else if(fmt.equalsIgnoreCase("VOT")){
  			return 3;
 		}else{
  		  return 0;
  		}
  	}
  	
  
  	
	
}
