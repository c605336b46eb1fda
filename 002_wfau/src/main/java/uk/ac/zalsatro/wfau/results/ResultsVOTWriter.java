/*
 * Writes result rows as a VOTable XML file, either plain, zipped or gzipped, chosen by
 * compressionType. init builds the ParseVOT helper, opens the stream, wraps it in an auto-flushing
 * PrintWriter, and writes the header and field descriptions. writeRow then prints one <TR> per row
 * from the strings ParseVOT formats. finishUp writes the footer and closes the stream. writeRow
 * and finishUp print nothing unless init has set CSVWriter.
 */
package uk.ac.zalsatro.wfau.results;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.mar.ParseVOT;

public class ResultsVOTWriter extends ResultsFileWriter
{

	ParseVOT pVOT = null;

    String [] votArray;

    
    PrintWriter CSVWriter = null;
	OutputStream CSVOutputStream  = null;
    
	int noCols;


	public ResultsVOTWriter(String baseDir, String subDir, String fileStem, int compressionType, String query, String database, ResultSetMetaData rsmd) {

	    super(baseDir, subDir, fileStem, compressionType, query, database, rsmd);
	}


	// Open VOTable file for writing
	public String init() throws Exception, SQLException {

		pVOT = new ParseVOT(query,database);

		pVOT.setRSMD(rsmd);

		// 0 = none, 1 = zip, 2 = gzip
		switch (compressionType) {
		// Each case sets the saved name and the description; e.g. the stem "q1" gives q1.xml,
		// q1.zip holding the entry q1.xml, or q1.xml.gz. Every case uses a 524288-byte buffer.
		case 0:		
			savedFilename=fileStem+".xml";				
			fileDescr = "VOTable ASCIII";
			try  {
					CSVOutputStream = new BufferedOutputStream(new FileOutputStream(baseDir+subDir+savedFilename),524288);
			} catch (Exception e) {
				CSVOutputStream = null;
				throw e;
			}

			break;
		case 1:
			savedFilename = fileStem+".zip";			
			fileDescr = "zipped VOTable ASCII";
			try  {
				CSVOutputStream  = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(baseDir+subDir+savedFilename),524288));
				((ZipOutputStream)CSVOutputStream).setLevel(9);
				((ZipOutputStream)CSVOutputStream).putNextEntry(new ZipEntry(fileStem+".xml"));
			} catch (Exception e) {
				CSVOutputStream = null;
				throw e;
			}
			break;

		case 2:
			savedFilename = fileStem+".xml.gz";
			fileDescr = "gzipped VOTable ASCII";
			try  {
				CSVOutputStream = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(baseDir+subDir+savedFilename),524288));
			} catch (Exception e) {
				CSVOutputStream = null;
				throw e;
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown compressionType: " + compressionType);
		}
		if (CSVOutputStream != null) {
			try {
					CSVWriter = new PrintWriter( CSVOutputStream,true); // Automatic flush
			} catch (Exception e) {
				CSVWriter = null;
				throw e;
			}
		}

		// Now write out the header
		CSVWriter.println(pVOT.getVOTHeader(fileStem));

		// setRSMD is called again here so that the text it returns is printed right after the
		// header.
		CSVWriter.println(pVOT.setRSMD(rsmd));

		noCols = rsmd.getColumnCount();
		// noCols bounds the loop in writeRow, so the array that ParseVOT.setRS returns there must
		// have at least noCols entries.
		votArray = new String [noCols];


		return savedFilename;
	}


	// Takes current resultSet and writes a VOTable row from it
	public void writeRow(ResultSet rs) {		

		votArray = pVOT.setRS(rs);

		for (int column=1;column<=noCols;column++)  {

			if (CSVWriter != null)  {

				// A null cell becomes an empty <TD></TD>, and with noCols 0 no <TR> is written at
				// all.
				if (column == 1) CSVWriter.print("<TR>");
				if (votArray[column-1] != null)
					CSVWriter.print("<TD>"+votArray[column-1]+"</TD>");
				else CSVWriter.print("<TD></TD>");
				if (column == noCols) CSVWriter.println("</TR>");
			}
		}
	}


	public void finishUp() throws IOException {
		boolean writeFailed = false;
		if (CSVWriter != null) {
			CSVWriter.print(pVOT.getFooter());
			CSVWriter.flush();
			// For the zip case, closeEntry ends the single .xml entry before close finishes the
			// archive.
			if (compressionType == 1) {
				(((ZipOutputStream)CSVOutputStream)).closeEntry();
			}
			CSVWriter.close();
			// PrintWriter does not throw IOExceptions, so checkError after close is the only sign
			// of a failed write. The fields are cleared first, so a repeated finishUp writes
			// nothing, and the failure is then raised as an IOException naming the file.
			writeFailed = CSVWriter.checkError();
		}
		CSVWriter = null;
		CSVOutputStream = null;
		if (writeFailed) {
			throw new IOException("Error writing " + savedFilename);
		}
	}


}
