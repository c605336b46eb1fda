/*
 * Fills WSASchema.colMap once from the classpath resource WSA.cols with the same line format as
 * the VSA column loader: split on "###", key on the upper-cased second field, value the third and
 * fourth fields rejoined with "###", first occurrence winning. Errors are logged and swallowed.
 */
package uk.ac.zalsatro.wfau;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.log4j.Logger;

/*
    Loads WSA colMap datastructures from WSA.cols
*/

public class LoadWSAColumns {
    
  
  private static LoadWSAColumns singletonObject = null;
  public static Logger logger =  Logger.getLogger("wsa.simple");
  
    private LoadWSAColumns() {
	BufferedReader br = null;
	try {
	    
	    /* read colnames and columns */
             InputStream inProp = this.getClass().getClassLoader()
	       .getResourceAsStream("WSA.cols");
	    br = new BufferedReader( new InputStreamReader(inProp));
	    
	    String strLine;
	    logger.info("loading WSA.cols"); 
	    WSASchema.colMap =new HashMap<String,String>();
	    while ((strLine = br.readLine()) != null) {
		String [] ucd_col_colname = strLine.split("###");
		if (!WSASchema.colMap.containsKey(ucd_col_colname[1].toUpperCase())) {
		    WSASchema.colMap.put(ucd_col_colname[1].toUpperCase(),ucd_col_colname[2]+"###"+ucd_col_colname[3]);
		}
		logger.info(WSASchema.getUCDofCol(ucd_col_colname[1]));
	    }
	    logger.info("size "+WSASchema.colMap.size());
	    
	} catch (Exception e) {
	    logger.info("error in loading WSA.cols "+e);
	    e.printStackTrace();
	
	} finally {
	    // br stays null when the resource is missing, because the InputStreamReader constructor
	    // throws first; close failures are ignored so they cannot replace the earlier error.
	    if (br != null) {
		try { br.close(); } catch (IOException ce) { }
	    }
	}
    
   
    }
    
    public synchronized static void getSingletonObject(){
        if(singletonObject==null){singletonObject=new LoadWSAColumns();}
	logger.info("SOEX "+singletonObject);
    }
    
    public Object clone()throws CloneNotSupportedException{throw new CloneNotSupportedException();}
    
}
