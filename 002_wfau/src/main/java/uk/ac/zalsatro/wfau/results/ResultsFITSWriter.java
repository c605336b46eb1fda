package uk.ac.zalsatro.wfau.results;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.zip.GZIPOutputStream;

import net.mar.FITSWriter;
import net.mar.FormatRS;

/**
 * Writes results as FITS through FITSWriter. With compressionType 2 it gzips the finished file.
 */
public class ResultsFITSWriter extends ResultsFileWriter {


	FITSWriter fw = null;

	FormatRS frs = new FormatRS();

	String[] comments = null;
	PrintWriter CSVWriter = null;
	OutputStream CSVOutputStream  = null;
    int noCols;
	String[] strArray;

	
	public ResultsFITSWriter(String baseDir, String subDir, String fileStem, int compressionType, String query, String database, ResultSetMetaData rsmd) {
		super(baseDir, subDir, fileStem, compressionType, query,database, rsmd);
	}


	public String init() throws SQLException, Exception
	{

		try {
			fw = new FITSWriter(query,database,archiveID);

		} catch (Exception e) {
			System.out.println(e);
			throw e;
		}

		// Comments reach the file only if addComments is called before init.
		if (comments != null) {
			fw.setComments(comments);
		}

		// Choose the output file name (2 = gzip)
		if (compressionType == 2) {
			savedFilename = fileStem+".fits.gz";
		} else {
			savedFilename = fileStem+".fits";
		}

		File FITSFile = new File(baseDir+subDir+savedFilename);
		// Any earlier file with the final name is removed first.
		if (FITSFile.exists()) FITSFile.delete();

		// FITSWriter always writes the uncompressed .fits name. finishUp then compresses it into
		// the .fits.gz name.
		fw.setFileName(baseDir+subDir+fileStem+".fits");
		fw.setRSMD(rsmd);

		return savedFilename;
	}


	public void addComments(String[] comm) {
	    comments = comm;
	}

	

	public void writeRow(ResultSet rs) {
	    
	    fw.setRS(rs);

	}



	public void finishUp() throws IOException {
		// The FITS file must be complete before it is read back for gzipping.
		fw.close(); // Writes it out
		if (compressionType == 2) {
			// Then gzip it up
			GZIPOutputStream out = null;
			FileInputStream in = null;
			try {
				String outFilename = baseDir+subDir+fileStem+".fits.gz";

				out = new GZIPOutputStream(new FileOutputStream(outFilename));

				//                  Open the input file
				String inFilename = baseDir+subDir+fileStem+".fits";
				in = new FileInputStream(inFilename);
				//Transfer bytes from the input file to the gzip file
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				//Close streams
				in.close();
				out.finish(); out.close();
				// This is set only if gzipping succeeds. After an IOException fileDescr stays
				// unset, and the exception is passed to the caller.
				fileDescr = "gzipped FITS";
			}
			finally {
				if (in != null) in.close();
				if (out != null) out.close();
			}
		}
		else fileDescr = "FITS";
	}

    public String[] getStrArray() {
        return strArray;
    }

	
}
