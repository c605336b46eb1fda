package uk.ac.zalsatro.wfau;

import java.util.StringTokenizer;

public class StringToRADec{

    public static String nullStr = "null";

    /**
     * Accepts exactly three parts separated by spaces, commas or colons. As RA, "10:30:00" gives
     * (10 + 30/60) * 15 = 157.5 degrees.
     */
    public static double coordStringToDouble(String str, String RADec, boolean limits)
    throws NumberFormatException
    {

	StringTokenizer st = new StringTokenizer(str.trim()," ,:");

	int noParts = st.countTokens();
	String[] parts = new String[noParts];
	
	for (int i=0;i<noParts;i++){
	    parts[i] = st.nextToken();
	}

	double retValue = 0;


	if (noParts == 3){

	    try {
		
		// Hour/Degree|Min/Arcmin|Sec/Arcsec
		double strHD = Double.valueOf(parts[0]).doubleValue();
		double strM = Double.valueOf(parts[1]).doubleValue();
		double strS = Double.valueOf(parts[2]).doubleValue();
		
		retValue = (Math.abs(strHD) + (strM + strS/60)/60);
		
		if (RADec.equalsIgnoreCase("RA")) retValue = (retValue)*15;
		// The sign is taken from the text, so "-0 30 00" gives -0.5 even though "-0" parses as 0.
		if (parts[0].indexOf('-') >= 0) retValue= retValue*-1;
		
		// Detect wrong coords. that are outside the range
		if (limits){
		    // RA passes in 0..360; Dec (or any other type) passes in -90..90.
		    if ( ( (retValue >= 0 && retValue <= 360 && RADec.equalsIgnoreCase("RA")) || (!RADec.equalsIgnoreCase("RA") && retValue >= -90 && retValue <= 90)) ){
			return retValue;
		    } else {
			throw new NumberFormatException("Coords out of range");
		    }
		    
		}

		return retValue;
		
	    } catch (NumberFormatException nfe) {
		// The out-of-range exception thrown above is also caught here and rethrown with the parse
		// prefix.
		throw new NumberFormatException("Unable to parse string: "+nfe);
	    }
	   
	    
        } else {
	    // must be 3 parts
	    throw new NumberFormatException("Unable to parse string: check number of parts");
	}
	
    }

    
    public static Object[] getRADec(String str) 
	throws NumberFormatException
    {
	return getRADec(str, true);
    }
    
    
    /**
     * Returns {Double ra, Double dec, Long id, String comment}, with comment defaulting to "null".
     * Two to five parts are read as decimal degrees; six or more as sexagesimal.
     */
    public static Object[] getRADec(String str, boolean IDPresent) 
	throws NumberFormatException
    {
	
	// str.trim() removes whitespace from the beginning and end of string

	Object[] objs = new Object[4];
	objs[3]=nullStr;
	
	// [ra,dec]
	double[] coords = new double[2];
	
	long l = 0;

	StringTokenizer st = new StringTokenizer(str.trim()," ,:");

	int noParts = st.countTokens();
	String[] parts = new String[st.countTokens()];
	
	for (int i=0;i<noParts;i++){
	    parts[i] = st.nextToken();
	}
	
	
	// Extra tokens beyond the ID and comment slots are ignored. A comment is one token, so it
	// cannot contain spaces, commas or colons.
	if (noParts >= 2 && noParts < 6){
	    // YYY ZZZ [ID] ['Comment']    or         YYY ZZZ ['Comment']   or        YYY ZZZ [ID]

	    try {
		
		coords[0] = Double.valueOf(parts[0]).doubleValue();
		coords[1] = Double.valueOf(parts[1]).doubleValue();
		
		if (noParts >= 3 && IDPresent) l = Long.valueOf(parts[2]).longValue();
		if (noParts >= 3 && !IDPresent) objs[3] = parts[2]; // ie comment with no ID
		if (noParts >= 4 && IDPresent) objs[3] = parts[3]; // ie comment with ID

	    } catch (NumberFormatException nfe) {
		throw new NumberFormatException("Unable to parse string:"+nfe+" "+IDPresent);
	    }
	    
	} else if (noParts >= 6){
	    // RAH RAM RAS DecD DecM DecS [ID] ['Comment']
	    
	    try {
		// Hour|Min|Sec
		double raH = Double.valueOf(parts[0]).doubleValue();
		double raM = Double.valueOf(parts[1]).doubleValue();
		double raS = Double.valueOf(parts[2]).doubleValue();

		// Degree|Min|Sec
		double decD = Double.valueOf(parts[3]).doubleValue();
		double decM = Double.valueOf(parts[4]).doubleValue();
		double decS = Double.valueOf(parts[5]).doubleValue();
		
		// "12 00 00 -30 30 00" gives RA (12 + 0) * 15 = 180 and Dec -30.5. Only the Dec sign is
		// read from the text.
		coords[0] = ( ( raH + ((raM + raS/60)/60))*15);
		coords[1] = ( Math.abs(decD) + ((decM + decS/60)/60));
		
		if (parts[3].indexOf('-') >= 0) coords[1] = coords[1]*-1;
		
		if (noParts >= 7 && IDPresent) l = Long.valueOf(parts[6]).longValue();
		if (noParts >= 7 && !IDPresent) objs[3] = parts[6]; // ie comment with no ID
		if (noParts >= 8 && IDPresent) objs[3] = parts[7]; // ie comment with ID
		
	    } catch (NumberFormatException nfe) {
		throw new NumberFormatException("Unable to parse string");
	    }
	    
	} else if (noParts == 0){
	    
	    // set RA/Dec to 999 and return as array of 4 objects
	    objs[0] = (Double) new Double(999);
	    objs[1] = (Double) new Double(999);
	    objs[2] = (Long) new Long(0);
	    // and return
	    return objs;
	} else {
	    // must be a single part
	    throw new NumberFormatException("Unable to parse string");
	}

	// crude check on coord values
	if (coords[0] >= 0. && coords[0] <= 360. && coords[1] >= -90. && coords[1] <= 90.){
	    // Valid coords return object[4] array
	    objs[0] = (Double) new Double(coords[0]);
	    objs[1] = (Double) new Double(coords[1]);
	    objs[2] = (Long) new Long(l);
	    return objs;
	} else {
	    throw new NumberFormatException("Unable to parse string into valid coords");
	}

    }
}
