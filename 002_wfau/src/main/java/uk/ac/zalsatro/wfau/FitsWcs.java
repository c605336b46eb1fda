package uk.ac.zalsatro.wfau;

import nom.tam.fits.Fits;
import nom.tam.fits.Header;
import nom.tam.fits.HeaderCard;
import nom.tam.fits.ImageHDU;
import nom.tam.util.Cursor;

import uk.ac.starlink.ast.AstObject;
import uk.ac.starlink.ast.FitsChan;
import uk.ac.starlink.ast.FrameSet;

/** This class is the WCS mapping rotuines from FitsFile File to Java, aiming for fast access speed for 
 * repeated samples.<p>
 * It uses the java ast package to do the WCS maths.<p>
 */
public class FitsWcs {
  String FitsFile;
  double raDeg;
  double decDeg;
  AstObject ao;
  int ext;
  double nx = (double)0;
  double ny = (double)0;

  HeaderCard hc;
	FitsChan fc;

  /**
   * Rewinds the card pointer before each search and before read(), so each lookup starts at the
   * first card whatever an earlier search left. Any failure leaves ao null and nx, ny at 0, which
   * getXYSize treats as "no WCS loaded".
   */
  public void setFits(FitsChan fchan){
	ao=null;

	fc = fchan;
	try{
	 fc.clear("Card");
	 hc=new HeaderCard(fc.findFits("NAXIS1",true));
	 nx = (Double.valueOf(hc.getValue())).doubleValue();
	
	 fc.clear("Card");
	 hc=new HeaderCard(fc.findFits("NAXIS2",true));
	 ny = (Double.valueOf(hc.getValue())).doubleValue();
	
	fc.clear("Card");
	// read() can return null when the cards hold no WCS while nx, ny stay set; the other methods
	// then fail inside their try blocks and return 0,0.
	ao=fc.read();

	}catch(Exception e){
	  ao=null;
	  nx = (double)0;
	  ny = (double)0;
	}
  }
  

  
  /** 
   * Setup the Fits stuff such as the FITS Header bufer to use. 
   * @param filepath    The full path of the file containng the WCS header.
   * @param extnum      Extension number, 0 for top.
   * @return The astobject ref to the FrameSet read from the FITS image WCS card images.
   */
  public AstObject setFits(String filepath,int extnum){
	ao=null;
	System.out.println("taree");
	FitsFile=filepath;
	ext=extnum;
	String cards="";
	Fits f = null;
	
	try{
		f = new Fits(FitsFile);
	    // A non-image HDU fails this cast and ends in the catch, giving null with nx, ny at 0.
	    ImageHDU h=(ImageHDU) f.getHDU(ext);
	    Header head =h.getHeader();
	    System.out.println(""+head.getIntValue("NAXIS1"));
	    
		  int noc = head.getNumberOfCards();
		  System.out.println(""+noc);

		  // This local fc hides the field, so the field keeps whatever the FitsChan overload last
		  // stored.
		  FitsChan fc = new FitsChan();
		  Cursor c=head.iterator();
		  while(c.hasNext()){
			HeaderCard card = (HeaderCard)c.next(); 
			fc.putFits(card.toString(),true);
		    cards=cards+card.toString();
		  }
		 fc.clear("Card");
		 HeaderCard hc=new HeaderCard(fc.findFits("NAXIS1",true));
		 nx= (Double.valueOf(hc.getValue())).doubleValue();
		
		 fc.clear("Card");
		 hc=new HeaderCard(fc.findFits("NAXIS2",true));
		 ny = (Double.valueOf(hc.getValue())).doubleValue();
		
		fc.clear("Card");
		ao=fc.read();

	}catch(Exception e){
	  ao=null;
	  nx = (double)0;
	  ny = (double)0;
	}finally{
	  try{
		if(f != null && f.getStream() != null){ f.getStream().close(); }
	  }catch(Exception e){
	  }
	}
		
	return ao;	

  }

  	
  /** 
   * Returns the number of pixels in an image, x axis.
   * @return   Value.
   */
  public double getNX(){
  	return nx;
  }


  /** 
   * Returns the number of pixels in an image, y axis.
   * @return  Value.
   */
  public double getNY(){
  	return ny;
  }

  
  

