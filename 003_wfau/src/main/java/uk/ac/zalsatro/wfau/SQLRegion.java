/*
 * Reads a region search from a servlet request, checks the action, the size limits and the target,
 * and turns the position into J2000 strings in the public fields ra2000 and dec2000. A target is
 * either an RA/Dec pair or an object name; a name is resolved through Sesame, and the coordinates
 * are parsed out of the raw reply. Problems are collected in one buffer and thrown together as a
 * single AnException, but only after the coordinate conversion has run. Callers must call
 * setRequest before they read ra2000 or dec2000.
 */
package uk.ac.zalsatro.wfau;

import java.awt.geom.Point2D;
import java.util.StringTokenizer;

import javax.servlet.ServletRequest;

import jsky.coords.WorldCoords;
import jsky.coords.wcscon;


public class SQLRegion {

    /**
     * These are limits in arcmin. maxRadius applies only to the "radial" action, and maxX and maxY
     * only to the "box" action.
     */
    static float maxRadius = (float) 90;
    static float maxX = (float) 60;
    static float maxY = (float) 60;
    
    /**
     * These are written by setRequest and hold decimal J2000 values. They are set even when
     * setRequest then throws.
     */
    public String ra2000 = null;
    public String dec2000 = null;
    String longitude = null;
    String latitude = null;
    String sys = null;

    String ra = null;
    String dec = null;
    String name = null;
    String radius = "";
    String xSize = "";
    String ySize = "";

