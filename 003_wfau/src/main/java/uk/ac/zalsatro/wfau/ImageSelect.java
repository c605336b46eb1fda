/*
 * Picks, for each target position, the image frame that best covers a requested box around it,
 * working from SQL rows that hold each frame's world-coordinate header values. setRSMD must run
 * first: it maps column names to indices, decides which columns show in the HTML table and
 * prepares the FormatRS formatter. setRS then rebuilds a FITS header for each row in an AST
 * FitsChan and hands it to FitsWcs to place the target in pixels. For each frame that contains the
 * target it works out a cutout box, rotation and flip. Matching frames can be written as an HTML
 * table with links from getQueryString and kept in a map, and the best frame per object is
 * returned.
 */
package uk.ac.zalsatro.wfau;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.mar.FormatRS;
import net.mar.ParseCoords;

import uk.ac.starlink.ast.AstObject;
import uk.ac.starlink.ast.FitsChan;

/**
 * Selects frames (and header info) for each object based on info in
 * a JDBC result set.
 */
public class ImageSelect
{
   /**
    * Archive number passed to VDFSSchema.getFilterName when getQueryString turns a filter ID into
    * a band name; it is 1 unless the second constructor sets it.
    */
   int archiveID = 1;

   public ImageSelect() {
   }

   public ImageSelect(int archiveID) {
      this.archiveID = archiveID;
   }

   /**
    * HTML table output; when null, setRS writes no table but still picks best frames.
    */
   java.io.PrintWriter out = null;
   /**
    * Columns left out of the HTML table, matched case-insensitively against result set column
    * names in setRSMD.
    */
   static String[] blankColumns =
      {"filename", "cd11", "cd12", "cd22", "cd21", 
       "axis1length", "axis2Length",
       "cTypeX", "cTypeY", "crValX", "crValY", "crPixX", "crPixY",
       "projP1", "projP3", "xpixsize", "ypixsize",
       "pv21","pv22","pv23","catfile","illumfile",
       "pv24","pv25"};
   java.sql.ResultSetMetaData md = null;
   java.sql.ResultSet rs = null;
   /**
    * Running count of rows whose target fell inside the frame; it numbers table rows, picks their
    * stripe colour, forms the unique ID suffix and keys the map, and is never reset between setRS
    * calls.
    */
   int row = 0;
   /**
    * Counts rows that reached FitsChan creation, used only to number the skip message.
    */
   int rc = 0;
   /**
    * Target position of the current row, read by getQueryString for its ra and dec parameters.
    */
   double userRA;
   double userDec;
   /**
    * Requested box size; setRS multiplies it by 60 before dividing by the pixel size, so it is in
    * units sixty times those of the pixel size columns.
    */
   double userX;
   double userY;
   /**
    * When true and several objects are requested, the filterID column, rather than objNum, chooses
    * which object slot a row fills.
    */
   boolean filterIDAsObjNum = false;
   /**
    * Squared pixel distance from the target to the frame centre for the latest in-frame row.
    */
   double distance = 0.;
   /**
    * Cutout area of the latest in-frame row: box width times height in pixels times both pixel
    * sizes.
    */
   double area = 0.;
   double areaRequested = 0.;
   /**
    * 1-based JDBC column indices filled in by setRSMD; an index stays 0 when no column of that
    * name exists, and the optional ones are tested with > 0 before use.
    */
   int filenameCol, multiframeIDCol, filterIDCol, extNumCol, numaxesCol, axis1lengthCol, axis2lengthCol;
   int ctypeXCol, ctypeYCol, crpixXCol, crvalXCol, crpixYCol, crvalYCol;
   int cd11Col, cd12Col, cd21Col, cd22Col;
   int projp1Col=0, projp3Col=0, pv21Col=0, pv22Col=0, pv23Col=0, pv24Col=0, pv25Col=0, xpixelsizeCol, ypixelsizeCol, objNumCol, userRACol, userDecCol;
   int illumCol, catCol;
   /**
    * Header row of the HTML table; setRSMD appends one cell per shown column, so each call adds to
    * this same buffer.
    */
   StringBuffer tableStart = new StringBuffer("<table border=\"1\"><tr bgcolor=\"#FFFFCC\"><td><b>Link</b></td>");
   FormatRS frs = null;
   String[] RSArray = null;
   /**
    * One flag per result column, true when the column appears in the HTML table; header cells and
    * data cells both follow it, so they line up.
    */
   boolean[] showCol = null;
   boolean doMap = false;
   String cgiURL = null;
   String uniqueID = "";
   /**
    * Maps the row counter, as a string, to that row's 25-field array; filled only when doMap is
    * set.
    */
   Map map = new HashMap();