  /** 
   * Returns the angular dimensions of the pixel at the given position, measured to the neighbouring pixel corners.<br>
   * This method gets the properties from the WCS point to point mapping. These are stored in the AST Framset in 
   * the AstObject ao readin from the FITS file by setFits.
   * This method is used by runGetXYSize().
   * @param centreX   X pixel position.
   * @param centreY   Y pixel position.
   * @return An array containing the horizontal [0] and vertical [1] angular size, or 0,0 if no WCS is loaded.
   */
  public double[] getXYSize(double centreX, double centreY){
	double xSize = (double)0;
	double ySize = (double)0;
	double [] size={0,0};
	try{
	// Both sizes are 0 after a failed setFits, so the WCS is not touched.
	if(nx >0 & ny > 0){
	double [] xPixCorners=new double[4];
	double [] yPixCorners=new double[4];
	// Corners at (x,y), (x,y+1), (x+1,y) and (x+1,y+1); size[0] is the x step, corner 0 to 2, and
	// size[1] the y step, corner 0 to 1.
	xPixCorners[0] = centreX;
	yPixCorners[0] = centreY;

	xPixCorners[1] = centreX;
	yPixCorners[1] = centreY+1;
	
	xPixCorners[2] = centreX+1;
	yPixCorners[2] = centreY+0;
	
	xPixCorners[3] = centreX+1;
	yPixCorners[3] = centreY+1;
	
	FrameSet wcsmap=(FrameSet) ao;
	double result[][] = wcsmap.tran2(4, xPixCorners, yPixCorners, true); 
	double [] xSkyCorner=result[0];
	double [] ySkyCorner=result[1];
	double [] skyCorner0={xSkyCorner[0],ySkyCorner[0]};
	double [] skyCorner1={xSkyCorner[1],ySkyCorner[1]};
	double [] skyCorner2={xSkyCorner[2],ySkyCorner[2]};
	double [] skyCorner3={xSkyCorner[3],ySkyCorner[3]};

	// Distances are in the current frame's units, the same units getRADec converts from radians.
	size[0] = wcsmap.getFrame(FrameSet.AST__CURRENT).distance(skyCorner0,skyCorner2);
	size[1] = wcsmap.getFrame(FrameSet.AST__CURRENT).distance(skyCorner0,skyCorner1);


	}
	}catch(Exception e){
	  size[0]=(double)0;
	  size[1]=(double)0;
	}
	
	return size;
}
  
  
  
  /**
   *  Gets the XYSize of the image at the centre
   *
   */
  public double[] runGetXYSize(){
	// Example: nx=2048 gives 1024; nx=1025 gives round(512.5)=513.
	return getXYSize(Math.round(nx/2),Math.round(ny/2));
 }
  

  
  /**
   *  Gets the XYSize of the image at the Point x,y
   *
   */
  public double[] runGetXYSize(double xCen,double yCen){
	return getXYSize(xCen,yCen);
}

  /** 
   * Returns a zero based array containing a the X and Y (in pixels from the AST FitsFile WCS header for an image) dereferenced from the FITS header.
   * Returns 0,0 if it can't find a FITS WCS set of cards in the Header.
   * @param ra  RightAscension in decimal degrees.
   * @param dec Declination, lattitude in decimal degrees.
   * @return A double array containing the xPix, yPix values.
   */
  public double[] getXPixYPix(double ra, double dec){
	// A failed lookup also gives 0,0, so callers cannot tell it apart from a real pixel 0,0.
	double [] xypix={(double)0,(double)0};
	try{
	FrameSet wcs = (FrameSet)ao;
	double [] RAin={ra*Math.PI/180};
	double [] Decin={dec*Math.PI/180};
	// The inverse transform (sky to pixel) takes radians, hence the degree conversion above.
	double [][] XYout=wcs.tran2(1,RAin,Decin, false); 
		xypix[0]=XYout[0][0];
		xypix[1]=XYout[1][0];
	}catch(Exception e){
	  xypix[0]=(double)0;
	  xypix[1]=(double)0;
	}
	return xypix;
  }

  

  /** 
   * Returns a zero based array containing a the RA/Dec for a pixel image point derefernce from the AST FrameSet.
   * Returns RA and Dec values of 0,0 if it can't find a FITS WCS set of cards in the Header.<p>
   * 
   * @param xPix    Value.
   * @param yPix    Value.  
   * @return        A double array containing the RA,Dec values, in degrees.
   */
  public double[] getRADec(double xPix, double yPix){
	double [] longLat={(double)0,(double)0};
	try{
	FrameSet wcs = (FrameSet)ao;
	double [] Xin={xPix};
	double [] Yin={yPix};
	double [][] longLatOut=wcs.tran2(1,Xin,Yin, true); 
		longLat[0]=(longLatOut[0][0]*180)/Math.PI;
		// Wraps longitude into 0..360, e.g. -10 becomes 350; latitude keeps its sign.
		if(longLat[0] < (double)0){	longLat[0] = (double)360+longLat[0]; }
		longLat[1]=(longLatOut[1][0]*180)/Math.PI;

	}catch(Exception e){
	  longLat[0]=(double)0;
	  longLat[1]=(double)0;
	}
	return longLat;
  }


  /**
	 * Frees up some system resourses used by this class - the astobject so garbage collected.
	 */
  public void done(){
	// Throws NullPointerException if no WCS was read or if called twice.
	ao.annul();
	ao=null;
  }

}
