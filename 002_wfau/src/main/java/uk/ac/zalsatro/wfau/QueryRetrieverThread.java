/*
 * Runs one SQL query on a background thread and turns its rows into an HTML results table, an
 * optional CSV, FITS or VOTable file, and optionally an emailed results page. Callers configure
 * the object through its setters and a setConnection call, start it as a thread, then poll
 * isQueryProcessing and getResultsHTML from other threads. They can stop the query through
 * setQueryTerminated or setDBConnectionClosed. run either executes the query directly or, when an
 * upload file is set, first loads the uploaded coordinates into session temp tables and calls a
 * cross-match procedure. Row caps derived from a cell budget and the column count limit the file,
 * the HTML table and the row count. Every path ends in run's finally block, which releases the
 * database resources and handles background delivery.
 */
package uk.ac.zalsatro.wfau;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpSession;

import net.alanmaxwell.html.HTMLStrings;
import net.alanmaxwell.sql.SQLDataFormatter;
import net.alanmaxwell.sql.SQLDataFormatterSexagecimal;
import net.alanmaxwell.sql.SQLServerInfoJDBC;
import net.mar.CancelThread;
import net.mar.FITSWriter;
import net.mar.FormatRS;
import net.mar.ParseCoords;
import net.mar.RetrieverManager;
import net.mar.RetrieverMapper;
import net.mar.UCDManager;

import org.apache.log4j.Logger;

import uk.ac.zalsatro.wfau.results.ResultsCSVWriter;
import uk.ac.zalsatro.wfau.results.ResultsFITSWriter;
import uk.ac.zalsatro.wfau.results.ResultsFileWriter;
import uk.ac.zalsatro.wfau.results.ResultsVOTWriter;

/**
 * Several methods here return fixed defaults: titles, links, the sender address, the archive id
 * and the pre- and post-table HTML. A subclass can override them to change the page and the file
 * output without touching run.
 */
public class QueryRetrieverThread implements Runnable {
    // logging:
    public static Logger logger  = Logger.getLogger("wsa.simple");
    /**
     * The file link built in run is appended directly to this prefix to form the launcher link
     * shown for FITS and VOTable output.
     */
    public String getTopcatLaunchURL() {
        return "http://archive.example:8080/ssa/launch.jsp?file=";
    }
    /**
     * Base for the launcher icon image placed next to the launcher link.
     */
    public String getBaseURL() {
        return "http://archive.example/";
    }

    /**
     * A cell budget rather than a row count. run divides it by the number of result columns to get
     * the file row cap. It is public, static and not final, so a change affects every later run in
     * the process.
     */
    public static int ROWSWRITTEN_UPPERLIMIT = 30000000;
    /**
     * Groups of column names checked by setShowBoolean; while it is null, showBoolean keeps its
     * single false entry and no show links are produced.
     */
    public static String[][] showArray = null;
    /**
     * Entry 0 is true when any group in showArray matched the result columns, and entry i+1
     * records whether group i matched. run reads entry 0 to decide whether to emit titles, link
     * info and per-row links.
     */
    boolean[] showBoolean = new boolean[1];
    /**
     * Shared static buffer returned by getLinkInfo; run only appends it to other buffers and never
     * writes into it.
     */
    static StringBuffer EMPTYSTRINGBUFFER = new StringBuffer("");
    /** Default number of rows returned to be displayed, unless overwritten.*/
    public static final int SQLROWS_DEFAULT = 30;
    /**
     * Upper clamp applied by setRowsHTML, so no caller can request more than this many displayed
     * rows.
     */
    public static final int HTMLROWS_UPPERLIMIT = 1000;
    /** Maximum number of cells that can appear as results, unless overridden */
    public static final int MAXHTMLCELLS = 50000;
    /** Maximum results string buffer size limit in bytes. */
    public static final int MAXRESBUFFERSIZE = 5*1024*1024;//5 MB
    /** Allows twice the row limit to be fetched. */
    public static final int FACTOR = 2;
    /** Maximum number of seconds the client can wait for a query to return. */
    public static final int MAXTIMEOUT = 5*60*60;//5 hours.
    /** No output file required */
    public static final int OUTPUT_NONE = 0;
    /** ASCII output file required */
    public static final int OUTPUT_CSV = 1;
    /** FITS output */
    public static final int OUTPUT_FITS = 2;
    /** Plain VOT output */
    public static final int OUTPUT_VOT = 3;
    /** OUTPUT to MyDb */
    public static final int OUTPUT_MYDB = 4;
    /** No compression */
    public static final int COMPRESS_NONE = 0;
    /** zip compression */
    public static final int COMPRESS_ZIP = 1;
    /** gzip compression */
    public static final int COMPRESS_GZIP = 2;

    /**
     * Hooks for extra header cells and per-row link cells. run calls them only when showBoolean[0]
     * is true, and getShowLinks receives the result set positioned on the current row.
     */
    public StringBuffer getShowTitles() {return null;}
    public StringBuffer getShowLinks( ResultSet rs ) {return null;}

