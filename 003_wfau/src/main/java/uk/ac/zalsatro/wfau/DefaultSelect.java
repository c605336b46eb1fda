/*
 * Supplies a default comma-separated column list for a table name.
 */
package uk.ac.zalsatro.wfau;

public class DefaultSelect{
    public static String WSA_LAS_SOURCE="ra,dec";
    /**
     * The table name is compared case-insensitively; "source" and "detection" each give a list of
     * table-qualified columns, any other name gives an empty string, and a null name throws
     * NullPointerException.
     */
    public String getDefault(String table){
	String retStr="";
	if(table.equalsIgnoreCase("source")){
	    /* default source table fields */
	    retStr="source.RA,source.Dec,source.sigRA,source.sigDec,source.epoch,source.muAcosD,source.muD,source.sigMuAcosD,source.sigMuD,source.chi2,source.classMagB,source.classMagR1,source.classMagR2,source.classMagI,source.meanClass,source.classB,source.classR1,source.classR2,source.classI,source.ellipB,source.ellipR1,source.ellipR2,source.ellipI,source.qualB,source.qualR1,source.qualR2,source.qualI";
	}else if (table.equalsIgnoreCase("detection")){
	    retStr="detection.surveyID,detection.RA,detection.Dec,detection.area,detection.aI,detection.bI,detection.thetaI,detection.PA,detection.class,detection.blend,detection.quality,detection.prfStat,detection.gmag,detection.smag,detection.iPeak,detection.cosmag,detection.iSky,detection.xCen,detection.yCen";
	}
	return retStr;
    }
}
