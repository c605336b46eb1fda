/*
 * Derives the user name from an HTTP Basic Authorization header and stores it in the session under
 * user. Both methods decode the Base64 text after the six-character "Basic " prefix and take the
 * part before the first colon, falling back to DEFAULT_NAME when the header is missing,
 * undecodable or has no colon. getLoginName returns the stored session value first and only
 * decodes, without storing, when none is set.
 */
package uk.ac.zalsatro.wfau;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import java.util.Base64;

public class WSALogin {
    public static final String DEFAULT_NAME = "not logged in";
    
	public static void setLoginName(HttpServletRequest req) {
		String authhead = req.getHeader("Authorization"); // user:password
    	String userPassDecoded = null;
    	String u = null;
    	if (authhead != null) {
    		Base64.Decoder b = Base64.getDecoder();
    		byte[] mydata = null;
    		try {
    			mydata = b.decode(authhead.substring(6));
    		} catch (IllegalArgumentException e) {
    			mydata = null;
    		}
    		if (mydata != null) {
    			// The byte-to-text conversion uses the platform default charset.
    			userPassDecoded = new String(mydata);
    			int p = userPassDecoded.indexOf(":");
    			if (p != -1) {
    				u = userPassDecoded.substring(0, p);
    			} else u = DEFAULT_NAME;
    		} else u = DEFAULT_NAME;
    	} else u = DEFAULT_NAME;
    	try {
    		HttpSession session = req.getSession();
    		session.setAttribute ("user", u);
    	} catch (Exception e) {}
	}

	public static String getLoginName(HttpServletRequest req) {
		HttpSession session = req.getSession();
		String u = null;
		try {
	    	// A missing attribute makes toString throw; the catch turns that into null so the
	    	// header is decoded instead.
	    	u = session.getAttribute("user").toString();
	    } catch (Exception e) {
	    	u = null;
	    }
	    if (u != null) return u;
		String authhead = req.getHeader("Authorization"); // user:password
    	String userPassDecoded = null;
    	u = null;
    	if (authhead != null) {
    		Base64.Decoder b = Base64.getDecoder();
    		byte[] mydata = null;
    		try {
    			mydata = b.decode(authhead.substring(6));
    		} catch (IllegalArgumentException e) {
    			mydata = null;
    		}
    		if (mydata != null) {
    			userPassDecoded = new String(mydata);
    			int p = userPassDecoded.indexOf(":");
    			if (p != -1) {
    				u = userPassDecoded.substring(0, p);
    				return u;
    			} else return DEFAULT_NAME;
    		} else return DEFAULT_NAME;
    	} else return DEFAULT_NAME;
	}
}
