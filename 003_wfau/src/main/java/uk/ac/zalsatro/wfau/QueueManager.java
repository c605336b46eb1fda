/*
 * Keeps the running queue runner threads, keyed by runner id, and a status code for each queued
 * query id, all in static maps. startQ starts runners until maxNoQRunners threads are recorded.
 * nudgeRunners wakes live runners with an interrupt, drops dead ones and refills the pool through
 * startQ. Each QueueRunner calls removeFromQ when it ends, so a later startQ can replace it.
 */
package uk.ac.zalsatro.wfau;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class QueueManager {
    static Logger logger = Logger.getLogger("wsa.simple");
    public static int numSSARunners = 0;
    public static int maxNumSSARunners = 2;
    public int numWSARunners = 0;
    public static boolean queueStopped = false;
    public static  Thread[] threadArray;
    public static boolean isQStopped = false;
    static int maxNoQRunners = 2;
    /**
     * Last id handed out; it only grows, so ids stay unique after runners end.
     */
    static int runnerID = 0;
    public static Map threadHashMap = new HashMap();
    public static Map qIDMap = new HashMap();

    public static synchronized void setQIDStatus( int qID, int qStatus) {
        qIDMap.put(new Integer (qID), new Integer( qStatus) );
    }

    public static void removeQIDStatus(int qID) {
        qIDMap.remove(new  Integer (qID));
    }

    /**
     * Returns -1 when no status is recorded, since unboxing the null lookup throws.
     */
    public static int getQIDStatus(int qID) {
        try {
            return ((Integer) qIDMap.get(new Integer (qID))).intValue();
        } catch (java.lang.NullPointerException npe) {
            return -1;
        }
    }

    static synchronized void removeFromQ(int rID) {
        logger.info("removing runner "+rID);
        threadHashMap.remove(new Integer ( rID) );
        logger.info("no of runner threads "+ threadHashMap.size());
    }

    public static synchronized void startQ() {
        logger.info("starting Q");
        // Each pass starts one runner while the map is below the limit; with a limit of 2 and one
        // live runner, the first pass starts a runner and the second finds the map full.
        for (int i=0;i<maxNoQRunners;i++) {
            if (threadHashMap.size()<maxNoQRunners) {
                runnerID++;
                logger.info("starting runner "+runnerID);
                startRunner(runnerID);
            }
        }
    }


    public static synchronized void clearQ() {
        try {
            // Only forgets the threads; they keep running, and their later removeFromQ finds no
            // entry.
            threadHashMap.clear();
        } catch (Exception e) {}
    }

    
    public static synchronized void nudgeRunners() {
        if (!isQStopped) {
             // iterate over a copy, dead runners are removed from the map
             Set keys = new HashSet(threadHashMap.keySet());
             Iterator keyIter = keys.iterator();
             Thread tempThread;
             boolean foundDeadRunners = false;
             while ( keyIter.hasNext()) {
                   Object key= keyIter.next();
                   tempThread = (Thread) threadHashMap.get(key);
                   // The interrupt cuts short a runner's sleep between polls.
                   if (tempThread.isAlive()) {
                       logger.info(((Integer)key).intValue()+" is alive");
                       logger.info("interupt runner");
                       tempThread.interrupt();
                   } else {
                      logger.info("found a dead runner,removing runner thread" + ( (Integer) key).intValue());
                      removeFromQ( ( (Integer) key).intValue());
                      foundDeadRunners = true;
                   }
             }
             keys = null;
             keyIter = null;
             tempThread = null;
             logger.info("seeing if Q needs starting");
             startQ();
             logger.info("nudging runners");
        }
    }

    public static void startRunner(int id) {
        logger.info("begin startrunner");
        QueueRunner runnerThread = new QueueRunner(id);
        Thread rThread = new Thread ( runnerThread);
        // Recorded before start so that a runner which ends at once still finds its own entry to
        // remove.
        threadHashMap.put(new  Integer (id),  rThread) ;
        rThread.start();
        rThread = null;
        runnerThread = null;
        logger.info("end startrunner "+ id);
    }

    public static synchronized int  getNumRunners(int i) {
         QueueRunner runnerThread = null;
         // Adds i only while under maxNumSSARunners and i is positive, then returns the new count
         // minus one. From 0 with i=1 the count becomes 1 and 0 is returned, while at the limit of
         // 2 the count 2 comes back unchanged.
         if (( numSSARunners<maxNumSSARunners) && i>0) {
            numSSARunners = numSSARunners + i;
            return (numSSARunners-1);
        } else {
            return numSSARunners;
        }
    }

}
