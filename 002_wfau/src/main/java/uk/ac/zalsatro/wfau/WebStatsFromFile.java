/*
 * Scans one daily log file per day and totals, for each year-month, how many day files exist, how
 * many image-download lines mention the archive named by args[0], and the bytes those lines
 * report. A GregorianCalendar walks the days from a fixed start date to a fixed end date. Each
 * day's totals are added into three TreeMaps keyed by "yyyy-MM", so months come out in calendar
 * order. After the walk it prints the day and request counts per month, then prints a JSON array
 * with one {x, y} point per month, where y is the byte volume scaled down.
 */
package uk.ac.zalsatro.wfau;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebStatsFromFile {

    /**
     * args[0] must be given; a log line is counted only if it contains that exact substring.
     */
    public static void main(String[] args) {

        GregorianCalendar gcal = new GregorianCalendar();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

        Date start = null, end = null;
        //The archive 
        String archive = args[0];

        //Format numbers
        DecimalFormat myFormat = new DecimalFormat("00");


        // gcal starts on the start date, but the loop adds a day before building each name, so the
        // first file read is for 2009-01-02.
        try {
            start = sdf.parse("2009.01.01");
            end = sdf.parse("2022.03.31");

            gcal.setTime(start);
        } 
        catch (ParseException e) {
            e.printStackTrace();
        }


        String key, value, noValue;

        // These are raw maps keyed by "yyyy-MM": daysLogged holds Integer counts of days whose
        // file exists, and sizeLogged and noLogged hold Long sums of bytes and of matching lines.
        TreeMap daysLogged = new TreeMap();
        TreeMap sizeLogged = new TreeMap();
        TreeMap noLogged = new TreeMap();



        // Iteration stops once gcal reaches the end date; the pass that starts on 2022-03-30
        // advances to 2022-03-31 and still reads that day's file.
        while (gcal.getTime().before(end)) {            

            gcal.add(Calendar.DAY_OF_YEAR,1);
            int yy = gcal.get(Calendar.YEAR);
            int mm = (gcal.get(Calendar.MONTH)+1);
            int dd  = gcal.get(Calendar.DAY_OF_MONTH);

            // Put your logfile location in here
            String filename = "/data/wsa/tmp/logs/cgi" + yy + "_" + myFormat.format(mm) + "_" + myFormat.format(dd) + ".log";     
            System.out.println (filename);

            // The "00" pattern pads month and day, so 7 March 2015 gives cgi2015_03_07.log and the
            // key "2015-03".
            key = yy + "-" + myFormat.format(mm);

            // These are reset each day, and they reach the month maps only when the day's file
            // exists, so a month with no files has no key in any map.
            long daysTotal = 0, noTotal = 0;

            File f = new File(filename);

            if (f.exists()) {

                System.out.println ("exists");

                if (daysLogged.containsKey(key)) {
                    Integer temp = (Integer)daysLogged.get(key); 
                    daysLogged.put(key, new Integer(temp.intValue()+1));
                } else {
                    daysLogged.put(key, new Integer(1));
                }

                // Open the log file
                FileInputStream in = null;
                try {

                    in = new FileInputStream(f);

                    BufferedReader br =  new BufferedReader(new InputStreamReader(in));

                    String strLine;

                    //Read File Line By Line

                    while ((strLine = br.readLine()) != null) {   

                        // Only image download lines for this archive; the fourth comma-separated field holds the byte count
                        if ( (strLine.indexOf(archive)>=0) & 

                                ((strLine.indexOf("getFImage.cgi") >= 0 ) | 
                                  (strLine.indexOf(",MultiGetImage.cgi") >= 0)  |
                                  ( strLine.indexOf("fits_download.cgi") >= 0 ) |
                                  ( strLine.indexOf("fits_download_uncompress") >= 0 ) ) )
                        {
                            // A line such as "a,b,c,2048" adds 2048 bytes and one request; a line
                            // with fewer than four fields or a non-numeric fourth field is skipped
                            // and not counted.
                            String[] strArray = strLine.split(",");
                            if (strArray.length >= 4) {
                                try{
                                    daysTotal += Long.parseLong(strArray[3]);
                                    noTotal += 1;
                                }catch (NumberFormatException e){
                                }
                            }

                        }
                    }
                } catch (Exception e) {//Catch exception if any
                    // If reading fails partway, that day keeps the totals gathered so far, and the
                    // finally block still closes the stream.
                    e.printStackTrace();
                } finally {
                    try {
                        if (in != null) in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                System.out.println("daystot "+daysTotal);


                // A day whose file exists but has no matching line still adds 0 here and in
                // noLogged, so every key in daysLogged is also present in both Long maps.
                if (sizeLogged.containsKey(key)) {
                    sizeLogged.put(key, new Long(daysTotal + ((Long)sizeLogged.get(key)).longValue()));
                } else {
                    sizeLogged.put(key, new Long(daysTotal));
                }


                if (noLogged.containsKey(key)) {
                    noLogged.put(key, new Long(noTotal + ((Long)noLogged.get(key)).longValue()));
                } else {
                    noLogged.put(key, new Long(noTotal));
                }
            }
        }


        //Days logged and request counts per month

        Iterator it = daysLogged.keySet().iterator();


        while (it.hasNext()) {

            key = it.next().toString();

            value = daysLogged.get(key).toString();
            // noLogged has every key that daysLogged has, because all three maps are updated in
            // the same exists branch.
            noValue = noLogged.get(key).toString();

            System.out.println (key+" :: "+value);
            System.out.println ("numbers "+key+" :: "+noValue);

        }


        //Volume per month
        it = sizeLogged.keySet().iterator();

        JSONArray json = new JSONArray();

        JSONObject obj;
        while (it.hasNext()) {

            obj = new JSONObject();


            key = it.next().toString();

            value = sizeLogged.get(key).toString();

            try {
                // The day 15 is appended so that x reads as a full date, e.g. "2015-03-15".
                obj.put("x",key+"-15");
                // The byte sum plus 0.5 is divided by 1048576000 and floored, giving a double;
                // e.g. 2,500,000,000 bytes gives floor(2.38...) = 2.0, and any month below that
                // divisor gives 0.0.
                obj.put("y",(Math.floor((((Long)sizeLogged.get(key)).longValue()+0.5)/1048576000.0)));
            } 
            catch (JSONException e) {
                e.printStackTrace();
            }

            json.put(obj);

            System.out.println (key+" :: "+value);

        }
        System.out.println(json.toString());


    }           

}