   public void setUniqueID(String uniqueID) {
      this.uniqueID = uniqueID;
   }

   public void setFilterIDAsObjNum(boolean tf) {
      this.filterIDAsObjNum = tf;
   }

   public void setCgiURL(String cgiURL) {
      this.cgiURL = cgiURL;
   }

   public void setPrintWriter(java.io.PrintWriter out) {
      this.out = out;
   }

   public void setDoMap(boolean doMap) {
      this.doMap = doMap;
   }
   
   /**
    * Returns the same count as getNoRows.
    */
   public int getMumberRows() {
      return row;
   }

   /**
    * Builds a full image-service URL from the base address, then cgiName, then the same parameters
    * as getQueryString apart from ra and dec, taking the band from WSASchema. inArray uses the
    * 25-field layout that setRS fills.
    */
   public static String getImageURL(String cgiName, String[] inArray) {
      // A non-numeric filter ID leaves -1, which is still passed to the filter name lookup.
      int filtID = -1;
      try {
	 filtID = Integer.valueOf(inArray[2]).intValue();
      } catch (NumberFormatException e) {}
      StringBuffer jpegURL = null;
      if (cgiName.startsWith("http")) {
	 jpegURL = new StringBuffer("http://images.example/cgi-bin/");
      } else {
	 jpegURL = new StringBuffer("http://images.example/cgi-bin/");
      }
      jpegURL.append(cgiName);
      // Fields go out in the order 0, 1, 3, 4 to 7, 16, 17, 18, 8, 9: file, frame ID, extension,
      // cutout bounds, rotation step, flip flag, unique ID, and target pixel within the cutout.
      String parameters = new StringBuffer("?file=")
	 .append(inArray[0])
	 .append("&mfid=")
	 .append(inArray[1])
	 .append("&extNo=")
	 .append(inArray[3])
	 .append("&lx=")
	 .append(inArray[4])
	 .append("&hx=")
	 .append(inArray[5])
	 .append("&ly=")
	 .append(inArray[6])
	 .append("&hy=")
	 .append(inArray[7])
	 .append("&rf=")
	 .append(inArray[16])
	 .append("&flip=")
	 .append(inArray[17])
	 .append("&uniq=")
	 .append(inArray[18])
	 .append("&xpos=")
	 .append(inArray[8])
	 .append("&ypos=")
	 .append(inArray[9])
	 .append("&band=")
	 .append(WSASchema.getFilterName(filtID)).toString();
      return jpegURL.append(parameters).toString();
      
   }

   /**
    * Builds the query part of a show link for one row; ra and dec come from the userRA and userDec
    * fields, so setRS sets them for the current row before calling this.
    */
   public String getQueryString(String[] inArray) {
      int filtID = -1;
      try {
	 filtID = Integer.valueOf(inArray[2]).intValue();
      } catch (NumberFormatException e) {}
      return new StringBuffer("file=")
	 .append(inArray[0])
	 .append("&mfid=")
	 .append(inArray[1])
	 .append("&extNo=")
	 .append(inArray[3])
	 .append("&lx=")
	 .append(inArray[4])
	 .append("&hx=")
	 .append(inArray[5])
	 .append("&ly=")
	 .append(inArray[6])
	 .append("&hy=")
	 .append(inArray[7])
	 .append("&rf=")
	 .append(inArray[16])
	 .append("&flip=")
	 .append(inArray[17])
	 .append("&uniq=")
	 .append(inArray[18])
	 .append("&xpos=")
	 .append(inArray[8])
	 .append("&ypos=")
	 .append(inArray[9])
	 .append("&band=")
	 .append(VDFSSchema.getFilterName(filtID,archiveID))
	 .append("&ra=")
	 .append(ParseCoords.formatP(userRA, 7))
	 .append("&dec=")
	 .append(ParseCoords.formatP(userDec, 6))
	 .toString();
   }

