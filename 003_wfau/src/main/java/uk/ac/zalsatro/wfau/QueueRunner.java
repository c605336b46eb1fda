/*
 * Each pass of the loop opens a connection to the queue database, takes at most one job from
 * spGetFromQ and closes that connection before running the job against the database named in the
 * job row. The job runs on its own thread, which this runner checks every two seconds until it
 * stops or finishes processing. The job's status is then written into QueueManager. Polls without
 * a job sleep and count towards the limit, while a found job resets the count.
 */
package uk.ac.zalsatro.wfau;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Polls the queue database and runs each queued query with WFAUSQLRetrieverThread. Ends after
 * maxCounter empty polls in a row, or when the queue is stopped, and always removes itself from
 * QueueManager.
 */
public class QueueRunner implements Runnable {
    static int runNumber = 0;
    /**
     * Polls in a row without a job before the runner ends; with sleepInt 3 that is three empty
     * polls and about nine seconds of sleep.
     */
    static int maxCounter = 3;
    static int sleepInt = 3;
    static Logger logger = Logger.getLogger("wsa.simple");
    int id;

    private static synchronized int getNextRunnumber() {
        runNumber++;
        return runNumber;
    }

    private static synchronized void decrementRunnumber() {
        runNumber --;
    }


    public QueueRunner(int id) {
        this.id = id;
    }


