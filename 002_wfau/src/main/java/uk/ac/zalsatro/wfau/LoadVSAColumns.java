/*
 * Fills VSASchema.colMap once from the classpath resource VSA.cols, reached only through
 * getSingletonObject since the constructor is private. Each line is split on "###" and needs at
 * least four fields: the second, upper-cased, is the key, and the third and fourth are rejoined
 * with "###" as the value. Any failure, including a missing resource, is logged and swallowed,
 * leaving colMap as far as it got.
 */
package uk.ac.zalsatro.wfau;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.log4j.Logger;

/*
    Loads VSA colMap datastructures from VSA.cols
*/

public class LoadVSAColumns {
    
  
  private static LoadVSAColumns singletonObject = null;
  public static Logger logger =  Logger.getLogger("wsa.simple");
  
    private LoadVSAColumns() {
	try {
	    
	    /* read colnames and columns */
             InputStream inProp = this.getClass().getClassLoader()
	       .getResourceAsStream("VSA.cols");
	    try (BufferedReader br = new BufferedReader( new InputStreamReader(inProp))) {
	    
	    String strLine;
	    logger.info("loading VSA.cols"); 
	    VSASchema.colMap =new HashMap<String,String>();
	    while ((strLine = br.readLine()) != null) {
		String [] ucd_col_colname = strLine.split("###");
		// The first line for a column name wins; later duplicates, even ones differing only in
		// case, are skipped.
		if (!VSASchema.colMap.containsKey(ucd_col_colname[1].toUpperCase())) {
		    VSASchema.colMap.put(ucd_col_colname[1].toUpperCase(),ucd_col_colname[2]+"###"+ucd_col_colname[3]);
		}
		logger.info(VSASchema.getUCDofCol(ucd_col_colname[1]));
	    }
	    logger.info("size "+VSASchema.colMap.size());
	    }

	
	} catch (Exception e) {
	    logger.info("error in loading VSA.cols "+e);
	    e.printStackTrace();
	
	}
    
   
    }
    
    public synchronized static void getSingletonObject(){
        if(singletonObject==null){singletonObject=new LoadVSAColumns();}
	logger.info("SOEX "+singletonObject);
    }
    
    public Object clone()throws CloneNotSupportedException{throw new CloneNotSupportedException();}
    
}
