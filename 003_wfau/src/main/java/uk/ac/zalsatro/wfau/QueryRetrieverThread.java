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
 * Runs an SQL query against the database and processes the results in the following ways:-
 * <ul>
 * <li> Optionally saves the results to a CSV, FITS or VOTable file
 * <li> Presents the results to the browser as an HTML table of rows and columns
 * <li> (Optionally) inserts links and other information into the cells of the results page. The
 * default methods in this class are generic, but can be overridden to create links that are
 * mission-specific.
 * <li> (Optionally) e-mails a link to the results to the user if the query might run in the
 * background
 * <li> (Optionally) uploads a list of positions and cross-matches it against an archive table
 * </ul>
 * <p>
 * There are methods provided to set up 'extra' HTML page items such as the HTML page title, extra
 * table cells and text shown before and after the table of results.
 */
public class QueryRetrieverThread implements Runnable {
    // Provide mechanism for arrays of columns that may be present in the results.
    // If all the columns of one of the arrays are present, then links are shown before the
    // columns from the database.
    // Each [index][] component of the two-dimensional array represents an array of columns that
    // need to be present
    //
    public static String[][] showArray = null;

    boolean[] showBoolean = new boolean[1]; // First array element says overall value

    /**
     * Titles of any link columns to be added to the table.
     */
    public StringBuffer getShowTitles() {

        return null; // Return nothing unless specific to a mission
    }

    /**
     * Links to be added to each row of the table.
     */
    public StringBuffer getShowLinks(ResultSet rs) {

        return null; // Return nothing unless specific to a mission
    }

    /** Sender address of the e-mails sent when results are ready. */
    public String getFromEmail() {
        return "helpdesk@archive.example";
    }

    int qID = -1;

    /**
     * Set the QID (from admin tables) used for logging status of this process
     */
    public void setQID(int qID) {
        this.qID = qID;
    }

    // ///////////////////////////////////////////////////////////////////////////////
    // List-driven photometry service
    //
    boolean listDriven = false;

    String listDrivenAper = null;

    String listDrivenURL = null;

    String listDrivenRes = null;

    public void setListDriven(String aper, String URL) {
        listDriven = true;
        listDrivenAper = aper;
        listDrivenURL = URL;
    }

    static StringBuffer EMPTYSTRINGBUFFER = new StringBuffer("");

    /**
     * Link header information shown before the table when link columns are present.
     */
    public StringBuffer getLinkInfo() {

        return EMPTYSTRINGBUFFER; // Return empty unless specific to a mission
    }

    /**
     * This can be used to set the information that will appear on the HTML page title and HTML page
     * header.
     */
    public String getTitle() {
        return "Database - SQL Query Results";
    }

    /**
     * Sets the switches in 'showBoolean' from the columns present in the results.
     */
    public void setShowBoolean(ResultSetMetaData rsmd) {
        showBoolean = showArrayPresent(rsmd, showArray);

    }

    /**
     * Checks the result columns against each sub-array and sets the matching switch, and the
     * overall switch (showBoolean[0]), to TRUE for every sub-array whose columns are all present.
     */
    public boolean[] showArrayPresent(ResultSetMetaData rsmd, String[][] sArray) {

        if (sArray != null) {

            boolean isPresent = false;
            try {
                showBoolean = new boolean[sArray.length + 1]; // first is overall variable
                // indicating whether gets to be shown (or not)
                for (int i = 0; i < sArray.length; i++) {
                    String[] tArray = sArray[i];
                    byte[] tBoolean = new byte[tArray.length];
                    for (int k = 1; k <= rsmd.getColumnCount(); k++) {
                        for (int j = 0; j < tArray.length; j++) {
                            if (rsmd.getColumnName(k).equalsIgnoreCase(tArray[j])) {
                                tBoolean[j] = 1;
                            }
                        }
                    }
                    int tTot = 0;
                    for (int j = 0; j < tArray.length; j++) {
                        tTot += tBoolean[j];
                    }
                    if (tTot == tArray.length) {
                        showBoolean[i + 1] = true;
                        showBoolean[0] = true;
                    }
                }

            }

            catch (Exception e) {
                System.out.println(e);
            }

        }// if !null

        return showBoolean;

    }// showArrayPresent

    public static Logger logger = Logger.getLogger("wsa.simple");

    /**
     * The maximum time that a query is allowed in seconds.
     */
    public static final int MAXTIMEOUT = 60 * 60 * 4;

    // Output file format specifiers
    public static final int OUTPUT_NONE = 0; // no saved results file

    public static final int OUTPUT_CSV = 1; // save results as .csv

    public static final int OUTPUT_FITS = 2; // save results as .fit

    public static final int OUTPUT_VOT = 3; // save results as votable


    // Output file compression
    public static final int COMPRESS_NONE = 0;

    public static final int COMPRESS_ZIP = 1;

    public static final int COMPRESS_GZIP = 2;

    // The absolute path and name of a user-uploaded file of positions
    public String uploadFile = null;

    // Set this to true if each line of the uploaded file carries a name instead of an ID
    public boolean upNamePresent = false;

    public static final int MAXRESBUFFERSIZE = 1024 * 1024; // 1Mb

    public static final int ROWSWRITTEN_UPPERLIMIT = 30 * 1000 * 1000; // 30 Million

    // Ratio between the number of rows counted and the number of rows written
    public static final int FACTOR = 2;

    public static final int SQLROWS_DEFAULT = 30;

    public BufferedReader uploadBufferedReader;

    public static final int OUTPUT_BUFFERSIZE = 1024 * 512; // 0.5Mb

    private static UCDManager ucdMgr;

    private static RetrieverManager retMgr;

    private static RetrieverMapper retMap;

    // //////////////////////
    // Class protected variables
    protected Connection databaseConnection = null;

    protected Statement databaseQuery = null;

    protected ResultSet results = null;

    protected ResultSetMetaData resultsMetaData = null;

    /** Number of rows in the results */
    protected int row = 0;

    /**
     * Upper limit on the number of rows counted when the total number of rows is requested.
     */
    protected int rowsTotalUpperLimit = 0;

    /**
     * This is the upper limit on the number of rows written to the disk-based results. This is to
     * limit the volume of data written to disk.
     */
    protected int rowsWrittenUpperLimit = 0;

    /** The actual number of rows written to disk. */
    protected int rowsWrittenToFile = 0;

    /** The number of rows shown in the HTML table. */
    protected int rowsWrittenToHTML = 0;

    /**
     * Number of columns in the results.
     */
    protected int resultsNumColumns = 0;

    String database = "database";

    /**
     * Variable used to store the data for each column and cell in HTML table.
     */
    protected String columnData = "";

    String resultsURL = "";

    boolean AnySQLErrors = false;