    /**
     * Sender address used for the background notification email.
     */
    public String getFromEmail() {
        return "support@archive.example";
    }
    public String getTitle() {return "Database - SQL Query Results";}
    /**
     * Passed to the FITS writer only.
     */
    public int getArchiveID() {return 1;}
    /**
     * Appended above the results table when showBoolean[0] is true.
     */
    public StringBuffer getLinkInfo() {
        return EMPTYSTRINGBUFFER;
    }
    /**
     * Uses the static showArray, so every instance tests the same column groups.
     */
    public void setShowBoolean(ResultSetMetaData rsmd) {
        showBoolean = showArrayPresent(rsmd,showArray);        
    }
    /**
     * A group counts as present only when every one of its names matches some result column,
     * ignoring case. Example: the group framesetID, ra, dec against columns FRAMESETID, RA, DEC,
     * MAG gives a match total of 3 out of 3, so entry i+1 and entry 0 become true. The method
     * assigns the field as well as returning it. If metadata access throws, the exception is
     * printed and the partly filled array is returned. When sArray is null, the current array is
     * returned unchanged.
     */
    public boolean[] showArrayPresent(ResultSetMetaData rsmd,String[][] sArray) {
        if(sArray != null) { 
            boolean isPresent = false;
            try {
                showBoolean = new boolean[sArray.length+1];
                for(int i=0;i<sArray.length;i++) {
                    String[] tArray = sArray[i];
                    //one byte for each temp member
                    byte[] tBoolean = new byte[tArray.length];
                    for(int k=1;k<=rsmd.getColumnCount();k++) {
                        for(int j=0;j<tArray.length;j++)
                            if(rsmd.getColumnName(k).equalsIgnoreCase(tArray[j])) {
                                tBoolean[j] = 1;//true
                            }
                    }
                    // The total equals the group length only if every name was seen at least once.
                    int tTot = 0;
                    for(int j=0;j<tArray.length;j++)
                        tTot += tBoolean[j]; 
                    if(tTot == tArray.length) {
                        showBoolean[i+1]  = true;
                        showBoolean[0] = true;
                    }
                }
            } catch(Exception e) {System.out.println(e);}
        }
        return showBoolean;
    }
    /**
     * A non-null path makes run take the cross-match branch: it uploads coordinates from this file
     * before running SQLQuery.
     */
    public String uploadFile = null;
    /**
     * Metadata obtained by browsing the query before it runs. Only its column count is used, to
     * size the statement's maximum row setting.
     */
    ResultSetMetaData browsemd = null;
    public BufferedReader uploadBufferedReader = null;
    public static final int OUTPUT_BUFFERSIZE = 1024*512;
    private static UCDManager ucdMgr;
    private static RetrieverManager retMgr;
    private static RetrieverMapper retMap;
    /** The connection to a SQL Server database. */
    protected Connection databaseConnection = null;
    /**
     * The single statement created by setConnection. run uses it for the browse, the temp tables,
     * the main query and the logging updates, and setDBConnectionClosed changes its timeout from
     * another thread.
     */
    protected Statement databaseQuery = null;
    /** Output results from the SQL query. */
    protected ResultSet results = null;
    /** Metadata on the results returned. */
    protected ResultSetMetaData resultsMetaData = null;
    /** The row of data being processed from the result set. */
    protected int row = 0;
    /**
     * Cap on the total row count in the second counting loop of run. It is a long so that FACTOR
     * times the written cap cannot overflow.
     */
    protected long rowsTotalUpperLimit = 0;
    /**
     * Last row index that may still be read for the output file. The loop test is row <= limit, so
     * up to limit plus one rows reach the file.
     */
    protected int rowsWrittenUpperLimit = 0;
    /** The number of rows written to the output file. */
    protected int rowsWrittenToFile = 0;
    /** The number of rows written to the HTML table. */
    protected int rowsWrittenToHTML = 0;
    /** The number of (properly named) columns in the results */
    protected int resultsNumColumns = 0;
    /** The name of the database queried. */
    String database = "database";
    /** The processed data from one column to be written. */
    protected String columnData = "";
    /**
     * Set at the start of run, before the query executes, so status updates and the email link can
     * refer to it even after a failure.
     */
    String resultsURL = "";
    /**
     * Only values above zero cause queue status updates; the default of -1 disables them.
     */
    int qID = -1;
    /**
     * Set when an SQL error occurs in the statistics update or in the main SQLException handler.
     */
    boolean  AnySQLErrors = false;
    /** The URL of the database to connect to. */
    public String databaseURL = null;
    /**
     * Column groups that a subclass can place into showArray; they are public, static and mutable,
     * so they are shared across all instances.
     */
    public static String[] showMFArr  = {"multiframeid","filename","numdetectors","compfile"};
    public static String[] showGIFArr = {"framesetID","ra","dec"};
    public static  String[] showGIMArr = {"multiframeID","ra","dec"};
    public boolean doShowMF = true;
    public boolean doShowGIF  = true;
    public boolean doShowGIM = true;
    boolean showMF  = false;
    boolean showGIF = false;
    boolean showGIM = false;
    /**
     * Set by setListDriven. After the background wait, run's finally block reads the list-driven
     * settings to forward the saved file and put the reply into the email.
     */
    boolean listDriven = false;
    String listDrivenAper = null;
    String listDrivenURL = null;
    String listDrivenRes = null;
    public boolean showSQL = false;
    public String extraHTMLMsg = "";
    /**
     * When true, a CancelThread enforces the timeout on the statement; otherwise the JDBC query
     * timeout is used. In both cases the value is capped at MAXTIMEOUT.
     */
    public boolean doCancelThread = false;
    /** Timeout for the query in seconds. */
    public int timeout = MAXTIMEOUT;
    /**
     * When true, a statistics row is written after a successful query via
     * SQLMethods.getWebqueriesString.
     */
    public boolean updateWebqueries = false;
    /** The names of the columns in the result set. */
    protected String[] columnNames = null;
    /** The SQLDataFormatter to use to format each column for display. */
    protected SQLDataFormatter[] columnFormats = null;
    /**
     * Converts each row into display strings for the HTML table, except in CSV mode, where the CSV
     * writer's own strings are reused.
     */
    FormatRS frs;
    FITSWriter fw = null;
    String CSVName = "";
    String CSVFileName  = "";
    String FITSName = "";
    String FITSFileName = "";
    String savedFilename = "";
    /**
     * Label for the output format shown in the download text. The writer's own description
     * replaces it after finishUp.
     */
    String fileDescr = null;
    String emailAddress = null;  
    // Query start time in milliseconds, set in run()
    long startTime = 0;
    String startTimeStr;
    /**
     * Wrap point for the shared counter that keeps output names distinct within the same second.
     */
    private static final int CVSNUM_UPPERLIMIT = 60000;
    /** Used to make CSVName, FITSName etc unique, only used to compile names.*/
    private static int CSVNumber = 0;
    /**
     * Synchronized and static, so concurrent runs never get the same value. After returning 60000
     * the counter resets, and the next call returns 0, not 1.
     */
    private static synchronized int getNextCSVNumber() {
        CSVNumber++;
        if(CSVNumber > CVSNUM_UPPERLIMIT) {
            CSVNumber = 0;
        }
        return CSVNumber;
    }
    /** Constructs a QueryRetrieverThread with the specified SQL Server details.
        @param newServerInfo The server information to be used.
    */
    public QueryRetrieverThread( SQLServerInfoJDBC newServerInfo ) {
        setServerInfo(newServerInfo);
    }
    public void setQID(int qID) {
        this.qID = qID;
    }
    /** True if the uploaded rows include a name column. */
    public boolean upNamePresent = false;
    /**
     * Marks the run as list-driven. The aperture and URL are used only in the background-delivery
     * part of run's finally block.
     */
    public void setListDriven(String aper, String url) {
        listDriven = true;
        listDrivenAper = aper;
        listDrivenURL = url;
    }  
    public String getResultsURL() {
        return resultsURL;
    }
    public void setDatabaseName(String database) {
        this.database = database;
    }  
    /**
     * Supplies the URL that setConnection() uses and that run requires to be non-null.
     */
    public QueryRetrieverThread(String dbURL) {
        databaseURL = dbURL;
    }
    /** The details of the database server to use. */
    protected SQLServerInfoJDBC serverInfo = null;
    /** Synchronized method to set the SQLServerInfo data to use. */
    protected synchronized void setServerInfo(SQLServerInfoJDBC newServerInfo) {
        serverInfo = newServerInfo;
    }
    /* The following are needed to print some details in the email after the
       Query has finished if sent as background */
    String userTableFile = null;
    /**
     * The user table details are printed on the background results page only, never on the live
     * HTML.
     */
    long userTableRows = 0;
    String userTableColumns = null;
    /**
     * Cross-match settings. xSelect, xTable, xOtherTables and xWhere build the validation query,
     * while xDB, xTable, xID, xRadius, xNearest and the where clause go to the stored procedure
     * call.
     */
    String xDB,xTable,xSelect,xWhere,xID,xOtherTables,xOtherTableConstraints;
    double xRadius;
    int xNearest;
    public void setUserTable(String userTableFile, long userTableRows, String userTableColumns) {
        this.userTableFile = userTableFile;
        this.userTableRows = userTableRows;
        this.userTableColumns = userTableColumns;
    }
    public synchronized void setUploadFile( String newUploadFile ) {
        uploadFile = newUploadFile;
    }
    public void setCrossIDParameters(  String xDB,String xTable,String xSelect,String xWhere,String xID,double xRadius,int xNearest) {
        // Delegates with null for the extra tables and their constraints, so the validation query
        // then uses xTable alone.
        setCrossIDParameters(  xDB, xTable, xSelect,xWhere, xID, xRadius, xNearest, null, null );
    }
    public void setCrossIDParameters(  String xDB,String xTable,String xSelect,String xWhere,String xID,double xRadius,int xNearest,String xOtherTables,String xOtherTableConstraints) {
        this.xDB = xDB;
        this.xTable = xTable;
        this.xSelect = xSelect;
        this.xWhere = xWhere;
        this.xRadius = xRadius;
        this.xNearest = xNearest;
        this.xID = xID;
        this.xOtherTables = xOtherTables;
        this.xOtherTableConstraints = xOtherTableConstraints;
    }
    public synchronized void setUpBufferedReader( BufferedReader newUpBufferedReader) {
        uploadBufferedReader = newUpBufferedReader;
    }
    /** Flag to indicate whether "Stop Query" has been pressed */
    protected volatile boolean queryTerminated = false;
    /** Synchronized method to set the terminate query flag to the specified value. */
    public synchronized void setQueryTerminated( boolean status ) {queryTerminated = status;}
    /** Returns the status of the query, true if terminated, false otherwise. */
    public boolean isQueryTerminated() {return queryTerminated;}
    /** Flag to indicate whether a query is being run. */
    protected boolean queryProcessing = true;
    /**
     * Closes only the connection; the statement and result set are left for run's finally block.
     */
    public void closeConnection() {   
        if (databaseConnection != null) {
             // Close the connection.
             try {
                 databaseConnection.close();
                 logger.info("ConnectionClosed");
             } catch (SQLException se) {
                 logger.error(se);
             }
        }
    }
    /** Sets a one second timeout on the running statement so the query
        relinquishes its hold over database resources. */
    public synchronized void setDBConnectionClosed() {
        logger.info("setDBConnectionClosed");
        if (databaseConnection != null) {
            System.out.println("im closing");
            logger.info("setDBConnectionClosed");
            try {
                Statement stmt = databaseQuery;
                // The statement can be null before setConnection has succeeded or after run has
                // released it.
                if (stmt != null)
                    stmt.setQueryTimeout(1);
            } catch(SQLException se) {
                System.out.println(se);
            }
        }
    }
    /** Synchronized method to set the query processing flag to the specified value. */
    public synchronized void setQueryProcessing( boolean status ) {queryProcessing = status;}
    /** Synchronized method to return the status of the query, true if processing, false otherwise. */
    public synchronized boolean isQueryProcessing() {return queryProcessing;}
    /** Gives a hint to start searching for an email for background processing */
    boolean mightBeBackground = false;
    /**
     * When true, run's finally block waits up to 15 seconds for an email address and, if one
     * arrives, writes a results page to disk and mails a link to it.
     */
    public synchronized void setMightBeBackground(boolean newMBB) {
        mightBeBackground = newMBB;
    }
    public synchronized boolean isMightBeBackground() {
        return mightBeBackground;
    }
    public synchronized void setEmailAddress( String newEmailAddress ) {
        emailAddress = newEmailAddress;
    }
    public synchronized String getEmailAddress() {return emailAddress;}   
    /**
     * Names treated as coordinate columns by FormatRS and the CSV writer; the getters let a
     * subclass substitute other names.
     */
    static String[] RANAMES = {"ra"};
    static String[] DECNAMES = {"dec"};
    String[] getRANames() {return RANAMES;}
    String[] getDecNames() {return DECNAMES;}
    /** If true FormatRS writes Sexagesimal String columns */
    boolean doSexagesimal = false;
    SQLDataFormatterSexagecimal sexagesimalRA,sexagesimalDec;
    int[] colsRA = null;
    int[] colsDec = null;
    protected String radius = "0";
    public synchronized void setRadius( String newRadius ) {
        radius = newRadius;      
    }
    protected String pair = "nearest";
    /** Synchronized method to set whether rows should be paired nearest, nearby or all. */
    public synchronized void setPair( String newPair ) {pair = newPair;}
    /**
     * Default count of displayed rows. run reduces it further so the table stays within
     * MAXHTMLCELLS cells.
     */
    protected int rowsHTML = 30;
    /** Synchronized method to set the number of table rows to be written. */
    public synchronized void setRowsHTML( int newRows ) {
        // Impose an upper limit on number of rows returned to HTML
        if (newRows > HTMLROWS_UPPERLIMIT) {
            rowsHTML = HTMLROWS_UPPERLIMIT;
        } else if (newRows < 0) {
            rowsHTML = 0;
        } else {
            rowsHTML = newRows;
        }
    }  
    /** Return the number of HTML table rows to be returned. */
    public synchronized int getRowsHTML( ) {return rowsHTML;}  
    /* The total number of rows returned (when/if all counted). */
    public synchronized int getRowsReturned() {return row;}
    /**
     * When false, run stops reading once the file and HTML limits are met, and the summary then
     * says "more than" instead of giving a total.
     */
    protected boolean doRowTotal = true;
    /** Returns whether the full number of rows query should be calculated. */
    public synchronized boolean getDoRowTotal() {return doRowTotal;}
    public void setDoSexagesimal( boolean doSexagesimal) {
        this.doSexagesimal = doSexagesimal;
    }
    /** Sets whether the full number of rows query is calculated or not. */
    public synchronized void setDoRowTotal( boolean status ) {doRowTotal=status;}
    protected String SQLQuery = null;
    String user = null;
    String ipAddress = null;
    /** Sets the SQL query and marks the query as processing. */
    public synchronized void setSQLQuery( String newQuery ) {
        SQLQuery = newQuery;
        setQueryProcessing(true);      
    }
    public void setUser(String user) {
        this.user = user;
    }
    public void setIPAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
    public synchronized String getSQLQuery() {return SQLQuery;}
    /** The data output format. May be: OUTPUT_NONE, OUTPUT_CSV, OUTPUT_FITS, OUTPUT_VOT */
    protected int dataOutputFormat = OUTPUT_NONE;  
    /**
     * run reads this once into a local at its start, so a change made during a run does not alter
     * that run's output.
     */
    public synchronized void setOutputFormat( int newFormat ) {
        dataOutputFormat = newFormat;
    }
    public synchronized int getOutputFormat( ) {return dataOutputFormat;}
    /** The data output compression. May be: COMPRESS_NONE, COMPRESS_ZIP, COMPRESS_GZIP */
    protected int dataOutputCompression = COMPRESS_NONE;
    public synchronized void setOutputCompression( int newCompression ) {dataOutputCompression = newCompression;}
    public synchronized int getOutputCompression( ) {return dataOutputCompression;}
    /**
     * Published results read by pollers through getResultsHTML. run builds its page in a local
     * buffer and copies it in only at the end, or replaces it with an error fragment.
     */
    protected StringBuffer htmlResults = new StringBuffer("");
    /** Clears the HTML results so far. */
    protected synchronized void clearResultsHTML() {htmlResults = new StringBuffer("");}
    /** Adds the new line of text to the HTML results so far. */
    protected synchronized void addToResultsHTML( String newLine ) {htmlResults.append(newLine);}
    /** Returns the HTML results so far. */
    public synchronized String getResultsHTML() {return htmlResults.toString();}
    /** The HTML color for the headers row. */
    protected String HTMLTableRowColorHeader = "#FFFFCC";
    /** The HTML color for the odd rows (and table background). */
    protected String HTMLTableRowColorOdd = "#FFDDDD";
    /** The HTML color for the even rows. */
    protected String HTMLTableRowColorEven = "#DDDDDD";
    /** Synchronized method to set the HTML color to use  for the table's header rows. */
    public synchronized void setHTMLTableColorRowHeader( String newColor ) {HTMLTableRowColorHeader = newColor;}
    public synchronized String getHTMLTableColorRowHeader() {return HTMLTableRowColorHeader;}
    /** Synchronized method to set the HTML color to use  for the table's odd rows. */
    public synchronized void setHTMLTableColorRowOdd( String newColor ) {HTMLTableRowColorOdd = newColor;}
    public synchronized String getHTMLTableColorRowOdd() {return HTMLTableRowColorOdd;}
    /** Synchronized method to set the HTML color to use  for the table's even rows. */
    public synchronized void setHTMLTableColorRowEven( String newColor ) {HTMLTableRowColorEven = newColor;}
    public synchronized String getHTMLTableColorRowEven() {return HTMLTableRowColorEven;}
    /** The base output directory to write to. */
    protected String outputBaseDIR = "";
    /** Synchronized method to set the base directory for output files. */
    public synchronized void setOutputBaseDIR( String newDir ) {outputBaseDIR = newDir;}
    public synchronized String getOutputBaseDIR() {return outputBaseDIR;}
    /** The URL linking the output directory. */
    protected String outputBaseURL = "";
    /** Synchronized method to set the base URL for output files. */
    public synchronized void setOutputBaseURL( String newUrl ) {outputBaseURL = newUrl;}
    public synchronized String getOutputBaseURL() {return outputBaseURL;}
    /* A additional string prefixed to names of output files, user specific */
    protected String outputAppendage = "";
    static {
        // This is crucial to trigger the singleton to load
        LoadWSAProperties.getSingletonObject();
        // Load the JDBC drivers
        try {
            Class.forName("com.microsoft.jdbc.sqlserver.SQLServerDriver");
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            System.err.println("SQLRetrieverThread::static(): Could not load SQLServerDriver class!");
        }
    };
    /** Synchronized method to set a specific name modifier for this users output files. */
    public synchronized void setOutputAppendage( String newAppendage ) {
        outputAppendage = newAppendage;
    }
    public synchronized String getOutputAppendage() {return outputAppendage;}
    /** generates a minimal HTML error page with the given error message. */
    protected void generateErrorHTML( String errorMessage ) {
        // Clear any results so far.
        clearResultsHTML();
        addToResultsHTML( HTMLStrings.getHTMLErrorFragment( errorMessage ) );
    }
    /** Create a new, default instance of SQLDataFormatter */
    protected SQLDataFormatter getSQLDataFormatterForColumn( int column ) {
        return new SQLDataFormatter();
    }
    /** Construct a new array of SQLDataFormatter objects to format each of the columns of data. */
    private SQLDataFormatter[] getSQLDataFormatterArray() {
        // Sized from resultsNumColumns, so it must be called only after run has read the result
        // metadata.
        SQLDataFormatter[] tempArray = new SQLDataFormatter[ resultsNumColumns ];
        for( int column = 1; column <= resultsNumColumns; ++column ) {
            tempArray[column - 1] = getSQLDataFormatterForColumn( column );
        }
        return tempArray;
    }
    /** HTML inserted before the results table */
    protected String getPreTableHTML() {return "";}
    /** This can be used do a simple check for errors before any processing is done.
        Any Exceptions thrown are sent back to the client immediately.
        @warning If overridden and used must be threadsafe
    */
    protected void verifyQueryAndOptions() throws Exception {}
    /** This can be overridden to add any additional output after the table.
        @warning If overridden and used must be threadsafe
    */
    protected String getExtraPostTableHTML(){return "";}
    /** HTML reporting the number of rows, inserted after the table. */
    protected String getPostTableHTML() {
        String firstPart, secondPart = "";
        String extra = "";
        if (row >= rowsTotalUpperLimit) extra = " <b> at least (i.e. before it was halted) </b> ";
        if (getDoRowTotal()) {
            if (row == 1) {
                firstPart = "      (Query returned 1 result row, \n ";
            } else {
                firstPart = new StringBuffer().append("      (Query returned ").append(extra).append(row).append(" result rows, \n").toString();
            }     
            if (rowsWrittenToHTML == 0) {
                secondPart = "      no rows are shown in the displayed table.) \n";
            } else if ( row <= rowsWrittenToHTML ) {
                secondPart = "      all rows are shown in the displayed table.) \n";
            } else if ( rowsWrittenToHTML == 1 ) {
                secondPart = "      only the first row is shown in the displayed table.) \n";
            } else {
                secondPart = new StringBuffer().append("      only the first ").append(rowsWrittenToHTML).append(" rows are shown in the displayed table.) \n").toString();
            }
        } else { // Don't report the total number of rows...
            if (row <= rowsWrittenToHTML) {
                if (row == 1) {
                    firstPart = "      (Query returned 1 result row, \n";
                } else {
                    firstPart = new StringBuffer().append("      (Query returned ").append(row).append(" result rows, \n").toString();
                }     
                secondPart = "      all rows are shown in the displayed table.) \n";
            } else if ( rowsWrittenToHTML == 0 ) {
                firstPart = "      (Query returned more than 0 result rows, \n";
                secondPart = "      no rows are shown in the displayed table.) \n";    
            } else if ( rowsWrittenToHTML == 1 ) {
                firstPart = "      (Query returned more than 1 result row, \n";
                secondPart = "      only the first row is shown in the displayed table.) \n";
            } else {
                firstPart = new StringBuffer().append("      (Query returned more than ").append(rowsWrittenToHTML).append(" result rows, \n").toString();
                secondPart = new StringBuffer().append("      only the first ").append(rowsWrittenToHTML).append(" rows are shown in the displayed table.) \n").toString();
            }
        }
        return new StringBuffer().append("    <p> \n").append(firstPart).append(secondPart).append("    </p> \n\n").toString();
    }
    /** HTML inserted before the headers row, inside the header row itself. */
    protected String getInsertedTableCellsHeaderHTML() {
        return "        <th>&nbsp;</th> \n";
    }  
    /** HTML inserted before the data of each row, inside that row. */
    protected String getInsertedTableCellsDataHTML() {    
        return new StringBuffer().append("        <td nowrap class=\"RowHeader\" bgcolor=\"")
        .append(getHTMLTableColorRowHeader()).append("\"><b>")
        .append(row).append("</b></td> \n").toString();
    }
    /**
     * Delegates with suppliedServer false.
     */
    public Statement setConnection(String[] servers,String database,String archive,HttpSession sess,String startServer) {
        return setConnection(servers,database,archive,sess,startServer,false);
    }
    /** Sets up the database connection and statement. */
    public Statement setConnection(String[] servers,String database,String archive,HttpSession sess,String startServer,boolean suppliedServer) {
        try {
            databaseConnection = DatabaseConnection.getConnection(suppliedServer,servers, database, archive,  sess, startServer);
            databaseConnection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED );
            databaseConnection.getMetaData();
            databaseQuery = databaseConnection.createStatement();
            return databaseQuery;
        } catch (SQLException se) {
            logger.error("QueryRetrieverThread:setConnection: " +se);
            try{ databaseConnection.close();
            }catch(Exception e) {}
            return null;
        } catch ( Exception e) {
            logger.error("QueryRetrieverThread:setConnectionE: " + e);
            try{ databaseConnection.close();
            }catch(Exception e1) {}
            return null;
        }
    }
    /** Sets up the database connection and statement from the databaseURL variable. */
    public Statement setConnection() {
        try {
            databaseConnection = DriverManager.getConnection(databaseURL );
            databaseConnection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED );
            databaseConnection.getMetaData();
            databaseQuery = databaseConnection.createStatement();
            return databaseQuery;
        } catch (SQLException se) {
            logger.error(se);
            return null;
        }
    }
    /**
     * The body proceeds in stages: it validates the output directory, arms the timeout, browses
     * and executes the query (or uploads and cross-matches first), sets up the writer and table
     * header, streams rows, counts the remainder, appends the summary and download links, logs
     * statistics and finally publishes the HTML. Every exit inside the try passes through the
     * finally block.
     */
    public void run() {
        // Wall-clock start time, printed on the background results page next to the end time.
        startTimeStr = Calendar.getInstance().getTime().toString();
        logger.debug("RetrieverThread,Status,Start of run");
        setQueryProcessing(true);
        // Clear the terminate query flag
        setQueryTerminated(false);
        StringBuffer resultsStringBuffer = new StringBuffer("");
        // Unique ID for the output file names
        int runningNumber = getNextCSVNumber();
        String uniqID = new StringBuffer().append(String.valueOf(Calendar.getInstance().get(Calendar.DATE))).append("_")
        .append(String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))).append("_")
        .append(String.valueOf(Calendar.getInstance().get(Calendar.MINUTE))).append("_")
        .append(String.valueOf(Calendar.getInstance().get(Calendar.SECOND))).append("_")
        .append(runningNumber).toString();
        // resultsURL and the background page file name are both built from the output base, the
        // appendage, "results", the id and ".html", so the emailed link points at the written
        // page.
        resultsURL = new StringBuffer().append(getOutputBaseURL()).append(getOutputAppendage()).append("results").append(uniqID).append(".html").toString();
        logger.debug(uniqID);
        ResultsFileWriter resW = null;
        // Read once here, so every later decision in this run uses the same format.
        int OutputFormatCache = getOutputFormat();
        // Checked before any query runs, so a missing output directory costs no database work.
        if( OutputFormatCache != OUTPUT_NONE ) {
            File testFile = new File( new StringBuffer().append(getOutputBaseDIR()).append(getOutputAppendage()).toString() );
            if( (!testFile.exists()) || (!testFile.isDirectory()) ) {
                generateErrorHTML( "temp directory not available for writing." );
                setQueryProcessing(false);
                // This return lies before the try, so the finally block does not run; the
                // statement and connection are closed here directly.
                try { if(databaseQuery != null) databaseQuery.close();
                    databaseConnection.close();
                } catch(SQLException e) {}
                testFile = null;
                return;
            }  
            testFile = null;
        }
        
        Thread cancelRunner = null;
        CancelThread CThread = null;

        try {
           
            // Without a URL, run stops with an error page; the finally block still clears the
            // processing flag.
            if (databaseURL == null) {
                generateErrorHTML( "<b>Error in run():</b> No server/database URL provided." );
                return;// Return from the run() method!
            }
      
            // The timeout is capped at five hours: for example, 7200 stays 7200 seconds and 20000
            // becomes 18000. A CancelThread watches the statement on its own thread, whereas
            // setQueryTimeout leaves the timeout to the driver.
            if(doCancelThread) {
                CThread = new CancelThread(databaseQuery,Math.min(MAXTIMEOUT,timeout));
                cancelRunner = new Thread(CThread);
                cancelRunner.start();//interrupt after timeout seconds
            } else {
                databaseQuery.setQueryTimeout( Math.min(MAXTIMEOUT,timeout) );
            }
            // Hint to the driver to fetch 500 rows per round trip while streaming large results.
            databaseQuery.setFetchSize(500);
            logger.info("ROWSWRITTEN_UPPERLIMIT "+ROWSWRITTEN_UPPERLIMIT);
            // Sets an initial row ceiling before the column count is known. With the default of
            // 30,000,000 the else branch sets 30,000,000 times 2 plus 1, which is 60,000,001.
            if(ROWSWRITTEN_UPPERLIMIT >= 2100000000) {
                // avoid int overflow for very large limits
                logger.info("here");
                databaseQuery.setMaxRows(ROWSWRITTEN_UPPERLIMIT + 1);    
            } else {
                logger.info("there");
                databaseQuery.setMaxRows(ROWSWRITTEN_UPPERLIMIT * FACTOR + 1);
            }
            /* Have to get the column count before metadata available */
            int noBrowseCols = 0;
            if(uploadFile == null) {
                // Only column metadata is needed here; the result is used to tighten maxRows
                // before the real execution.
                browsemd = SQLMethods.browseSQL(databaseConnection,SQLQuery);
                // Checks the cancel flag after the browse, so a timeout during the browse aborts
                // before the real query runs.
                if(doCancelThread && CThread.getCancelled()) throw new SQLException("Query statement cancelled by timeout.");
                // Turn fmtonly off again after browsing the query
                databaseQuery.execute("set fmtonly off");
                if(browsemd != null) {
                    noBrowseCols = browsemd.getColumnCount();
                    if(noBrowseCols > 0) {
                        logger.info("everywhere");
                        if(ROWSWRITTEN_UPPERLIMIT >= 2100000000) {
                            // Converts the cell budget into a row ceiling rounded up to whole
                            // thousands. Example: 30,000,000 cells and 10 columns give
                            // ceil(30,000,000 / 10,000) = 3000, then 3000 × 1000 × 2 + 2 =
                            // 6,000,002 rows.
                            databaseQuery.setMaxRows((int) Math.ceil(ROWSWRITTEN_UPPERLIMIT/(noBrowseCols*1000.0))*1000*1 + 2);
                        } else {
                            databaseQuery.setMaxRows((int) Math.ceil(ROWSWRITTEN_UPPERLIMIT/(noBrowseCols*1000.0))*1000*FACTOR + 2);
                        }
                    }
                } else {
                    logger.info("null browsemd");
                }
                // Terminate the query if stop pressed
                if( isQueryTerminated() ) {
                    return;
                }
                /* This is where stuff is run if NOT a CrossID */
                startTime = System.currentTimeMillis();
                results = databaseQuery.executeQuery( SQLQuery );
            } else {
                // Cross-match path: validate the user's clauses, create the session temp tables,
                // batch-insert the uploaded positions, call the match procedure, then run SQLQuery
                // against the result.
                StringBuffer SQLQueryBuffer = null;
                /* This is where stuff is performed if it IS a CrossID */
                startTime = System.currentTimeMillis();
                
                try{
                    /* Simple SQL validation */
                    String checkSQL = null;
                    String where = "";
                    String otherTables = "";
                    if(xOtherTables != null && !xOtherTables.equals("")) otherTables = new StringBuffer().append(",").append(xOtherTables).toString();
                    if(xWhere != null && !xWhere.equals("")) {
                        checkSQL = new StringBuffer().append("select ").append(xSelect).append(" from ").append(xTable).append(otherTables).append(" where ").append(xWhere).toString();
                        where = new StringBuffer().append(" and ").append(xWhere).toString();
                    } else {
                        checkSQL = new StringBuffer().append("select ").append(xSelect).append(" from ").append(xTable).toString();
                    }
                    SQLMethods.checkValidSQL(databaseConnection,checkSQL);
                    // The name column is added only when the upload includes names, so the insert
                    // statement chosen below must have the matching number of parameters.
                    if(!upNamePresent) {
                        databaseQuery.executeUpdate("create table #upload  (upload_ID int,upload_RA float,upload_Dec float)"); 
                    } else {
                        databaseQuery.executeUpdate("create table #upload  (upload_ID int,upload_RA float,upload_Dec float,upload_name varchar(24))");
                    }
                    // Temp tables whose names start with # belong to this connection's session, so
                    // the procedure call and SQLQuery on the same connection can refer to them.
                    databaseQuery.executeUpdate("create table #proxtab  (upID int,archiveID bigint ,distance float primary key (upID,archiveID))"); 
                    SQLQueryBuffer = new StringBuffer("");
                    File file = new File(uploadFile);
                    FileReader fr = new FileReader(file);
                    BufferedReader in = new BufferedReader(fr);
                    String line;
                    int count=0;
                    double upRA,upDec;
                    /* Prepare the upload insert statement */
                    databaseConnection.setAutoCommit(false);
                    // uploadIDPres is the inverse of upNamePresent and is handed to the line
                    // parser.
                    boolean uploadIDPres = true;
                    if(upNamePresent) {
                        uploadIDPres = false;
                    }
                    String sqlNoName   = "insert into #upload values(?,?,?)";   
                    String sqlWithName = "insert into #upload values(?,?,?,?)";
                    PreparedStatement crossPstmt  = null;
                    if(!upNamePresent) {
                        crossPstmt = databaseConnection.prepareStatement(sqlNoName);
                    } else {
                        crossPstmt = databaseConnection.prepareStatement(sqlWithName);
                    }
                    try {
                    while(((line = in.readLine()) != null) && (!isQueryTerminated())) {
                        count++;
                        // Element 0 of the parsed array is RA, element 1 is Dec, element 2 is a
                        // Long id, and element 3, used only when names are present, is the name.
                        Object[] upCoords = StringToRADec.getRADec(line.trim(),uploadIDPres);
                        upRA = ((Double) upCoords[0]).doubleValue();
                        upDec = ((Double) upCoords[1]).doubleValue();
                        long upID = ((Long) upCoords[2]).longValue();
                        // Bounds are inclusive, so RA values of exactly 0 or 360 and Dec values of
                        // exactly ±90 are accepted.
                        if((upRA >= 0.0 && upRA <= 360.0) && (upDec >= -90.0 && upDec <= 90.0)) {
                            if(!upNamePresent) {
                                crossPstmt.setInt(1,count);
                                crossPstmt.setDouble(2,upRA);
                                crossPstmt.setDouble(3,upDec);
                                crossPstmt.addBatch();
                            } else {
                                crossPstmt.setInt(1,count);
                                crossPstmt.setDouble(2,upRA);
                                crossPstmt.setDouble(3,upDec);
                                crossPstmt.setString(4,upCoords[3].toString());
                                crossPstmt.addBatch();
                            }
                        }
                    }
                    } finally { in.close(); }
                    // This commit comes before the batch runs; the batch executes afterwards, and
                    // re-enabling auto-commit commits it, as the JDBC rule for setAutoCommit
                    // requires.
                    databaseConnection.commit();
                    logger.info("starting batch execute");
                    int[] updateCounts = crossPstmt.executeBatch();
                    crossPstmt = null;
                    logger.info("finished batch execute, now null");
                    databaseConnection.setAutoCommit(true);
                    // The uploaded count is the number of batched inserts, meaning valid lines
                    // only, not the total lines read.
                    resultsStringBuffer.append(new StringBuffer().append("<br>").append(updateCounts.length).append(" rows uploaded<p>").toString());   
                    // The procedure's five arguments are: the radius divided by 60 (6.0 becomes
                    // 0.1), the database-qualified table aliased to its own name, the id column,
                    // the nearest flag, and the extra where clause padded with spaces.
                    PreparedStatement crossIDPstmt = databaseConnection.prepareStatement("EXEC master..spHTMCrossID ?,?,?,?,?");
                    try {
                        crossIDPstmt.setDouble(1,xRadius/60.0);
                        crossIDPstmt.setString(2,new StringBuffer().append(xDB).append("..").append(xTable).append(" as ").append(xTable).toString());
                        crossIDPstmt.setString(3,xID);
                        crossIDPstmt.setInt(4,xNearest);
                        crossIDPstmt.setString(5,new StringBuffer().append(" ").append(where).append(" ").toString());
                        crossIDPstmt.executeUpdate();
                    } finally {
                        crossIDPstmt.close();
                    }
                    // After the match step, the user's SQLQuery is run unchanged against the
                    // session that now holds the temp tables.
                    SQLQueryBuffer.append(SQLQuery);
                } catch(FileNotFoundException e) {throw e;}
                results = databaseQuery.executeQuery(SQLQueryBuffer.toString() );
            }
            // From here on, both paths share the same handling of the result set and its metadata.
            resultsMetaData = results.getMetaData();
            frs = new FormatRS(doSexagesimal,getRANames(),getDecNames());
            frs.setRSMD(resultsMetaData);
            setShowBoolean(resultsMetaData);
            resultsNumColumns = resultsMetaData.getColumnCount();
            int row_size = 0;
            // Same budget-to-rows conversion as the maxRows setting. For example, 30,000,000 cells
            // over 10 columns gives 3000 × 1000 − 1 = 2,999,999. Any result below 1, such as −1
            // from a zero budget, becomes 2.
            rowsWrittenUpperLimit = ((int) Math.ceil(ROWSWRITTEN_UPPERLIMIT/(resultsNumColumns*1000.0)))*1000 -1;
            if(rowsWrittenUpperLimit < 1) rowsWrittenUpperLimit = 2;//if no cols
            // Computed in long arithmetic. With 2,999,999 written rows, the counting cap becomes 2
            // × 3,000,000 = 6,000,000.
            rowsTotalUpperLimit = FACTOR*(rowsWrittenUpperLimit + 1L);
            columnNames = new String[resultsNumColumns];
            logger.info("uniqID "+uniqID+" ofc "+OutputFormatCache);
            logger.info(getOutputBaseDIR()+" "+getOutputAppendage()+" "+FITSName+" "+getOutputCompression());

            logger.info("rowsTotalUpperLimit "+rowsTotalUpperLimit);
            logger.info("rowsWrittenUpperLimit "+rowsWrittenUpperLimit);
            
            // Only the three file formats create a writer; any other value leaves resW null and
            // skips file writing in the loop.
            switch( OutputFormatCache ) {
                case OUTPUT_NONE:
                    fileDescr = "";
                    break;
                case OUTPUT_CSV:
                    fileDescr = "CSV ASCII";
                    CSVName = new StringBuffer("results").append(uniqID).toString();
                    // The CSV writer also receives the coordinate column names, so it can produce
                    // sexagesimal strings when doSexagesimal is set.
                    resW = new ResultsCSVWriter(getOutputBaseDIR(),getOutputAppendage(),CSVName,getOutputCompression(),SQLQuery,database,resultsMetaData);
                    resW.setColsRADec(doSexagesimal,getRANames(), getDecNames());
                    // Cross-match runs record the radius, nearest flag and where clause as
                    // comments in the file.
                    if(uploadFile != null) {
                        String[] comm = {new StringBuffer().append("CROSSID radius: ").append(xRadius).toString(),
                        new StringBuffer().append("CROSSID NEARBY or NEAREST 0 or 1: ").append(xNearest).toString(),
                        new StringBuffer().append("CROSSID where: ").append(xWhere).toString()};
                        resW.addComments(comm);
                    }
                    break;
                case OUTPUT_FITS:
                    // Only a warning is added to the page; the FITS writer receives the full
                    // metadata.
                    if(resultsNumColumns > 999) {
                        resultsStringBuffer.append("<p><b>Warning: </b> The number of columns in the FITS files has been limited to 999.");
                    }    
                    fileDescr = "FITS";
                    FITSName = new StringBuffer("results").append(uniqID).toString();
                    resW = new ResultsFITSWriter(getOutputBaseDIR(),getOutputAppendage(),FITSName,getOutputCompression(),SQLQuery,database,resultsMetaData);
                    resW.setArchiveID(getArchiveID());
                    if(uploadFile != null) {
                        String[] comm = {new StringBuffer().append("CROSSID radius: ").append(xRadius).toString(),
                        new StringBuffer().append("CROSSID NEARBY or NEAREST 0 or 1: ").append(xNearest).toString(),
                        new StringBuffer().append("CROSSID where: ").append(xWhere).toString()};
                        resW.addComments(comm);
                    }
                    break;
                case OUTPUT_VOT:
                    // The VOTable output reuses CSVName for its base name.
                    fileDescr = "VOTable ASCIII";
                    CSVName = new StringBuffer().append("results").append(uniqID).toString();
                    resW = new ResultsVOTWriter(getOutputBaseDIR(),getOutputAppendage(),CSVName,getOutputCompression(),SQLQuery,database,resultsMetaData);
                    break;
            }
            
            if(resW != null) {
                // init returns the name actually saved, which is used later for the download link,
                // the file size lookup and the list-driven forward.
                savedFilename = resW.init();
            }
            logger.info("savedFilename "+savedFilename);
            /* Show Files if any */
            if(showBoolean[0]) {
                resultsStringBuffer.append(getLinkInfo());
            }
            /* End Show Files if any */
            resultsStringBuffer.append( getPreTableHTML() );     
            /* The table background is the colour of every odd row. */
            resultsStringBuffer.append(new StringBuffer().append("    <table border=\"1\" cellspacing=\"0\" cellpadding=\"3\" bgcolor=\"").append(getHTMLTableColorRowOdd()).append("\"> \n").toString());
            /* Generate HTML to the limit set */
            boolean GenerateHTML = true;
            boolean doForm = false;
            boolean RAPresent = false;
            boolean DecPresent = false;
            int RACol = 0;
            int DecCol = 0;
            if( resultsNumColumns > 0 ) {
                if(GenerateHTML) {
                    resultsStringBuffer.append(new StringBuffer().append("      <tr bgcolor=\"").append(getHTMLTableColorRowHeader()).append("\"> \n").toString());
                    resultsStringBuffer.append( getInsertedTableCellsHeaderHTML() );  
                }
                if(GenerateHTML && showBoolean[0]) {
                    resultsStringBuffer.append(getShowTitles());
                }
                // size of one result row
                row_size = SQLMethods.getSizeOfRS(resultsMetaData);
                // If several columns are named RA or Dec, the later column overrides the earlier
                // one.
                for( int column = 1; column <= resultsNumColumns; ++column ) {                
                    columnNames[ column - 1 ] = resultsMetaData.getColumnName(column);
                    if(columnNames[column - 1].equalsIgnoreCase("RA")) {
                        RACol = column -1;
                        RAPresent = true;
                    }
                    if(columnNames[column - 1].equalsIgnoreCase("DEC")) {
                        DecCol = column -1;
                        DecPresent = true;
                    }
                }
                for( int column = 1; column <= resultsNumColumns; ++column ) {  
                    columnNames[ column - 1 ] = resultsMetaData.getColumnName(column);
                    if(GenerateHTML) {
                        // A non-breaking space keeps a header cell with an empty name from
                        // collapsing in the browser.
                        if( columnNames[ column - 1 ].length() < 1 ) {
                            resultsStringBuffer.append( "        <th nowrap>&nbsp;</th> \n" );
                        } else {
                            resultsStringBuffer.append(new StringBuffer().append("        <th nowrap>").append(columnNames[column-1]).append("</th> \n").toString());
                        }
                    }
                }
                if(GenerateHTML) resultsStringBuffer.append( "      </tr> \n" );
            }
            /* get all the formatters */
            columnFormats = getSQLDataFormatterArray();
            verifyQueryAndOptions();
            row = 0;
            String strArray[] = new String[resultsNumColumns];
            String votArray[] = new String[resultsNumColumns];
            
            // Limit the HTML table to MAXHTMLCELLS cells
            int maxRowsHTML = rowsHTML;
            if(resultsNumColumns > 0) {
                maxRowsHTML = Math.min(rowsHTML,MAXHTMLCELLS/resultsNumColumns);
            }
            if(maxRowsHTML > 0) {
                GenerateHTML = true;
            } else {
                GenerateHTML = false;
            }
            // A timeout that fires during execution is reported as an SQL error before any row is
            // read.
            if(doCancelThread && CThread.getCancelled()) {
                AnySQLErrors = true;
                throw new SQLException("Query statement cancelled by timeout.");
            }
            // Keeps reading while not stopped and either the file still has room (row ≤ cap) or
            // the table still wants rows. results.next() is evaluated last, so no row is consumed
            // once both are done. Example: a cap of 2,999,999 lets rows 1 to 3,000,000 into the
            // file.
            while(( !isQueryTerminated() ) && ((( OutputFormatCache != OUTPUT_NONE ) && (row <= rowsWrittenUpperLimit)) || ( GenerateHTML )) && results.next() ) {
                row++;
                
                if(resW != null) {
                    resW.writeRow(results);
                }    
                if(GenerateHTML) {
                    // In CSV mode, the strings the writer produced for this row are reused instead
                    // of formatting the row a second time.
                    if(OutputFormatCache != OUTPUT_CSV)  {
                        strArray = frs.setRS(results);
                    } else {
                        strArray = resW.getStrArray();
                    }
                    rowsWrittenToHTML++;
                    // Rows alternate colours by parity, so row 1 gets the odd colour and row 2 the
                    // even one.
                    if( row % 2 == 0 ) {
                        resultsStringBuffer.append( new StringBuffer().append("      <tr bgcolor=\"").append(getHTMLTableColorRowEven()).append("\" class=\"RowEven\"> \n").toString() );
                    } else {
                        resultsStringBuffer.append( new StringBuffer().append("      <tr bgcolor=\"").append(getHTMLTableColorRowOdd()).append("\" class=\"RowOdd\"> \n").toString() );
                    }
                    resultsStringBuffer.append( getInsertedTableCellsDataHTML() );
                    if(showBoolean[0] && GenerateHTML) {
                        resultsStringBuffer.append(getShowLinks(results));
                    }
                    for( int column = 1; column <= resultsNumColumns; ++column ) {
                        columnData = strArray[column-1].trim();
                        resultsStringBuffer.append(new StringBuffer().append("<td align=\"right\" nowrap>").append(columnFormats[column - 1].formatDataForHTML(columnData)).append("</td> \n").toString());
                    }
                    resultsStringBuffer.append("</tr> \n");
                    /* Stop the HTML table at the row or buffer size limit */
                    if(row + 1 > maxRowsHTML || resultsStringBuffer.length() >= MAXRESBUFFERSIZE) {
                        GenerateHTML = false;
                    }
                }
            }// while row next
            // Every row read in the first loop is recorded as written to the file, including rows
            // read only because the table still wanted them.
            rowsWrittenToFile = row;
            // Stop processing more than maximum totalrows
            while( ( !isQueryTerminated() ) && ( doRowTotal ) && ( results.next() ) && ( row < rowsTotalUpperLimit ) ) {
                row++;
            } // end while
            if(doCancelThread && CThread.getCancelled()) {
                throw new SQLException("Query statement cancelled by timeout.");
            }
            // Tells the CancelThread the query has finished normally, after the last check for a
            // cancellation.
            if(doCancelThread) {
                CThread.setFinished();
            }
            if( isQueryTerminated() ) {
                resultsStringBuffer.insert(0,"WARNING: Stopped by request");
            }
            resultsStringBuffer.append("    </table>\n\n");
            // Captured here so the summary can also be published above the table (see the final
            // publish step); the file-cap note below is appended to both copies.
            StringBuffer postTableStr = new StringBuffer( getPostTableHTML() );

            resultsStringBuffer.append(postTableStr);
            resultsStringBuffer.append(getExtraPostTableHTML());
            // finishUp completes the file before its size is read below, and resW is nulled so the
            // finally block does not finish it again.
            if( (resW != null) && ( OutputFormatCache != OUTPUT_NONE )) {
                // Finish writing the output file
                resW.finishUp();
                fileDescr = resW.getFileDescr();
                resW = null;
            }
            if( OutputFormatCache != OUTPUT_NONE ) {
                int rowtemp = rowsWrittenUpperLimit + 1; 
                // Counted rows exceed written rows only when the first loop stopped at the file
                // cap, so the note reports the cap plus one, the number of rows actually written.
                if( row > rowsWrittenToFile ) {
                    // then only the first rowsWrittenUpperLimit have been written to file
                    resultsStringBuffer.append( new StringBuffer().append("<p><b> NB The number of rows written to the output file reached the maximum allowed ").append(rowtemp).append("</b>").toString() ); 
                    postTableStr.append( new StringBuffer().append("<p><b> NB The number of rows written to the output file reached the maximum allowed ").append(rowtemp).append("</b><p>").toString() );
                }
            }
            if( OutputFormatCache != OUTPUT_NONE ) {
                String fileLink = new StringBuffer().append( getOutputBaseURL() ).append(getOutputAppendage()).append(savedFilename).toString();
                resultsStringBuffer.append(new StringBuffer().append("<p> \n<table cellspacing=\"0\" cellpadding=\"3\"><tr><td align=\"right\"><a href=\"").append(fileLink).append("\"><img src=\"").append(getOutputBaseURL()).append("images/icons/save.gif\" border=\"0\"></a></td>").toString());
                resultsStringBuffer.append(new StringBuffer().append("<td><a class=\"dl\" id=\"dl_id\" href=\"").append(fileLink).append("\">").append("Download Results File </a>, your results in a ").append(fileDescr).append(" file \n").append("(Contains <b>").toString());
                if( rowsWrittenToFile == 1 ) {
                    resultsStringBuffer.append(new StringBuffer().append("1 row</b>, ").toString());
                } else {
                    resultsStringBuffer.append(new StringBuffer().append(rowsWrittenToFile).append(" rows</b>, ").toString());
                }
                // Size labels use decimal thresholds but binary division. For example, 1,500,000
                // bytes is over 1,000,000 and becomes 1.43 before formatting, and 5000 bytes
                // becomes 4.88 KB.
                File sFile = new File( new StringBuffer().append(getOutputBaseDIR()).append(getOutputAppendage()).append(savedFilename).toString() );
                long sFileSize   = sFile.length();
                if(sFileSize > (1000000)) {
                  resultsStringBuffer.append(HTMLStrings.numbersTo1DP.format((sFileSize/1024.0)/1024.0)).append(" MB) \n");
                } else if ( sFileSize > (1000) ) {
                  resultsStringBuffer.append(HTMLStrings.numbersTo1DP.format(sFileSize/1024.0)).append(" KB) \n");
                } else {
                  resultsStringBuffer.append(sFileSize).append(" bytes) \n");
                }
                resultsStringBuffer.append("</td> \n");
                // The launcher link is offered only for FITS and VOTable output, never for CSV.
                if (OutputFormatCache == OUTPUT_FITS || OutputFormatCache == OUTPUT_VOT) {
                    resultsStringBuffer.append(new StringBuffer().append("<tr class=\"Normal\"  bgcolor=\"#FFFFFF\"><td align=\"right\">\n")
                    .append("<a href=\"").append(getTopcatLaunchURL()).append(fileLink).append("\"><img src=\"").append(getBaseURL()).append("topcat.gif\" border=\"0\"></a>")
                    .append(" </td><td><a href=\"").append(getTopcatLaunchURL()).append(fileLink)
                    .append("\"").append(">Launch file in Topcat</a> (requires Java 1.5 and Java Web Start, approx 12Mb download for Topcat application)</td>").toString());
                }
                resultsStringBuffer.append("</table>");
            }

            databaseQuery.execute("select 1");
            // Queries whose text contains listwebqueries, in any letter case, are not logged.
            // Elapsed time is measured from startTime, which excludes the directory check and
            // connection setup.
            if(updateWebqueries && SQLQuery.toLowerCase().indexOf("listwebqueries") < 0 ) {
                long elapsedTime = System.currentTimeMillis() - startTime;
                try {
                    databaseQuery.execute(SQLMethods.getWebqueriesString(SQLQuery,row,elapsedTime,user,ipAddress,database,row_size ));
                } catch(SQLException se) {
                    AnySQLErrors = true;
                    resultsStringBuffer.append(se);
                }
            }
            // Marks the queue entry with status 2 and the results URL; the SQLException handler
            // uses status 3 instead.
            if( qID > 0) {
                try {
                    databaseQuery.execute(SQLMethods.getUpdateQStatusSQLURL(qID,2,resultsURL));
                } catch(SQLException se) {
                    resultsStringBuffer.append(se);
                }
            }
            // The page is assembled in this order: any extra message, the row summary, then the
            // table with its download links.
            clearResultsHTML();
            addToResultsHTML(extraHTMLMsg);
            addToResultsHTML(postTableStr.toString());
            addToResultsHTML(resultsStringBuffer.toString());
        } // end try
        catch( SQLException se ) {
            AnySQLErrors = true;
            if(qID > 0 && AnySQLErrors) {
                try {
                    // A new statement is used because the shared statement may be the object that
                    // failed.
                    Statement errStmt = databaseConnection.createStatement();
                    errStmt.execute(SQLMethods.getUpdateQStatusSQLURL(qID,3,resultsURL));
                } catch(SQLException se1) {
                    logger.info(se1);
                }
            }
            logger.error(new StringBuffer().append("SQLRetrieverThread::run(): an SQLException -> ").append(se.getMessage()).append(se.getErrorCode()).toString());
            String extraInfo = "";
            if(se.getMessage().toLowerCase().indexOf("cancelled") >=0) {
                extraInfo = new StringBuffer().append("<br>Query ran for ").append(ParseCoords.formatP((System.currentTimeMillis() - startTime)/1000.0,1)).append(" secs<br>Timeout set at ").append(timeout).toString();
            }
            logger.error("generating Error HTML");
            generateErrorHTML( new StringBuffer().append("<b>SQL Error:</b> ").append(se.getMessage()).append(extraInfo).toString() );
        } catch( Exception e ) {
            System.err.println(new StringBuffer().append("SQLRetrieverThread::run(): Exception -> ").append(e.toString()).toString());
            e.printStackTrace();
            logger.error(e.toString());
            generateErrorHTML( new StringBuffer().append("<b>Error in run():</b> ").append(e.toString()).toString() );
        }  finally {
            logger.info("and finally....");
            // Set the query as finished.
            setQueryProcessing(false);
            // Close the connection.
            try {databaseConnection.close();} catch (SQLException e) {}
            // On the success path resW was already finished and set to null; this handles an
            // exception that left a file half written.
            if(resW != null) { try {resW.finishUp(); } catch (IOException e) {};resW = null; }
            resultsStringBuffer = null;
            frs = null;
            fw = null;
            resultsMetaData = null;
            if(results != null) {try {results.close();} catch (SQLException e) {}  }
            results = null;
            if(databaseQuery != null) {try {databaseQuery.close();} catch (SQLException e) {}}
            databaseQuery = null;
            databaseConnection = null;
            //Destroy CancelThread
            if(doCancelThread) {
                try{cancelRunner.interrupt();}catch(Exception e){}
                cancelRunner = null;
                CThread = null;
            }
            // The request thread can supply an email address after the query starts. This waits up
            // to fifteen one-second sleeps, and if no address arrives, no page is written and no
            // email is sent.
            if(isMightBeBackground()) {
                // Wait up to 15 seconds for an email address
                int waitCount = 0;
                while(getEmailAddress() == null && waitCount < 15 ) {
                    logger.debug("hereibe "+waitCount);
                    waitCount++;
                    try { Thread.sleep(1000); } // Sleep for 1 seconds.
                    catch (InterruptedException ie) {};
                }
                /* Forward the results to the list driven service */
                if(listDriven) {
                    try {
                        // Sends the saved file's server path, the email address and the aperture
                        // as URL-encoded GET parameters. String.valueOf turns a null address or
                        // aperture into the text "null". The reply body becomes listDrivenRes, and
                        // an error becomes descriptive text instead.
                        URL url = new URL(new StringBuffer().append(listDrivenURL).append("?file=").append(URLEncoder.encode(new StringBuffer().append(getOutputBaseDIR()).append(getOutputAppendage()).append(savedFilename).toString(),"UTF-8")).append("&email=").append(URLEncoder.encode(String.valueOf(getEmailAddress()),"UTF-8")).append("&aperture=").append(URLEncoder.encode(String.valueOf(listDrivenAper),"UTF-8")).toString());
                        logger.info(new StringBuffer().append(listDrivenURL).append(url.getFile()).toString());
                        URLConnection uc = url.openConnection();
                        InputStream content = (InputStream)uc.getInputStream();
                        BufferedReader in   = new BufferedReader (new InputStreamReader(content));
                        try {
                        String wLine;
                        StringBuffer rsb = new StringBuffer("");
                        while ((wLine = in.readLine()) != null) {
                            rsb.append(wLine);
                        }
                        listDrivenRes = rsb.toString();
                        } finally { in.close(); }
                    } catch (MalformedURLException e) {
                        logger.error(e.getMessage());
                        listDrivenRes = new StringBuffer().append("URL ERROR ").append(e.getMessage()).toString();
                    } catch (IOException e) {
                        logger.error(e.getMessage());
                        listDrivenRes = new StringBuffer().append("IO ERROR ").append(e.getMessage()).toString();
                    }
                }
                //Write a page to disk in this case
                if(getEmailAddress() != null && getEmailAddress().length() > 3) {
                    // Same name as resultsURL under the output directory, so the emailed link
                    // resolves to this file.
                    String HTMLFileName = new StringBuffer().append(getOutputBaseDIR()).append(getOutputAppendage()).append("results").append(uniqID).append(".html").toString();
                    File HTMLFile = new File(HTMLFileName);
                    boolean pageWritten = false;
                    try {
                        HTMLFile.createNewFile();
                        FileWriter HTMLfw = new FileWriter(HTMLFile);
                        PrintWriter HTMLpw = new PrintWriter(HTMLfw);
                        HTMLpw.println(HTMLStrings.getHTMLHeadWithScript(getTitle(),new StringBuffer().append(getOutputBaseURL()).append("/configurestyles.js").toString()));
                        HTMLpw.println(new StringBuffer().append("<h3>").append(getTitle()).append("</h3>").toString());
                        if(uploadFile != null) {
                            HTMLpw.println("<p> CrossID parameters:");
                            HTMLpw.println(new StringBuffer().append("<br> radius: ").append(xRadius).toString());
                            HTMLpw.println(new StringBuffer().append("<br> Nearby(0) or Nearest (1): ").append(xNearest).toString());
                            // The query is embedded as an HTML comment with every > escaped to
                            // &gt;.
                            HTMLpw.println(new StringBuffer().append("\n<!--").append(SQLQuery.trim().replaceAll(">", "&gt;")).append("--><p>").toString());//Use HTML comment markers
                        }
                        if(userTableFile != null) {
                            HTMLpw.println(new StringBuffer().append("<p> #userTable file: ").append(userTableFile).toString());
                            HTMLpw.println(new StringBuffer().append("<br>#userTable rows: ").append(userTableRows).toString());
                            HTMLpw.println(new StringBuffer().append("<br>#userTable columns: ").append(userTableColumns).append("<p>").toString());
                        }
                        if(extraHTMLMsg.length() > 0) HTMLpw.println(new StringBuffer().append("<p> ").append(extraHTMLMsg).append("<p>").toString());
                        if(showSQL) HTMLpw.println(new StringBuffer().append("<p>Submitted query: ").append(HTMLFormatter.forHTMLTag(SQLQuery.trim())).append("<p>").toString());
                        HTMLpw.println(new StringBuffer().append("<b>Start:</b> ").append(startTimeStr).append(" <b>End:</b> ").append(Calendar.getInstance().getTime()).append("<p>Database: ").append(database).append("<p>").toString());
                        // By this point htmlResults holds either the published results or an error
                        // fragment.
                        HTMLpw.println(htmlResults.toString());      
                        HTMLpw.println("</body> </html>");
                        // PrintWriter does not throw IOException, so checkError is the only way to
                        // learn that a write failed; the email is sent only if the page was
                        // written cleanly.
                        boolean writeOK = !HTMLpw.checkError();
                        HTMLfw.close();
                        pageWritten = writeOK;
                    } catch (IOException ioe) {logger.error(ioe);}   
                    if(pageWritten) try {    
                        String from = getFromEmail();
                        String subject = getTitle();
                        
                        // The mail session is built from the JVM system properties.
                        Properties properties = System.getProperties();
                        Session session = Session.getInstance(properties,null);
                        MimeMessage message = new MimeMessage(session);   
                        message.setFrom(new InternetAddress(from));
                        message.addRecipient(Message.RecipientType.TO, new InternetAddress(getEmailAddress()));
                        // A fixed administrative address receives a blind copy of every
                        // notification.
                        message.addRecipient(Message.RecipientType.BCC, new InternetAddress("admin@archive.example"));
                        message.setSubject( subject );
                        // A list-driven run describes its results as intermediate and includes the
                        // forwarding service's reply.
                        if(listDriven) {
                            message.setText( new StringBuffer().append("The intermediate results of your query are are\n").append(getOutputBaseURL()).append(getOutputAppendage()).append("results").append(uniqID).append(".html\nThese results have been forwarded to the list driven").append("photomtery service and you will receive another email when that has completed (this could take several hours).\n").append(listDrivenRes).toString());
                        } else {
                            message.setText( new StringBuffer().append("The results of your query can be retrieved from \n").append(getOutputBaseURL()).append(getOutputAppendage()).append("results").append(uniqID).append(".html").toString());
                        }
                        Transport transport = session.getTransport("smtp");
                        try {
                        // The configured mail server is used when it is set; otherwise a fixed
                        // host is used. Both connections pass empty credentials.
                        if(WSASchema.MAILSERVER != null) {
                            transport.connect(WSASchema.MAILSERVER,"","");
                        } else {
                            transport.connect("smtp.example","","");
                        }
                        transport.sendMessage(message, message.getAllRecipients());
                        } finally {
                        transport.close();
                        }
                    } catch (MessagingException me) {
                        logger.error(me);
                        logger.error(new StringBuffer().append("EMAILERROR ").append(getEmailAddress()).append("\nThe results of your query can be retrieved from \n").append(getOutputBaseURL()).append(getOutputAppendage()).append("results").append(uniqID).append(".html").toString());
                    } catch (Exception e) {
                        logger.error(e);
                        logger.error(new StringBuffer().append("EMAILERROR ").append(getEmailAddress()).append("\nThe results of your query can be retrieved from \n").append(getOutputBaseURL()).append(getOutputAppendage()).append("results").append(uniqID).append(".html").toString());
                    }
                }
            }
            logger.info("QueryThread GC");
            // Requests a collection after a run, which may have held large buffers and result
            // data.
            System.gc();
        }
    } // end run()   
    
    /**
     * Produces " [ class name ] message" followed by the full stack trace. For example, new
     * IOException("disk full") begins " [ java.io.IOException ] disk full".
     */
    public String getStackTraceAsString(Exception exception) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.print(" [ ");
        pw.print(exception.getClass().getName());
        pw.print(" ] ");
        pw.print(exception.getMessage());
        exception.printStackTrace(pw);
        return sw.toString();
    }
}
