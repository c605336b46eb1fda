/*
 * Runs a prepared statement's blocking execute on its own thread. The caller sets pstmt before
 * starting it, then polls isFinished, which is set on success and on failure; error holds any
 * SQLException.
 */
package uk.ac.zalsatro.wfau;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SQLStmtThread implements Runnable {

    public PreparedStatement pstmt;
    public boolean isFinished = false;
    public SQLException error = null;
    
    public void run(){
	try {
	    // blocking call !
	    pstmt.execute();
	} catch (SQLException e1) { 
	    error = e1;
	    e1.printStackTrace();
	} finally {
	    System.out.print("finished\n");
	    isFinished = true;
	}
    }
}