    /** URL for database, used by setConnection() */
    public String databaseURL = null;

    public static String[] showMFArr = {"multiframeid", "filename", "numdetectors", "compfile"};

    public static String[] showGIFArr = {"framesetID", "ra", "dec"};

    public static String[] showGIMArr = {"multiframeID", "ra", "dec"};

    public boolean doShowMF = true;

    public boolean doShowGIF = true;

    public boolean doShowGIM = true;

    boolean showMF = false;

    boolean showGIF = false;

    boolean showGIM = false;

    // When set, the submitted query is written into the saved results page
    public boolean showSQL = false;

    // Extra HTML placed before the results
    public String extraHTMLMsg = "";

    // When set, a CancelThread enforces the timeout instead of the statement's own query timeout
    public boolean doCancelThread = false;

    /**
     * The query timeout in seconds, capped at MAXTIMEOUT.
     */
    public int timeout = MAXTIMEOUT;

    public boolean updateWebqueries = false;

    /** Array of strings each containing the name of a column from the returned SQL table. */
    protected String[] columnNames = null;

    /** Array of SQLDataFormatter objects that can be used to format the data from each column. */
    protected SQLDataFormatter[] columnFormats = null;

    FormatRS frs;

    FITSWriter fw = null;

    String CSVName = "", CSVFileName = "", FITSName = "", FITSFileName = "";

    String savedFilename = "";

    String fileDescr = null;

    String emailAddress = null;

    long startTime = 0;

    String startTimeStr;

    private static final int CVSNUM_UPPERLIMIT = 60 * 1000; // Limit reached, wraps back to 0

    private static int CSVNumber = 0; // Running number used in the results file names

    private static synchronized int getNextCSVNumber() {
        CSVNumber++;
        if (CSVNumber > CVSNUM_UPPERLIMIT) {
            CSVNumber = 0;
        }

        return CSVNumber;

    } // getNextCSVNumber

    // Constructor for thread
    public QueryRetrieverThread(SQLServerInfoJDBC newServerInfo)

    {
        setServerInfo(newServerInfo);
    }

    // //////////////////////////////////////////////////
    // Access to http results file URL link
    //

    public String getResultsURL() {
        return resultsURL;
    }

    public void setDatabaseName(String dbase) {
        database = dbase;
    }

    public QueryRetrieverThread(String dbURL)

    {
        databaseURL = dbURL;
    }

    protected SQLServerInfoJDBC serverInfo = null;

    // CROSSID parameters
    String xDB, xTable, xSelect, xWhere, xID;

    double xRadius;

    int xNearest;

    String xOtherTables, xOtherTableConstraints;

    protected synchronized void setServerInfo(SQLServerInfoJDBC newServerInfo) {
        serverInfo = newServerInfo;
    }

    /** Sets the name of the user-uploaded file */
    public synchronized void setUploadFile(String newUploadFile) {
        uploadFile = newUploadFile;
    }

    public void setCrossIDParameters(String xDB, String xTable, String xSelect, String xWhere, String xID, double xRadius, int xNearest) {
        setCrossIDParameters(xDB, xTable, xSelect, xWhere, xID, xRadius, xNearest, null, null);
    }

