/*
 * Builds an AST FitsChan holding a world-coordinate FITS header from the current row of a JDBC
 * ResultSet, so the caller must already have positioned the row. Each keyword card is read through
 * getValue, and each card has its own try block, so one missing or null column drops only that
 * card while the rest are still written.
 */
package uk.ac.zalsatro.wfau;

import java.sql.ResultSet;
import java.sql.SQLException;

import uk.ac.starlink.ast.FitsChan;

public class ResultSetToFitsChan {
	
	public static FitsChan getFitsChan( ResultSet rs ) {
		FitsChan fc = new FitsChan();
		fc.setCard(1);
		try {
			fc.putFits("NAXIS   = "+rs.getString("numaxes"), true);
		} catch ( Exception e ) {
			// If numaxes can't be read, the header falls back to two axes, matching the
			// NAXIS1/NAXIS2 cards below.
			fc.putFits("NAXIS   = 2", true);
		}
		try {
			fc.putFits("NAXIS1  = "+getValue(rs, "axis1length"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("NAXIS2  = "+getValue(rs, "axis2length"), true);
		} catch ( SQLException e ) { }
		try {
			// The CTYPE values are wrapped in quotes as FITS string literals; the numeric keywords
			// are written bare.
			fc.putFits("CTYPE1  = '"+getValue(rs, "CTYPEX")+"'", true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("CTYPE2  = '"+getValue(rs, "CTYPEY")+"'", true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("CRPIX1  = "+getValue(rs, "CRPIXX"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("CRPIX2  = "+getValue(rs, "CRPIXY"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("CRVAL1  = "+getValue(rs, "CRVALX"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("CRVAL2  = "+getValue(rs, "CRVALY"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("CD1_1   = "+getValue(rs, "CD11"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("CD1_2   = "+getValue(rs, "CD12"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("CD2_2   = "+getValue(rs, "CD22"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("CD2_1   = "+getValue(rs, "CD21"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("PROJP1  = "+getValue(rs, "PROJP1"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("PROJP3  = "+getValue(rs, "PROJP3"), true);
		} catch ( SQLException e ) { }
		
		try {
			fc.putFits("PV2_1   = "+getValue(rs, "PV21"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("PV2_2   = "+getValue(rs, "PV22"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("PV2_3   = "+getValue(rs, "PV23"), true);
		} catch ( SQLException e ) { }
			
		// Absent columns just leave their keywords out.
		return fc;
	}

	/**
	 * Turns a SQL NULL into an SQLException, so the caller skips the card rather than writing the
	 * text "null".
	 */
	private static String getValue( ResultSet rs, String column ) throws SQLException {
		String value = rs.getString( column );
		if ( value == null ) {
			throw new SQLException( "Column " + column + " is null" );
		}
		return value;
	}
}
