package uk.ac.zalsatro.wfau;

import java.text.BreakIterator;
import java.util.Locale;

/** This class reads a String and returns Srings that are no longer than a predefined size
 * If need it wraps lines on spaces or commas.
 * 
 *  used to re-format metadata for WWW display.
 */

public class FormatLines extends Object{

	int maxLength;
	int strLength;
	int returnP;
	String strToFormat;
	public int startP=0;
	int lastGood=0;
	
	public FormatLines(String strToFormat,int maxLength) {
		super();
		this.maxLength=maxLength;
		this.strToFormat=strToFormat;
		this.strLength=strToFormat.length();
	}

	

	/**
	 * Returns the next line of at most maxLength characters, broken after a space or comma if one is found.
	 * startP is set to -1 once the last line has been returned.
	 */
	public String getLine(){
		returnP=startP;
	
		// Example "ab cd,ef" with maxLength 4 returns "ab ", "cd,", "ef". Since the test is
		// strict, a remainder of exactly maxLength is returned by the loop and the next call
		// returns "". Once startP is -1, a further call throws.
		if((startP+maxLength)> strLength){startP=-1; return strToFormat.substring(returnP);}
		
		for(int i=startP;i<(startP+maxLength);i++){
			if( (strToFormat.charAt(i) == ' ') || (strToFormat.charAt(i) == ','))
			  lastGood=i; 
		}
		
		// No space or comma after startP in the window, so the line is cut hard at maxLength.
		if(lastGood <=startP){lastGood=startP+maxLength-1; }

		startP=lastGood+1;
		return strToFormat.substring(returnP,lastGood+1);
	}


	/**
	 * Walks the line break boundaries of target and tracks the line length; produces no output.
	 */
	public static void formatLines(String target, int maxLength, Locale currentLocale){

		BreakIterator boundary = BreakIterator.getLineInstance (currentLocale);
		boundary.setText (target);
		int start = boundary.first();
		int end = boundary.next();
		int lineLength = 0;
		
		while (end != BreakIterator.DONE)
		  {
		    String word = target.substring(start,end);
		    lineLength = lineLength + word.length();
		    
		    // A word that crosses the limit starts the next line's count.
		    if (lineLength >= maxLength){
		    	lineLength = word.length();
		    }
		    
		    start = end;
		    end = boundary.next();
		  }
	}

	
	
	// /////////////////////////////////////////
    //
    // Works off the String Array
    //
	// /////////////////////////////////////////

        /**
	     * This method converts a comma delimited String to an Array of Strings.
	     * @param aString A String containing comma delimited words such "12,23,45,56,66"
	     * @return String[], an array of strings.
	     */
	    public static  String[] commaSeparatedStringToStringArray(String aString){
	      
	    	if(aString != null && aString.length() == 0){ 
	    		String[] splittArray=new String[0];
	    		return splittArray;
	    	}
	    
		    String[] splittArray=null;
		    if(aString == null || aString.equalsIgnoreCase("")){
		    }else{
		    	// Only the whole string is trimmed, so " 1, 2" gives "1" and " 2". split also
		    	// drops trailing empty fields: "a,b,," gives two elements.
		    	splittArray = aString.trim().split(",");
		    }
		    return splittArray;
	    }
	    
	    
	    public static int[] commaSeparatedStringToIntArray(String aString){
		      
		    	String[] splittArray=null;
			    // Unlike the String version, empty input gives null here, not an empty array.
			    if(aString == null || aString.equalsIgnoreCase("")){
			    	return null;
			    }
			    
			    splittArray = aString.trim().split(",");
			    int[] iArray = new int[splittArray.length];
			    for(int i = 0; i < splittArray.length; i++){
			    	// Throws NumberFormatException for a field with spaces or non-digits, e.g. "1,
			    	// 2".
			    	iArray[i] = Integer.parseInt(splittArray[i]);
			    }    
			    return iArray;		     
		    }
	    

}
