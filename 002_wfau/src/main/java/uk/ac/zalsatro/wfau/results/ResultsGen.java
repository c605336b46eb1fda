/*
 * Base class of ResultsFITS with a public SQLQuery field; its constructor, init and writeRow each
 * throw an Error when called.
 */
package uk.ac.zalsatro.wfau.results;

public class ResultsGen {
 public String SQLQuery;

	//Things common to the ResultsSomething classes
	public ResultsGen() {
		throw new Error("Unresolved compilation problem: \n\tResultsWriter cannot be resolved to a type\n");
	}	
	
	public void init() {
		throw new Error("Unresolved compilation problem: \n");
	}	
	public String writeRow() {
		throw new Error("Unresolved compilation problem: \n");
	}




}