   /**
    * Reads column metadata before setRS: it marks display columns, extends the table header,
    * records where each needed column lives and readies FormatRS. Any exception gives false and
    * can leave these fields partly filled.
    */
   public boolean setRSMD(java.sql.ResultSetMetaData md) {
      boolean isOK = false;
      this.md = md;
      try {
	 showCol = new boolean[md.getColumnCount()];
	 // JDBC columns are 1-based while showCol is 0-based, hence i-1.
	 for(int i=1; i<=md.getColumnCount(); i++){
	    showCol[i-1] = true;
	    for (int j=0; j<blankColumns.length; j++) {
	       if (md.getColumnName(i).equalsIgnoreCase(blankColumns[j])) {
		  showCol[i-1] = false;
	       }
	    }
	    if (showCol[i-1]) {
	       tableStart.append(new StringBuffer("<td><b>").append(md.getColumnName(i)).append("</b></td>").toString());
	    }
	    // If a name appears twice, the index of its last occurrence is kept.
	    if (md.getColumnName(i).equalsIgnoreCase("filename")) {
	       filenameCol = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("multiframeID")) {
	       multiframeIDCol = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("filterID")) {
	       filterIDCol = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("extnum")) {
	       extNumCol = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("numaxes")) {
	       numaxesCol = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("axis1length")) {
	       axis1lengthCol = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("axis2length")) {
	       axis2lengthCol = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("CTYPEX")) {
	       ctypeXCol = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("CTYPEY")) {
	       ctypeYCol = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("CRPIXX")) {
	       crpixXCol = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("CRVALX")) {
	       crvalXCol = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("CRPIXY")) {
	       crpixYCol = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("CRVALY")) {
	       crvalYCol = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("CD11")) {
	       cd11Col = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("CD12")) {
	       cd12Col = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("CD21")) {
	       cd21Col = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("CD22")) {
	       cd22Col = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("PROJP1")) {
	       projp1Col = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("PROJP3")) {
	       projp3Col = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("PV21")) {
	       pv21Col = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("PV22")) {
	       pv22Col = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("PV23")) {
	       pv23Col = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("PV24")) {
	       pv24Col = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("PV25")) {
	       pv25Col = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("XPIXSIZE")) {
	       xpixelsizeCol = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("YPIXSIZE")) {
	       ypixelsizeCol = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("objNum")) {
	       objNumCol = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("userRA")) {
	       userRACol = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("userDec")) {
	       userDecCol = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("catname")) {
	       catCol = i;
	    }
	    if (md.getColumnName(i).equalsIgnoreCase("illumfile")) {
	       illumCol = i;
	    }
	 }
	 frs = new FormatRS();
	 frs.setRSMD(md);
	 // Sized to the column count; replaced by FormatRS output for each printed row.
	 RSArray = new String[md.getColumnCount()];
	 isOK = true;
      } catch (Exception e) {
	 isOK = false;
      }
      return isOK;
   }
    
   /**
    * Single-object form: every row goes to slot 0.
    */
   public String[][] setRS(java.sql.ResultSet rs, double userRA, double userDec, double userX, double userY) {
      return setRS(rs, userRA, userDec, userX, userY, 1);
   }