    /**
     * Reads and checks the region values of the supplied request
     * and returns a placeholder SQL string.
     */
    public String setRequest(ServletRequest req) throws AnException {
	
	// The method returns this fixed value unchanged; no SQL is built from the request.
	String sql = new String("sql");	
	StringBuffer errorBuffer = new StringBuffer("");
	boolean errors = false;
	
	String select = null;
	String action = null;
	String where = null;
	String from = null;

	
	action = req.getParameter("action");
	radius = req.getParameter("radius");
	xSize = req.getParameter("xSize");
	ySize = req.getParameter("ySize");
	ra = req.getParameter("ra");
	dec = req.getParameter("dec");
	name = req.getParameter("name");
	sys = req.getParameter("sys");
	
	select = req.getParameter("select");
	from = req.getParameter("from");
	where = req.getParameter("where");			
	

	// check action OK first
	try{
	// A missing action makes equals throw a NullPointerException, so the catch below reports a
	// missing action with the same message as an unknown one.
	if ( (action.equals("radial") || action.equals("box")) == false ) {
	    errors = true;
	    errorBuffer.append(" Invalid action supplied.");
	}
	} catch (Exception e){
	    errors = true;
	    errorBuffer.append(" Invalid action supplied.");
	}

	// check radius OK
	try{
	    // The outer catch swallows the NullPointerException from a null action, which was already
	    // reported above, so no second message is added.
	    if (action.equals("radial")){
		try {
		    // A null or non-numeric radius throws and ends up as "Invalid radius". A numeric value
		    // is checked against the range instead: for example, "120" is over 90 and gets the
		    // range message.
		    if ( (Float.parseFloat(radius) > maxRadius) || (Float.parseFloat(radius) < 0) ){
			errors = true;		
			errorBuffer.append(" Radius should be > 0 and < "+maxRadius+" arcmin.");
		    }
		} catch (Exception e){
		    errors = true;
		    errorBuffer.append(" Invalid radius");
		}
	    }
	} catch (Exception e){}

	// check Xsize & Ysize OK
	try{
	    if (action.equals("box")){
		try {
		    // Both size messages are added if either side is out of range. For example, xSize 70
		    // with ySize 10 still reports both the X and the Y limits.
		    if ( (Float.parseFloat(xSize) > maxX) || (Float.parseFloat(xSize) < 0) ||
			 (Float.parseFloat(ySize) > maxY) || (Float.parseFloat(ySize) < 0) ){
			errors = true;
			errorBuffer.append(" X-size should be > 0 and < "+maxX+" arcmin.");
			errorBuffer.append(" Y-size should be > 0 and < "+maxY+" arcmin.");
		    }
		} catch (Exception e){
		    errors = true;
		    errorBuffer.append(" Invalid box size");
		}
	    }
	} catch (Exception e){}

	// name OR ra/dec must be set, not both
	if ( ra != null && dec != null && name != null && (ra.length()>0) && (dec.length()>0) && (name.length()>0) ){    
	    // This rejects the request only when all three values are non-empty. A name sent with just
	    // one coordinate still resolves, and the resolved values replace ra and dec.
	    errors = true;
	    errorBuffer.append(" Only supply coordinates OR name");    
	} 


	// pass name to get coords if supplied
	if ( name != null && name.length() > 0 ){    
	    
	    // Use Sesame
	    sys = "J"; // set to J, since Sesame returns J coords
	    String result = null;
	    try{
		Sesame sesame = new Sesame();
		result = sesame.getNameResolved(name);
	    } catch (Exception e){
		errors = true;
		errorBuffer.append(" Unable to resolve supplied name into valid RA & Dec. Please try later or input coords directly." );
	    }
	    if (result==null) {
		errors = true;
		errorBuffer.append("  Unable to resolve supplied name into valid RA & Dec. Please try later or input coords directly.");
	    } else {
	    
	    // get coords, and check valid
	    try {
	    // Takes the text after the first "%J" up to the next "(", then splits it on whitespace
	    // into ra and then dec. If either marker is missing, the substring bounds are wrong; if
	    // there are fewer than two tokens, nextToken fails. Both are RuntimeExceptions and are
	    // caught below.
	    String sub = result.substring(result.indexOf("%J")+2,result.indexOf("(",result.indexOf("%J")));
	    sub=sub.trim();
	    StringTokenizer st = new StringTokenizer(sub);
	    ra = st.nextToken();
	    dec = st.nextToken();
	    } catch (RuntimeException re) {
		errors = true;
		errorBuffer.append(" Unable to resolve supplied name into valid RA & Dec. Please try later or input coords directly.");
	    }
	    
	    double raValue = -100;
	    double decValue = -100;
	    
	    try {
		raValue = Double.parseDouble(ra);
		decValue = Double.parseDouble(dec);
		
		// Resolved values must be decimal degrees, with RA in 0..360 and Dec in -90..90. A
		// sexagesimal reply fails the parse above instead.
		if (raValue > 360.0 || raValue < 0.0 || decValue < -90.0 || decValue > 90.0){
		    errors = true;
		    errorBuffer.append(" Unable to resolve supplied name into valid RA & Dec. Please try later or input coords directly.");
		}
		
	    } catch (NumberFormatException nfe) {
		errors = true;
		errorBuffer.append(" Unable to resolve supplied name into valid RA & Dec. Please try later or input coords directly.");
	    }
	    }
	    
	} else if ( (ra == null || ra.equals("")) || (dec == null || dec.equals("") ) ){
	    
	    errors = true;
	    errorBuffer.append( " Check values of supplied coordinates (blank or null).");
	    
	}


	// convert coordinates into 2 doubles,
	// first as decimal values, then via string (full coords)

	WorldCoords wc = new WorldCoords();
	    
	// Tries decimal degrees first, then the string form of WorldCoords. If both fail, wc keeps its
	// no-argument instance, so the conversion below still runs before the exception is thrown.
	try {
	    wc = new WorldCoords( Double.parseDouble(ra), Double.parseDouble(dec) );

	} catch(Exception e) {
	    
	    try {
		wc = new WorldCoords( ra, dec );
		
	    } catch(Exception ee) {
		errors = true;
		errorBuffer.append(" Unable to parse coordinates." );
	    }
	}
	
	// get J2000 coords from system supplied
	
	longitude = String.valueOf(wc.getX());
	latitude = String.valueOf(wc.getY());

	Point2D.Double point = new Point2D.Double(wc.getX(), wc.getY());
	
	// sys picks the input frame: "G" is converted from galactic and "B" from FK4. Any other value,
	// including the "J" forced for resolved names, is used as it is. The result is read back from
	// point.
	if ("G".equals(sys)){
	    wcscon.gal2fk5(point);
	}
	if ("B".equals(sys)){
	    wcscon.fk425(point);
	}
	ra2000 = String.valueOf(point.getX());
	dec2000 = String.valueOf(point.getY());
	// change any "+" sign to a space
	ra2000 = ra2000.replace('+',' ');
	dec2000 = dec2000.replace('+',' ');
	
	System.out.println("lon "+longitude+" lat "+latitude+" ra2000 "+ra2000+" dec2000 "+dec2000);	


	
	// if errors then bail out here
	if (errors) throw new AnException(errorBuffer.toString());

	
	return sql;

    }
}
