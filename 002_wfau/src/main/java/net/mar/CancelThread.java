package net.mar;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Cancels a statement once its timeout has passed, unless the query has finished first.
 * Run it in its own thread; interrupting that thread ends it without cancelling.
 */
public class CancelThread implements Runnable {

    private final Statement statement;
    private final int seconds;
    private boolean cancelled = false;
    private boolean finished = false;

    public CancelThread(Statement statement, int seconds) {
        this.statement = statement;
        this.seconds = seconds;
    }

    public void run() {
        try {
            Thread.sleep(seconds * 1000L);
        } catch (InterruptedException e) {
            return;
        }
        synchronized (this) {
            if (finished) return;
            cancelled = true;
        }
        try {
            statement.cancel();
        } catch (SQLException e) {
        }
    }

    /** True once the statement has been cancelled by the timeout. */
    public synchronized boolean getCancelled() {
        return cancelled;
    }

    /** The query has finished: the statement is no longer cancelled. */
    public synchronized void setFinished() {
        finished = true;
    }
}
