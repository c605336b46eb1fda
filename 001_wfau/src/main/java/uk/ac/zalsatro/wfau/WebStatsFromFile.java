/*
 * Walks day by day through a fixed date range and opens each day's CGI log file if it exists. For
 * each month it counts the days that had a log and sums a size field from the download lines of
 * one archive. The archive name comes from args[0] and is matched as a substring of each line. Two
 * TreeMaps keyed by 'YYYY-MM' are filled together, since both are updated only when the day's file
 * exists. The day counts are printed first, then the size totals, then a JSON array of {x, y}
 * points.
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

/**
 * Read from CGI log files, extract download statistics per month for an archive.
 *
 */
public class WebStatsFromFile {

	public static void main(String[] args) 
	{
		GregorianCalendar gcal = new GregorianCalendar();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		Date start=null, end=null;
		
		
		String archive=args[0]; // WSA, VSA etc
		
		DecimalFormat myFormat = new DecimalFormat("00");
		try {
			// The calendar starts at 2009.01.01 but is advanced before each use, so the first file
			// read is for 2009-01-02. The loop stops once the calendar reaches midnight of
			// 2011.12.31, after that day's file has been read.
			start= sdf.parse("2009.01.01");
			end= sdf.parse("2011.12.31");			
            gcal.setTime(start);
		}
		catch (ParseException p) {
			p.printStackTrace();
		}
		TreeMap<String,Integer> daysLogged = new TreeMap<String,Integer>();
		TreeMap<String,Long> sizeLogged = new TreeMap<String,Long>();
		
       while (gcal.getTime().before(end))
        {
           gcal.add(Calendar.DAY_OF_YEAR,1);

           int yy = gcal.get(Calendar.YEAR);
           int mm = gcal.get(Calendar.MONTH)+1; // zero based

           // example file name below:
           // cgi2008_01_31.log 
           int dd = gcal.get(Calendar.DATE);


            // For 5 March 2010 the path ends in cgi2010_03_05.log and the month key is '2010-03'.
            // The two-digit DecimalFormat supplies the leading zeros.
            String filename=new StringBuffer("/data/wsa/tmp/logs/cgi")
			.append(yy).append("_").append(myFormat.format(mm)).append("_").append(myFormat.format(dd)).append(".log").toString();
            System.out.println(filename);
            String key=new StringBuffer(String.valueOf(yy)).append("-")
            .append(myFormat.format(mm)).toString();

            File f=new File(filename);
            long daysTotal = 0l;
            if (f.exists()) {
            	System.out.println("exists");
            	// A day counts toward its month as soon as the file exists, before any line is
            	// read, so a file that fails to read still adds a day.
            	if (daysLogged.containsKey(key)) {
            		daysLogged.put(key,new Integer(((Integer)(daysLogged.get(key))).intValue()+1));
            	}
            	else {
            		daysLogged.put(key,new Integer(1));
            	}
            	
            FileInputStream in=null;
    		try {
			// Open the day's log file
			    in = new FileInputStream(f);  
			    BufferedReader br = new BufferedReader(new InputStreamReader(in));  
			    
			    String strLine;  
			    String[] strArray;  
			    //Read File Line By Line  
			    while ((strLine = br.readLine()) != null)   {  	

			    	// A line counts only if it contains the archive name and one of the four
			    	// download CGI names. MultiGetImage.cgi matches only when a comma comes right
			    	// before it.
			    	if  ( (strLine.indexOf(archive)>=0) && ((strLine.indexOf("getFImage.cgi")>=0) || (strLine.indexOf(",MultiGetImage.cgi")>=0) || 
			    			(strLine.indexOf("fits_download.cgi")>=0) || (strLine.indexOf("fits_download_uncompress")>=0))) {			    
					strArray = strLine.split(",");  	
					// The fourth comma-separated field is added to the day's total. Lines with
					// fewer than four fields, or a non-numeric fourth field, are skipped without a
					// message.
					if (strArray.length>=4) {
						 try {
							 daysTotal+=Long.parseLong(strArray[3]);
						 }
						 catch (NumberFormatException nfe){ }
					}	
			   }
			 }
		}
		catch (Exception e) {
			// Any read error is printed, and the total gathered so far is still added to the month
			// below.
			e.printStackTrace();
		}
		// Close the input stream	    	
		finally 	    	
		{
			try 		    	
		{
				if (in != null) {
					in.close();
				}
			}
			catch (IOException e){		    		
					e.printStackTrace();	
			}
		}
			System.out.println(new StringBuffer("daystot ").append(daysTotal).toString());

            
            if (sizeLogged.containsKey(key)) {
            	sizeLogged.put(key,new Long(daysTotal+ ((Long)(sizeLogged.get(key))).longValue()));
            }
            else {
            	sizeLogged.put(key,new Long(daysTotal));
            	
            }

            }       
            
        }
       
		Iterator iterator = daysLogged.keySet().iterator();  
		while (iterator.hasNext()) {   
		   String key = iterator.next().toString();   
		   String value = daysLogged.get(key).toString();   
		   System.out.println(new StringBuffer(String.valueOf(key)).append(" :: ").append(value).toString());
		}
		
		iterator = sizeLogged.keySet().iterator();  
		
		JSONArray json = new JSONArray();
		while (iterator.hasNext()) {   
			JSONObject obj = new JSONObject();
			
		   String key = iterator.next().toString();   
		   String value = sizeLogged.get(key).toString();   
		   try {
			   // Appending '-15' gives the same 'YYYY-MM-15' label that WebStats produces.
			   obj.put("x", new StringBuffer(String.valueOf(key)).append("-15").toString());
			   // Divides the month's total by 1.048576E09 and floors the result. For example,
			   // 2,097,152,000 gives 2.0000000005 and so 2, while 1,500,000,000 gives about 1.43
			   // and so 1. The added 0.5 changes the quotient by less than one part in a billion.
			   obj.put("y", Math.floor((0.5+((Long)(sizeLogged.get(key))).longValue())/1.048576E09));
		   } catch (JSONException e) {
			   e.printStackTrace();
		   }
		   json.put(obj);           
		   
		   System.out.println(new StringBuffer(String.valueOf(key)).append(" :: ").append(value).toString());
		}
		System.out.println(json.toString());
	}

}
