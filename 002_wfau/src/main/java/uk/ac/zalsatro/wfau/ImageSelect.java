/*
 * Picks survey image extensions that contain a target position and works out, for each, a pixel
 * cutout around that position with its rotation and flip. setRSMD must be called first with the
 * query's metadata: it records which column holds each header value and builds the HTML table
 * heading. setRS then walks the result rows, rebuilds a FITS WCS header per row through FitsChan
 * and FitsWcs, and projects the target to pixels. For rows whose target lands inside the image it
 * writes a CSV line, an HTML row and a map entry as configured. It returns, per object, the row
 * whose cutout covers enough area and lies nearest the image centre.
 */
package uk.ac.zalsatro.wfau;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import net.mar.FormatRS;
import net.mar.ParseCoords;

import org.apache.log4j.Logger;

import uk.ac.starlink.ast.FitsChan;

/**
 * An instance holds state per query: column positions from setRSMD, then row counters, the results
 * map and the last target coordinates from setRS, so result sets handled one after another by one
 * instance share the counters and the map.
 */
public class ImageSelect {

      /**
       * Archive number passed to VDFSSchema.getFilterName when a filter ID is turned into a band
       * name; 1 unless the constructor sets it.
       */
      int archiveID = 1;
      /**
       * Added to objNum+1 to form the upID written to the all-results file, e.g. objNum 2 with
       * startID 10 gives upID 13.
       */
      int startID = 0;
      public static Logger logger = Logger.getLogger("wsa.simple");
      public ImageSelect(){}
      public ImageSelect(int archiveID){
         this.archiveID = archiveID;
      }

      /**
       * HTML output target; when null no table is printed and, unless doMap or allFile is set, the
       * per-row string array is not filled.
       */
      PrintWriter out = null;

      /**
       * Columns left out of the HTML table; setRSMD compares names ignoring case.
       */
      static String[] blankColumns = {"filename","cd11","cd12","cd22","cd21","axis1length","axis2Length","cTypeX","cTypeY",
               "crValX","crValY","crPixX","crPixY","projP1","projP3","xpixsize","ypixsize", "pv21","pv22","pv23","catfile","illumfile","pv24","pv25"};
      ResultSetMetaData md;
      ResultSet rs;
      /**
       * Count of rows whose target fell inside the image; it numbers the uniq field and the map
       * keys and is never reset, so it keeps growing over repeated setRS calls.
       */
      int row = 0;
      /**
       * Count of rows read, including rows later skipped or lying outside the image; it appears
       * only in error log lines.
       */
      int rc = 0;
      /**
       * Target position of the current row, read by getQueryString when the HTML link is built.
       */
      double userRA;
      double userDec;
      double userX;
      double userY;
      /**
       * When true and several objects are requested, setRS takes each row's object index from the
       * filterID column instead of objNum.
       */
      boolean filterIDAsObjNum = false; 
      double distance = 0.0;
      double area = 0.0;
      /**
       * Requested cutout area, userX*userY*3600, which equals (userX*60)*(userY*60), the same
       * sizes scaled by 60 that setRS divides by pixel size to get pixel half widths, so it
       * compares directly with area.
       */
      double areaRequested = 0.0;
      /**
       * 1-based JDBC column positions, set by setRSMD when a column of matching name is present;
       * those without a default stay 0 when the column is missing.
       */
      int filenameCol;
      int multiframeIDCol;
      int filterIDCol;
      int extNumCol;
      int numaxesCol;
      int axis1lengthCol;
      int axis2lengthCol;
      int ctypeXCol;
      int ctypeYCol;
      int crpixXCol;
      int crvalXCol;
      int crpixYCol;
      int crvalYCol;
      int cd11Col;
      int cd12Col;
      int cd21Col;
      int cd22Col;
      /**
       * Optional projection and distortion columns; 0 means absent, and setRS skips them.
       */
      int projp1Col = 0;
      int projp3Col = 0;
      int pv21Col = 0;
      int pv22Col = 0;
      int pv23Col = 0;      
      int pv24Col = 0;      
      int pv25Col = 0;
      int xpixelsizeCol;
      int ypixelsizeCol;
      int objNumCol;
      int userRACol;
      int userDecCol;
      /**
       * Optional columns; -1 means absent, and setRS reads them only when the position is greater
       * than 0.
       */
      int illumCol = -1;
      int catCol = -1;
      /**
       * Heading row of the HTML table; setRSMD appends one cell per shown column, so calling it
       * twice on one instance repeats the headings.
       */
      StringBuffer tableStart = new StringBuffer("<table border=\"1\"><tr bgcolor=\"#FFFFCC\"><td><b>Link</b></td>");
      FormatRS frs;
      String[] RSArray;
      /**
       * Indexed by result column position minus one; false for the blankColumns entries.
       */
      boolean[] showCol;
      boolean doMap = false;
      String cgiURL = null;
      String uniqueID = "";
      /**
       * Keyed by the zero-padded row number, e.g. "007"; values are the 25-field arrays built in
       * setRS. Filled only when doMap is set.
       */
      Map map = new HashMap();
      /**
       * Set by setAllFile; makes setRS append one comma-separated line per matched row to
       * resultsFile.
       */
      boolean allFile=false;
      BufferedWriter resultsFile=null;
      double[] RAArray;
      double[] DecArray;
      String[] nameArray;
      /**
       * Band label written to the all-results file; it must be set before setRS when allFile is
       * on, since it is dereferenced for every line written. The value "mfid" takes the band from
       * each row's filterID instead.
       */
      String band = null;
     

