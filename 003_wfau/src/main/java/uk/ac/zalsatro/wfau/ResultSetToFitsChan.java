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
			fc.putFits("NAXIS   = 2", true);
		}
		try {
			fc.putFits("NAXIS1  = "+rs.getString("axis1length"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("NAXIS2  = "+rs.getString("axis2length"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("CTYPE1  = '"+rs.getString("CTYPEX")+"'", true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("CTYPE2  = '"+rs.getString("CTYPEY")+"'", true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("CRPIX1  = "+rs.getString("CRPIXX"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("CRPIX2  = "+rs.getString("CRPIXY"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("CRVAL1  = "+rs.getString("CRVALX"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("CRVAL2  = "+rs.getString("CRVALY"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("CD1_1   = "+rs.getString("CD11"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("CD1_2   = "+rs.getString("CD12"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("CD2_2   = "+rs.getString("CD22"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("CD2_1   = "+rs.getString("CD21"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("PROJP1  = "+rs.getString("PROJP1"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("PROJP3  = "+rs.getString("PROJP3"), true);
		} catch ( SQLException e ) { }
		
		try {
			fc.putFits("PV2_1   = "+rs.getString("PV21"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("PV2_2   = "+rs.getString("PV22"), true);
		} catch ( SQLException e ) { }
		try {
			fc.putFits("PV2_3   = "+rs.getString("PV23"), true);
		} catch ( SQLException e ) { }
			
		return fc;
	}
}