   /**
    * Walks every row and keeps, for each of noObj objects, the frame that best covers the box.
    * Returns noObj arrays of 25 strings in the setRS layout; a slot that no frame qualified for
    * stays all null.
    */
   public String[][] setRS(java.sql.ResultSet rs, double userRA, double userDec, double userX, double userY, int noObj) {
      int objNum = 0;
      this.userRA = userRA;
      this.userDec = userDec;
      this.userX = userX;
      this.userY = userY;
      String bestFile = null;
      this.rs = rs;
      // Requested area in the same units as area below: the factor 3600 is 60 squared, converting
      // the box sides the same way the cutout code does.
      areaRequested = userX * userY * 3600.;
      String filename=null, illumFile=null, catName=null;
      double xPixelSize=0., yPixelSize=0., nx=0., ny=0.;
      int lowx=0, highx=0, lowy=0, highy=0, extNum=0;
      String multiframeID=null, filterID=null, filterName=null;
      String CD1_1=null, CD1_2=null, CD2_2=null, CD2_1=null, PROJP1=null, PROJP3=null;
      String options=null;
      String bestArray[][] = new String[noObj][25];
      double[] areaCovered = new double[noObj];
      double[] minDistance = new double[noObj];
      for (int i=0; i<noObj; i++) {
	 // A large start value, so the first frame that passes the area test for an object always
	 // records its distance.
	 minDistance[i] = 2.e9;
      }
      int imflip = 0;
      double imrot = 0.;
      int imrotFlag = 0;
      String RAString = null, DecString = null;
      try {
	 FitsWcs newfw = new FitsWcs();
	 // The header row is written once, before any data rows.
	 if (out != null) {
	    out.println(tableStart);
	 }
	 while (rs.next()) {
	    // A row that cannot be read or projected is skipped, and the next row is taken.
	    try {
	    // A new array for each row, so arrays stored in the map are not shared between rows.
	    String[] strArray = new String[25];
	    // Reset so that values from an earlier ZPN row do not carry into a non-ZPN row.
	    illumFile = null;
	    catName = null;
	    PROJP1 = null;
	    PROJP3 = null;
	    try {
	       // Per-row target columns override the passed position; an SQLException sets both to
	       // 999.
	       if (userRACol > 0) {
		  userRA = rs.getDouble(userRACol);
	       }
	       if (userDecCol > 0) {
		  userDec = rs.getDouble(userDecCol);
	       }
	    } catch (SQLException se) {
	       userRA = 999.;
	       userDec = 999.;
	    }
	    // Copied to the fields so getQueryString uses this row's position.
	    this.userRA = userRA;
	    this.userDec = userDec;
	    RAString = ParseCoords.formatP(userRA, 7);
	    DecString = ParseCoords.formatP(userDec, 6);
	    // With several objects the slot comes from filterID or objNum; a slot outside 0 to noObj-1
	    // throws at the best-frame test, and the row handler catches it.
	    if (noObj == 1) {
	       objNum = 0;
	    } else {
	       if (filterIDAsObjNum) {
		  objNum = rs.getInt(filterIDCol);
	       } else {
		  try {
		     objNum = rs.getInt(objNumCol);
		  } catch (SQLException se) {
		     objNum = 0;
		  }
	       }
	    }
	    FitsChan fc = null;
	       // Create AST FitsChan
	       
	       fc = new FitsChan();
	       rc++;
	       AstObject newao = null;
	       fc.setCard(1);
	       
	       // Add the FITS header cards to the FitsChan
	       
	       filename = rs.getString(filenameCol);
	       // Header values are taken as the strings stored in the database and written as FITS
	       // cards.
	       multiframeID = rs.getString(multiframeIDCol);
	       filterID = rs.getString(filterIDCol);
	       try {
		  WSASchema.getFilterName(Integer.valueOf(filterID).intValue());
	       } catch (Exception e) {filterName = "NULL";}
	       extNum = rs.getInt(extNumCol);
	       // The stored extension number is shifted by WSASchema.FITS_OFFSET before it goes into
	       // the output arrays.
	       extNum -= WSASchema.FITS_OFFSET; 
	       try {
		  // A missing or unreadable axis count falls back to NAXIS = 2.
		  fc.putFits(new StringBuffer("NAXIS   = ").append(rs.getString(numaxesCol)).toString(),true);
	       } catch (Exception e) {fc.putFits("NAXIS   = 2", true);}
	       fc.putFits(new StringBuffer("NAXIS1  = ").append(rs.getString(axis1lengthCol)).toString(),true);
	       fc.putFits(new StringBuffer("NAXIS2  = ").append(rs.getString(axis2lengthCol)).toString(),true);
	       fc.putFits(new StringBuffer("CTYPE1  = '").append(rs.getString(ctypeXCol)).append("'").toString(),true);
	       fc.putFits(new StringBuffer("CTYPE2  = '").append(rs.getString(ctypeYCol)).append("'").toString(),true);
	       fc.putFits(new StringBuffer("CRPIX1  = ").append(rs.getString(crpixXCol)).toString(),true);
	       fc.putFits(new StringBuffer("CRVAL1  = ").append(rs.getString(crvalXCol)).toString(),true);
	       fc.putFits(new StringBuffer("CRPIX2  = ").append(rs.getString(crpixYCol)).toString(),true);
	       fc.putFits(new StringBuffer("CRVAL2  = ").append(rs.getString(crvalYCol)).toString(),true);
	       // The CD strings are kept raw: they go into cards now, are parsed to doubles for the
	       // pixel scale later, and are copied into the outputs.
	       String CD11P = rs.getString(cd11Col);
	       CD1_1 = new StringBuffer("CD1_1   = ").append(CD11P).append(" / from database").toString();
	       fc.putFits(CD1_1, true);
	       String CD12P = rs.getString(cd12Col);
	       CD1_2 = new StringBuffer("CD1_2   = ").append(CD12P).append(" / from database").toString();
	       fc.putFits(CD1_2, true);
	       String CD21P = rs.getString(cd21Col);
	       CD2_1 = new StringBuffer("CD2_1   = ").append(CD21P).append(" / from database").toString();
	       fc.putFits(CD2_1, true);
	       String CD22P = rs.getString(cd22Col);
	       CD2_2 = new StringBuffer("CD2_2   = ").append(CD22P).append(" / from database").toString();
	       fc.putFits(CD2_2, true);
	       // ZPN follows the axis name in a CTYPE value such as RA---ZPN, so a match at index 0 is
	       // not counted. Only for such rows are the illumination file, catalogue name and
	       // distortion terms read, with PROJP and PV cards added when their columns exist.
	       if (rs.getString(ctypeXCol).toLowerCase().indexOf("zpn")>0 || rs.getString(ctypeYCol).toLowerCase().indexOf("zpn")>0) {
		  if (illumCol>0) {
		     illumFile = rs.getString(illumCol);
		  }
		  if (catCol>0) {
		     catName = rs.getString(catCol);
		  }
		  if (projp1Col>0) {
		     String PROJP1P = rs.getString(projp1Col);
		     PROJP1 = new StringBuffer("PROJP1  = ").append(PROJP1P).append(" / from database").toString();
		     fc.putFits(PROJP1, true);
		  }
		  if (projp3Col>0) {
		     String PROJP3P = rs.getString(projp3Col);
		     PROJP3 = new StringBuffer("PROJP3  = ").append(PROJP3P).append(" / from database").toString();
		     fc.putFits(PROJP3, true);
		  }
		  if (pv21Col > 0) {
                     String PV21 = new StringBuffer("PV2_1   = ").append(rs.getString(pv21Col)).append(" / from database").toString();
		     fc.putFits(PV21, true);
		  }
		  if (pv22Col > 0) {
                     String PV22 = new StringBuffer("PV2_2   = ").append(rs.getString(pv22Col)).append(" / from database").toString();
		     fc.putFits(PV22, true);
		  }
		  if (pv23Col > 0) {
                     String PV23 = new StringBuffer("PV2_3   = ").append(rs.getString(pv23Col)).append(" / from database").toString();
		     fc.putFits(PV23, true);
		  }
		  if (pv24Col > 0) {
                     String PV24 = new StringBuffer("PV2_4   = ").append(rs.getString(pv24Col)).append(" / from database").toString();
		     fc.putFits(PV24, true);
		  }
		  if (pv25Col > 0) {
                     String PV25 = new StringBuffer("PV2_5   = ").append(rs.getString(pv25Col)).append(" / from database").toString();
		     fc.putFits(PV25, true);
		  }
	       }
	       // Pixel sizes must parse as numbers; a null or text value throws and the row is
	       // skipped.
	       xPixelSize = Double.valueOf(rs.getString(xpixelsizeCol)).doubleValue();
	       yPixelSize = Double.valueOf(rs.getString(ypixelsizeCol)).doubleValue();
	       // Fixed cards complete the header before it is handed to FitsWcs.
	       fc.putFits("PCOUNT  =                    0 / required keyword; must = 0                    ",true);
	       fc.putFits("GCOUNT  =                    1 / required keyword; must = 1                    ",true);
	       fc.putFits("CRUNIT1 = 'deg     '           / Unit of right ascension co-ordinates          ",true);
	       fc.putFits("CRUNIT2 = 'deg     '           / Unit of declination co-ordinates              ",true);
	       
	       // Create AST object, newao, from FitsChan, fc
	       
	       newao = newfw.setFits(fc);

	       // Release local reference
	       
	       fc = null;
	       
	       // Frame size and the target's pixel position come from newfw after setFits; xypix[0] is
	       // x and xypix[1] is y.
	       nx = newfw.getNX();
	       ny = newfw.getNY();
	       double[] xypix = newfw.getXPixYPix(userRA, userDec);
	       newfw.getRADec(nx/2., ny/2.);
	       // Only frames that strictly contain the target go on; for example, with nx = 2048 a
	       // target at x = 2048.0 is rejected.
	       if (xypix[0]>0 & xypix[0]<nx & xypix[1]>0 & xypix[1]<ny) {
		  row ++;
		  double CD11D = Double.valueOf(CD11P).doubleValue();
		  double CD12D = Double.valueOf(CD12P).doubleValue();
		  double CD21D = Double.valueOf(CD21P).doubleValue();
		  double CD22D = Double.valueOf(CD22P).doubleValue();
		  // Pixel scale along each axis, as the length of the matching CD column, used as a small
		  // step north in Dec and east in RA.
		  double xinc = Math.sqrt(CD11D*CD11D + CD21D*CD21D);
		  double yinc = Math.sqrt(CD22D*CD22D + CD12D*CD12D);
		  double[] xypixN = newfw.getXPixYPix(userRA, userDec+yinc);
		  double[] xypixE = newfw.getXPixYPix(userRA+xinc, userDec);
		  // Be careful to get orientation right.
		  double paNorth = Math.atan2((xypixN[1]-xypix[1]),(xypixN[0]-xypix[0]))*180./Math.PI;
		  double paEast = Math.atan2((xypixE[1]-xypix[1]),(xypixE[0]-xypix[0]))*180./Math.PI;
		  imflip = 0;
		  // Angles below -90 get 360 added, so both lie in [-90, 270).
		  if (paNorth < -90.) {paNorth += 360.;}
		  if (paEast < -90.) {paEast += 360.;}
		  if (paNorth < -90.) {
		     imrot = 270.+paNorth; // Degrees to rotate N/S direction clockwise to get North up
		  } else {
		     // Rotation that brings north to +y: paNorth 90 gives 0, 180 gives 90, -90 gives -180
		     // and then 180, and 0 gives -90 and then 270.
		     imrot = paNorth - 90.;
		  }
		  if (imrot <0.) {imrot += 360.;}
		  if (imrot >=360.) {imrot -= 360.;}
		  // A flip is flagged when east sits about 90 degrees clockwise of north; for example,
		  // north up at 90 and east along +x at 0 gives a difference of -90. A difference near
		  // 270, as for north at -90 and east at 180, is the same case.
		  if ((paEast - paNorth) < -80. && (paEast - paNorth) > -100.) {imflip = 1;} // We need a flip
		  if ((paEast - paNorth) < 280. && (paEast - paNorth) > 260.) {imflip = 1;}  // We need a flip
		  if ((paNorth - paEast) > 80. && (paNorth - paEast) < 100.) {imflip = 1;}  // We need a flip
		  // Rotation to the nearest quarter turn, 0 to 3; for example, imrot 350 rounds to 4 and
		  // wraps to 0.
		  imrotFlag = Math.round((float) imrot/90.f);   // Round to nearest 90 degrees
		  if (imrotFlag >=4) {imrotFlag -= 4;}
		  double sizeX = userX;
		  double sizeY = userY;
		  // Quarter turns of 1 or 3 swap the box sides, so the box is sized along the frame's own
		  // axes.
		  if (imrotFlag==1 | imrotFlag==3) { // x and y swapped
		     sizeX = userY;
		     sizeY = userX;
		  }
		  // Cutout bounds in pixels, widened by one pixel on each side and clamped to 1..nx or
		  // 1..ny. For example, x 500, sizeX 1 and pixel size 0.4 give a half width of 75, so lowx
		  // is 424 and highx is 576.
		  lowx = (int)Math.ceil(java.lang.Math.max(1., xypix[0] - sizeX*60./(2.*xPixelSize) - 1.));
		  highx = (int) Math.floor(java.lang.Math.min(nx, xypix[0] + sizeX*60./(2.*xPixelSize) + 1.));
		  lowy = (int) Math.ceil(java.lang.Math.max(1., xypix[1] - sizeY*60./(2.*yPixelSize) - 1.));
		  highy = (int) Math.floor(java.lang.Math.min(ny, xypix[1] + sizeY*60./(2.*yPixelSize) + 1.));
		  // The 25-field array is built only when the table or the map will use it.
		  if (out != null || doMap) {
		     // Text after the first colon of the filename, trimmed; with no colon, indexOf gives
		     // -1 and the whole name is kept.
		     strArray[0] = filename.substring(filename.indexOf(":")+1, filename.length()).trim().toString();
		     strArray[1] = multiframeID;
		     strArray[2] = filterID;
		     strArray[3] = String.valueOf(extNum);
		     strArray[4] = String.valueOf(lowx);
		     strArray[5] = String.valueOf(highx);
		     strArray[6] = String.valueOf(lowy);
		     strArray[7] = String.valueOf(highy);
		     // Target position inside the cutout, counting from 1; for the example above, 500 -
		     // 424 + 1 = 77.
		     strArray[8] = ParseCoords.formatP(xypix[0]-(double)lowx+1., 1);
		     strArray[9] = ParseCoords.formatP(xypix[1]-(double)lowy+1., 1);
		     strArray[10] = CD11P;
		     strArray[11] = CD12P;
		     strArray[12] = CD21P;
		     strArray[13] = CD22P;
		     strArray[14] = PROJP1;
		     strArray[15] = PROJP3;
		     strArray[16] = String.valueOf(imrotFlag);
		     strArray[17] = String.valueOf(imflip);
		     // The unique ID joins uniqueID and the row counter, for example abc_3.
		     strArray[18] = new StringBuffer(String.valueOf(uniqueID)).append("_").append(String.valueOf(row)).toString();
		     strArray[19] = RAString;
		     strArray[20] = DecString;
		     strArray[21] = ParseCoords.formatP(xPixelSize,2);
		     strArray[22] = ParseCoords.formatP(yPixelSize,2);
		     strArray[23] = catName;
		     strArray[24] = illumFile;
		  }
		  if (out != null) {
		     // Row stripes alternate with the row counter.
		     if (row % 2 == 0) {
			out.println("<tr bgcolor=#DDDDDD>");
		     } else {
			out.println("<tr bgcolor=#FFDDDD>");
		     }
		     out.println(new StringBuffer("<td><a href=\"")
				 .append(cgiURL)
				 .append(getQueryString(strArray))
				 .append("\" target=show>show</a>")
				 .append("</td>").toString());
		     // FormatRS yields one string per column of the current row; only shown columns are
		     // printed, matching the header.
		     RSArray = frs.setRS(rs);
		     for (int j=0; j<RSArray.length; j++) {
			if (showCol[j]) {
			   out.println(new StringBuffer("<td nowrap>").append(RSArray[j].trim()).append("</td>").toString());
			}
		     }
		  }
		  if (doMap) {
		     // Stored under the row counter, so keys keep rising across calls on one instance.
		     map.put(String.valueOf(row), strArray);
		  }
		  // Cutout area is pixel span times pixel sizes; for example, 152 by 152 pixels at 0.4
		  // gives 3696.64.
		  area = (highx-lowx)*(highy-lowy)*xPixelSize*yPixelSize;
		  // Squared pixel distance from the frame centre, used to prefer frames where the target
		  // lies nearer the middle.
		  distance = (xypix[0]-nx/2.)*(xypix[0]-nx/2.) + (xypix[1] - ny/2.)*(xypix[1] - ny/2.);
		  // A frame qualifies if it beats the best area so far for this object or covers the whole
		  // request; among qualifying frames, the one nearest the centre wins. areaCovered is
		  // updated even when the distance test fails, which raises the bar for later frames.
		  if (area > areaCovered[objNum] || area >= areaRequested) {
		     areaCovered[objNum] = area;
		     if (distance < minDistance[objNum]) {
			minDistance[objNum] = distance;
			bestArray[objNum][0] = filename.substring(filename.indexOf(":")+1, filename.length()).trim().toString();
			bestArray[objNum][1] = multiframeID;
			bestArray[objNum][2] = filterID;
			bestArray[objNum][3] = String.valueOf(extNum);
			bestArray[objNum][4] = String.valueOf(lowx);
			bestArray[objNum][5] = String.valueOf(highx);
			bestArray[objNum][6] = String.valueOf(lowy);
			bestArray[objNum][7] = String.valueOf(highy);
			bestArray[objNum][8] = ParseCoords.formatP(xypix[0]-(double)lowx+1., 1);
			bestArray[objNum][9] = ParseCoords.formatP(xypix[1]-(double)lowy+1., 1);
			bestArray[objNum][10] = CD11P;
			bestArray[objNum][11] = CD12P;
			bestArray[objNum][12] = CD21P;
			bestArray[objNum][13] = CD22P;
			bestArray[objNum][14] = PROJP1;
			bestArray[objNum][15] = PROJP3;
			bestArray[objNum][16] = String.valueOf(imrotFlag);
			bestArray[objNum][17] = String.valueOf(imflip);
			bestArray[objNum][18] = new StringBuffer(String.valueOf(uniqueID)).append("_").append(String.valueOf(row)).toString();
			bestArray[objNum][19] = RAString;
			bestArray[objNum][20] = DecString;
			bestArray[objNum][21] = ParseCoords.formatP(xPixelSize,2);
			bestArray[objNum][22] = ParseCoords.formatP(yPixelSize,2);
			bestArray[objNum][23] = catName;
			bestArray[objNum][24] = illumFile;
		     }
		  }
	       }
	    
	    } catch (Exception e) {
	       System.out.println(new StringBuffer("ImgSel row ").append(rc).append(" skipped: ").append(e).toString());
	    }
	 }
	 // The table is closed and flushed after the last row, even if no row matched.
	 if (out != null) {
	    out.println("</table>");
	    out.flush();
	 }
	 AstObject newao = null;
	 FitsChan fc = null;
      } catch (Exception e) {
	 // An error outside the per-row handler ends the walk, and bestArray is returned as filled so
	 // far.
	 System.out.println("AAA"+e);
      }
      return bestArray;
   }

   public int getNoRows(){
      return row;
   }
   
   /**
    * Every in-frame row, keyed by the row counter; filled only when doMap was set.
    */
   public Map getResMap() {
      return map;
   }

}
