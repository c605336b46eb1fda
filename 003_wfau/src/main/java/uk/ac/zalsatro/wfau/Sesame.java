/*
 * Resolves an object name through the CDS Sesame SOAP service using a dynamic Axis call, and
 * returns the raw reply string. Any failure is printed and gives null. SQLRegion parses the
 * coordinates out of the reply, and main is a command-line check.
 */
package uk.ac.zalsatro.wfau;

import java.net.URL;

import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;

public class Sesame {

     public String getNameResolved(String name) {
	
	String ret = null;
	
	try {
	    String endpoint = "http://cdsws.u-strasbg.fr/axis/services/Sesame";
	    String method = "Sesame" ;
	    
	    Service  service =new Service();
	    
	    Call call =  (Call) service.createCall();
	    
	    call.setTargetEndpointAddress( new URL(endpoint) );
	    
	    call.setOperationName( method );
	    // The call is declared with a single string input, which the invoke below fills
	    // positionally with the name.
	    call.addParameter( "op1", XMLType.XSD_STRING,  ParameterMode.IN); 
	    call.setReturnType( XMLType.XSD_STRING );
	    
	    ret =    (String) call.invoke( new Object[] {  name  } );
	    
	  } catch (Exception e) {
	      // Every exception, network or SOAP, is swallowed here, so callers only ever see a null
	      // result.
	      System.out.println("getNameResolved : " + e );
	  }
	
	return ret;
    }
    
    public static void main (String[] args) throws Exception {

	Sesame sesame = new Sesame();
	// At least one argument is required; running with none fails on args[0].
	String result = sesame.getNameResolved(args[0]);
	
	if (result != null) {
	    System.out.println ("The result is : "+ result);
	}
	else	System.out.println ("Sorry but no result found ");
	
    }
}
