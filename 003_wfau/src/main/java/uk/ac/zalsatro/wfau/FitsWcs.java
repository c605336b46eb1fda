/*
 * Turns a FITS header into an AST WCS object and uses it to map between pixel and sky positions.
 * Either setFits overload loads the header cards into a FitsChan, reads the image size from NAXIS1
 * and NAXIS2 into nx and ny, and then reads the AST object into ao. Any failure leaves ao null and
 * the size zero. The conversion methods cast ao to a FrameSet and call tran2, returning zeros when
 * anything throws, so setFits must succeed first.
 */
package uk.ac.zalsatro.wfau;

import nom.tam.fits.Fits;
import nom.tam.fits.Header;
import nom.tam.fits.HeaderCard;
import nom.tam.fits.ImageHDU;
import nom.tam.util.Cursor;

import uk.ac.starlink.ast.AstObject;
import uk.ac.starlink.ast.FitsChan;
import uk.ac.starlink.ast.FrameSet;

public class FitsWcs
{
    String FitsFile;
    double raDeg;
    double decDeg;
    /**
     * The WCS read from the header; null until a setFits call succeeds, and reset to null at the
     * start of each call.
     */
    AstObject ao;
    int ext;
    /**
     * Image width and height from NAXIS1 and NAXIS2; zero until loaded or after a failed load,
     * which makes getXYSize return zeros.
     */
    double nx = 0;
    double ny = 0;
    HeaderCard hc;
    FitsChan fc;

    /**
     * Sets fits from an already filled FitsChan.
     *
     * @param fchan
     * @return AstObject
     */
    public AstObject setFits(FitsChan fchan) {
        this.ao = null;
        fc = fchan;

        try {
            // Rewinds the FitsChan to its first card so the search covers the whole header,
            // whatever card earlier reads left current.
            fc.clear("Card");
            hc = new HeaderCard(fc.findFits("NAXIS1", true));
            nx = Double.valueOf(hc.getValue()).doubleValue();

            fc.clear("Card");
            hc = new HeaderCard(fc.findFits("NAXIS2", true));
            ny = Double.valueOf(hc.getValue()).doubleValue();

            // Rewinds again so read starts from the first card rather than after NAXIS2.
            fc.clear("Card");

            ao = (AstObject) fc.read();
        }
        catch (Exception e) {

            // Resets all three together so a failure part-way does not keep a size read from the
            // earlier keywords.
            this.ao = null;
            nx = 0;
            ny = 0;
        }

        return ao;
    }

    /**
     * Sets fits.
     *
     * @param filepath
     * @param extnum
     * @return AstObject
     */
    public AstObject setFits(String filepath, int extnum) {
        this.ao = null;
        System.out.println("taree");
        FitsFile = filepath;
        ext = extnum;
	String cards = "";

        Fits f = null;
        try {
            f = new Fits(FitsFile);
            // A non-image extension fails the cast and ends in the catch with ao null and a zero
            // size.
            ImageHDU h = (ImageHDU) f.getHDU(ext);
            Header head = h.getHeader();
            System.out.println(head.getIntValue("NAXIS1"));
            int noc = head.getNumberOfCards();
            System.out.println(noc);


            // This local FitsChan hides the field of the same name, so the field is left as the
            // FitsChan overload set it.
            FitsChan fc = new FitsChan();
            Cursor c = head.iterator();

            // Copies each header card, in header order, into the FitsChan that read later parses.
            while (c.hasNext()) {
                HeaderCard card = (HeaderCard) c.next();
	        fc.putFits(card.toString(),true);
                cards = cards+card.toString();
            }

            fc.clear("Card");
            HeaderCard hc = new HeaderCard(fc.findFits("NAXIS1", true));
            nx = Double.valueOf(hc.getValue()).doubleValue();

            fc.clear("Card");
            hc = new HeaderCard(fc.findFits("NAXIS2", true));
            ny = Double.valueOf(hc.getValue()).doubleValue();

            fc.clear("Card");

            ao = (AstObject) fc.read();
        }
        catch (Exception e) {

            this.ao = null;
            nx = 0;
            ny = 0;
        }
        finally {
            // Closes the file stream whether or not the header was read, ignoring close errors.
            if (f != null && f.getStream() != null) {
                try {
                    f.getStream().close();
                }
                catch (Exception e) {
                }
            }
        }

        return ao;
    }

    public double getNX() {
        return nx;
    }

    public double getNY() {
        return ny;
    }

    public double[] runGetXYSize() {
        // Measures at the image centre; for nx 2047 the x position is Math.round(1023.5), which is
        // 1024.
        return getXYSize(Math.round(nx / 2.0), Math.round(ny / 2.0));
    }