    public void setCrossIDParameters(String xDB, String xTable, String xSelect, String xWhere, String xID, double xRadius, int xNearest, String xOtherTables,
            String xOtherTableConstraints) {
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

    /** BufferedReader for reading the upload file */
    public synchronized void setUpBufferedReader(BufferedReader newUpBufferedReader) {
        uploadBufferedReader = newUpBufferedReader;
    }

    /** Used to indicate from the outside that the query should be terminated. */
    protected boolean queryTerminated = false;

    /** Set the status of the queryTerminated flag (see queryTerminated definition). */
    public synchronized void setQueryTerminated(boolean status) {
        queryTerminated = status;

    } // setQueryTerminated( )

    /** Get the status of the queryTerminated flag (see queryTerminated definition). */
    public synchronized boolean isQueryTerminated() {
        return queryTerminated;

    }

    /** Closing the database connection. */
    public void closeConnection() {
        if (databaseConnection != null) {
            try {
                databaseConnection.close();
                logger.info("ConnectionClosed");
            }

            catch (SQLException se) {
                logger.error(se);
            }

        }

    }// closeConnection //

    // //////////////////////////////////////////////////////
    // Makes the running statement time out as soon as possible
    //
    public synchronized void setDBConnectionClosed() {
        logger.info("setDBConnectionClosed");
        if (databaseConnection != null) {
            System.out.println("im closing");
            logger.info("setDBConnectionClosed");

            try {
                Statement stmt = databaseQuery;
                if (stmt != null)
                    stmt.setQueryTimeout(1);

            }

            catch (SQLException se) {
                System.out.println(se);
            }

        }// if databaseConnection != null
    }

    /** Used to indicate from the outside that the query is still running. */
    protected boolean queryProcessing = true;

    /** Set the status of the queryProcessing flag (see queryProcessing definition). */
    public synchronized void setQueryProcessing(boolean status) {
        queryProcessing = status;

    } // setQueryProcessing( )

    /** Get the status of the queryProcessing flag */
    public synchronized boolean isQueryProcessing() {
        return queryProcessing;

    } // isQueryProcessing( )

    // ///////////////////////////
    // If this query might run in the background, the results are e-mailed when it finishes

    boolean mightBeBackground = false;

    public synchronized void setMightBeBackground(boolean newMBB) {
        mightBeBackground = newMBB;

    }

    public synchronized boolean isMightBeBackground() {
        return mightBeBackground;
    }

    public synchronized void setEmailAddress(String newEmailAddress) {
        emailAddress = newEmailAddress;

    }

    public synchronized String getEmailAddress() {
        return emailAddress;
    }

    // Names of the RA and Dec columns
    static String[] RANAMES = { "ra" };

    static String[] DECNAMES = { "dec" };

    String[] getRANames() {
        return RANAMES;
    }

    String[] getDecNames() {
        return DECNAMES;
    }

    // //////////////////////////////////////////////////////////////////
    // Sexagesimal formatters
    //
    boolean doSexagesimal = false;

    SQLDataFormatterSexagecimal sexagesimalRA;

    SQLDataFormatterSexagecimal sexagesimalDec;

    int[] colsRA = null;

    int[] colsDec = null;

    static {
        // //////////////////////////////////////////////////
        // Load database drivers
        //
        try {
            Class.forName("com.microsoft.jdbc.sqlserver.SQLServerDriver");
            Class.forName("net.sourceforge.jtds.jdbc.Driver");

        }

        catch (ClassNotFoundException e) {
            System.err.println("SQLRetrieverThread::static(): Could not load SQLServerDriver class!");

        }

    } // static

    // Default radius
    protected String radius = "0";

    /** Sets the nearby radius */
    public synchronized void setRadius(String RAD) {
        radius = RAD;
    }

    protected String pair = "nearest";

    public synchronized void setPair(String PAIR) {
        pair = PAIR;
    }

    /**
     * The maximum number of rows of data that will be returned in the HTML table. This is kept
     * between 0 and HTMLROWS_UPPERLIMIT by setRowsHTML.
     */
    protected int rowsHTML = 30;

    public synchronized void setRowsHTML(int ROWS) {
        if (ROWS > HTMLROWS_UPPERLIMIT) {
            rowsHTML = HTMLROWS_UPPERLIMIT;
        } else if (ROWS < 0) {
            rowsHTML = 0; // means no rows are shown in the HTML table
        } else {
            rowsHTML = ROWS;
        }

    } // setRowsHTML(int ROWS)

    /**
     * The absolute maximum limit for the number of rows that can be returned in an HTML table. If
     * the browser/user selects higher than this then it is set to be this value.
     */
    public static final int HTMLROWS_UPPERLIMIT = 1000;

    /**
     * The absolute maximum limit for the number of cells that can be returned in an HTML table. If
     * the table would have more cells than this then the number of rows returned in the HTML table
     * is limited.
     */
    public static final int MAXHTMLCELLS = 10000;

    /**
     * Get the number of rows of data that will be returned in the HTML table (read only -- set
     * using setRowsHTML ).
     */
    public synchronized int getRowsHTML() {
        return rowsHTML;
    }

    /**
     * Get the total number of rows of data that came back from the database query. This number may
     * differ from the number written to the output file and the number shown in an HTML table
     */
    public synchronized int getRowsReturned() {
        return row;
    }

    /**
     * Used to indicate whether the rows returned by the query should be counted after the written
     * rows, up to rowsTotalUpperLimit. The default is true.
     */
    protected boolean doRowTotal = true;

    /**
     * Get the status of the doRowTotal flag (see doRowTotal definition).
     */
    public synchronized boolean getDoRowTotal() {
        return doRowTotal;
    }

    /**
     * Sets whether RA and Dec columns are shown in sexagesimal form.
     */
    public void setDoSexagesimal(boolean newSexa) {
        doSexagesimal = newSexa;
    } // setDoSexagesimal

    /**
     * Set the status of the doRowTotal flag (see doRowTotal definition).
     */
    public synchronized void setDoRowTotal(boolean status) {
        doRowTotal = status;
    }

    /**
     * The SQL Query to be processed.
     */
    protected String SQLQuery = null;

    String user = null;

    String ipAddress = null;

    /** Sets the query and marks the query as processing. */
    public synchronized void setSQLQuery(String newQuery) {
        SQLQuery = newQuery;
        setQueryProcessing(true);
    }

    public void setUser(String usr) {
        user = usr;
    }

    public void setIPAddress(String ipAddr) {
        ipAddress = ipAddr;
    }

    /** Returns the SQLQuery  */
    public synchronized String getSQLQuery() {
        return SQLQuery;
    }

    /** Results output format; any of the constants OUTPUT_xxxx could be used as the setting */
    protected int dataOutputFormat = OUTPUT_NONE;

    /**
     * Sets the format of the data written to an output file (if any).
     * 
     * @see dataOutputFormat
     */
    public synchronized void setOutputFormat(int newFormat) {
        dataOutputFormat = newFormat;
    }

    /**
     * Gets the format of the data written to an output file (if any).
     * 
     * @see dataOutputFormat
     */
    public synchronized int getOutputFormat() {
        return dataOutputFormat;
    }

    /**
     * Compression type used on the data written to an output file (if any). Any of the constants
     * COMPRESS_xxxx can potentially be used here.
     */
    protected int dataOutputCompression = COMPRESS_NONE;

    /** Sets the compression format for the data file written. */
    public synchronized void setOutputCompression(int newCompression) {
        dataOutputCompression = newCompression;
    }

    /** Gets the compression format for the data file written. */
    public synchronized int getOutputCompression() {
        return dataOutputCompression;
    }

    /**
     * Stores the HTML readable version of the results formatted for viewing in a browser.
     */
    protected StringBuffer htmlResults = new StringBuffer("");

    protected synchronized void clearResultsHTML() {
        htmlResults = new StringBuffer("");

    }

    protected synchronized void addToResultsHTML(String newLine) {
        htmlResults.append(newLine);

    }

    public synchronized String getResultsHTML() {
        return htmlResults.toString();
    }

    /** The hexadecimal RGB colour of the row headers in HTML table. */
    protected String HTMLTableRowColorHeader = "#FFFFCC";

    /** The hexadecimal RGB colour of the odd rows in HTML table. */
    protected String HTMLTableRowColorOdd = "#FFDDDD";

    /** The hexadecimal RGB colour of the even rows in HTML table. */
    protected String HTMLTableRowColorEven = "#DDDDDD";

    /** Set the hexadecimal RGB colour of the row headers in HTML table. */
    public synchronized void setHTMLTableColorRowHeader(String newColor) {
        HTMLTableRowColorHeader = newColor;
    }

    /** Get the hexadecimal RGB colour of the row headers in HTML table. */
    public synchronized String getHTMLTableColorRowHeader() {
        return HTMLTableRowColorHeader;
    }

    /** Set the hexadecimal RGB colour of the odd rows in HTML table. */
    public synchronized void setHTMLTableColorRowOdd(String newColor) {
        HTMLTableRowColorOdd = newColor;
    }

    /** Get the hexadecimal RGB colour of the odd rows in HTML table. */
    public synchronized String getHTMLTableColorRowOdd() {
        return HTMLTableRowColorOdd;
    }

    /** Set the hexadecimal RGB colour of the even rows in HTML table. */
    public synchronized void setHTMLTableColorRowEven(String newColor) {
        HTMLTableRowColorEven = newColor;
    }

    /** Get the hexadecimal RGB colour of the even rows in HTML table. */
    public synchronized String getHTMLTableColorRowEven() {
        return HTMLTableRowColorEven;
    }

    /** The filesystem path that is the base path to the directory to store output. */
    protected String outputBaseDIR = "";

    public synchronized void setOutputBaseDIR(String newDir) {
        outputBaseDIR = newDir;
    }

    /** Get the filesystem path that is the base path to the directory to store output. */
    public synchronized String getOutputBaseDIR() {
        return outputBaseDIR;
    }

    /** The URL that is the base address to the directory to store output files. */
    protected String outputBaseURL = "";

    public synchronized void setOutputBaseURL(String newUrl) {
        outputBaseURL = newUrl;
    }

    /** Get the URL that is the base address to the directory to store output files. */
    public synchronized String getOutputBaseURL() {
        return outputBaseURL;
    }

    /**
     * Path appended to the output base directory and URL.
     */
    protected String outputAppendage = "";

    public synchronized void setOutputAppendage(String newAppendage) {
        outputAppendage = newAppendage;
    }

    public synchronized String getOutputAppendage() {
        return outputAppendage;
    }

    /**
     * Routine to generate the html code for an error that has occurred in the run() method.
     */
    protected void generateErrorHTML(String errorMessage) {
        clearResultsHTML();
        addToResultsHTML(HTMLStrings.getHTMLErrorFragment(errorMessage));

    }

    /**
     * This returns an SQLDataFormatter object that can be used to format the data in the specified
     * column of the results. It can be overridden to format particular columns.
     */
    protected SQLDataFormatter getSQLDataFormatterForColumn(int column) {
        return new SQLDataFormatter();

    } // getSQLDataFormatterForColumn

    /**
     * Private method for filling an array with SQLDataFormatter objects for each column.
     */
    private SQLDataFormatter[] getSQLDataFormatterArray() {
        SQLDataFormatter[] tempArray = new SQLDataFormatter[resultsNumColumns];

        for (int column = 1; column <= resultsNumColumns; column++)
            tempArray[column - 1] = getSQLDataFormatterForColumn(column);

        return tempArray;

    } // getSQLDataFormatterArray

    /**
     * Stuff to be placed before the HTML table of SQL results is placed in the HTML page.
     */
    protected String getPreTableHTML() {
        return "";

    } // getPreTableHTML

    /**
     * Do any necessary verification on the query and options before the results are processed.
     */
    protected void verifyQueryAndOptions() throws Exception {
    } // verifyQueryAndOptions

    /** Added to allow extra HTML after table (i.e. after getPostTableHTML) to be produced. */
    protected String getExtraPostTableHTML() {
        return "";

    } // getExtraPostTableHTML

    /**
     * An HTML string that will be inserted after the main table and before any output file link (if
     * such a file was generated.)
     */
    protected String getPostTableHTML() {

        String firstPart, secondPart = "", extra = "";

        if (row >= rowsTotalUpperLimit) {
            extra = " <b> at least (i.e. before it was halted) </b> ";
        } // if row >= rowsTotalUpperLimit

        if (getDoRowTotal())

        {

            if (row == 1) {
                firstPart = "      (Query returned 1 result row, \n ";
            } else {
                firstPart = "      (Query returned " + extra + row + " result rows, \n";
            }//

            if (rowsWrittenToHTML == 0) {
                secondPart = "      no rows are shown in the displayed table.) \n";
            }//
            else if (row <= rowsWrittenToHTML) {
                secondPart = "      all rows are shown in the displayed table.) \n";
            }//
            else if (rowsWrittenToHTML == 1) {
                secondPart = "      only the first row is shown in the displayed table.) \n";
            }//
            else {
                secondPart = "      only the first " + rowsWrittenToHTML + " rows are shown in the displayed table.) \n";
            }//

        }// if getDoRowTotal

        else {

            if (row <= rowsWrittenToHTML) {
                if (row == 1) {
                    firstPart = "      (Query returned 1 result row, \n";
                } else {
                    firstPart = "      (Query returned " + row + " result rows, \n";
                }//

                secondPart = "      all rows are shown in the displayed table.) \n";
            }//
            else if (rowsWrittenToHTML == 0) {
                firstPart = "      (Query returned more than 0 result rows, \n";
                secondPart = "      no rows are shown in the displayed table.) \n";
            }//
            else if (rowsWrittenToHTML == 1) {
                firstPart = "      (Query returned more than 1 result row, \n";
                secondPart = "      only the first row is shown in the displayed table.) \n";
            }//
            else {
                firstPart = "      (Query returned more than " + rowsWrittenToHTML + " result rows, \n";
                secondPart = "      only the first " + rowsWrittenToHTML + " rows are shown in the displayed table.) \n";
            }

        }//else

        return ("    <p> \n" + firstPart + secondPart + "    </p> \n\n");

    } // getPostTableHTML

    /**
     * Header cell inserted at the beginning of the header row of the HTML table. By default it is
     * empty.
     */
    protected String getInsertedTableCellsHeaderHTML() {

        return "        <th>&nbsp;</th> \n";

    } // getInsertedTableCellsHeaderHTML

    /**
     * Cell inserted at the beginning of each data row of the HTML table, showing the row number.
     */
    protected String getInsertedTableCellsDataHTML() {

        return "        <td nowrap class=\"RowHeader\" bgcolor=\"" + getHTMLTableColorRowHeader() + "\"><b>" + row + "</b></td> \n";

    } // getInsertedTableCellsDataHTML

    /**
     * Opens a connection to a server. Returns the statement created on the connection, or null if
     * the connection could not be opened.
     */
    public Statement setConnection(String[] serverArray, String database, String typeOfServerArray, HttpSession sess, String serverIndex)

    {
        // Get connection
        try {
            databaseConnection = DatabaseConnection.getConnection(serverArray, database, typeOfServerArray, sess, serverIndex);

            databaseConnection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);

            databaseConnection.getMetaData();

            // Create statement for database accesses
            databaseQuery = databaseConnection.createStatement();

            return databaseQuery;

        }// try

        catch (SQLException se) {
            logger.error(se);
        }

        catch (Exception e) {
            logger.error(e);
        }

        return null;

    } // setConnection