      // tells which band we're examining
      public void  setBand (String band){
         this.band=band;
      }

      // offset added to objnum in the upID column
      public void setStartID(int startID){
         this.startID=startID;
      }
      
      // set the file for all results if mutiple input sources have been given
      public void setAllFile(String allResultsFile, double[] RAArray, double[] DecArray, String[] nameArray) throws IOException{
         // FileWriter creates or truncates the named file. The three arrays are indexed by each
         // row's object number, so each needs an entry for every object number that setRS can
         // meet.
         this.resultsFile=new BufferedWriter(new FileWriter(allResultsFile));
         this.RAArray=RAArray;
         this.DecArray=DecArray;
         this.nameArray=nameArray;
         this.allFile=true;
      }

      public void closeAllFile() throws IOException{
         // Only valid after setAllFile; otherwise resultsFile is null.
         resultsFile.close();
      }





      public void setUniqueID(String uniqueID){
         this.uniqueID=uniqueID;
      }
      // use the filterID column as the object index
      public void setFilterIDAsObjNum( boolean tf ){
         this.filterIDAsObjNum=tf;
      }
      public void setCgiURL(String cgiURL){
         this.cgiURL=cgiURL;
      }
      public void setPrintWriter(PrintWriter out){
         this.out = out;
      }
      public void setDoMap(boolean doMap){
         this.doMap = doMap;
      }

      /**
       * Same value as getNoRows: the cumulative count of matched rows.
       */
      public int getMumberRows(){
         return row;
      }

      /**
       * Uses archive 1 for the band lookup.
       */
      public static String getImageURL(String cgiName, String[] inArray){
         return getImageURL(cgiName,inArray,1);
      }
      /**
       * Builds a cutout link from the 25-field array produced by setRS: indexes 0, 1, 3 to 9, 16,
       * 17 and 18 become the file, mfid, extNo, lx, hx, ly, hy, xpos, ypos, rf, flip and uniq
       * parameters. A cgiName starting with "http" is used as the whole base; otherwise it is
       * appended to WSAHTMLSchema.baseCGIURL.
       */
      public static String getImageURL(String cgiName, String[] inArray,int archiveID){
         // A filter ID that does not parse, including null, leaves -1 for the band lookup.
         int filtID = -1;
         try{
            filtID = Integer.valueOf(inArray[2]).intValue();
         }catch (NumberFormatException nfe){
         
         }
         StringBuffer jpegURL;
         if (cgiName.startsWith("http")){
            jpegURL = new StringBuffer(cgiName);
         }else{
            jpegURL = new StringBuffer(WSAHTMLSchema.baseCGIURL);
            jpegURL.append(cgiName);
         }
         String parameters = new StringBuffer("?file=").append(inArray[0]).append("&mfid=").append(inArray[1]).append("&extNo=").append(inArray[3]).append("&lx=").append(inArray[4]).append("&hx=").append(inArray[5]).append("&ly=").append(inArray[6]).append("&hy=").append(inArray[7]).append("&rf=").append(inArray[16]).append("&flip=").append(inArray[17]).append("&uniq=").append(inArray[18]).append("&xpos=").append(inArray[8]).append("&ypos=").append(inArray[9]).append("&band=").append(VDFSSchema.getFilterName(filtID,archiveID)).toString();            
         return jpegURL.append(parameters).toString();
      }
      /**
       * Same parameters as getImageURL plus ra and dec of the current target, with no leading "?";
       * setRS appends the result straight after cgiURL. RA is formatted with 7 and Dec with 6 by
       * ParseCoords.formatP.
       */
      public String getQueryString(String[] inArray){
         int filtID = -1;
         try{
            filtID = Integer.valueOf(inArray[2]).intValue();
         }catch (NumberFormatException nfe){
         
         }
         return new StringBuffer("file=").append(inArray[0]).append("&mfid=").append(inArray[1]).append("&extNo=").append(inArray[3]).append("&lx=").append(inArray[4]).append("&hx=").append(inArray[5]).append("&ly=").append(inArray[6]).append("&hy=").append(inArray[7]).append("&rf=").append(inArray[16]).append("&flip=").append(inArray[17]).append("&uniq=").append(inArray[18]).append("&xpos=").append(inArray[8]).append("&ypos=").append(inArray[9]).append("&band=").append(VDFSSchema.getFilterName(filtID,archiveID)).append("&ra=").append(ParseCoords.formatP(this.userRA,7)).append("&dec=").append(ParseCoords.formatP(this.userDec,6)).toString();            
      }
      
