package uk.ac.zalsatro.wfau;

/**
 * WFCAM Science Archive specific values needed for conversion
 * from 0-based (SQL 'databases') to 1-based (FITS) pixel arrays
 * This class allows for the offset caused by FITS 1-based coord conventions.
 */

public class SchemaWSA{

    /**
     * Added to a 0-based SQL pixel index to get the 1-based FITS index, e.g. 0 becomes 1.
     */
    public static int FITS_OFFSET = 1;

	
}