    // /////////////////////////////////////////////////////

    /** Opens a connection using databaseURL. */
    public Statement setConnection() {
        try {
            // Get a connection to the database
            databaseConnection = DriverManager.getConnection(databaseURL);

            databaseConnection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);

            databaseConnection.getMetaData();

            // Create statement for database accesses
            databaseQuery = databaseConnection.createStatement();

            return databaseQuery;

        } catch (SQLException se) {
            logger.error(se);
        }

        return null;

    }

    // ///////////////////////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////////////////

    /**
     * The main method of the class; this method runs the query and then extracts the data and then
     * processes as required by the settings
     */

    public void run() {
        startTimeStr = java.util.Calendar.getInstance().getTime().toString();
        logger.debug("RetrieverThread,Status,Start of run");
        setQueryProcessing(true);
        setQueryTerminated(false);
        StringBuffer resultsStringBuffer = new StringBuffer("");
        int runningNumber = getNextCSVNumber();
        // Need unique identifier for the results.html, so as to avoid users overwriting each other's results
        String uniqID = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)) + "_"
                + String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY)) + "_"
                + String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.MINUTE)) + "_"
                + String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.SECOND)) + "_" + runningNumber;
        resultsURL = getOutputBaseURL() + getOutputAppendage() + "results" + uniqID + ".html";
        logger.debug(uniqID);

        ResultsFileWriter resW = null;

        int OutputFormatCache = getOutputFormat();

        // ////////////////////////////////////////
        // Check that the output directory exists
        boolean outputDirMissing = false;
        if ((OutputFormatCache != OUTPUT_NONE)) {
            File myFile = new File(getOutputBaseDIR() + getOutputAppendage());

            if (!myFile.exists() || !myFile.isDirectory()) {
                generateErrorHTML("temp directory not available for writing.");
                outputDirMissing = true; // main code is skipped, the finally block still tidies up
            }

            myFile = null;

        }

        Thread cancelRunner = null;
        CancelThread CThread = null;

        try

        {
            if (databaseURL == null) {
                generateErrorHTML("<b>Error in run():</b> No server/database URL provided.");
            } else if (!outputDirMissing) {

                // ///////////////////////////////////////////////
                // Either a separate thread or the statement's own timeout limits the query time
                //
                if (doCancelThread) {
                    CThread = new CancelThread(databaseQuery, Math.min(MAXTIMEOUT, timeout));
                    cancelRunner = new Thread(CThread);
                    cancelRunner.start();
                } else {
                    databaseQuery.setQueryTimeout(Math.min(MAXTIMEOUT, timeout));
                }

                databaseQuery.setFetchSize(500);

                // ///////////////////
                // limit number of rows read into memory, allowing for the rows that are only counted
                databaseQuery.setMaxRows(FACTOR * ROWSWRITTEN_UPPERLIMIT + 1);

                int noBrowseCols = 0;
                if (uploadFile == null) {
                    // Find the columns of the query before running it
                    ResultSetMetaData browsemd = SQLMethods.browseSQL(databaseConnection, SQLQuery);

                    if (doCancelThread)
                        if (CThread.getCancelled())
                            throw new SQLException("Query statement cancelled by timeout.");

                    databaseQuery.execute("set fmtonly off");

                    // limit the rows read by the number of columns
                    if (browsemd != null) {
                        noBrowseCols = browsemd.getColumnCount();
                        if (noBrowseCols > 0)
                            databaseQuery.setMaxRows((int) Math.ceil(ROWSWRITTEN_UPPERLIMIT / (noBrowseCols * 1000.0)) * 1000 * FACTOR + 2);
                    } else
                        logger.info("null browsemd");

                    if (this.isQueryTerminated())
                        return;

                    startTime = System.currentTimeMillis();
                    results = databaseQuery.executeQuery(SQLQuery);

                } else {
                    // /////////////////////////////////////////////////////////
                    // CROSSID: upload the positions into a temporary table, match them against
                    // the archive table and then run the query on the matches
                    StringBuffer SQLQueryBuffer = null;
                    startTime = System.currentTimeMillis();
                    try {
                        String checkSQL = null;
                        String where = "";
                        String otherTables = "";
                        if (xOtherTables != null && !xOtherTables.equals("")) {
                            otherTables = "," + xOtherTables;
                        }
                        if (xWhere != null && !xWhere.equals("")) {
                            checkSQL = "select " + xSelect + " from " + xTable + otherTables + " where " + xWhere;
                            where = " and " + xWhere;
                        } else {
                            checkSQL = "select " + xSelect + " from " + xTable;
                        }
                        SQLMethods.checkValidSQL(databaseConnection, checkSQL);

                        if (!upNamePresent) {
                            databaseQuery.executeUpdate("create table #upload  (upload_ID int,upload_RA float,upload_Dec float)");
                        } else {
                            databaseQuery.executeUpdate("create table #upload  (upload_ID int,upload_RA float,upload_Dec float,upload_name varchar(24))");
                        }
                        databaseQuery.executeUpdate("create table #proxtab  (upID int,archiveID bigint ,distance float primary key (upID,archiveID))");

                        SQLQueryBuffer = new StringBuffer("");
                        File file = new File(uploadFile);
                        FileReader fr = new FileReader(file);
                        BufferedReader in1 = new BufferedReader(fr);
                        int count = 0;
                        databaseConnection.setAutoCommit(false);

                        // Lines carry either an ID or a name
                        boolean uploadIDPres = true;
                        if (upNamePresent) {
                            uploadIDPres = false;
                        }

                        String line;
                        try {
                            while ((line = in1.readLine()) != null && !isQueryTerminated()) {
                                count++;
                                Object[] upCoords = StringToRADec.getRADec(line.trim(), uploadIDPres);
                                double upRA = (Double) upCoords[0];
                                double upDec = (Double) upCoords[1];
                                ((Long) upCoords[2]).longValue();

                                // Positions outside the sky are skipped
                                if (upRA >= 0.0 && upRA <= 360.0 && upDec >= -90.0 && upDec <= 90.0) {
                                    if (!upNamePresent) {
                                        databaseQuery.addBatch("insert into #upload  values (" + count + "," + upRA + "," + upDec + "\t)");
                                        continue;
                                    }
                                    databaseQuery.addBatch("insert into #upload  values (" + count + "," + upRA + "," + upDec + ",'"
                                            + upCoords[3].toString().replace("'", "''") + "'\t)");
                                }
                            }
                        } finally {
                            in1.close();
                        }

                        databaseConnection.commit();
                        int[] updateCounts = databaseQuery.executeBatch();
                        databaseConnection.setAutoCommit(true);
                        resultsStringBuffer.append("<br>" + updateCounts.length + " rows uploaded<p>");

                        // radius is given in arcsec, the procedure takes arcmin
                        PreparedStatement crossIDStmt = databaseConnection.prepareStatement("EXEC master..spWSACrossID ?, ?, ?, ?, ?");
                        try {
                            crossIDStmt.setDouble(1, xRadius / 60.0);
                            crossIDStmt.setString(2, xDB + ".." + xTable + " as " + xTable);
                            crossIDStmt.setString(3, xID);
                            crossIDStmt.setInt(4, xNearest);
                            crossIDStmt.setString(5, " " + where + " ");
                            crossIDStmt.executeUpdate();
                        } finally {
                            crossIDStmt.close();
                        }
                        SQLQueryBuffer.append(SQLQuery);
                    } catch (FileNotFoundException notFoundEx) {
                        throw notFoundEx;
                    }

                    results = databaseQuery.executeQuery(SQLQueryBuffer.toString());

                }// else uploadFile != null

                resultsMetaData = results.getMetaData();

                frs = new FormatRS(doSexagesimal, getRANames(), getDecNames());
                frs.setRSMD(resultsMetaData);

                setShowBoolean(resultsMetaData);

                resultsNumColumns = resultsMetaData.getColumnCount();

                int row_size = 0;

                // ~30Mb of data are written to disk
                rowsWrittenUpperLimit = 1000 * (int) Math.ceil(ROWSWRITTEN_UPPERLIMIT / (resultsNumColumns * 1000.0)) - 1;

                if (rowsWrittenUpperLimit < 1) {
                    rowsWrittenUpperLimit = 2;
                }

                rowsTotalUpperLimit = FACTOR * (rowsWrittenUpperLimit + 1);

                columnNames = new String[resultsNumColumns];

                // ///////////////////////////////////////////////////////////
                // set up the writer of the output file, if any
                switch (OutputFormatCache)

                {
                case OUTPUT_NONE:
                    // The default output type, so do nothing
                    fileDescr = "";
                    break;

                case OUTPUT_CSV:

                    fileDescr = "CSV ASCII";
                    CSVName = "results" + uniqID;
                    resW = new ResultsCSVWriter(getOutputBaseDIR(), getOutputAppendage(), CSVName, getOutputCompression(), SQLQuery, database, resultsMetaData);
                    resW.setColsRADec(doSexagesimal, getRANames(), getDecNames());
                    break;

                case OUTPUT_FITS:
                    fileDescr = "FITS";
                    FITSName = "results" + uniqID;
                    resW = new ResultsFITSWriter(getOutputBaseDIR(), getOutputAppendage(), FITSName, getOutputCompression(), SQLQuery, database, resultsMetaData);
                    // Crossid parameter comments
                    if (uploadFile != null) {
                        String[] comm = new String[2];
                        comm[0] = "CROSSID radius: " + xRadius;
                        comm[1] = "CROSSID NEARBY or NEAREST 0 or 1: " + xNearest;
                        resW.addComments(comm);
                    }
                    break;

                case OUTPUT_VOT:
                    fileDescr = "VOTable ASCIII";
                    CSVName = "results" + uniqID;
                    resW = new ResultsVOTWriter(getOutputBaseDIR(), getOutputAppendage(), CSVName, getOutputCompression(), SQLQuery, database, resultsMetaData);
                    break;

                }// switch

                if (resW != null) {
                    // name of the results file, used for the link to it
                    savedFilename = resW.init();
                }

                // Output the link header information (if links occur in table)
                if (showBoolean[0])
                    resultsStringBuffer.append(getLinkInfo());

                resultsStringBuffer.append(getPreTableHTML());

                resultsStringBuffer.append("    <table border=\"1\" cellspacing=\"0\" cellpadding=\"3\" bgcolor=\"" + getHTMLTableColorRowOdd() + "\"> \n");

                // Declare
                boolean GenerateHTML = true;
                boolean doForm = false;
                boolean RAPresent = false;
                boolean DecPresent = false;
                int RACol = 0;
                int DecCol = 0;

                // If there are columns
                if (resultsNumColumns > 0) {

                    // If we are writing HTML results, write header row to table
                    if (GenerateHTML) {
                        resultsStringBuffer.append("      <tr bgcolor=\"" + getHTMLTableColorRowHeader() + "\"> \n");
                        resultsStringBuffer.append(getInsertedTableCellsHeaderHTML());
                    }

                    if (GenerateHTML && showBoolean[0])
                        resultsStringBuffer.append(getShowTitles());

                    row_size = SQLMethods.getSizeOfRS(resultsMetaData);

                    // iterate thru the column titles for the table
                    for (int column = 1; column <= resultsNumColumns; column++) {
                        columnNames[column - 1] = resultsMetaData.getColumnName(column);

                        if (columnNames[column - 1].equalsIgnoreCase("RA")) {
                            RACol = column - 1;
                            RAPresent = true;
                        }

                        if (columnNames[column - 1].equalsIgnoreCase("DEC")) {
                            DecCol = column - 1;
                            DecPresent = true;
                        }

                    }// for column thru resultsNumColumns

                    // Process the column headers for HTML output if required
                    for (int column = 1; column <= resultsNumColumns; column++) {
                        columnNames[column - 1] = resultsMetaData.getColumnName(column);

                        if (GenerateHTML) {

                            if (columnNames[column - 1].length() < 1) {
                                resultsStringBuffer.append("        <th nowrap>&nbsp;</th> \n");
                            } else {
                                resultsStringBuffer.append("        <th nowrap>" + columnNames[column - 1] + "</th> \n");
                            }

                        }

                    }// for column thru resultsNumColumns

                    if (GenerateHTML) {
                        resultsStringBuffer.append("      </tr> \n");
                    }

                }// if resNumCols>0, i.e. there are titles

                // Get the column formats
                columnFormats = getSQLDataFormatterArray();

                verifyQueryAndOptions();

                row = 0;

                String[] strArray = new String[resultsNumColumns];
                String[] votArray = new String[resultsNumColumns];

                // limit the number of cells in the HTML table
                int maxRowsHTML = rowsHTML;

                if (resultsNumColumns > 0)
                    maxRowsHTML = Math.min(rowsHTML, MAXHTMLCELLS / resultsNumColumns);

                if (maxRowsHTML > 0) {
                    GenerateHTML = true;
                } else {
                    GenerateHTML = false;
                }

                if (doCancelThread) {

                    if (CThread.getCancelled())

                    {
                        AnySQLErrors = true;
                        throw new SQLException("Query statement cancelled by timeout.");
                    } // if CThread ..
                } // if doCancelThread

                // Write the rows to the output file and the HTML table
                while ((!this.isQueryTerminated()) && ((OutputFormatCache != OUTPUT_NONE && row <= rowsWrittenUpperLimit) || GenerateHTML)
                        && results.next()) {
                    row++;

                    if (resW != null) {
                        resW.writeRow(results);
                    }

                    // Only rows limited by maxRowsHTML and MAXRESBUFFERSIZE are shown in HTML
                    if (GenerateHTML) {

                        // The CSV writer already holds the formatted row
                        if (OutputFormatCache != OUTPUT_CSV) {
                            strArray = frs.setRS(results);

                        } else
                            strArray = resW.getStrArray();


                        rowsWrittenToHTML++;

                        // Start of row print
                        if (row % 2 == 0)
                            resultsStringBuffer.append("      <tr bgcolor=\"" + getHTMLTableColorRowEven() + "\" class=\"RowEven\"> \n");
                        else
                            resultsStringBuffer.append("      <tr bgcolor=\"" + getHTMLTableColorRowOdd() + "\" class=\"RowOdd\"> \n");

                        resultsStringBuffer.append(getInsertedTableCellsDataHTML());

                        if (showBoolean[0] && GenerateHTML) {
                            resultsStringBuffer.append(getShowLinks(results));
                        }

                        for (int column = 1; column <= resultsNumColumns; column++)

                        {
                            columnData = strArray[column - 1].trim();

                            resultsStringBuffer.append("<td align=\"right\" nowrap>" + columnFormats[column - 1].formatDataForHTML(columnData) + "</td> \n");

                        }

                        // End of row
                        resultsStringBuffer.append("</tr> \n");

                        GenerateHTML = (row + 1 <= maxRowsHTML) && (resultsStringBuffer.length() < MAXRESBUFFERSIZE);

                    }// if (GenerateHTML)

                }// while results.next()

                rowsWrittenToFile = row;

                // count the remaining rows
                while ((!this.isQueryTerminated()) && doRowTotal && results.next() && row < rowsTotalUpperLimit) {

                    row++;
                } // while

                if (doCancelThread)

                {
                    if (CThread.getCancelled())

                    {
                        throw new SQLException("Query statement cancelled by timeout.");
                    }

                    else
                        CThread.setFinished();

                } // doCancelThread

                if (isQueryTerminated())
                    resultsStringBuffer.insert(0, "WARNING: Stopped by request");

                resultsStringBuffer.append("    </table>\n\n");

                resultsStringBuffer.append(getPostTableHTML()); // summary

                resultsStringBuffer.append(getExtraPostTableHTML());

                if (resW != null) {
                    resW.finishUp();
                    fileDescr = resW.getFileDescr();
                    resW = null; // set to null so the writer is finished
                }

                if (OutputFormatCache != OUTPUT_NONE) {

                    int rowtemp = rowsWrittenUpperLimit + 1;

                    // warn if not all rows were written to the file
                    if (row > rowsWrittenToFile)
                        resultsStringBuffer.append("<p><b> NB The number of rows written to " + "the output file reached the maximum allowed " + rowtemp + "</b>");

                }// if

                // //////////////////////////////////////////////////////////////////////
                // Link to the output file
                if (OutputFormatCache != OUTPUT_NONE) {

                    String fileLink = getOutputBaseURL() + getOutputAppendage() + savedFilename;

                    resultsStringBuffer.append("<p> \n<table cellspacing=\"0\" cellpadding=\"3\"><tr><td align=\"right\"><a href=\"" + fileLink + "\"><img src=\"" + getOutputBaseURL()
                            + "images/icons/save.gif\" border=\"0\"></a></td>" + "<td><a href=\"" + fileLink + "\">" + "Download Results File </a>, "
                            + "your results in a " + fileDescr + " file \n" + "(Contains <b>");

                    if (rowsWrittenToFile == 1)
                        resultsStringBuffer.append("1 row</b>, ");
                    else
                        resultsStringBuffer.append(rowsWrittenToFile + " rows</b>, ");

                    // Output the filesize by checking the file
                    File sFile = new File(getOutputBaseDIR() + getOutputAppendage() + savedFilename);
                    long sFileSize = sFile.length();

                    if (sFileSize > 1000000) // test for megabytes
                        resultsStringBuffer.append(HTMLStrings.numbersTo1DP.format((sFileSize / 1024.0) / 1024.0) + " MB) \n");
                    else if (sFileSize > 1000) // test for kilobytes
                        resultsStringBuffer.append(HTMLStrings.numbersTo1DP.format(sFileSize / 1024.0) + " KB) \n");
                    else // just output the bytesize
                        resultsStringBuffer.append(sFileSize + " bytes) \n");

                    resultsStringBuffer.append("</td> \n");

                    if (OutputFormatCache == OUTPUT_FITS || OutputFormatCache == OUTPUT_VOT) {
                        resultsStringBuffer
                                .append("<tr class=\"Normal\"  bgcolor=\"#FFFFFF\"><td align=\"right\">\n<a href=\"http://archive.example:8080/viewer/launch.jsp?file="
                                        + fileLink
                                        + "\"><img src=\"http://archive.example/viewer/topcat.gif\" border=\"0\"></a> "
                                        + "</td>"
                                        + "<td><a href=\"http://archive.example:8080/viewer/launch.jsp?file="
                                        + fileLink
                                        + "\""
                                        + ">Launch file in Topcat</a> (requires Java 1.4 and Java Web Start, approx 3Mb download for Topcat application)</td>");
                    }

                    resultsStringBuffer.append("</table>");

                }

                databaseQuery.execute("select 1");

                // record the query statistics, except for queries on the statistics themselves
                if ((updateWebqueries == true) && (SQLQuery.toLowerCase().indexOf("listwebqueries") < 0)) {

                    long elapsedTime = System.currentTimeMillis() - startTime;
                    try {
                        databaseQuery.execute(SQLMethods.getWebqueriesString(SQLQuery, row, elapsedTime, user, ipAddress, database, row_size));

                    } catch (SQLException updateEx) {
                        AnySQLErrors = true;
                        resultsStringBuffer.append(updateEx);

                    }

                }// if updateWebqueries

                // Update user admin tables with the results URL.
                if (qID > 0) {

                    try {

                        databaseQuery.execute(SQLMethods.getUpdateQStatusSQLURL(qID, 2, resultsURL));

                    } catch (SQLException statusEx) {
                        resultsStringBuffer.append(statusEx);
                    }

                }// if qID

                clearResultsHTML();
                addToResultsHTML(extraHTMLMsg);
                addToResultsHTML(resultsStringBuffer.toString());

            }// else databaseURL!=null

        }// try

        catch (SQLException se) {
            AnySQLErrors = true;

            if (qID > 0 && AnySQLErrors) {
                try {
                    Statement errStmt = databaseConnection.createStatement();
                    errStmt.execute(SQLMethods.getUpdateQStatusSQLURL(qID, 3, resultsURL));
                } catch (SQLException logEx) {
                    logger.info(logEx);
                }
            }

            System.err.println("SQLRetrieverThread::run(): an SQLException -> " + se.getMessage() + se.getErrorCode());
            String extraInfo = "";
            if (se.getMessage().toLowerCase().indexOf("cancelled") >= 0) {
                extraInfo = "<br>Query ran for " + ParseCoords.formatP((System.currentTimeMillis() - startTime) / 1000.0, 1) + " secs<br>Timeout set at " + timeout;
            }

            generateErrorHTML("<b>SQL Error:</b> " + se.getMessage() + extraInfo);

        } // catch SQLException

        catch (Exception ex) {
            System.err.println("SQLRetrieverThread::run(): Exception -> " + ex.toString());
            ex.printStackTrace();
            logger.error(ex.toString());
            generateErrorHTML("<b>Error in run():</b> " + ex.toString());

        } // catch exception

        finally
        {
            logger.debug("and finally....");
            setQueryProcessing(false);

            // Close the connection so that it is returned to the pool
            try {
                databaseConnection.close();
            } catch (SQLException closeEx) {
            }

            if (resW != null) {
                try {
                    resW.finishUp();

                } catch (IOException finishEx) {
                }

                resW = null;
            }

            resultsStringBuffer = null;

            frs = null;
            fw = null;
            resultsMetaData = null;

            if (results != null)
                try {
                    results.close();
                } catch (SQLException closeEx) {
                }

            results = null;
            if (databaseQuery != null)
                try {
                    databaseQuery.close();
                } catch (SQLException closeEx) {
                }

            databaseQuery = null;
            databaseConnection = null;

            // ////////////////////////////
            // Kill the cancel thread
            if (doCancelThread) {
                try {
                    cancelRunner.interrupt();
                } catch (Exception cancelEx) {

                }

                cancelRunner = null;
                CThread = null;

            }// doCancelThread

            if (isMightBeBackground()) {

                // wait up to 15 seconds for the e-mail address to be set
                int waitCount = 0;
                while (((getEmailAddress() == null) && (waitCount < 15))) {
                    logger.debug("hereibe " + waitCount);
                    waitCount++;

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException x1) {
                    }
                } // while

                // Send the results to the list driven photometry service
                if (listDriven) {
                    try {
                        URL url = new URL(listDrivenURL + "?file=" + URLEncoder.encode(getOutputBaseDIR() + getOutputAppendage() + savedFilename, "UTF-8") + "&email=" + URLEncoder.encode(String.valueOf(getEmailAddress()), "UTF-8")
                                + "&aperture=" + URLEncoder.encode(String.valueOf(listDrivenAper), "UTF-8"));
                        logger.info(listDrivenURL + url.getFile());
                        URLConnection uc = url.openConnection();
                        InputStream content = uc.getInputStream();
                        BufferedReader in = new BufferedReader(new InputStreamReader(content));
                        StringBuffer rsb = new StringBuffer("");
                        String wLine;
                        try {
                        while ((wLine = in.readLine()) != null) {
                            rsb.append(wLine);
                        }
                        } finally { in.close(); }

                        listDrivenRes = rsb.toString();
                    } // try
                    catch (MalformedURLException uex) {
                        logger.error(uex.getMessage());
                        listDrivenRes = "URL ERROR " + uex.getMessage();
                    } catch (IOException iox) {
                        logger.error(iox.getMessage());
                        listDrivenRes = "IO ERROR " + iox.getMessage();
                    }
                } // listDriven

                if (getEmailAddress() != null && getEmailAddress().length() > 3) {

                    // Save the results page so that it can be retrieved later
                    String HTMLFileName = getOutputBaseDIR() + getOutputAppendage() + "results" + uniqID + ".html";
                    File HTMLFile = new File(HTMLFileName);
                    boolean htmlSaved = false;
                    try {
                        HTMLFile.createNewFile();
                        FileWriter HTMLfw = new FileWriter(HTMLFile);
                        PrintWriter HTMLpw = new PrintWriter(HTMLfw);
                        HTMLpw.println(HTMLStrings.getHTMLHeadWithScript(this.getTitle(), "http://archive.example/scripts/configurestyles.js"));
                        HTMLpw.println("<h3>" + getTitle() + "</h3>");
                        if (uploadFile != null) {
                            HTMLpw.println("<p> CrossID parameters:");
                            HTMLpw.println("<br> radius: " + xRadius);
                            HTMLpw.println("<br> Nearby(0) or Nearest (1): " + xNearest);
                            HTMLpw.println("\n<!--" + SQLQuery.trim().replaceAll(">", "&gt;") + "--><p>");

                        }

                        if (extraHTMLMsg.length() > 0) {
                            HTMLpw.println("<p> " + extraHTMLMsg + "<p>");
                        }
                        if (showSQL) {
                            HTMLpw.println("<p>Submitted query: " + HTMLFormatter.forHTMLTag(SQLQuery.trim()) + "<p>");
                        }
                        HTMLpw.println("<b>Start:</b> " + startTimeStr + " <b>End:</b> " + java.util.Calendar.getInstance().getTime() + "<p>Database: " + database + "<p>");
                        HTMLpw.println(htmlResults.toString());
                        HTMLpw.println("</body> </html>");
                        HTMLpw.close();
                        htmlSaved = !HTMLpw.checkError();
                    } catch (java.io.IOException htmlEx) {
                        logger.error(htmlEx);
                    }

                    // Properties for Email
                    try {
                        Properties props = System.getProperties();
                        Session mailsession = Session.getInstance(props, null);

                        MimeMessage msg = new MimeMessage(mailsession);

                        // Set sender
                        msg.setFrom(new InternetAddress(getFromEmail()));

                        // Set recipient
                        msg.addRecipient(Message.RecipientType.TO, new InternetAddress(getEmailAddress()));

                        // Send a blind copy to the administrator
                        msg.addRecipient(Message.RecipientType.BCC, new InternetAddress("admin@archive.example"));

                        // Set subject
                        msg.setSubject(getTitle());

                        // Message text
                        if (listDriven) {
                            msg.setText("The intermediate results of your query are are\n" + getOutputBaseURL() + getOutputAppendage() + "results" + uniqID + ".html"
                                    + "\nThese results have been forwarded to the list driven" + "photomtery service and you will receive another email when that has completed (this could take several hours).\n" + listDrivenRes);

                        }

                        else {
                            msg.setText("The results of your query can be retrieved from \n" + getOutputBaseURL() + getOutputAppendage() + "results" + uniqID + ".html");
                        }

                        // send the mail
                        if (htmlSaved) {
                            Transport tr = mailsession.getTransport("smtp");
                            try {
                                tr.connect("smtp.archive.example", "", "");
                                tr.sendMessage(msg, msg.getAllRecipients());
                            } finally {
                                tr.close();
                            }
                        }
                    } // try Email

                    catch (MessagingException me) {
                        logger.error(me);
                        logger.error("EMAILERROR " + getEmailAddress() + "\nThe results of your query can be retrieved from \n" + getOutputBaseURL() + getOutputAppendage()
                                + "results" + uniqID + ".html");
                    } catch (Exception e) {
                        logger.error(e);
                        logger.error("EMAILERROR " + getEmailAddress() + "\nThe results of your query can be retrieved from \n" + getOutputBaseURL() + getOutputAppendage()
                                + "results" + uniqID + ".html");
                    }

                } // if email

            } // isMightBeBackground

            System.gc();
        } // finally

    } // run

    // //////////////////////////////////////////////////////////////////////
    // Returns the stack trace of an exception as a string
    public String getStackTraceAsString(Exception ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.print(" [ ");
        pw.print(ex.getClass().getName());
        pw.print(" ] ");
        pw.print(ex.getMessage());
        ex.printStackTrace(pw);

        return sw.toString();

    }// getStackTraceAsString

}