    public double[] runGetXYSize(double xCen, double yCen) {
        return getXYSize(xCen, yCen);
    }

    /**
     * Gets the sky size of one pixel at the given pixel position.
     * 
     * @return double[] 0-size along x,1-size along y
     * @param centreX - x pixel
     * @param centreY - y pixel
     */
    public double[] getXYSize(double centreX, double centreY) {
        double xSize = 0.0;
        double ySize = 0.0;
        double[] size = { 0.0, 0.0};

        try {
            if ((nx > 0) & (ny > 0)) {
                double[] xPixCorners = new double[4];
                double[] yPixCorners = new double[4];
                // Neighbours one pixel along x and along y, plus the diagonal, go through a single
                // forward transform with the given position.
                xPixCorners[0] = (double) (centreX);
                yPixCorners[0] = (double) (centreY);
                xPixCorners[1] = (double) (centreX);
                yPixCorners[1] = (double) (1.0 + centreY);
                xPixCorners[2] = (double) (1.0 + centreX);
                yPixCorners[2] = (double) (centreY);
                xPixCorners[3] = (double) (1.0 + centreX);
                yPixCorners[3] = (double) (1.0 + centreY);

                FrameSet wcsmap = (FrameSet) ao;
                double[][] result = wcsmap.tran2(4, xPixCorners, yPixCorners,
                    true); // forward transformation
                double[] xSkyCorner = result[0]; // array of RA values
                double[] ySkyCorner = result[1]; // array of Dec values
                double[] skyCorner0 = { xSkyCorner[0], ySkyCorner[0]};
                double[] skyCorner1 = { xSkyCorner[1], ySkyCorner[1]};
                double[] skyCorner2 = { xSkyCorner[2], ySkyCorner[2]};
                double[] skyCorner3 = { xSkyCorner[3], ySkyCorner[3]};
                // Sizes are distances in the current frame from the start corner to its x
                // neighbour (corner 2) and to its y neighbour (corner 1).
                size[0] = wcsmap.getFrame(FrameSet.AST__CURRENT).distance(skyCorner0,
                    skyCorner2);
                size[1] = wcsmap.getFrame(FrameSet.AST__CURRENT).distance(skyCorner0,
                    skyCorner1);
            }
        }
        catch (Exception e) {
            // Any failure, including ao being null or not a FrameSet, returns zeros.
            size[0] = 0.0;
            size[1] = 0.0;
        }

        return size;
    }

    /**
     * Gets xPixYPix out of the header
     * 
     * @return double [0]xPix,[1]yPix
     * @param ra
     *            - RA in degrees
     * @param dec
     *            - DEC in degrees
     */
    public double[] getXPixYPix(double ra, double dec) {
        double[] xypix = { 0, 0};

        try {
            FrameSet wcs = (FrameSet) ao;
            // Degrees become radians before the inverse transform; for example, ra 180 becomes pi.
            double[] RAin = { ra * Math.PI / 180.0};
            double[] Decin = { dec * Math.PI / 180.0};
            // false selects the inverse mapping, from sky to pixel.
            double[][] XYout = wcs.tran2(1, RAin, Decin, false);
            xypix[0] = (double) XYout[0][0];
            xypix[1] = (double) XYout[1][0];
        }
        catch (Exception e) {
            xypix[0] = 0.0;
            xypix[1] = 0.0;
        }

        return xypix;
    }

    /**
     * Gets RA and Dec in degrees for a pixel position
     * 
     * @return double [0]RA,[1]DEC - if the values are zero, the routine has
     *         failed
     * @param xPix
     *            - x pixel
     * @param yPix
     *            - y pixel
     */
    public double[] getRADec(double xPix, double yPix) {
        double[] longLat = { 0, 0};

        try {
            FrameSet wcs = (FrameSet) ao;
            double[] Xin = { xPix};
            double[] Yin = { yPix};
            // Forward mapping, pixel to sky; the results come back in radians and are turned into
            // degrees.
            double[][] longLatOut = wcs.tran2(1, Xin, Yin, true);
            longLat[0] = (double) longLatOut[0][0] * 180.0 / Math.PI;

            // Wraps negative longitudes into 0 to 360, so -5 degrees becomes 355.
            if (longLat[0] < 0.0) {
                longLat[0] = 360.0 + longLat[0];
            }

            longLat[1] = (double) longLatOut[1][0] * 180.0 / Math.PI;
        }
        catch (Exception e) {
            longLat[0] = 0.0;
            longLat[1] = 0.0;
        }

        return longLat;
    }
}
