/*
 * Entry point whose main throws an Error as soon as it runs, so it does no work.
 */
package uk.ac.zalsatro.wfau.results;

public class testResults  
{

    public static void main(String[] args)
    {
		if (true) throw new Error("Unresolved compilation problems: \n"+
			"\tResultsWriter cannot be resolved to a type\n"+
			"\tResultsCSV cannot be resolved to a type\n"+
			"\tResultsCSV cannot be resolved to a type\n"
			);
	  }


}
