package uk.ac.zalsatro.wfau.results;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.mar.ACSVWriter;
import net.mar.FormatRS;

/**
 *  This class is a sub-class of ResultsFileWriter - it formats output for CSV (Comma Separated Value)
 *  text files.
 */
public class ResultsCSVWriter extends ResultsFileWriter {
    // The FormatRS class turns ResultSets into Strings
    FormatRS frs;

    PrintWriter CSVWriter = null;
    OutputStream CSVOutputStream = null;

    int noCols;
    String[] strArray;

    // Specify whether we'll compute RA and Dec columns from other columns in the database
    boolean doRADec = false;
    // Lists of column names for RA and Dec
    String[] raNames = null;
    String[] decNames = null;

    // Set of comments to write into the CSV file on preamble
    String[] comments = null;

    public void addComments(String[] comm) {
	comments = comm;
    }

    public ResultsCSVWriter(String baseDir, String subDir, String fileStem, 
			    int compressionType, String query,
			    String database, ResultSetMetaData rsmd) {
	super(baseDir, subDir, fileStem, compressionType, query, database, rsmd);
    }

    /**
     * Set columns for RA and Dec
     * @param doRADec Set to false if no RA and Dec columns
     * @param raNames Set of possible RA column names
     * @param decNames Set of possible Dec column names
     */ 
    public void setColsRADec(boolean doRADec, String[] raNames, String[] decNames) {
	this.doRADec = doRADec;
	this.raNames = raNames;
	this.decNames = decNames;
    }

    /**
     * Opens the output file, writes the header and returns the saved file name. Type 0 is plain
     * CSV, 1 is zip with a single entry named after the stem, and 2 is gzip. Any other type leaves
     * no stream or writer.
     */
    public String init() throws SQLException, Exception{
	frs = new FormatRS(doRADec, raNames, decNames);
	switch(compressionType) {
	case 0:
	    savedFilename = fileStem + ".csv";
	    fileDescr = "CSV ASCII";
	    try {
		// The buffer is 524288 = 512 * 1024 bytes.
		CSVOutputStream = 
		    new BufferedOutputStream(new FileOutputStream(baseDir + subDir + savedFilename), 524288);
	    }
	    catch (Exception e) {
		e.printStackTrace();
		throw e;
	    }
	    break;
	case 1:
	    savedFilename = fileStem + ".zip";
	    fileDescr = "zipped CSV ASCII";
	    try {
		CSVOutputStream = new ZipOutputStream
		    (new BufferedOutputStream(new FileOutputStream(baseDir + subDir + savedFilename), 524288));
		((ZipOutputStream)CSVOutputStream).setLevel(Deflater.BEST_COMPRESSION);
		((ZipOutputStream)CSVOutputStream).putNextEntry(new ZipEntry(fileStem + ".csv"));
	    }
	    catch (Exception e) {
		CSVOutputStream = null;
		e.printStackTrace();
	    }
	    break;
	case 2:
	    savedFilename = fileStem + ".csv.gz";
	    fileDescr = "gzipped CSV ASCII";
	    try {
		CSVOutputStream = new GZIPOutputStream
		    (new BufferedOutputStream(new FileOutputStream(baseDir + subDir + savedFilename), 524288));
	    }
	    catch (Exception e) {
		CSVOutputStream = null;
		e.printStackTrace();
	    }
	    break;
	}
	
	// Initialise Writer
	if (CSVOutputStream != null) {
	    try {
		// Autoflush acts on println, so each row is pushed through once its final column is
		// written.
		CSVWriter = new PrintWriter(CSVOutputStream, true);
	    }
	    catch (Exception e) {
		CSVWriter = null;
		e.printStackTrace();
	    }
	}

	// Setup local variables to save time later
	noCols = rsmd.getColumnCount();
	strArray = new String[noCols];

	// Set up ResultSet Meta Data for FormatRS handler
	frs.setRSMD(rsmd);

	// The header goes out before any rows.
	if (CSVWriter == null) {
	    throw new IOException("Could not open CSV output for compression type " + compressionType);
	}
	CSVWriter.print(ACSVWriter.printHeader(rsmd, query, database, comments));
	return savedFilename;
    } // end init()

    /**
     * Fields are joined with commas and the row ends with a newline; three columns give "a,b,c".
     */
    public void writeRow(ResultSet rs) {
	// Set current ResultSet 
	strArray = frs.setRS(rs);
	
	//Write out line
	for (int column=1; column<=noCols; column++) {
	    if (CSVWriter != null)
		if (column == noCols)
		    CSVWriter.println(strArray[column-1]);
		else
		    CSVWriter.print(strArray[column-1]+",");
	}
	
    } // end writeRow()

    /**
     * Flushes first so characters still held by the PrintWriter reach the zip entry before it is
     * closed. Type 1 is the only case whose stream is a ZipOutputStream, so the cast and
     * closeEntry apply only there. Closing the writer then closes the whole stream chain.
     */
    public void finishUp() throws IOException {
	boolean writeFailed = false;
	if (CSVWriter != null) {
	    CSVWriter.flush();
	    if (compressionType == 1) {
		((ZipOutputStream)CSVOutputStream).closeEntry();
	    }
	    CSVWriter.close();
	    writeFailed = CSVWriter.checkError();
	}

	// Nulled so that later writeRow calls write nothing.
	CSVWriter = null;
	CSVOutputStream = null;
	if (writeFailed) {
	    throw new IOException("Error writing " + savedFilename);
	}
    }

    /**
     * Returns the fields of the last row written.
     */
    public String[] getStrArray() {
	return strArray;
    }
    
} // end class ResultsCSVWriter