    public   void run() {
        Connection conn = null;
        Statement  stmt = null;
        ResultSet  rs = null;
	boolean more = true;
        String queryStr=null;
        int qID = 0;
        int rowsHTML = 30;
        int rowsTotal = 30000000;

        logger.info("running "+id);
        int counter = 0;
        WFAUSQLRetrieverThread retrieverThread = null;
        Thread retRunner = null;
        String DBName = null;
        String IPAddress = null;
        String username = null;
        String fmt = null;
        String email = null;
        String dbUser = null;
        // Four hours in seconds, 14400, which also caps any timeout taken from a job row.
        int timeout = 60*60*4;
        
        try {
            while ( (counter <maxCounter ) && (!QueueManager.isQStopped)) {

                counter++;
                retrieverThread = null;
                retRunner = null;
                DBName = null;
                IPAddress = null;
                username = null;
                fmt = null;
                email = null;
                dbUser = null;

                logger.info("running "+id + " " + counter);

                String dburl=DatabaseURL.getDatabaseURL(
                "ifa33p",//dbServer
                "userInterface",//DBNAME
                "queuero",//DBUSER
                DatabaseURL.getPassword("queuero"),//DBUSERPW
                true);

                // A new connection is made on every poll and closed at the end of the pass;
                // closing an already closed JDBC connection does nothing.
                conn = DriverManager.getConnection(dburl);
                stmt = conn.createStatement();
                try {
                    rs = stmt.executeQuery("exec userInterface..spGetFromQ");
                    // Only the first row is used, so one job is taken per poll; finding one resets
                    // counter to 0.
                    if (rs.next()) {
                        counter = 0;
                        more = true;
                        queryStr = rs.getString("querystr");
                        qID = rs.getInt("qID");
                        DBName = rs.getString("dbname");
                        rowsHTML = rs.getInt("rowsHTML");
                        IPAddress = rs.getString("IPAddress");
                        username = rs.getString("username");
                        fmt = rs.getString("fmt");
                        timeout = rs.getInt("timeout");
                        email = rs.getString("email");
                        dbUser = rs.getString("dbUser");
                        // A negative row count from the queue is clamped to 0.
                        if (rowsHTML<0)rowsHTML=0;
                    } else {
                        more = false;
                    }
                    // The queue connection is closed before the job runs, so it is not held for
                    // the length of the query.
                    conn.close();
                    if (more) {
                        // Connects as the row's dbUser to the row's dbname on the same server.
                        dburl = DatabaseURL.getDatabaseURL(
                                "ifa33p",//dbServer
                                DBName,//DBNAME
                                dbUser,//DBUSER
                                dbUser+"pw",//DBUSERPW
                                true);
                        retrieverThread = new WFAUSQLRetrieverThread(dburl);
                        retrieverThread.setDatabaseName(DBName);
                        retrieverThread.setOutputBaseDIR("/home/queueuser/scratch/jakarta-tomcat-4.1.30/webapps/ssa/tmp/");
                        retrieverThread.setOutputBaseURL("http://results.example:8080/ssa/tmp/");
                        retrieverThread.setOutputAppendage("tmp_sql/");
                        logger.info("WSASQL,QLogin,"+username+","+IPAddress);
                        logger.info("WSASQL,URL,"+dburl+","+IPAddress);
                        logger.info("WSASQL,Query,"+queryStr.replaceAll("\n"," ").replaceAll("\r"," ")+","+IPAddress);
                        retrieverThread.setIPAddress(IPAddress);
                        retrieverThread.setUser(username);
                        retrieverThread.setSQLQuery(queryStr);
                        retrieverThread.showSQL = true;
                        retrieverThread.doCancelThread = true;
                        retrieverThread.updateWebqueries = true;
                        retrieverThread.setQID(qID);
                        // Only a positive row timeout is applied, capped at 14400: 20000 becomes
                        // 14400, while 0 leaves the retriever's own value.
                        if (timeout>0) {
                           timeout = Math.min(timeout,60*60*4);
                           retrieverThread.timeout = timeout;
                        }
                        retrieverThread.setRowsHTML(rowsHTML);
                        retrieverThread.setDoRowTotal(true);
                        retrieverThread.setOutputFormat(WSAHTMLSchema.getOutputFormat(fmt));
                        retrieverThread.setOutputCompression(2);
                        retrieverThread.setEmailAddress(email);
                        retrieverThread.setMightBeBackground(true);
                        retRunner = new Thread( retrieverThread);
                        // setConnection opens the job's statement; if it returns null, the thread
                        // is never started, the wait below ends at once because the thread is not
                        // alive, and the status is still set.
                        Statement retrieverStmt = retrieverThread.setConnection();
                        if (retrieverStmt != null) {
                            retRunner.start();
                        } else {
                            logger.info("unable to start retRunner");
                        }
                        // Checks every two seconds; interrupts from a nudge are swallowed here so
                        // they do not end the wait.
                        while ( (retRunner.isAlive())  && (retrieverThread.isQueryProcessing()) ) {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException ie) {}
                        }
                        retrieverStmt = null;
                        retRunner = null;
                        String resultsURL = retrieverThread.getResultsURL();
                        logger.info(resultsURL);
                        retrieverThread = null;
                        logger.info("qId "+qID);
                        // The status for this qID ends as 1 once the wait for the job is over.
                        QueueManager.setQIDStatus(qID,0);
                        logger.info("setting qID statstu 0");
                        logger.info("qId status is "+ QueueManager.getQIDStatus(qID));
                        QueueManager.setQIDStatus(qID,1);
                        logger.info("setting qID statstu 1");
                        logger.info("qId status is "+ QueueManager.getQIDStatus(qID));
                        logger.info(id+" Query "+ queryStr);

                    }
                } catch (SQLException se) {
                    // Errors in one poll are logged and the loop goes on; counter is not reset and
                    // more keeps its previous value, so a failing poll sleeps only if the poll
                    // before it was empty.
                    logger.info(se);
                } catch (Exception  e) {
                    logger.info(e);
                }
                conn.close();
                // Sleeps only after an empty poll; after a job the next poll is immediate. An
                // interrupt (a nudge) ends the sleep early and gives one more poll.
                if (!more) {
                        try {
                            logger.info("waiting");
                            Thread.sleep(sleepInt*1000);
                        } catch (InterruptedException ie) {
                            logger.info("interuptted");
                            counter--;
                        }
                }
            }
        } catch (Exception e) {
            // A failure outside the inner try, such as getConnection throwing, ends the runner.
            logger.info(e+" runner");
        } finally {
            if (conn != null) {
                try {
                  conn.close();
                } catch (SQLException se ) { ; } // Nothing really to do here.
            }
            // Always runs, so QueueManager drops this runner and a later startQ can start a
            // replacement.
            QueueManager.removeFromQ(id);
            logger.info("decrementing\n");
        }
    }




}