      /**
       * Must run before setRS. For each column it decides visibility, adds a heading cell for
       * shown columns and records the position of each known header column; if a name repeats, the
       * last position wins. Any exception gives false, and fields set up to that point stay as
       * they are.
       */
      public boolean setRSMD(ResultSetMetaData md){
         boolean isOK = false;
         this.md=md;      
         try{
         showCol = new boolean[md.getColumnCount()];
         for (int i=1;i<= md.getColumnCount();i++){
            showCol[i-1]=true;
            for (int j=0;j<blankColumns.length;j++){
               if (md.getColumnName(i).equalsIgnoreCase(blankColumns[j])){
                  showCol[i-1]=false;
               }
            }
            if (showCol[i-1]){
               tableStart.append(new StringBuffer("<td><b>").append(md.getColumnName(i)).append("</b></td>").toString());
            }
            if (md.getColumnName(i).equalsIgnoreCase("filename")) filenameCol = i;
            if (md.getColumnName(i).equalsIgnoreCase("multiframeID")) multiframeIDCol = i;
            if (md.getColumnName(i).equalsIgnoreCase("filterID")) filterIDCol = i;
            if (md.getColumnName(i).equalsIgnoreCase("extnum")) extNumCol = i;
            if (md.getColumnName(i).equalsIgnoreCase("numaxes")) numaxesCol = i;
            if (md.getColumnName(i).equalsIgnoreCase("axis1length")) axis1lengthCol = i;
            if (md.getColumnName(i).equalsIgnoreCase("axis2length")) axis2lengthCol = i;
            if (md.getColumnName(i).equalsIgnoreCase("CTYPEX")) ctypeXCol = i;
            if (md.getColumnName(i).equalsIgnoreCase("CTYPEY")) ctypeYCol = i;
            if (md.getColumnName(i).equalsIgnoreCase("CRPIXX")) crpixXCol = i;
            if (md.getColumnName(i).equalsIgnoreCase("CRVALX")) crvalXCol = i;
            if (md.getColumnName(i).equalsIgnoreCase("CRPIXY")) crpixYCol = i;
            if (md.getColumnName(i).equalsIgnoreCase("CRVALY")) crvalYCol = i;
            if (md.getColumnName(i).equalsIgnoreCase("CD11")) cd11Col = i;
            if (md.getColumnName(i).equalsIgnoreCase("CD12")) cd12Col = i;
            if (md.getColumnName(i).equalsIgnoreCase("CD21")) cd21Col = i;
            if (md.getColumnName(i).equalsIgnoreCase("CD22")) cd22Col = i;
            if (md.getColumnName(i).equalsIgnoreCase("PROJP1")) projp1Col = i;
            if (md.getColumnName(i).equalsIgnoreCase("PROJP3")) projp3Col = i;
            if (md.getColumnName(i).equalsIgnoreCase("PV21")) pv21Col = i;
            if (md.getColumnName(i).equalsIgnoreCase("PV22")) pv22Col = i;
            if (md.getColumnName(i).equalsIgnoreCase("PV23")) pv23Col = i;
            if (md.getColumnName(i).equalsIgnoreCase("PV24")) pv24Col = i;
            if (md.getColumnName(i).equalsIgnoreCase("PV25")) pv25Col = i;
            if (md.getColumnName(i).equalsIgnoreCase("XPIXSIZE")) xpixelsizeCol = i;
            if (md.getColumnName(i).equalsIgnoreCase("YPIXSIZE")) ypixelsizeCol = i;
            if (md.getColumnName(i).equalsIgnoreCase("objNum")) objNumCol = i;
            if (md.getColumnName(i).equalsIgnoreCase("userRA")) userRACol = i;
            if (md.getColumnName(i).equalsIgnoreCase("userDec")) userDecCol = i;
            if (md.getColumnName(i).equalsIgnoreCase("catname")) catCol = i;
            if (md.getColumnName(i).equalsIgnoreCase("illumfile")) illumCol = i;
         }
         // FormatRS formats the whole row for the HTML cells, so RSArray and showCol share its
         // column order.
         frs = new FormatRS();
         frs.setRSMD(md);
         RSArray = new String[md.getColumnCount()];
         isOK = true;      
         }catch (Exception e){
            isOK = false;
         }
         return isOK;
      }  

      /**
       * Single-object form: every row counts towards object 0.
       */
      public String[][] setRS (ResultSet rs, double userRA, double userDec, double userX, double userY){
         return setRS(rs, userRA, userDec, userX, userY,1);      
      }

