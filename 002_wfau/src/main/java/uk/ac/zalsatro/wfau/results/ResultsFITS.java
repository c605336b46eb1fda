/*
 * Subclass of ResultsGen whose construction runs a constructor that throws an Error.
 */
package uk.ac.zalsatro.wfau.results;

public class ResultsFITS extends ResultsGen {

	StringBuffer res;
	
	public ResultsFITS () {
		super();
	}
	
	public void init () {
		throw new Error("Unresolved compilation problem: \n");
	}
}
