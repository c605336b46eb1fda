/*
 * getHotProcessNumber prints the time captured when the class loaded and returns the string of a
 * UID made once at class load, so each call returns the same text.
 */
package uk.ac.zalsatro.wfau;

import java.rmi.server.UID;
import java.text.DecimalFormat;
import java.util.Calendar;

public class HostProcessNumber {
    static DecimalFormat i3 = new DecimalFormat("000");
    static DecimalFormat i4 =new DecimalFormat("0000");
    static Calendar rightNow = Calendar.getInstance();

    static UID uid = new UID ();

    public static String getHotProcessNumber(String number, int runningNumber) {
         System.out.println(rightNow.getTimeInMillis());
        return  uid.toString();

    }



}
