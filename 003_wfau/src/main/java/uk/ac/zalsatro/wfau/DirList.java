/*
 * Lists a directory's files whose names contain "short", "sourceX" and a survey string. The survey
 * comes from the two-argument constructor or setSurvey, and main lists one directory for two
 * surveys, then pairs each name with the external survey tables it mentions.
 */
package uk.ac.zalsatro.wfau;

import java.io.File;
import java.io.FilenameFilter;

public class DirList{
    String survey=null;
    public void setSurvey(String survey){
	this.survey=survey;
    }

    public static void main(String[] args){
	DirList dl=new DirList("u:/scratch/jakarta-tomcat-4.1.30/webapps/ssa/ukidssr1");
	dl.setSurvey("las");
	String[] ls=dl.getDirList();
	// File.list returns null when the path is not a readable directory, so an empty array stands
	// in.
	if (ls==null) ls=new String[0];
	for (int i=0;i<ls.length;i++){
	    System.out.println(ls[i]);
	}
	dl.setSurvey("lass");
	ls=dl.getDirList();
	if (ls==null) ls=new String[0];
	for (int i=0;i<ls.length;i++){
	    System.out.println(ls[i]);
	}

	Object[] externalSurveys=new Object[2];
	
	String[] bestDR2={"SDSS DR2", "BESTDR2", "photoobj", "SourceXDR2PhotoObj", "objID"};
	String[] twomassPSC={"2MASS point source catalogue", "TWOMASS", "twomass_psc", "SourceXtwomass_psc", "pts_key"};
	externalSurveys[0]=new String[]{"SDSS DR2", "BESTDR2", "photoobj", "SourceXDR2PhotoObj", "objID"};
	externalSurveys[1]=twomassPSC;

	// Each listed name is tested case-insensitively against the fourth entry of every
	// external-survey row, and each match prints both.
	for (int j=0;j<ls.length;j++){
	    for (int i=0;i<externalSurveys.length;i++){
		String[] bits=(String[])externalSurveys[i];
		if (ls[j].matches(new StringBuffer().append("(?i).*").append(bits[3]).append(".*").toString())){
		    System.out.println(new StringBuffer().append(ls[j]).append(" ").append(bits[3]).toString());

		}
	    }
	}

    }


    public DirList(String d,String s){
	file=new File(d);
	survey=s;
    }

    /**
     * Leaves survey null, so the filter then requires names containing the text "null" until
     * setSurvey is called.
     */
    public DirList(String d){ 
	file=new File(d);
    }

    /**
     * A new filter is built on each call, so it uses whatever survey is set at that moment.
     */
    public String[] getDirList(){
	String[] fileList=file.list(new xSourceFilter(survey));
	return fileList;
    }

    public class xSourceFilter implements FilenameFilter {
	String survey;
	public xSourceFilter(String survey){
	    this.survey=survey;
	}
        /**
         * The "short" test is case-sensitive while the other two are not, and the survey text goes
         * into the pattern as a regular expression.
         */
        public boolean accept(File dir, String fn) {  
            File f = new File(dir,fn);
	    if ((fn.matches(".*short.*"))&&(fn.matches("(?i).*sourceX.*"))&&(fn.matches(new StringBuffer().append("(?i).*").append(survey).append(".*").toString()))){
                return true;
            }else{
                return false;
            }
	}
    }


    File file=null;
}
