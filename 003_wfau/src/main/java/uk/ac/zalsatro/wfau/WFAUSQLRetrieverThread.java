package uk.ac.zalsatro.wfau;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import net.alanmaxwell.html.HTMLStrings;
import net.alanmaxwell.sql.SQLDataFormatter;
import net.alanmaxwell.sql.SQLServerInfoJDBC;
import net.mar.ACSVWriter;
import net.mar.CancelThread;
import net.mar.FITSWriter;
import net.mar.FormatRS;
import net.mar.ParseCoords;
import net.mar.ParseVOT;
import net.mar.RetrieverManager;
import net.mar.RetrieverMapper;
import net.mar.UCDManager;

import org.apache.log4j.Logger;

public class WFAUSQLRetrieverThread
    implements Runnable
{
    public static final int SQLROWS_DEFAULT = 30;
    public static final int HTMLROWS_UPPERLIMIT = 1000;      // Maximum number of rows to output to screen when running with HTML   
	public static final int MAXHTMLCELLS = 10000;
    public static final int MAXRESBUFFERSIZE = 1048576;      // (bytes) Maximum size of HTML text retrieved
    public static final int ROWSWRITTEN_UPPERLIMIT = 15000000; // cell limit for output files (1.5x10^7)
	public static final int FACTOR = 2;                       // scaling factor for the total row count limit
 public static Logger logger = Logger.getLogger(WFAUSQLRetrieverThread.class);

    public static final int MAXTIMEOUT = 4800;               // (seconds)

    public static final int OUTPUT_NONE  = 0;                 // No output File                
    public static final int OUTPUT_CSV   = 1;                 // Text file (comma separated)   
    public static final int OUTPUT_FITS  = 2;                 // FITS file
    public static final int OUTPUT_VOT   = 3;                 // VO Table File               
    
    public static final int COMPRESS_NONE = 0;                 // no compression
    public static final int COMPRESS_ZIP  = 1;                 // compress as a zip file
    public static final int COMPRESS_GZIP = 2;                 // compress as a gzip file        
    
    public  String uploadFile = null;                       // uploaded file
    public  BufferedReader uploadBufferedReader;
        
    public static final int OUTPUT_BUFFERSIZE = 524288;      // buffer 512K at a time when writing to output files


    private static UCDManager      ucdMgr;         // UCD manager (Object)                      
    private static RetrieverManager   retMgr;         // Retriever Manager (Object)             
    private static RetrieverMapper        retMap;         // Retriever mapper (Object)          
    
    protected Connection databaseConnection = null;  
	protected Statement databaseQuery = null;
	protected ResultSet results = null;
	protected ResultSetMetaData resultsMetaData = null;
	protected int row = 0;
	protected int rowsTotalUpperLimit = 0;  //this is the maximun number of rows return if doRowTotal is true
    protected int rowsWrittenUpperLimit = 0; //this is the maximun number of rows that can be written to CSV files
	protected int rowsWrittenToFile = 0;
	protected int rowsWrittenToHTML = 0;
	protected int resultsNumColumns = 0;
	String database = "database";
	protected String columnData = "";
	String resultsURL = "";  // URL of query results
	int qID = -1;
	boolean AnySQLErrors = false;
	public String databaseURL = null;   // URL of the database
	
	boolean[] doShowBooleans;
	public void setDoShowBooleans(boolean[] b){
		doShowBooleans = b;
	}
	
	boolean[] showBooleans;
	public void setShowBooleans(boolean[] b){
		showBooleans = b;
	}
	
	String[][] showColumns;
	public void setShowColumns(String[][] s){
		showColumns = s;
	}
    
	public static String[] showMFArr = new String[] {"multiframeid", "filename", "numdetectors","compfile"};
	public static String[] showGIFArr = new String[] {"framesetID", "ra", "dec" };
	public static String[] showGIMArr = new String[] {"multiframeID", "ra", "dec" };
	
	public boolean doShowMF = true;   // allow the display of links from the multiframeID column to the multiframe 
	public boolean doShowGIF = true;   // allow the display of links from the framesetID column to the base image
	public boolean doShowGIM = true;   // allow the display of links from the multiframeID column to the image cut-outs
	boolean showMF = false;   // default, decide per results ananlysis
	boolean showGIF = false;   // default, decide per results ananlysis
	boolean showGIM = false;   // default, decide per results ananlysis
		
	
	public boolean showSQL = false;
	public String extraHTMLMsg = "";
	
    public boolean doCancelThread = false;       // Cancel query at server if timed out
    public int timeout = MAXTIMEOUT;             // seconds
    public boolean updateWebqueries = false;     // by default don't update webqueries
    
    protected String[] columnNames = null;
	protected SQLDataFormatter[] columnFormats = null;
	FormatRS frs = new FormatRS();
	FITSWriter fw = null;

    String CSVName = "";
	String CSVFileName = "";
	String FITSName = "";
	String FITSFileName = "";

	String savedFilename = "";  //file name, not the path, accessed online
 	String fileDescr = null;
 	String emailAddress = null;
    long startTime = 0L;                                 
	String startTimeStr;                                 
 
	
	
	private static final int CVSNUM_UPPERLIMIT = 60000;
	private static int CSVNumber;
	private static synchronized int getNextCSVNumber(){
		CSVNumber++;
		if(CSVNumber>CVSNUM_UPPERLIMIT)CSVNumber=0;
		return CSVNumber;

	}
    
	public WFAUSQLRetrieverThread(SQLServerInfoJDBC newServerInfo)
	{
		setServerInfo(newServerInfo);
	}

	public void setQID(int i){
		qID = i;
	}
	
	public String getResultsURL(){
		return resultsURL;
	}
	
	public void setDatabaseName(String dbname){
		database = dbname;
	}
	
	public WFAUSQLRetrieverThread(String dbURL)
    {
    	databaseURL = dbURL;
    }

	protected SQLServerInfoJDBC serverInfo = null;
    
    /** Set the database server to retrieve from
     *  @param newServerInfo The server information
     */
     
    protected synchronized void setServerInfo(SQLServerInfoJDBC newServerInfo)
    {
    	serverInfo = newServerInfo;
    }
    
    public synchronized void setUploadFile(String newUploadFile)
    {
    	uploadFile = newUploadFile;
    }
    
    String xDB, xTable, xSelect, xWhere, xID;
    double xRadius;
    int xNearest; 
    public void setCrossIDParameters(String xDB, String xTable, String xSelect, String xWhere, String xID, double xRadius, int xNearest)
    {
       this.xDB = xDB;
       this.xTable= xTable;
       this.xSelect = xSelect;
       this.xWhere = xWhere;
       this.xRadius = xRadius;
       this.xNearest = xNearest;
       this.xID = xID;
     
    }
    
    public synchronized void setUpBufferedReader(BufferedReader newUpBufferedReader)
    {
    	uploadBufferedReader = newUpBufferedReader;
    }

    
    
    protected boolean queryTerminated = false;   // Should the running query be terminated?
    
    /** Set if the running query should be terminated
     *  @param status Should the running query be terminated?
     */
    
    public synchronized void setQueryTerminated(boolean status)
    {
        queryTerminated = status;
    }
    
    /** Should the running query be terminated?
     *  @return Should the running query be terminated
     */
     
    public synchronized boolean isQueryTerminated()
    {
        return queryTerminated;
    }
    
    /** Make the running statement time out as soon as possible
     */
    public synchronized void setDBConnectionClosed()
    {
    	
    	if(databaseConnection !=null){
    		System.out.println("im closing");
    		try {
			
    			
    		Statement stmt = databaseQuery;
    		if (stmt != null)
    			stmt.setQueryTimeout(1);
    		
     
    		} 
    		
    		catch (SQLException se) {
    		System.out.println(se);
    		
    		}
    		
    	}
    }
    
    
    protected boolean queryProcessing = true;  // Is the query still processing?
    
    /** Set if the still processing the query
     *  @param status Is the query still processing?
     */
    
    public synchronized void setQueryProcessing(boolean status)
    {
        queryProcessing = status;
    }
    
    /** Is the query still processing?
     *  @return Is the query still processing
     */
     
    public synchronized boolean isQueryProcessing()
    {
        return queryProcessing;
    }
    
   boolean mightBeBackground = false;    // Could the processing continue in the background
    
    /** Set if the processing could continue in background and email at the end
     *  @param newMBB Could the processing continue in background
     */
    
    public synchronized void setMightBeBackground(boolean newMBB)
    {
        mightBeBackground = newMBB;
    }
    
    /** Could the processing continue in background
     *  @return Could the processing continue in background
     */
    
    public synchronized boolean isMightBeBackground()
    {
        return mightBeBackground;
    }
    
    public synchronized void setEmailAddress(String newEmailAddress){
    	emailAddress = newEmailAddress;
    }
    
    public synchronized String getEmailAddress(){
    	return emailAddress;
    }
    
    protected String radius = "0";     // Query related - radius
    
    /** Set the search radius for the query
     *  @param newRadius The search radius
     */
     
    public synchronized void setRadius(String newRadius)
    {
        radius = newRadius;
    }
    
    protected String pair = "nearest";     // Query related - nearest pair
    
    /** Set whether to find the nearset pair
     *  @param newPair The pairing option
     */
     
    public synchronized void setPair(String newPair)
    {
        pair = newPair;
    }
    
    protected int rowsHTML = SQLROWS_DEFAULT;     // Query related - number of rows to write out
    
    /** Set the number of rows to write out
     *  @param newRows The number of rows
     */
     
    public synchronized void setRowsHTML(int newRows)
    {
        if (newRows > HTMLROWS_UPPERLIMIT)
		{
			rowsHTML = HTMLROWS_UPPERLIMIT;
		}
		else if (newRows < 0)
		{
			rowsHTML = 0;
		}
		else
        {
			rowsHTML = newRows;
        }
    }
    
    public synchronized int getRowsHTML()
    {
        return rowsHTML;
    }
    
    public synchronized int getRowsReturned()
    {
        return row;
    }
    
    protected boolean doRowTotal = true;     // Count the total number of rows in the query?
    
    public synchronized boolean getDoRowTotal()
    {
        return doRowTotal;
    }
    
    public synchronized void setDoRowTotal(boolean status)
    {
        doRowTotal = status;
    }
    
    protected String SQLQuery = null;     // The SQL Query to complete
    String user = null;
    String ipAddress = null;
    
    /** Set the SQL Query to complete
     *  @param newQuery The SQL Query to complete
     */
     
    public synchronized void setSQLQuery(String newQuery)
    {
        SQLQuery = newQuery;
        // Reset the QueryProcessing variable
        setQueryProcessing(true);
    }
    
    public void setUser(String user)
    {
        this.user = user;
    }

    public void setIPAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    
    
    public synchronized String getSQLQuery()
    {
        return SQLQuery;
    }
    
    
    protected int dataOutputFormat = OUTPUT_NONE;     // Data Output related - data output format
    
    public synchronized void setOutputFormat(int newFormat)
    {
        dataOutputFormat = newFormat;
    }
    public synchronized int getOutputFormat()
    {
        return dataOutputFormat;
    }
    
    protected int dataOutputCompression = COMPRESS_NONE;     // Data Output related  - compression format
    
    public synchronized void setOutputCompression(int newCompression)
    {
        dataOutputCompression = newCompression;
    }
    
    public synchronized int getOutputCompression()
    {
        return dataOutputCompression;
    }
    
    // What is the HTML results from completing the query?
    protected StringBuffer htmlResults = new StringBuffer("");
    
    /** Clear the HTML results of completing the query
     */
    protected synchronized void clearResultsHTML()
    {
        htmlResults = new StringBuffer("");
    }
    
    /** Add a line to the HTML Results
     *  @param newLine The line to add
     */
    
    protected synchronized void addToResultsHTML(String newLine)
    {
        htmlResults.append(newLine);
    }
    
    /** Get the HTML Results of completing the query
     *  @return HTML to display
     */
    
    public synchronized String getResultsHTML()
    {
        return htmlResults.toString();
    }
    
    protected String HTMLTableRowColorHeader = "#FFFFCC";  // Will be displayed inside HTML as table cell color for the header
	protected String HTMLTableRowColorOdd = "#FFDDDD";	  // " for odd rows
	protected String HTMLTableRowColorEven = "#DDDDDD";	  // " for even rows
	
	/**
	 * Sets the HTML table color for the header.
	 *
	 * @param	newColor The new color.
	 */
	public synchronized void setHTMLTableColorRowHeader(String newColor)
	{
		HTMLTableRowColorHeader = newColor;
	}
	
	/**
	 * Returns the HTML table color for the header.
	 *
	 * @return	The HTML table color for the header.
	 */
	public synchronized String getHTMLTableColorRowHeader()
	{
		return HTMLTableRowColorHeader;
	}
	
	/**
	 * Sets the HTML table color for the odd rows.
	 *
	 * @param	newColor The new color.
	 */
	public synchronized void setHTMLTableColorRowOdd(String newColor)
	{
		HTMLTableRowColorOdd = newColor;
	}
	
	/**
	 * Returns the HTML table color for the odd rows.
	 *
	 * @return	The HTML table color for the odd rows.
	 */
	public synchronized String getHTMLTableColorRowOdd()
	{
		return HTMLTableRowColorOdd;
	}
	
	/**
	 * Sets the HTML table color for the even rows.
	 *
	 * @param	newColor The new color.
	 */
	public synchronized void setHTMLTableColorRowEven(String newColor)
	{
		HTMLTableRowColorEven = newColor;
	}
	
	/**
	 * Returns the HTML table color for the even rows.
	 *
	 * @return	The HTML table color for the even rows.
	 */
	public synchronized String getHTMLTableColorRowEven()
	{
		return HTMLTableRowColorEven;
	}
	
	protected String outputBaseDIR = "";

	public synchronized void setOutputBaseDIR(String newDir)
	{
		outputBaseDIR = newDir;
	}
	
	public synchronized String getOutputBaseDIR()
	{
		return outputBaseDIR;
	}	
	
	protected String outputBaseURL = "";

	public synchronized void setOutputBaseURL(String newUrl)
	{
		outputBaseURL = newUrl;
	}
	
	public synchronized String getOutputBaseURL()
	{
		return outputBaseURL;
	}	
	   
    
    /** Load the SQL Server drivers.
     */
         
	static
    {
	
        // Try to load the SQL Server drivers

        try
        {
        	Class.forName("com.microsoft.jdbc.sqlserver.SQLServerDriver");
        	Class.forName("net.sourceforge.jtds.jdbc.Driver");
        }
        catch (ClassNotFoundException e)
        {
            System.err.println("SQLRetrieverThread::static(): Could not load SQLServerDriver class!");
        }
    	
    	CSVNumber = 0;
    }
    
    protected String outputAppendage = "";
    
    /** Set the appendage to add to every output file (useful in a multi-query module)
     *  @param newAppendage Appendage to use
     */
    
    public synchronized void setOutputAppendage(String newAppendage)
    {
        outputAppendage = newAppendage;
    }
    
    /** Get the appendage to add to every output file (useful in a multi-query module)
     *  @return Appendage used
     */
    
    public synchronized String getOutputAppendage()
    {
        return outputAppendage;
    }
    
    
    protected void generateErrorHTML(String errorMessage)
	{
		clearResultsHTML();
		addToResultsHTML(HTMLStrings.getHTMLErrorFragment(errorMessage));
	}
       
    
    /** Get a SQLDataFormatter Class for the specified column
     *  (Subclasses may override this to choose a formatter per column)
     *  @param column Column to do the lookup for
     *  @return SQLDataFormatter for the column
     */

    protected SQLDataFormatter getSQLDataFormatterForColumn(int column)
    {
        return new SQLDataFormatter();
    }
    
     /** Get an array of SQLDataFormatter objects for each column
     *  @return SQLDataFormatter array for the columns
     */

    private SQLDataFormatter[] getSQLDataFormatterArray()
    {
        SQLDataFormatter[] tempArray = new SQLDataFormatter[resultsNumColumns];
        
        for(int column=1; column <= resultsNumColumns; column++)
        {
            tempArray[column-1] = getSQLDataFormatterForColumn(column);
        }
        return tempArray;
    }
    
    /** Allow extra display before the results table.
     *  @return HTML Fragment (may be empty)
     */
    
    
    protected String getPreTableHTML()
    {
        return "";
    }
    
    /** Allow verification of the results query and output options before results are got
     */
    
    protected void verifyQueryAndOptions() throws Exception
    {
        
    }
    
    /** Allow extra display after the results table.
     *  @return HTML Fragment (must not be empty String)
     */
    
    protected String getPostTableHTML()
    {
    	String firstPart;
    	String secondPart = "";
		String extra = "";  // used when the row total reached the row limit
        
        if (row >= rowsTotalUpperLimit){
        	extra = " <b> at least (i.e. before it was halted) </b> ";
        }
        
        
       
        
        if(getDoRowTotal())
		{
			if (row == 1)
            {
				firstPart = "      (Query returned 1 result row, \n ";
            }
			else
            {
				firstPart = new StringBuffer("      (Query returned ").append(extra).append(row).append(" result rows, \n").toString();
            }

            if (rowsWrittenToHTML == 0)
			{
				secondPart = "      no rows are shown in the displayed table.) \n";
            }
			else if (row <= rowsWrittenToHTML)
			{
				secondPart = "      all rows are shown in the displayed table.) \n";
            }
			else if (rowsWrittenToHTML == 1)
			{
				secondPart = "      only the first row is shown in the displayed table.) \n";
            }
			else
			{
				secondPart = new StringBuffer("      only the first ").append(rowsWrittenToHTML).append(" rows are shown in the displayed table.) \n").toString();
            }
        }
		else	// Not counting the full result
		{
			if (row <= rowsWrittenToHTML)
            {
				if (row == 1)
				{
					firstPart = "      (Query returned 1 result row, \n";
				}
				else
				{
					firstPart = new StringBuffer("      (Query returned ").append(row).append(" result rows, \n").toString();
				}
				secondPart = "      all rows are shown in the displayed table.) \n";
            }
			else if (rowsWrittenToHTML == 0)
			{
				firstPart = "      (Query returned more than 0 result rows, \n";
				secondPart = "      no rows are shown in the displayed table.) \n";
			}
			else if (rowsWrittenToHTML == 1)
			{
				firstPart = "      (Query returned more than 1 result row, \n";
				secondPart = "      only the first row is shown in the displayed table.) \n";
			}
			else
			{
				firstPart = new StringBuffer("      (Query returned more than ").append(rowsWrittenToHTML).append(" result rows, \n").toString();
				secondPart = new StringBuffer("      only the first ").append(rowsWrittenToHTML).append(" rows are shown in the displayed table.) \n").toString();
            }
        }
		
        return (new StringBuffer("    <p> \n")).append(firstPart).append(secondPart).append("    </p> \n\n").toString();
    }
    
    /** Insert extra table cells into the results table header at the beginning
     *  @return HTML Fragment (must not be empty String)
     */
    
    protected String getInsertedTableCellsHeaderHTML()
    {
		 return "        <th>&nbsp;</th> \n";
    }
    
	/** Insert extra table cells into each results table row at the beginning
	 *  @return HTML Fragment (must not be empty String)
	 */
	 
	 protected String getInsertedTableCellsDataHTML()
	 {
		  return new StringBuffer("        <td nowrap class=\"RowHeader\" bgcolor=\"").append(getHTMLTableColorRowHeader()).append("\"><b>").append(row).append("</b></td> \n").toString();
	 }
	 
	 public Statement setConnection(){
		 try {
				databaseConnection = DriverManager.getConnection(databaseURL);
			
				databaseConnection.getMetaData();
				databaseQuery = databaseConnection.createStatement();
				return databaseQuery;
			} catch (SQLException se) {
		
		    	logger.error(se);
		    	return null;
			}
	 }
	 
   
    public void run()
    {
	
	    startTimeStr = Calendar.getInstance().getTime().toString();

        logger.debug("RetrieverThread,Status,Start of run");
  
        setQueryProcessing(true);
        setQueryTerminated(false);
        
        StringBuffer resultsStringBuffer = new StringBuffer("");
        int runningNumber = getNextCSVNumber();
   	    String uniqID = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))+"_"
			 +String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))+"_"
			 +String.valueOf(Calendar.getInstance().get(Calendar.MINUTE))+"_"
			 +String.valueOf(Calendar.getInstance().get(Calendar.SECOND))+"_"+runningNumber;
   	    
   	    resultsURL = getOutputBaseURL() + getOutputAppendage()+"results"+uniqID+".html"; 
   	    logger.debug(uniqID);      
   	    
        java.io.PrintWriter CSVWriter = null;
        java.io.OutputStream CSVOutputStream = null;
        int OutputFormatCache = getOutputFormat();
        
        if(OutputFormatCache !=OUTPUT_NONE){
        	File testFile = new File(getOutputBaseDIR() + getOutputAppendage());
            if(!testFile.exists() ||  !testFile.isDirectory())
            {
            	generateErrorHTML("temp directory not available for writing.");
				try
			    {
					databaseConnection.close();
				}
			    catch (SQLException e)
			    {
				}
              testFile = null;
              setQueryProcessing(false);
              return;
            }
            testFile = null;
        }
       
		 
		 // Timeout related
		
		 Thread cancelRunner = null;
		 CancelThread CThread = null;
		 
		 
		 try
		  {
			  if (databaseURL == null)
			  {
				  generateErrorHTML("<b>Error in run():</b> No server/database URL provided.");
				  return;
			  }

			  // Setup cancelling of query if required
			 if (doCancelThread)
			 {
				 CThread = new CancelThread(databaseQuery, Math.min(MAXTIMEOUT,timeout));
				 cancelRunner = new Thread(CThread);
				 cancelRunner.start();
			 }
			 else    databaseQuery.setQueryTimeout(Math.min(MAXTIMEOUT,timeout));
			 databaseQuery.setFetchSize(500);
			 databaseQuery.setMaxRows(30000001);
							
			 int noBrowseCols = 0;

			 //retrieval check
			 ResultSetMetaData browsemd=null;
			 
			 // Execute the query
			 if(uploadFile == null)
			 { 
				 browsemd = SQLMethods.browseSQL(databaseConnection,SQLQuery);
				 if(doCancelThread && CThread.getCancelled())
				 { throw new SQLException("Query statement cancelled by timeout.");}
				 
				 databaseQuery.execute("set fmtonly off");
				 if (browsemd != null)
				 {
					 noBrowseCols = browsemd.getColumnCount();
					 if(noBrowseCols > 0){
						// allow for a formatted result set up to twice the size of the written limit
						databaseQuery.setMaxRows(2*(int)Math.ceil((ROWSWRITTEN_UPPERLIMIT/(noBrowseCols*1000.0)))*1000+2);
					  }
				 }
				 else{logger.info("null browsemd");} 

			    if(isQueryTerminated()) return;   // Should stop the query from running
				
				startTime= System.currentTimeMillis();
				 
		        results = databaseQuery.executeQuery(SQLQuery);     
			 }
			 else
			 {
	            StringBuffer SQLQueryBuffer= null;
	          	String checkSQL=null;
	          	String where ="";
				 startTime= System.currentTimeMillis();
	        	try	{ 	
	          	 
	          	if(this.xWhere !=null && !this.xWhere.equals(""))
	          	{
	          	    checkSQL = "select " + this.xSelect +" from " + this.xTable +" where " +this.xWhere;
	          		where =" and " + this.xWhere;
	          	}
	          	else 
	          	{
	          		checkSQL = "select " + this.xSelect +" from " + this.xTable;
	          	}
	          	SQLMethods.checkValidSQL(databaseConnection,checkSQL);	
	          	databaseQuery.executeUpdate("create table #upload  (upload_ID int,upload_RA float,upload_Dec float)");
	          	databaseQuery.executeUpdate("create table #proxtab  (upID int,archiveID bigint ,distance float)");
                
    			File file = new File(uploadFile);
    			FileReader fr = new FileReader(file); 
    			BufferedReader in = new BufferedReader(fr);
	
    			String line;
                SQLQueryBuffer =new StringBuffer("");
                
   	     		double upRA, upDec;
	     		long upId;
	     		int count = 0;  //in the table the position/id starts from 1
            	databaseConnection.setAutoCommit(false);
	     		try
	     		{
	     		while  ((line = in.readLine()) != null && isQueryTerminated()==false)
	     		{
	     			count++;
	     			Object[] upCoords;
	     			upCoords = StringToRADec.getRADec(line.trim());
    				upRA = ((Double) upCoords[0]).doubleValue();
    				upDec = ((Double) upCoords[1]).doubleValue();
    				upId = ((Long) upCoords[2]).longValue();
    				   
    				if (upRA >= 0.0 && upRA <= 360.0 && upDec >= -90.0 && upDec <= 90.0)
    				{
	    				databaseQuery.addBatch("insert into #upload  values ("+count+","+upRA+","+upDec+"\t)");
	    			}
	     		}
	     		}
	     		finally
	     		{
	     			in.close();
	     		}
	     		databaseConnection.commit();
	      		int[] updateCounts = databaseQuery.executeBatch();
    			databaseConnection.setAutoCommit(true);	
    			resultsStringBuffer.append((new StringBuffer("<br>").append(updateCounts.length).append(" rows uploaded<p>").toString()));
	     		databaseQuery.executeUpdate((new StringBuffer("EXEC master..spWSACrossID ").append(this.xRadius/60.0).append(",'").append(this.xDB).append("..").append(this.xTable).append("','").append(this.xID).append("',").append(this.xNearest).append(",' ").append(where.replace("'", "''")).append(" '").toString()));
                SQLQueryBuffer.append(this.SQLQuery);
	         	}
	          	catch (FileNotFoundException ex) {
	        		throw ex;
	        	}
	           results = databaseQuery.executeQuery((SQLQueryBuffer.toString()));
			 }  //close the if statement    

			 resultsMetaData = results.getMetaData();
			 frs.setRSMD(resultsMetaData);

			 if (OutputFormatCache == OUTPUT_FITS)
			 {
				 fw = new FITSWriter(SQLQuery);
			 }
							
			 ParseVOT pVOT = null;
			
			 // Query the database to obtain the MetaData

			 resultsNumColumns = resultsMetaData.getColumnCount();
			 int row_size=0;
			 
			 rowsWrittenUpperLimit = ((int)Math.ceil((ROWSWRITTEN_UPPERLIMIT/(resultsNumColumns*1000.0)))*1000-1);
			 if(rowsWrittenUpperLimit<1) rowsWrittenUpperLimit = 2;
			 rowsTotalUpperLimit = FACTOR*(rowsWrittenUpperLimit+1)-0; //increase the scaling factor for the cached result
			 
			 
			 columnNames = new String[resultsNumColumns];
             
			 // Handle opening of output streams upfront
			
			 switch (OutputFormatCache)
			 {
			 		case OUTPUT_NONE:
			 		fileDescr = "";
	                 break;
			 		case OUTPUT_CSV:
			 		CSVName = "results" + uniqID;	 
	                 switch (getOutputCompression())
	                 {
	                 		case COMPRESS_NONE:
	                 		savedFilename = CSVName + ".csv";
	                 		fileDescr = "CSV ASCII";
	                 		
	                    	try 
	                    	{
	                    		CSVOutputStream = new BufferedOutputStream(new FileOutputStream(getOutputBaseDIR() + getOutputAppendage() + savedFilename), OUTPUT_BUFFERSIZE);
	                    	}
	                    	catch (Exception ex)
	                    	{
                    	    	CSVOutputStream = null;
	                    	}

	                    	break;
	                 		case COMPRESS_ZIP:
                        	savedFilename = CSVName + ".zip";
	                 		fileDescr = "zipped CSV ASCII";
	                 		try 
	                    	{
	                 			// Create a Zip stream to the file
	                    		CSVOutputStream = new java.util.zip.ZipOutputStream(new BufferedOutputStream(new FileOutputStream(getOutputBaseDIR() + getOutputAppendage() + savedFilename), OUTPUT_BUFFERSIZE));
	                    	    ((java.util.zip.ZipOutputStream) CSVOutputStream).setLevel(java.util.zip.Deflater.BEST_COMPRESSION);
                        	    // Create the correct output file, inside the Zip stream
                        	    ((java.util.zip.ZipOutputStream) CSVOutputStream).putNextEntry(new java.util.zip.ZipEntry(CSVName + ".csv"));
	                    	}
	                    	catch (Exception ex)
	                    	{
                    	    	CSVOutputStream = null;
	                    	}
	                 		break;
	                 		case COMPRESS_GZIP:
	                 		savedFilename = CSVName + ".csv.gz";
	                 		fileDescr = "gzipped CSV ASCII";
	                 		try 
	                    	{
	                 			// Create a GZip stream to the file
	                    		CSVOutputStream = new java.util.zip.GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(getOutputBaseDIR() + getOutputAppendage() + savedFilename), OUTPUT_BUFFERSIZE));
	                    	}
	                    	catch (Exception ex)
	                    	{
	                    	    CSVOutputStream = null;
	                    	}
	                    	break;
	                 }
		
	                if(CSVOutputStream != null)
					{
	                	try
	                	{
	                		CSVWriter = new PrintWriter(CSVOutputStream, true);
	                	}
	                	catch (Exception ex)
	                	{
	                		CSVWriter=null;
	                	}
	                }
	                
	                break;
			 		
	                 case OUTPUT_FITS:
	                 fileDescr = "FITS";
                	 
                	 FITSName = "results" + uniqID;
                	 savedFilename = FITSName + ".fits";
                	 File FITSFile = new File(getOutputBaseDIR() + getOutputAppendage() + savedFilename);
                	 if(FITSFile.exists())
                	 {
                		 FITSFile.delete();	
                	 }
                	 
                	 fw.setFileName(getOutputBaseDIR() + getOutputAppendage() + savedFilename);
                	 fw.setRSMD(resultsMetaData);
                	 break;
	                 
	                 case OUTPUT_VOT:
	                 
					// Create the VOT object
					pVOT = new ParseVOT(SQLQuery);
					frs.setVOT(true);
					
			        pVOT.setRSMD(resultsMetaData);
			 		CSVName = "results" + uniqID;	 
			 		          
			 		switch (getOutputCompression())
	                {
	                 		case COMPRESS_NONE:
	                 		savedFilename = CSVName + ".xml";
	                 		fileDescr = "VOTable ASCII";
	                 		
	                    	try 
	                    	{
	                    		CSVOutputStream = new BufferedOutputStream(new FileOutputStream(getOutputBaseDIR() + getOutputAppendage() + savedFilename), OUTPUT_BUFFERSIZE);
	                    	}
	                    	catch (Exception ex)
	                    	{
                    	    	CSVOutputStream = null;
	                    	}

	                    	break;
	                 		case COMPRESS_ZIP:
                        	savedFilename = CSVName + ".zip";
	                 		fileDescr = "zipped VOTable ASCII";
	                 		try 
	                    	{
	                 			// Create a Zip stream to the file
	                    		CSVOutputStream = new java.util.zip.ZipOutputStream(new BufferedOutputStream(new FileOutputStream(getOutputBaseDIR() + getOutputAppendage() + savedFilename), OUTPUT_BUFFERSIZE));
	                    	    ((java.util.zip.ZipOutputStream) CSVOutputStream).setLevel(java.util.zip.Deflater.BEST_COMPRESSION);
                        	    // Create the correct output file, inside the Zip stream
                        	    ((java.util.zip.ZipOutputStream) CSVOutputStream).putNextEntry(new java.util.zip.ZipEntry(CSVName + ".xml"));
	                    	}
	                    	catch (Exception ex)
	                    	{
                    	    	CSVOutputStream = null;
	                    	}
	                 		break;
	                 		case COMPRESS_GZIP:
	                 		savedFilename = CSVName + ".xml.gz";
	                 		fileDescr = "gzipped VOTable ASCII";
	                 		try 
	                    	{
	                 			// Create a GZip stream to the file
	                    		CSVOutputStream = new java.util.zip.GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(getOutputBaseDIR() + getOutputAppendage() + savedFilename), OUTPUT_BUFFERSIZE));
	                    	}
	                    	catch (Exception ex)
	                    	{
	                    	    CSVOutputStream = null;
	                    	}
	                    	break;
	                 }
	     
	                if(CSVOutputStream != null)
					{
	                	try
	                	{
	                		CSVWriter = new PrintWriter(CSVOutputStream, true);
	                	}
	                	catch (Exception ex)
	                	{
	                		CSVWriter=null;
	                	}
	                }
	                
	                CSVWriter.println(pVOT.getVOTHeader()); 
	                CSVWriter.println(pVOT.setRSMD(resultsMetaData)); 
	                break;
		     }  //end of output format switch

			if(doShowMF)
	 		{
	 			showMF = ShowCols.areColsInRS( showMFArr, resultsMetaData);
	 			
	 			if(showMF){
	 				resultsStringBuffer.append("The mfLink column can be used to display and download the associated multiframe.<p>");
	 			}
	 		}
	 		
	 		if(doShowGIF)
	 		{
	 			showGIF = ShowCols.areColsInRS(showGIFArr, resultsMetaData); 
	 			
	 			if(showGIF)
	 			{
	 				resultsStringBuffer.append("The getFSLink column can be used to display 1 arcmin image cut-outs around the RA/Dec of the object.<p>");
	 			}
	 		}
	 		
	 		if(doShowGIM)
	 		{
	 		    showGIM = ShowCols.areColsInRS(showGIMArr, resultsMetaData);
	 		    
	 			if(showGIM)	 			
	 			{
	 				resultsStringBuffer.append("The getMFLink column can be used to display 1 arcmin image cut-outs around the RA/Dec of the object.<p>");
	 			}
	 		}
	 		
        	
			 resultsStringBuffer.append(getPreTableHTML());
                         
			 resultsStringBuffer.append("    <table border=\"1\" cellspacing=\"0\" cellpadding=\"3\" bgcolor=\"" + getHTMLTableColorRowOdd() + "\"> \n");
                       
        	 // Determine labels for the columns

			 boolean GenerateHTML = true;
			 boolean doForm = false;
					
			 boolean RAPresent = false;
			 boolean DecPresent = false;
					
			 int RACol=0, DecCol=0;

			 if (resultsNumColumns > 0)
			 {
				if (GenerateHTML)
				{
				resultsStringBuffer.append("      <tr bgcolor=\"" + getHTMLTableColorRowHeader() + "\"> \n");
				resultsStringBuffer.append(getInsertedTableCellsHeaderHTML());
				}
				row_size = SQLMethods.getSizeOfRS(resultsMetaData);
                 
               
                for (int column = 1; column <= resultsNumColumns; column++)
                {
                	columnNames[column-1] = resultsMetaData.getColumnName(column);
					
					if (columnNames[column-1].equalsIgnoreCase("RA"))
					{
						RACol = column-1;
						RAPresent = true;
					}
						
					if (columnNames[column-1].equalsIgnoreCase("DEC"))
					{
						DecCol = column-1;
						DecPresent = true;
					}
				}

				// Link column headings come before the data column headings
				if (GenerateHTML && showMF)
				{
				resultsStringBuffer.append("        <th nowrap=\"nowrap\">mfLink</th> \n");
				}
				if (GenerateHTML && showGIF)
				{
				resultsStringBuffer.append("        <th nowrap=\"nowrap\">getFSLink</th> \n");
				}
				if (GenerateHTML && showGIM)
				{
				resultsStringBuffer.append("        <th nowrap=\"nowrap\">getMFLink</th> \n");
				}

				if (OutputFormatCache == OUTPUT_CSV && CSVWriter != null)
				{
					CSVWriter.print(ACSVWriter.printHeader(resultsMetaData, SQLQuery));
				}

                for (int column = 1; column <= resultsNumColumns; column++)
                {
                	columnNames[column-1] = resultsMetaData.getColumnName(column);

					if (GenerateHTML)
					{
						if (columnNames[column-1].length() < 1)
						{
							resultsStringBuffer.append("        <th nowrap>&nbsp;</th> \n");
						}
						else
						{
							resultsStringBuffer.append("        <th nowrap>" + columnNames[column-1] + "</th> \n");
						}
					}
				}

				if (GenerateHTML)
				{
				resultsStringBuffer.append("      </tr> \n");
				}
			  }
				
            columnFormats = getSQLDataFormatterArray();
            verifyQueryAndOptions();
                
			row = 0;
			String[] strArray  = new String[resultsNumColumns];
			String[] votArray  = new String[resultsNumColumns];

			int maxRowsHTML = rowsHTML;
			if(resultsNumColumns>0) maxRowsHTML = Math.min(rowsHTML, MAXHTMLCELLS/resultsNumColumns);

			if(maxRowsHTML>0) GenerateHTML = true;
			else GenerateHTML = false;
				
			// Actually fill the table
			// Limit includes where doGenerateHTML is false to allow the row counter to be increased
			// No limit on the number of columns	
			
			

			// First timeout check before wasting server resources
			if(doCancelThread && CThread.getCancelled())
			{
				AnySQLErrors = true;
				throw new SQLException("Query statement cancelled by timeout.");
			}
			
			while (!isQueryTerminated() &&   
			(( (OutputFormatCache != OUTPUT_NONE) && (row <= (rowsWrittenUpperLimit)) ) || 
			(GenerateHTML == true )) && results.next())
			{
				row++;
				//create a rowstrings if we will use it any of the outputs displays
				if (GenerateHTML || OutputFormatCache == OUTPUT_CSV)
				{
					strArray = frs.setRS(results);
				}
			
				if (OutputFormatCache == OUTPUT_VOT )
				{
					votArray = pVOT.setRS(results);
				}
			
				// Write out the results to the screen
				if (GenerateHTML)
				{
					rowsWrittenToHTML++;
					
					if (row % 2 == 0)
					{
					resultsStringBuffer.append("      <tr bgcolor=\"" + getHTMLTableColorRowEven() + "\" class=\"RowEven\"> \n");
					}
					else
					{
					resultsStringBuffer.append("      <tr bgcolor=\"" + getHTMLTableColorRowOdd() + "\" class=\"RowOdd\"> \n");
					}
											
					resultsStringBuffer.append(getInsertedTableCellsDataHTML()); 

					// Link cells to multiframes and image cut-outs
					if (GenerateHTML)
					{
						if(showMF)
						{
						resultsStringBuffer.append(ShowCols.getMFLinkCell(results));
						}
					}

					if (GenerateHTML)
					{
						if(showGIF)
						{
						resultsStringBuffer.append(ShowCols.getGIFLinkCell(results,database));
						}
					}

						if (GenerateHTML)
						{
							if(showGIM)
							{
							resultsStringBuffer.append(ShowCols.getGIMLinkCell(results,database));
						}
					}
				for (int column = 1; column <= resultsNumColumns; column++)
					{
						columnData = strArray[column-1].trim();
						
						resultsStringBuffer.append(new StringBuffer("<td align=\"right\" nowrap>").append(columnFormats[column-1].formatDataForHTML(columnData)).append("</td> \n").toString());
					}
					
				resultsStringBuffer.append("</tr> \n");
										
				// Have we written enough lines to the HTML to stop doing this?
				GenerateHTML = (row+1) <= maxRowsHTML && (resultsStringBuffer.length() < MAXRESBUFFERSIZE);
				}
								
				// Write out to file if necessary

				if (OutputFormatCache == OUTPUT_FITS)
				{
				fw.setRS(results);
				}
				  
			for (int column = 1; column <= resultsNumColumns; column++)
			{
				switch (OutputFormatCache)
                {
                	case OUTPUT_NONE:
                	// Do nothing
                	break;
                	case OUTPUT_CSV:
                	if(CSVWriter != null)
					{
					if (column == resultsNumColumns)
					{
						CSVWriter.println(strArray[column-1]);
					}
					else
					{
						CSVWriter.print(new StringBuffer(String.valueOf(strArray[column-1])).append(",").toString());
					}
					}
					break;
	
					case OUTPUT_VOT:
					if(CSVWriter != null)
					{
					if (column == 1)
					{
						CSVWriter.print("<TR>");
					}
					CSVWriter.print(new StringBuffer("<TD>").append(votArray[column-1]).append("</TD>").toString());
					if (column == resultsNumColumns)
					{
						CSVWriter.println("</TR>");
					}
					}
					break;	
 	    		}
            
          }//end of each column
		
		}
		rowsWrittenToFile = row;
				
	    while(!isQueryTerminated() && doRowTotal && results.next() && row < rowsTotalUpperLimit)
            {            	
                row++;
            }

            if(doCancelThread && CThread.getCancelled())
            {
                throw new SQLException("Query statement cancelled by timeout.");
            }
					
            if (doCancelThread)
            {
                CThread.setFinished();
            }                      

            if (isQueryTerminated())
            {
               resultsStringBuffer.insert(0, "WARNING: Stopped by request");
            }
            
            resultsStringBuffer.append("    </table>\n\n");
            
            // Additional output allowed after the table results
            resultsStringBuffer.append(getPostTableHTML());
       
        	if (OutputFormatCache == OUTPUT_FITS)
			{
				fw.close();	
				
				if(dataOutputCompression == COMPRESS_GZIP)
				{
					// Gzip the fits file
					try
					{
						// Create streams
						String outFilename = getOutputBaseDIR() + getOutputAppendage() + savedFilename + ".gz";
						GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(outFilename));
						try
						{
						
						String inFilename = getOutputBaseDIR() + getOutputAppendage() + savedFilename;
						FileInputStream in = new FileInputStream(inFilename);
						try
						{
						
						byte[] buf = new byte[1024];
						int len;
						while ((len = in.read(buf)) > 0)
						{
   							out.write(buf, 0, len);
    					 }
						
						}
						finally
						{
    					in.close();
						}
						out.finish();
						}
						finally
						{
						out.close();
						}
						
												
						savedFilename = FITSName + ".fits.gz";						
						fileDescr = "gzipped FITS";						
					}
					catch(IOException ex)
					{
						logger.error(ex);
					}
				}
			}
                       
            if (OutputFormatCache == OUTPUT_CSV && CSVWriter != null)
            {
            	CSVWriter.flush();
                
                switch(getOutputCompression())
                {
                		case COMPRESS_NONE:
                		break;
                		case COMPRESS_ZIP:
                		// Close zip stream entry
						((java.util.zip.ZipOutputStream) CSVOutputStream).closeEntry();
						break;
                	    case COMPRESS_GZIP:
                	    break;        
                }
                CSVWriter.close();                
            }    
            
            
            if (OutputFormatCache == OUTPUT_VOT && CSVWriter != null)
            {
				CSVWriter.print(pVOT.getFooter());
				CSVWriter.flush();
                
                switch(getOutputCompression())
                {
                		case COMPRESS_NONE:
                		break;
                		case COMPRESS_ZIP:
                		// Close zip stream entry
						((java.util.zip.ZipOutputStream) CSVOutputStream).closeEntry();
						break;
                	    case COMPRESS_GZIP:
                	    break;        
                }
                CSVWriter.close();                
            } 

			if(OutputFormatCache != OUTPUT_NONE)
			{
			int rowtemp = rowsWrittenUpperLimit+1;

			// more rows were found than were written, so the written limit was reached
			if(row > rowsWrittenToFile)
			{
			resultsStringBuffer.append(new StringBuffer("<p><b> NB The number of rows written to the output file reached the maximum allowed ").append(rowtemp).append("</b>").toString());
			}
           }


		
			if(OutputFormatCache != OUTPUT_NONE)
			{
			   String fileLink = getOutputBaseURL() + getOutputAppendage() + savedFilename;

			   // File download results

			
			   // Check the file size
			   resultsStringBuffer.append(new StringBuffer("<p> \n<table cellspacing=\"0\" cellpadding=\"3\"><tr><td align=\"right\"><a href=\"").append(fileLink).append("\"><img src=\"").append(getOutputBaseURL()).append("images/icons/save.gif\" border=\"0\"></a></td>").append("<td><a href=\"").append(fileLink).append("\">").append("Download Results File </a>, your results in a ").append(fileDescr).append(" file \n").append("(Contains <b>").toString());
			   if (rowsWrittenToFile == 1)
               {
            	   resultsStringBuffer.append("1 row</b>, ");                	   
               }
               else
               {
            	   resultsStringBuffer.append(new StringBuffer(String.valueOf(rowsWrittenToFile)).append(" rows</b>, ").toString());
               }
			                   
               File sFile = new File(getOutputBaseDIR() + getOutputAppendage() + savedFilename);
               long sFileSize = sFile.length();
			                    
               // MB
			       if (sFileSize > 1000*1000)
               {
            	   resultsStringBuffer.append(new StringBuffer(String.valueOf(HTMLStrings.numbersTo1DP.format((double) (sFileSize/1024.0/1024.0)))).append(" MB) \n").toString());
               }
               else if (sFileSize > 1000)
                  // KB
               {
            	   resultsStringBuffer.append(new StringBuffer(String.valueOf(HTMLStrings.numbersTo1DP.format((double) (sFileSize/1024.0)))).append(" KB) \n").toString());
               }
               else
               {
            	   resultsStringBuffer.append(new StringBuffer(String.valueOf(sFileSize)).append(" bytes) \n").toString());
               }
			                   
               resultsStringBuffer.append("</td> \n");
			 
               // Link to launch the file in Topcat
               if (OutputFormatCache == OUTPUT_FITS || OutputFormatCache == OUTPUT_VOT)
               {               		
              		resultsStringBuffer.append(new StringBuffer("<tr class=\"Normal\"  bgcolor=\"#FFFFFF\"><td align=\"right\">\n<a href=\"http://data.archive.example:8080/ssa/launch.jsp?file=").append(fileLink).append("\"><img src=\"http://data.archive.example/ssa/topcat.gif\" border=\"0\"></a> </td>").append("<td><a href=\"http://data.archive.example:8080/ssa/launch.jsp?file=").append(fileLink).append("\"").append(">Launch file in Topcat</a> (requires Java 1.4 and Java Web Start, approx 3Mb download for Topcat application)</td>").toString());
               }

               // Link to save the file to MySpace
               resultsStringBuffer.append(new StringBuffer("<tr class=\"Normal\" bgcolor=\"#FFFFFF\"><td align=\"right\"> \n<a href=\"http://data.archive.example:8080/wsa/saveToMySpace.jsp?file=").append(fileLink).append("\"><img src=\"http://data.archive.example/wsa/ag.gif\" border=\"0\"></a></td>").append("<td><a href=\"http://data.archive.example:8080/wsa/saveToMySpace.jsp?file=").append(fileLink).append("\"").append(">Save file to MySpace</a> (requires an AstroGrid account, Java 1.5 and Java Web Start to launch, uses AstroGrid workbench, large first download)</td></table>").toString());
            }

            databaseQuery.execute("select 1");
         
            
			if(updateWebqueries && SQLQuery.toLowerCase().indexOf("listwebqueries") < 0)
			{
				// Log the query and how long it took
				long elapsedtime = System.currentTimeMillis() - startTime;

				try
				{
					databaseQuery.execute(SQLMethods.getWebqueriesString(SQLQuery, row, elapsedtime,user,ipAddress,database,row_size));
				}
				catch (SQLException se1)
				{
					AnySQLErrors = true;
					resultsStringBuffer.append(se1);
				}
			}
			
			if(qID>0)
			{
				try
				{
					databaseQuery.execute(SQLMethods.getUpdateQStatusSQLURL(qID, 2, resultsURL));
				}
				catch (SQLException se1)
				{
					resultsStringBuffer.append(se1);
				}
			}

			clearResultsHTML();
			addToResultsHTML(extraHTMLMsg);
			addToResultsHTML(resultsStringBuffer.toString());
	     
	    }
		catch (SQLException ex)
		{
				AnySQLErrors = true;
         	
				if(qID>0  && AnySQLErrors){
					try{
					Statement errStmt = databaseConnection.createStatement();
					errStmt.execute(SQLMethods.getUpdateQStatusSQLURL(qID, 3, resultsURL));
					}
					catch (SQLException se1)
					{
						logger.info(se1);
					}
				}
				
				System.err.println("SQLRetrieverThread::run(): an SQLException -> " + ex.getMessage() + ex.getErrorCode());                
				String extraInfo = "";
	        
				if(ex.getMessage().toLowerCase().indexOf("cancelled") >= 0)
				{
					extraInfo = "<br>Query ran for " + ParseCoords.formatP(((System.currentTimeMillis() - startTime)/1000.0),1) + " secs<br>Timeout set at " + timeout;
				}			
	        
				generateErrorHTML(new StringBuffer("<b>SQL Error:</b> ").append(ex.getMessage()).append(extraInfo).toString());
		}
      
    
    catch (Exception ex)
    {
		System.err.println("SQLRetrieverThread::run(): Exception -> " + ex.toString());
		logger.error(ex.toString());
		generateErrorHTML(new StringBuffer("<b>Error in run():</b> ").append(ex.toString()).toString());
    }

   
	finally
	{		
		logger.debug("and finally....");
		setQueryProcessing(false);

		try
		{
			// Close Database Connections
			databaseConnection.close();
		}
		catch (SQLException ex)
		{
		}
		
		if (CSVWriter != null)
		{
			CSVWriter.close();
		}
		else if (CSVOutputStream != null)
		{
			try
			{
				CSVOutputStream.close();
			}
			catch (IOException ex)
			{
			}
		}
		CSVWriter = null;
		CSVOutputStream = null;
	
		resultsStringBuffer = null;
	
		frs = null;
		fw = null;
	
		resultsMetaData = null;
		
		if (results != null)
		{
			try
			{
				results.close();
			}
			catch (SQLException ex)
			{
			}
		}
		results = null;
		
		if (databaseQuery != null)
		{
			try
			{
				databaseQuery.close();
			}
			catch (SQLException ex)
			{
			}
		}
		databaseQuery = null;
		
		databaseConnection = null;
					
		if (doCancelThread)
		{	     
			try
			{
				// Can throw an exception but doesn't hurt
				cancelRunner.interrupt();
			}
			catch (Exception ex)
			{
			}
	
			cancelRunner = null;
			CThread = null;
		}

		if(isMightBeBackground())
		{
			
			int waitCount = 0;

			// have we the email address yet?
			while(getEmailAddress() ==null && waitCount < 15)
			{
				logger.debug("hereibe "+waitCount);
				waitCount++;
				try
				{
					Thread.sleep(1000L);
				}
				catch (InterruptedException ex)
				{
				}
			}
			
			if (getEmailAddress() != null && getEmailAddress().length()>3)
			{
				// Write to DIR                   
				String HTMLFileName = getOutputBaseDIR()+getOutputAppendage()+"results"+uniqID+".html";
				File HTMLFile = new File(HTMLFileName);
				FileWriter HTMLfw = null;
				PrintWriter HTMLpw;
                    	
				try
				{
					HTMLFile.createNewFile();
					HTMLfw = new FileWriter(HTMLFile);
					HTMLpw = new PrintWriter(HTMLfw);
					HTMLpw.println(HTMLStrings.getHTMLHeadWithScript("WSA SQL Query Results", "http://data.archive.example/wsa/configurestyles.js"));
					HTMLpw.println("<h3>WSA Database - SQL Query Results</h3>");
					
					if (extraHTMLMsg.length()>0)
					{
						HTMLpw.println("<p> "+extraHTMLMsg+"<p>");
					}
					
					if (showSQL)
					{
						HTMLpw.println("<p>Submitted query: " + HTMLFormatter.forHTMLTag(SQLQuery.trim()) + "<p>");
					}
					
					HTMLpw.println("<b>Start:</b> "+startTimeStr+" <b>End:</b> "+(Calendar.getInstance()).getTime() +"<p>Database: " + database + "<p>");
					HTMLpw.println(htmlResults.toString());
					HTMLpw.println("</body> </html>");
					
					HTMLfw.close();
				}
				catch (IOException ex)
				{
					logger.error(ex);
				}
				finally
				{
					if (HTMLfw != null)
					{
						try
						{
							HTMLfw.close();
						}
						catch (IOException ex)
						{
						}
					}
				}
                
				// Make email message
				
				try
				{
					// Get system properties
					Properties props = System.getProperties();

					Session session = Session.getInstance(props, null);
					
					// Send a simple, single part message
					MimeMessage msg = new MimeMessage(session);

					msg.setFrom(new InternetAddress("helpdesk@archive.example"));

					msg.addRecipient(Message.RecipientType.TO,
					new InternetAddress(getEmailAddress()));
	                                                                                
					msg.addRecipient(Message.RecipientType.BCC,
					new InternetAddress("monitor@archive.example"));
	                                                                                 
					msg.setSubject("WFCAM Science Archive");
					msg.setText("The results of your query can be retrieved from \n"+ getOutputBaseURL() + getOutputAppendage()+"results"+uniqID+".html");
					
					Transport tp = session.getTransport("smtp");
					try
					{
					tp.connect(WSASchema.MAILSERVER, "", "");
					tp.sendMessage(msg, msg.getAllRecipients());
					}
					finally
					{
					tp.close();
					}
				}
				catch(MessagingException ex)
				{
					logger.error(ex);
				}
			}
		}
		
		System.gc();
	}
      
  }
   
}
