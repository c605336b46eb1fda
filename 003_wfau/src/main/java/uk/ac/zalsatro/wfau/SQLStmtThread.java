package uk.ac.zalsatro.wfau;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SQLStmtThread implements Runnable {

    public PreparedStatement pstmt;
    public boolean isFinished = false;
    
    /**
     * isFinished is set in finally, so it becomes true even when execute throws.
     */
    public void run(){
	try {
	    // blocking call !
	    pstmt.execute();
	} catch (SQLException e1) { 
	} finally {
	    System.out.print("finished\n");
	    isFinished = true;
	}
    }
}
