/*
 * Abstract base for writers that turn JDBC result rows into one output file named from fileStem.
 * The constructor stores the settings and column metadata, and every hook here is empty or returns
 * null, so each subclass overrides only what it uses.
 */
package uk.ac.zalsatro.wfau.results;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public abstract class ResultsFileWriter
{

    String fileStem; String query;

    /**
     * Subclasses read this as 0 for none, 1 for zip and 2 for gzip.
     */
    int  compressionType = 0;

    String  savedFilename;
    String  fileDescr;
    String  baseDir;
    String  subDir;
    String database;
    

    ResultSetMetaData rsmd;

	int archiveID = 1;


    /**
     * Paths are built as baseDir+subDir+name with no separator added, so both strings must carry
     * their own trailing separators.
     */
    public ResultsFileWriter(String baseDir, String subDir, String fileStem,
                             int compressionType, String query,
                             String database, ResultSetMetaData rsmd)
    {

        this.compressionType = compressionType;
        this.fileStem        = fileStem;
        this.subDir          = subDir;
        this.baseDir         = baseDir;
        this.query           = query;
        this.database        = database;
        this.rsmd            = rsmd;

    }


	public void setArchiveID (int archiveID) {
		this.archiveID = archiveID;
	}


	// Does nothing here
    public void setColsRADec(boolean doRADec, String[] raNames, String[] decNames) {

    }



    public String init() throws SQLException, Exception
    {
		return null;
    }



    public void addComments(String[] comm) {

    }


	public void setComments(String[] comm) {

	}


    public void writeRow(ResultSet rs) {
	}


    public void finishUp() throws IOException {
    }

   
    public String[] getStrArray ()  {		
		return null;
	}

    
    		
	public String getFileDescr() {
		return fileDescr;
	}


}