      /**
       * Returns noObj rows of 25 strings, the best cutout per object; an object with no qualifying
       * image keeps a row of nulls. userX and userY are the requested cutout sizes; userRA and
       * userDec are used unless the rows carry their own userRA and userDec columns.
       */
      public String[][] setRS (ResultSet rs, double userRA, double userDec, double userX, double userY, int noObj){
         int objNum = 0;
         this.userRA = userRA;
         this.userDec = userDec;
         this.userX = userX;
         this.userY = userY;
         String bestFile = null;
         this.rs = rs;
         // Example: userX = userY = 1 gives 3600.
         areaRequested = userX*userY*3600.;
         String filename = null;
         double xPixelSize = 0.0;
         double yPixelSize = 0.0;
         double nx = 0.0;
         double ny = 0.0;
        
         int lowx = 0;
         int highx = 0;
         int lowy = 0;
         int highy = 0;
         int extNum = 0;
         String multiframeID = null;
         String filterID = null;
         String filterName = null;
         // WCS slots
         String CD1_1 = null;
         String CD1_2 = null;
         String CD2_2 = null;
         String CD2_1 = null;
         String PROJP1 = null;
         String PROJP3 = null;
         String illumFile = null;
         String catName = null; 
         String options = null;


         // Field order in bestArray and strArray: 0 file, 1 multiframe ID, 2 filter ID, 3
         // extension, 4 to 7 lowx, highx, lowy, highy, 8 and 9 target position in the cutout, 10
         // to 13 CD values, 14 and 15 PROJP card text (null unless ZPN), 16 rotation, 17 flip, 18
         // unique ID, 19 and 20 RA and Dec text, 21 and 22 pixel sizes, 23 catalogue, 24
         // illumination file.
         String[][] bestArray = new String[noObj][25];
         double[] areaCovered = new double[noObj];
         double[] minDistance = new double[noObj];
         for (int i=0;i<noObj;i++){
            // Start value above any squared centre offset under 44721 pixels, so the first
            // qualifying image for an object wins the distance test whenever its offset is below
            // that.
            minDistance[i]=2e09;
         }
         int imflip = 0;	
         int imrotFlag = 0;
         String RAString = null;
         String DecString = null;      
         try{
            FitsWcs newfw = new FitsWcs();
            // The heading is printed before any row is read.
            if (this.out!=null) this.out.println(tableStart);
            // zero-padded keys for the results map
            NumberFormat formatter = new DecimalFormat("000");
            while (rs.next()){
               // A row that cannot be read or projected is skipped, and the next row is taken.
               try{
               illumFile = null;
               catName = null;
               PROJP1 = null;
               PROJP3 = null;
               double[] crval = new double[2];
               double[] pv2 = new double[]{0.,0.,0., 0., 0., 0.};
               double[][] cd = new double[2][2];
               double[] crpix = new double[2];
               int projType=6;
               if (rs.getString(this.ctypeXCol).indexOf("TAN")>0) projType=2;
               // These numeric reads only feed log lines; a SQLException here is logged and the
               // row carries on.
               try{
                  crval[0]=rs.getDouble(this.crvalXCol);
                  crval[1]=rs.getDouble(this.crvalYCol);
                  crpix[0]=rs.getDouble(this.crpixXCol);
                  crpix[1]=rs.getDouble(this.crpixYCol);
                  if (pv21Col >0){ pv2[1]=rs.getDouble(this.pv21Col);}
                  if (pv22Col >0){  pv2[2]=rs.getDouble(this.pv22Col); }
                  if (pv23Col >0){ pv2[3]=rs.getDouble(this.pv23Col);}
                  if (pv24Col >0){ pv2[4]=rs.getDouble(this.pv24Col);}
                  if (pv25Col >0){ pv2[5]=rs.getDouble(this.pv25Col);}
                  logger.info(new StringBuffer("cd11 ").append(this.cd11Col).toString());
                  logger.info(new StringBuffer(" pv21 ").append(pv2[1]).append(" pv22 ").append(pv2[2]).append(" pv23 ").append(pv2[3]).append(" pv24 ").append(pv2[4]).append(" pv25 ").append(pv2[5]).toString());
                  cd[0][0]=rs.getDouble(this.cd11Col);
                  logger.info(new StringBuffer("cd12 ").append(this.cd12Col).toString());
                  cd[0][1]=rs.getDouble(this.cd12Col);   
                  logger.info(new StringBuffer("cd21 ").append(this.cd21Col).toString());
                  cd[1][0]=rs.getDouble(this.cd21Col);	
                  logger.info(new StringBuffer("cd22 ").append(this.cd22Col).toString());
                  cd[1][1]=rs.getDouble(this.cd22Col);
               } catch (SQLException e2){
                  logger.error(new StringBuffer("ImgSel ").append(e2).toString());
               }
               String[] strArray = new String[25];
               try{
                  // Per-row target columns override the arguments; if reading them fails, both
                  // become 999 and the row is still projected with that value.
                  if (this.userRACol >0) userRA=rs.getDouble(this.userRACol);
                  if (this.userDecCol >0) userDec=rs.getDouble(this.userDecCol);
               }catch (SQLException se){
                  userRA = 999.;
                  userDec = 999.; 
               }
               // Stored so that getQueryString links carry this row's target.
               this.userRA = userRA;
               this.userDec = userDec;
               RAString = ParseCoords.formatP(userRA,7);
               DecString = ParseCoords.formatP(userDec,6);
               // The object index selects the bestArray, areaCovered, minDistance, RAArray,
               // DecArray and nameArray slots; an index outside their range throws, and the
               // per-row catch logs it and drops the rest of that row.
               if (noObj==1){
                  objNum=0;
               }else{
                  if (filterIDAsObjNum){
                     objNum = rs.getInt(this.filterIDCol);
                  }else{
                     try{
                        objNum = rs.getInt(this.objNumCol);
                     } catch (SQLException se) {
                        objNum=0;
                     }
                  }            
               }

               FitsChan fc = null;
               fc = new FitsChan();
               // Counted before any header is built, so rows that fail later still count.
               rc++;
               // Positions the FitsChan at its first card before cards are added.
               fc.setCard(1);
	   	//
	   	// Now put the header cards into the WCS object.
               filename = rs.getString(this.filenameCol);
               multiframeID = rs.getString(this.multiframeIDCol);
               filterID = rs.getString(this.filterIDCol);
               try{
                  // Any exception from parsing the filter ID or from the lookup gives "NULL".
                  filterName = WSASchema.getFilterName(Integer.valueOf(filterID).intValue());
               }catch (Exception e){           
                  filterName = "NULL";
               }
               extNum = rs.getInt(this.extNumCol);
               // The stored extension number is shifted by WSASchema.FITS_OFFSET before it goes
               // into the outputs.
               extNum -= WSASchema.FITS_OFFSET;
               try{
                  // A missing or unusable numaxes value falls back to a two-axis header.
                  fc.putFits(new StringBuffer("NAXIS   = ").append(rs.getString(this.numaxesCol)).toString(),true);
               }catch (Exception e){
                   fc.putFits("NAXIS   = 2",true);
               }
               fc.putFits(new StringBuffer("NAXIS1  = ").append(rs.getString(this.axis1lengthCol)).toString(),true);
               fc.putFits(new StringBuffer("NAXIS2  = ").append(rs.getString(this.axis2lengthCol)).toString(),true);		
               fc.putFits(new StringBuffer("CTYPE1  = '").append(rs.getString(this.ctypeXCol)).append("'").toString(),true);
               fc.putFits(new StringBuffer("CTYPE2  = '").append(rs.getString(this.ctypeYCol)).append("'").toString(),true);
               fc.putFits(new StringBuffer("CRPIX1  = ").append(rs.getString(this.crpixXCol)).toString(),true);
               fc.putFits(new StringBuffer("CRVAL1  = ").append(rs.getString(this.crvalXCol)).toString(),true);
               fc.putFits(new StringBuffer("CRPIX2  = ").append(rs.getString(this.crpixYCol)).toString(),true);
               fc.putFits(new StringBuffer("CRVAL2  = ").append(rs.getString(this.crvalYCol)).toString(),true);

               // The CD strings are kept raw: they go into the outputs and are parsed again for
               // the orientation.
               String CD11P = rs.getString(this.cd11Col);
               CD1_1 = new StringBuffer("CD1_1   = ").append(CD11P).append(" / from database").toString();
               fc.putFits(CD1_1,true);
               String CD12P = rs.getString(this.cd12Col);
               CD1_2 = new StringBuffer("CD1_2   = ").append(CD12P).append(" / from database").toString();
               fc.putFits(CD1_2,true);			
               String CD21P = rs.getString(this.cd21Col);
               CD2_1 = new StringBuffer("CD2_1   = ").append(CD21P).append(" / from database").toString();
               fc.putFits(CD2_1,true);			
               String CD22P = rs.getString(this.cd22Col);
               CD2_2 = new StringBuffer("CD2_2   = ").append(CD22P).append(" / from database").toString();
               fc.putFits(CD2_2,true);				
               // Distortion and projection cards, the illumination file and the catalogue name are
               // only taken for ZPN projections. Otherwise they are null.
               if (   rs.getString(this.ctypeXCol).toLowerCase().indexOf("zpn")>0 
               || rs.getString(this.ctypeYCol).toLowerCase().indexOf("zpn")>0){
                  if (this.illumCol > 0){
                     // replaceAll takes a regular expression; here it drops the "20" after
                     // "illum_", e.g. "a/illum_20xy.fit" becomes "a/illum_xy.fit".
                     illumFile = rs.getString(this.illumCol).replaceAll("illum_20","illum_" );
                  }
                  if (this.catCol > 0){
                     catName = rs.getString(this.catCol);
                  }
                  if (this.projp1Col > 0){
                     PROJP1 = new StringBuffer("PROJP1  = ").append(rs.getString(this.projp1Col)).append(" / from database").toString();
                     fc.putFits(PROJP1,true);			
                  }
                  if (this.projp3Col > 0){
                     PROJP3 = new StringBuffer("PROJP3  = ").append(rs.getString(this.projp3Col)).append(" / from database").toString();
                     fc.putFits(PROJP3,true);			
                  }
                  if (this.pv21Col > 0){
                     String PV21 = new StringBuffer("PV2_1   = ").append(rs.getString(this.pv21Col)).append(" / from database").toString();
                     fc.putFits(PV21,true);			
                  }
                  if (this.pv22Col > 0){
                     String PV22 = new StringBuffer("PV2_2   = ").append(rs.getString(this.pv22Col)).append(" / from database").toString();
                     fc.putFits(PV22,true);			
                  }
                  if (this.pv23Col > 0){
                     String  PV23 = new StringBuffer("PV2_3   = ").append(rs.getString(this.pv23Col)).append(" / from database").toString();
                     fc.putFits(PV23,true);			
                  }
                  if (this.pv24Col > 0){
                     String PV24 = new StringBuffer("PV2_4   = ").append(rs.getString(this.pv24Col)).append(" / from database").toString();
                     fc.putFits(PV24,true);			
                  }
                  if (this.pv25Col > 0){
                     String PV25 = new StringBuffer("PV2_5   = ").append(rs.getString(this.pv25Col)).append(" / from database").toString();
                     fc.putFits(PV25,true);			
                  }
               }               
               // A null or non-numeric pixel size throws here and skips the row.
               xPixelSize = Double.valueOf(rs.getString(this.xpixelsizeCol)).doubleValue();
               yPixelSize = Double.valueOf(rs.getString(this.ypixelsizeCol)).doubleValue();
               fc.putFits("PCOUNT  =                    0 / required keyword; must = 0                    ",true);
               fc.putFits("GCOUNT  =                    1 / required keyword; must = 1                    ",true);
               fc.putFits("CRUNIT1 = 'deg     '           / Unit of right ascension co-ordinates          ",true);
               fc.putFits("CRUNIT2 = 'deg     '           / Unit of declination co-ordinates              ",true);	
         // finish getting WCS object	
               newfw.setFits(fc);
               fc = null;

               nx = newfw.getNX();
               ny = newfw.getNY();
               double [] xypix = newfw.getXPixYPix(userRA, userDec);
               newfw.getRADec(nx/2,ny/2);
               // Bitwise AND of four 0/1 tests: 1 only when the target lies strictly inside 0..nx
               // and 0..ny, so x = 0 or x = nx counts as outside.
               int within = (xypix[0] > 0. ? 1 : 0) & (xypix[0] < nx ? 1 : 0) & (xypix[1] > 0.? 1 : 0) & (xypix[1] < ny ? 1 : 0);
               if (within !=0){
                  logger.info(new StringBuffer("nx ny ").append(rs.getDouble(this.axis1lengthCol)).append(" : ").append(rs.getDouble(this.axis2lengthCol)).toString());
                  row++;
         	 // get orientation
                  double CD11D = Double.valueOf(CD11P).doubleValue();
                  double CD12D = Double.valueOf(CD12P).doubleValue();
                  logger.info(new StringBuffer("cd12d and cd[0][1] ").append(CD12D).append(" : ").append(cd[0][1]).toString());
                  double CD21D = Double.valueOf(CD21P).doubleValue();
                  logger.info(new StringBuffer("cd21d and cd[1][0] ").append(CD21D).append(" : ").append(cd[1][0]).toString());
                  double CD22D = Double.valueOf(CD22P).doubleValue();
                  // Sky length of one pixel step along x and along y, from the columns of the CD
                  // matrix; e.g. CD11 = -1e-4 and CD21 = 0 give xinc = 1e-4.
                  double xinc = Math.sqrt(CD11D*CD11D+CD21D*CD21D);
                  double yinc = Math.sqrt(CD22D*CD22D+CD12D*CD12D);
                  double[] xypixN = newfw.getXPixYPix(userRA, userDec+yinc);
                  double[] xypixE = newfw.getXPixYPix(userRA+xinc, userDec);
                  // atan2 gives degrees in -180..180, measured from +x towards +y.
                  double paNorth = Math.atan2(xypixN[1]-xypix[1],xypixN[0]-xypix[0])*180./Math.PI;
                  double paEast = Math.atan2(xypixE[1]-xypix[1],xypixE[0]-xypix[0])*180./Math.PI;
                  imflip = 0;
                  // Shifts angles into -90..270 so that values near -180 and 180 fall in one range
                  // before they are compared.
                  if (paNorth < -90) paNorth += 360.;
                  if (paEast < -90) paEast += 360.;
                  double imrot;
                  if (paNorth < -90){
                     imrot=270.+paNorth;
                  }else{
                     imrot = paNorth-90.;
                  }
                  // Folded into 0..360. North along +y (paNorth 90) gives 0; north along -x (180)
                  // gives 90; north along -y (-90) gives -180, folded to 180.
                  if (imrot < 0.) imrot +=360;
                  if (imrot >= 360) imrot -=360;
                  // The flip is set when east lies about 90 degrees clockwise of north in pixel
                  // space, within a 20 degree band. Example: north +y (90) with east +x (0) gives
                  // paEast-paNorth = -90, so imflip = 1; east along -x (180) gives +90 and no
                  // flip.
                  if ((paEast-paNorth) < -80. && (paEast-paNorth) > -100.) imflip =1;
                  if ((paEast-paNorth)<280. && (paEast-paNorth) > 260.) imflip =1;
                  if (paNorth-paEast > 80. && paNorth-paEast < 100.) imflip=1;
                  // Rounded to whole degrees and folded again, e.g. 359.6 rounds to 360 and
                  // becomes 0.
                  imrotFlag = Math.round((float)imrot);
                  if (imrotFlag >= 360) imrotFlag-=360;			
                  if (imrotFlag < 0) imrotFlag+=360;
                  double sizeX = userX;
                  double sizeY = userY;
                  // When the image is turned by about 90 or 270 degrees the requested width lies
                  // along the image y axis, so the sizes swap; imrot 88 gives 88/90 ≈ 0.98, which
                  // rounds to 1.
                  if (Math.round((float)imrot/90f)==1 || Math.round((float)imrot/90f)==3){
                     sizeX = userY;
                     sizeY = userX;
                  }
         	 // convert request to pixels, extract upto and includeing end pixel, add 1 pixel to allow for
         	 // rounding errors and crudityof fit/wcs approach
                  lowx = (int)Math.ceil(Math.max(1.,xypix[0]-sizeX*60./(2.*xPixelSize)-1.));
                  highx = (int)Math.floor(Math.min(nx,xypix[0]+sizeX*60./(2.*xPixelSize)+1.));
                  lowy = (int)Math.ceil(Math.max(1.,xypix[1]-sizeY*60./(2.*yPixelSize)-1.));
                  highy = (int)Math.floor(Math.min(ny,xypix[1]+sizeY*60./(2.*yPixelSize)+1.));
            // if have no output, don't bother assembling it
                  if ((out!=null) || doMap || allFile){               
                     // Keeps the text after the first ":" and trims it, e.g. "srv:/d/f.fit" gives
                     // "/d/f.fit"; with no ":" indexOf returns -1 and the whole name is kept.
                     strArray[0]=filename.substring(filename.indexOf(":")+1,filename.length()).trim().toString();
                     strArray[1]=multiframeID;
                     strArray[2]=filterID;
                     strArray[3]=String.valueOf(extNum);
                     strArray[4]=String.valueOf(lowx);
                     strArray[5]=String.valueOf(highx);
                     strArray[6]=String.valueOf(lowy);
                     strArray[7]=String.valueOf(highy);
                     // Target position in the cutout, 1-based: 500 - 424 + 1 gives 77.0.
                     strArray[8]=ParseCoords.formatP(xypix[0]-lowx+1.,1);
                     strArray[9]=ParseCoords.formatP(xypix[1]-lowy+1.,1);
                     strArray[10]=CD11P;
                     strArray[11]=CD12P;
                     strArray[12]=CD21P;
                     strArray[13]=CD22P;
                     strArray[14]=PROJP1;
                     strArray[15]=PROJP3;
                     strArray[16]=String.valueOf(imrotFlag);
                     strArray[17]=String.valueOf(imflip);
                     // Unique ID plus the running row number, so IDs stay distinct across setRS
                     // calls on one instance.
                     strArray[18]=new StringBuffer(String.valueOf(this.uniqueID)).append("_").append(this.row).toString(); 
                     strArray[19]=RAString;
                     strArray[20]=DecString;
                     strArray[21]=ParseCoords.formatP(xPixelSize,2);
                     strArray[22]=ParseCoords.formatP(yPixelSize,2);
                     strArray[23]=catName;
                     strArray[24]=illumFile;
       
              // if have multiple infiles, output results to allFile here
                     if (allFile){
                        // Line layout: the object's input RA and Dec, then the 25 fields (nulls
                        // print as "null"), then band, objName and upID, ending with a newline.
                        resultsFile.write(new StringBuffer(String.valueOf(RAArray[objNum])).append(",").append(DecArray[objNum]).toString());
                        for (int al=0;al<strArray.length;al++){
                           resultsFile.write(new StringBuffer(",").append(strArray[al]).toString());
                           resultsFile.flush();
                        }
                 // band=mfid: the band is taken from the row's filterID
                        if (!band.equalsIgnoreCase("mfid")){                          
                           // upID is the 1-based object number plus startID.
                           resultsFile.write(new StringBuffer(",band=").append(band).append(",objName=").append(nameArray[objNum]).append(",upID=").append((objNum+1+startID)).append("\n").toString());
                        }else{
                           resultsFile.write(new StringBuffer(",band=").append(VDFSSchema.getFilterName(Integer.valueOf(filterID).intValue(),archiveID)).append(",objName=").append(nameArray[objNum]).append(",upID=").append((objNum+1+startID)).append("\n").toString());
                        }
                     }
                  }
         // output to PrintWriter
                  if (this.out!=null){
                     // Row colours alternate with the matched-row count.
                     if (row%2==0){
                        this.out.println("<tr bgcolor=#DDDDDD>");
                     }else{
                        this.out.println("<tr bgcolor=#FFDDDD>");
                     }
                     // The link cell comes first, matching the Link heading in tableStart.
                     this.out.println(new StringBuffer("<td><a href=\"").append(this.cgiURL).append(getQueryString(strArray)).append("\" target=show>show</a>").append("</td>").toString());
              // add fitsinfo onto end of results row
                     RSArray = frs.setRS(rs);
                     for (int j=0;j<RSArray.length;j++){
                        if (showCol[j]) this.out.println(new StringBuffer("<td nowrap>").append(RSArray[j].trim()).append("</td>").toString());
                     }
                  }
        // store results in a map
                  if (this.doMap) this.map.put(formatter.format(row),strArray);
                  // Cutout area in squared pixel-size units, e.g. 152*152*0.4*0.4 = 3696.64;
                  // distance is the squared pixel offset of the target from the image centre.
                  area = (highx-lowx)*(highy-lowy)*xPixelSize*yPixelSize;
                  distance =  (xypix[0]-nx/2.)*(xypix[0]-nx/2.) + (xypix[1]-ny/2.)*(xypix[1]-ny/2.);
                  // An image is considered when it covers more than the best area so far for the
                  // object or at least the requested area; its area is then recorded, and it
                  // becomes best only if its target is nearer the centre than the best so far.
                  // With 3600 requested: a full cutout at distance 100 becomes best, a second full
                  // one at 50 replaces it, and a clipped one of area 2000 is ignored.
                  if (area>areaCovered[objNum] || area>=areaRequested){
                  areaCovered[objNum]=area;
                  if (distance < minDistance[objNum]){
                     minDistance[objNum]=distance;
                     bestArray[objNum][0]=filename.substring(filename.indexOf(":")+1,filename.length()).trim().toString();
                     bestArray[objNum][1]=multiframeID;
                     bestArray[objNum][2]=filterID;
                     bestArray[objNum][3]=String.valueOf(extNum);
                     bestArray[objNum][4]=String.valueOf(lowx);
                     bestArray[objNum][5]=String.valueOf(highx);
                     bestArray[objNum][6]=String.valueOf(lowy);
                     bestArray[objNum][7]=String.valueOf(highy);
                     bestArray[objNum][8]=ParseCoords.formatP(xypix[0]-lowx+1.,1);
                     bestArray[objNum][9]=ParseCoords.formatP(xypix[1]-lowy+1.,1);
                     bestArray[objNum][10]=CD11P;
                     bestArray[objNum][11]=CD12P;
                     bestArray[objNum][12]=CD21P;
                     bestArray[objNum][13]=CD22P;
                     bestArray[objNum][14]=PROJP1;
                     bestArray[objNum][15]=PROJP3;
                     bestArray[objNum][16]=String.valueOf(imrotFlag);
                     bestArray[objNum][17]=String.valueOf(imflip);
                     bestArray[objNum][18]=new StringBuffer(String.valueOf(this.uniqueID)).append("_").append(this.row).toString();
                     bestArray[objNum][19]=RAString;
                     bestArray[objNum][20]=DecString;
                     bestArray[objNum][21]=ParseCoords.formatP(xPixelSize,2);
                     bestArray[objNum][22]=ParseCoords.formatP(yPixelSize,2);  
                     bestArray[objNum][23]=catName;        
                     bestArray[objNum][24]=illumFile;        
                  }
                  }
               }//otherwise source outside nx,ny guardband
               // Reached only by rows that get through the steps above without an exception.
               newfw.done();
               }catch (Exception e){
                  // Any failure in a row, such as a null column, an unparsable number or an object
                  // index out of range, is logged with the rc count and the loop moves on to the
                  // next row.
                  logger.error(new StringBuffer("ImgSel row ").append(rc).append(" skipped: ").append(e).toString());
               }
            }  
            formatter=null;
            if (this.out!=null){
               // The table is closed after the last row, even when no row matched.
               this.out.println("</table>");
               this.out.flush();
            }
            Object o = null;
         }catch (Exception e){
            // An exception outside the per-row handling, such as from rs.next, ends the loop; the
            // partly filled bestArray is still returned.
            System.out.println(new StringBuffer("AAA").append(e).toString());
            e.printStackTrace();
         }
         return bestArray;
      }

      public int getNoRows(){
         return this.row;
      }

      /**
       * Returns the live map, which holds the entries from every setRS call on this instance.
       */
      public Map getResMap(){
         return map;
      }

   }
