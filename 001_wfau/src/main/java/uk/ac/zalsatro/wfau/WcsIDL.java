package uk.ac.zalsatro.wfau;

import flanagan.complex.Complex;
import flanagan.complex.ComplexPoly;
import flanagan.math.Matrix;

/**
 *
 * Java versions of IDL style astrometry utilities: pixel to sky and sky to pixel
 * conversions for the TAN and ZPN projections.
 *
 */
public class WcsIDL {

    /**
     * These codes must stay within 1 to 8 so that wcsSph2Xy picks theta0 = 90 for them.
     */
    static final int ZPN_TYPE = 6;
    static final int TAN_TYPE = 2;

    /**
     * A unit scale makes both xy2ad and ad2xy skip scaling cd.
     */
    static final double[] CDELT = {1.0, 1.0};
    static double[] ZEROS = {0.0, 0.0};
    static double[] DEFAULTS = {-9999.9999, -9999.9999};

    static final double [] NAN = {Double.NaN, Double.NaN};

    /**
     * Convergence threshold on the derivative value in getW0's false-position refinement.
     */
    static final double TOL = 1e-12;
    static final double D2R = Math.PI/180.0;
    static double NORTH_OFFSET = -6;
    static double SOUTH_OFFSET = -6;
    static double POLE_OFFSET = -6;

    static double RADEG   = 180.0 /Math.PI;
    static double PI2     = Math.PI/2.0;


    public static int getProjType(String cType){
        // ZPN is tested first, so a type string containing both names is treated as ZPN. The match
        // is case-insensitive.
        if (cType.toUpperCase().indexOf("ZPN") >= 0){
            return ZPN_TYPE;
        }
        if (cType.toUpperCase().indexOf("TAN") >= 0){
            return TAN_TYPE;
        }
        return -1;          // unsupported type
    }

    /**
     * Finds the zenith angle at which the derivative of the ZPN polynomial first vanishes.
     * A few common polynomials return precomputed values.
     */

    public static double getW0(double[] pv) throws ArithmeticException {
        double w0 = Double.NaN;
        int k;

        // Find greatest non-zero polynomial term
        for (k = pv.length - 1; k >= 0; k--) {
            if (pv[k] != 0.0)
                break;
        }
        System.out.println("get W0 k "+k);

        // Each preset is the positive root of the derivative 1 + 3*pv[3]*z^2. For example, pv[3] =
        // -60 gives sqrt(1/180) = 0.0745356, so the search below is skipped.
        if (k == 3) {
            //  Common analytic projection types
            if (pv[1] == 1.0 && pv[2] == 0.0) {
                if (pv[3] == -60.0) {
                    return 0.07453559924999299;
                } else if (pv[3] == -50.0) {
                    return 0.08164965809277261;
                } else if (pv[3] == -46.0) {
                    return 0.08512565307587486;
                } else if (pv[3] == -45.0) {
                    return 0.08606629658238704;
                } else if (pv[3] == -44.0) {
                    return 0.08703882797784891;
                }
            }
        } else if (k == 5) {
            // The preset is the positive root of 1 + 126 z^2 - 50000 z^4, the derivative of z + 42
            // z^3 - 10000 z^5, which gives z^2 = 0.0059063 and z = 0.0768521.
            if (pv[1] == 1.0 && pv[2] == 0.0 && pv[3] == 42.0 && pv[4] == 0.0
                    && pv[5] == -10000.0) {
                w0 = 0.07685210339567314;

                return w0;
            }
        }

        // An all-zero polynomial has no usable derivative.
        if (k < 0) {
            throw new ArithmeticException("Invalid PV polynomial");
        }

        // With k of 0 or 1 the derivative is constant, so there is no turning point and w0 is pi.
        if (k >= 2) {
            // Search for the first point where the derivative of the polynomial is no longer positive
            double zd;
            double zd2 = 0.0;
            double zd1 = 0.0;
            double d2 = 0.0;
            double d1 = pv[1];
            // The derivative at z = 0 is pv[1]. It must be positive so that the scan starts on the
            // rising side.
            if (d1 <= 0.0) {
                throw new ArithmeticException("PV, no solution");
            }

            int j = 0;
            // The scan steps in whole degrees from 0 to 179. Because the value at 0 is pv[1] > 0,
            // the first non-positive value always brackets a root between the previous degree and
            // this one.
            for (j = 0; j < 180; j++) {
                zd2 = (double) (j) * D2R;
                d2 = 0.0;
                // Horner evaluation of the derivative, the sum of m*pv[m]*z^(m-1).
                for (int m = k; m > 0; m--) {
                    d2 = d2 * zd2 + (double) (m) * pv[m];
                }
                if (d2 <= 0) {
                    break;
                }
                zd1 = zd2;
                d1 = d2;
            }

            System.out.println(" j "+j);

            // No sign change up to 179 degrees means the polynomial is treated as monotonic over
            // the whole range.
            if (j == 180) {
                w0 = Math.PI;
            } else {
                // Refine the root of the derivative by false position
                zd = 0.0;
                // False position keeps zd1 on the positive side and zd2 on the non-positive side.
                // After 15 iterations without reaching TOL, the last estimate is returned.
                for (j = 1; j <= 15; j++) {
                    zd = zd1 - d1 * (zd2 - zd1) / (d2 - d1);
                    double d = 0.0;
                    for (int m = k; m > 0; m--) {
                        d = d * zd + (double) (m) * pv[m];
                    }
                    System.out.println(j + " get W0 d "+d );
                    if (Math.abs(d) < TOL) {
                        break;
                    } else if (d < 0.0) {
                        zd2 = zd;
                        d2 = d;
                    } else {
                        zd1 = zd;
                        d1 = d;
                    }
                }
                w0 = zd;
            }


        } else {
            w0 = Math.PI;
        }

        System.out.println("get W0 w0 "+w0 );
        return w0;

    }

/**
 * Method wcsRotate
 *
 * @param longitude longitude in degrees
 * @param latitude  latitude in degrees
 * @param crval     reference coordinate values array
 * @param theta0    native latitude of the reference point, in degrees
 * @param reverse   direction of the rotation
 * @return [longitude, latitude] in degrees
 *
 * If "reverse" is true, the transposed rotation matrix is used.
 */
    public static double[] wcsRotate(double longitude, double latitude,
            double[] crval,
            double theta0, boolean reverse)
    {
        return wcsRotate ( longitude, latitude, crval, 180.0, theta0, reverse);
    }

    public static double[] wcsRotate(double longitude, double latitude,
                                                    double [] crval, double longpole, double theta0, boolean reverse)
    {


        System.out.println("longpole "+longpole);

        double phi_p = longpole/RADEG;

        double sp, cp;
        double alpha_p=0;
        double delta_p =  0;

        double[] retValues = new double[2];


        sp = Math.sin(phi_p);
        cp = Math.cos(phi_p);


        // The pole is taken from crval only when theta0 is exactly 90. Otherwise alpha_p and
        // delta_p stay 0.
        if(theta0==90.D) {
            System.out.println("theta0 = 90");
            alpha_p = crval[0]/ RADEG;
            delta_p = crval[1] /RADEG;
        }
        double sa = Math.sin(alpha_p);
        double ca = Math.cos(alpha_p);
        double sd = Math.sin(delta_p);
        double cd = Math.cos(delta_p);

        System.out.println("sa "+sa);
        System.out.println("ca "+ca);
        System.out.println("sd "+sd);
        System.out.println("cd "+cd);


        double[][] r = new double[][]{
                {-sa * sp - ca * cp * sd, sa * cp - ca * sp * sd,  ca * cd},
                {+ca * sp - sa * cp * sd, -ca * cp - sa * sp * sd,  sa * cd},
                {+cp * cd, +sp * cd, sd}};

        double phi1;
        double theta1;

        double phi;
        if(reverse) {
            System.out.println("reverse ");
            //  Convert longitude, latitude to radians
            phi1  =  longitude/RADEG;
            theta1 = latitude/RADEG;

            //  Transpose for the reverse algorithm
            for(int row = 0; row < 3; row++){
                for(int col = 0; col < row; col++){
                    double temp = r[row][col];
                    r[row][col] = r[col][row];
                    r[col][row] = temp;
                }
            }

        } else {
            System.out.println("forward ");
            //  Convert longitude, latitude to radians
            phi = longitude;
            phi1 = longitude/RADEG;
            theta1 = latitude/RADEG;
        }

        System.out.println("phi1 "+phi1);
        System.out.println("theta1 "+theta1);

        double l = Math.cos(theta1)*Math.cos(phi1);
        double m = Math.cos(theta1)*Math.sin(phi1);
        double n = Math.sin(theta1);

        System.out.println("r00 "+r[0][0]);
        System.out.println("r01 "+r[0][1]);
        System.out.println("r02 "+r[0][2]);

        System.out.println("r10 "+r[1][0]);
        System.out.println("r11 "+r[1][1]);
        System.out.println("r12 "+r[1][2]);

        System.out.println("r20 "+r[2][0]);
        System.out.println("r21 "+r[2][1]);
        System.out.println("r22 "+r[2][2]);

        System.out.println("l "+l);
        System.out.println("m "+m);
        System.out.println("n "+n);

        // Each b is a column of r dotted with (l, m, n), that is, r-transpose times the vector. In
        // reverse mode r has already been transposed, so r itself is applied.
        double b0 = r[0][0]*l+r[1][0]*m+r[2][0]*n;
        double b1 = r[0][1]*l+r[1][1]*m+r[2][1]*n;
        double b2 = r[0][2]*l+r[1][2]*m+r[2][2]*n;

        // Rounding can push b2 just outside [-1, 1], where asin returns NaN.
        if ( b2 < -1.0) b2 = -1;
        if ( b2 >  1.0)  b2 =  1;

        System.out.println("b0 "+b0);
        System.out.println("b1 "+b1);
        System.out.println("b2 "+b2);


        if(reverse) {
            retValues[1] = Math.asin(b2)*RADEG;         //  latitude
            // atan2 returns longitudes in (-180, 180] degrees, not 0 to 360.
            retValues[0] = Math.atan2(b1,b0)*RADEG;        //  longitude
        } else {
            retValues[1] = Math.asin(b2)*RADEG;         //  Theta
            retValues[0] = Math.atan2(b1, b0)*RADEG;        // Phi
        }
        return  retValues;
    }

    /**
     * Method xy2ad
     *
     *
     * @param x
     * @param y
     * @param map_type projection type (TAN_TYPE or ZPN_TYPE)
     * @param crval Reference coordinate values array
     * @param crpix Reference pixel values array (FITS format, i.e. offset one from 0)
     * @param cd    Rotation array 2 x2
     * @param pv2  Projection specific parameters
     * @param reverse  Set true if required
     *
     * This procedure converts from X, Y pixels to R.A., and Dec.
     *
     */

    public static double[] xy2ad(double x, double y, int map_type,
                           double[] crval, double [] crpix, double[][] cd, double[]pv2, boolean reverse)
    {
        return xy2ad(x, y, map_type, crval, crpix, cd,  pv2, CDELT, reverse);
    }

    public static double[] xy2ad( double x,
                     double y,
                     int map_type,
                     double[] crval,
                     double[] crpix,
                     double[][] cd,
                     double[] pv2,
                     double[] cdelt,
                     boolean reverse)
{
    double[] ad = new double[2];

    //  Scale a copy of the cd matrix by cdelt
    if(cdelt[0]  != 1.0) {
        cd = new double[][]{cd[0].clone(), cd[1].clone()};
        cd[0][0] = cd[0][0]* cdelt[0];
        cd[0][1] = cd[0][1]* cdelt[0];
        cd[1][1] = cd[1][1]* cdelt[1];
        cd[1][0] = cd[1][0]* cdelt[1];
    }
    //  Be sure we don't change input x values
    double xdif = x - (crpix[0] - 1.0);
    //  Be sure we don't change input y values
    double ydif= y - (crpix[1] - 1.0);
    // make XSI and ETA
    double xsi = (cd[0][0] * xdif + cd[0][1] * ydif);
    double eta = (cd[1][0] * xdif + cd[1][1] * ydif);

    //  Interchange xsi and eta if the reverse keyword is set
    if(reverse) {
        // The swap is made on a copy, so the caller's crval is left as it was.
        crval = crval.clone();
        double temp = crval[0];
        crval[0] = crval[1];
        crval[1] = temp;

        temp = xsi;
        xsi= eta;
        eta= temp;
    }

    //    Construct ad[0] and ad[1]
    System.out.println("xsi "+xsi);
    System.out.println("eta "+eta);
    ad = wcsXy2Sph(xsi, eta, map_type, crval, pv2);
    return ad;
}

    /**
     * Method ad2xy
     *
     * @param longitude right ascension, in degrees
     * @param latitude  declination, in degrees
     * @param map_type  projection type (TAN_TYPE or ZPN_TYPE)
     * @param crval     Reference coordinate values array
     * @param crpix     Reference pixel values array
     * @param cd        Rotation array 2 x2
     * @param pv2       Projection specific parameters
     * @param reverse   Set true if required
     * @return [x,y], counted from 0 as xy2ad takes them, or NaNs if the position cannot be projected
     *
     * This routine converts from R.A., Dec to X, Y.
     */

    public static double[] ad2xy( double longitude, double latitude, int map_type,
               double[] crval,
               double[] crpix,
               double[][] cd,
               double[] pv2, boolean reverse)
    {
        return  ad2xy ( longitude,  latitude,  map_type,
                crval,
                crpix,
                cd,
                pv2, CDELT, reverse);
    }

    public static double[] ad2xy( double longitude, double latitude, int map_type,
               double[] crval,
               double[] crpix,
               double[][] cd,
               double[] pv2, double[] cdelt, boolean reverse)
    {
        double[] xyPix = new double[2];
        //  Interchange the crval values if the reverse keyword is set
        if(reverse) {
            // As in xy2ad, the swap is made on a copy of crval.
            crval = crval.clone();
            double temp = crval[0];
            crval[0] = crval[1];
            crval[1] = temp;
        }

        System.out.println("crvals "+crval[0] +" : "+ crval[1]);
        //  Compute xsi and eta
        double[] xsiEta = wcsSph2Xy( longitude, latitude, map_type, crval, pv2);

        if(!Double.isNaN(xsiEta[0]) &&  ! Double.isNaN(xsiEta[1])) {
            double xsi = xsiEta[0];
            double eta = xsiEta[1];

            if(cdelt[0]  != 1.0) {
                //  Scale a copy of the cd matrix by cdelt
                cd = new double[][]{cd[0].clone(), cd[1].clone()};
                cd[0][0] = cd[0][0]* cdelt[0];
                cd[0][1] = cd[0][1]* cdelt[0];
                cd[1][1] = cd[1][1]* cdelt[1];
                cd[1][0] = cd[1][0]* cdelt[1];
            }

            System.out.println("CD11 "+cd[0][0]);
            System.out.println("CD11 "+cd[0][1]);
            System.out.println("CD21 "+cd[1][0]);
            System.out.println("CD22 "+cd[1][1]);
            //    Interchange xsi and eta if the reverse keyword is set
            if(reverse) {
                double temp = xsi;
                xsi = eta;
                eta = temp;
            }

            //  Use the inverse of the cd matrix to compute:
            //  xdif = cdinv[0,0] * xsi + cdinv[0,1] * eta
            //  ydif = cdinv[1,0] * xsi + cdinv[1,1] * eta

            Matrix mat = new Matrix(cd);
            // cd must be non-singular for the inverse to exist.
            Matrix invMat = mat.inverse();
            double [][] cdinv = invMat.getArrayCopy();


            System.out.println("cdinv11 "+cdinv[0][0]);
            System.out.println("cdinv11 "+cdinv[0][1]);
            System.out.println("cdinv21 "+cdinv[1][0]);
            System.out.println("cdinv22 "+cdinv[1][1]);


            double  xdif = cdinv[0][0] * xsi + cdinv[0][1] * eta;
            double  ydif= cdinv[1][0] * xsi + cdinv[1][1] * eta;

            System.out.println("xdif "+xdif);
            System.out.println("ydif "+ydif);
            //  Construct x and y

            xyPix[0] = xdif + crpix[0] - 1.0;
            xyPix[1] = ydif + crpix[1] - 1.0;

            return xyPix;

        } else {
            System.out.println("NOT a number");
            // The shared static NAN array is returned. Writing into the result alters it for every
            // later caller.
            return NAN;
        }
    }

    /**
     * Method wcsXy2Sph
     *
     * @param xsi
     * @param eta
     * @param map_type
     * @param crval
     * @return [longitude, latitude]
     */
    public static double[] wcsXy2Sph(double xsi, double eta, int map_type,
                                     double [] crval)
    {
        return wcsXy2Sph ( xsi, eta, map_type, crval, ZEROS);
    }

    public static double[] wcsXy2Sph(double xsi, double eta, int map_type, double [] crval,
                         double[] pv2)
    {

        double[]  ad = new double[]{Double.NaN, Double.NaN};

        // use a working version of the xsi and eta coordinates
        double x = xsi;
        double y = eta;
        // for TAN, ZPN
        double xx = x;
        double yy = y;

        switch(map_type) {
            case ZPN_TYPE:  // ZPN


                // xsi and eta are in degrees, so the radius is converted to radians to match the
                // polynomial variable.
                double rtheta = Math.sqrt(xx * xx + yy * yy)/RADEG;
                System.out.println("rtheta "+rtheta);
                // atan2(x, -y) inverts x = r sin(phi), y = -r cos(phi) from the forward ZPN and
                // TAN formulas.
                double phi = Math.atan2(xx,-yy);

                System.out.println("phi "+phi);

                int np = 0;
                int nZ = 0;
                // np is one past the highest non-zero index and nZ counts non-zero terms. Interior
                // zeros are kept: {0,1,0,42,0,-10000} gives np = 6 and nZ = 3.
                for(int i = 0; i < pv2.length; i++) {
                    if(pv2[i] != 0.0){
                        np = i+1;
                        nZ += 1;
                    }
                }

                System.out.println("np "+np);
                System.out.println("nz "+nZ);
                if (nZ==0) {
                    return NAN;
                } else {

                    double [] pv2NZ = new double[np];
                    double [] pv = new double[np];

                    for(int i = 0; i < np; i++) {
                        pv2NZ[i] = pv2[i];
                        pv[i] = pv2[i];
                        System.out.println("PV2NZ i "+pv2NZ[i] +" : "+ i);
                    }

                    //  Correct the zero point to the current theta
                    pv[0] = pv[0]-rtheta;
                    System.out.println("PV2NZ 0 and Pv 0 "+pv2NZ[0] +" : "+ pv[0]);

                    ComplexPoly cp = new ComplexPoly(pv );
                    Complex[] c = cp.roots();

                    for(int i = 0; i < c.length; i++){
                        System.out.println("pv real imag "+c[i].getReal()+ " : "+ c[i].getImag());
                        System.out.println(c[i].isRealperCent(1e-13));
                    }
                }

                break;
            case TAN_TYPE:  // TAN
                break;
            default:
                ad[0] = Double.NaN;
                ad[1] = Double.NaN;
        }



        return ad;
    }

    /**
 * Method wcsSph2Xy
 *
 * @param longitude
 * @param latitude
 * @param map_type
 * @param crval
 * @return [xsi, eta]
 */
    public static double[] wcsSph2Xy(double longitude, double latitude, int map_type,
                                     double[]crval)
    {

        return wcsSph2Xy ( longitude, latitude, map_type, crval, ZEROS);
    }


    public static double[] wcsSph2Xy(double longitude, double latitude, int map_type,
                                     double[]crval, double [] pv2)

    {

        double[] xy = new double[]{Double.NaN, Double.NaN};
        double r_theta;


        //  Make sure the point is not too close to the pole
        if (longitude >= 180.) longitude = longitude - 360.;
        if ( (Math.abs(latitude-90D)) < (NORTH_OFFSET * RADEG))
            latitude = 90.D - (NORTH_OFFSET * RADEG);
        if ((Math.abs(latitude+90)) < (NORTH_OFFSET * RADEG))
            latitude = (SOUTH_OFFSET * RADEG)*90;

        // Get the value of PV2_1.  May be needed for some projections
        double pv2_1 = pv2[0];
        // Get the value of PV2_2.  May be needed for some projections
        double pv2_2 = pv2[1];


        double theta0      = 0.d;
        // TAN (2) and ZPN (6) both fall in 1 to 8, so theta0 is 90 and wcsRotate uses crval as the
        // pole.
        if ( map_type >= 1 && map_type <= 8)
            theta0      = 90.D;                       // Non-oblique Zenithal
        else if( map_type >= 13 && map_type <= 16 )
            theta0 = pv2_1;                           // Conic

        double []phiTheta = wcsRotate(longitude, latitude, crval, theta0, false);

        double phi = phiTheta[0]/RADEG;
        double theta = phiTheta[1]/RADEG;
        System.out.println(" THETA "+theta);




        switch(map_type) {
        case TAN_TYPE:              // TAN
                // Only points with native latitude above 0 are projected. At or below it xy stays
                // NaN, since cot(theta) would be infinite or the point would lie behind the plane.
                if(theta> 0.D) {
                    r_theta = RADEG/Math.tan(theta);
                    xy[0]= r_theta * Math.sin(phi);
                    xy[1]= -r_theta * Math.cos(phi);
                }
                break;
                // ZPN
            case ZPN_TYPE:
                // ZPN's polynomial variable is the zenith angle in radians, 90 degrees minus the
                // native latitude.
                double z =  (PI2-theta);   // Zenith angle
                System.out.println(" Z "+z);

                // Leave the non-zero elements of the projection parameter vector
                // Ignore trailing zeroes
                // Count non-zeroes

                int np = 0;
                int nZ = 0;
                for(int i = 0; i < pv2.length; i++) {
                    if(pv2[i] != 0.0){
                        np = i+1;
                        nZ += 1;
                    }
                }
                System.out.println("np " + np + " nZ" + nZ);

                double [] par = new double[np];


                for(int i = 0; i < np; i++) {
                    par[i] = pv2[i];
                    System.out.println("par " + i + " " + par[i]);
                }

                //  Note that a computational error may occur if a zenithal polynomial is selected
                //    with a maximum in the polynomial between z and 90 degrees.  This
                //    occurs when the derivative of the polynomial is zero before
                //    z = PI/2

                boolean bad = false;


                // An all-zero pv2 gives np = 0, and this allocation then throws
                // NegativeArraySizeException.
                double [] dpar = new double[np-1];

                // The turning-point check runs only when there are more than three coefficients,
                // so shorter polynomials are projected without it.
                if(np > 3) {

                    for(int i = 0; i < dpar.length; i++)  {
                        // These are the derivative coefficients in ascending power order. For par
                        // {0, 1, 0, 42, 0, -10000}, dpar is {1, 0, 126, 0, -50000}.
                        dpar[i] =  (i+1)*par[i+1];
                        System.out.println("dpar " +i + " "+ dpar[i]);
                    }
                    ComplexPoly cp = new ComplexPoly(dpar);
                    Complex[] c = cp.roots();


                    boolean realPresent = false;
                    boolean positiveRoots = false;
                    double rlim = -9999.9999;

                    for(int j = 0; j < c.length; j++){

                        System.out.println(c[j].getImag());
                        // A root counts as real when its imaginary part is only rounding noise.
                        if(Math.abs(c[j].getImag()) <= 1e-8 * Math.max(1.0, Math.abs(c[j].getReal()))) {
                            realPresent = true;
                            System.out.println(j + " real " + c[j].getReal());
                            if ( c[j].getReal() > 0){
                                if(positiveRoots){
                                    rlim = Math.min(rlim, c[j].getReal());
                                }else {
                                    positiveRoots = true;
                                    rlim = c[j].getReal();
                                }
                            }
                        }
                    }
                    System.out.println("rlim " + rlim);
                    // rlim is the smallest positive real root of the derivative. A zenith angle
                    // beyond it leaves xy as NaN; with no positive real root the polynomial has no
                    // turning point and every angle is projected. For the example parameters rlim
                    // is about 0.0769 rad.
                    if ( positiveRoots && z > rlim ) {
                        bad=true;
                    }
                }

                if(!bad){

                    // The polynomial gives radians, and RADEG turns them into degrees to match xsi
                    // and eta.
                    r_theta = RADEG*poly( z, par );
                    System.out.println("poly "+poly( z, par ));
                    System.out.println("r_theta "+r_theta);
                    xy[0] = r_theta * Math.sin(phi);
                    xy[1] = -r_theta * Math.cos(phi);
                    System.out.println("xy " + xy[0] + " "+ xy[1]);
                }

                break;

            default:
                xy[0] = Double.NaN;
                xy[1] = Double.NaN;
        }
        return xy;
    }

    /**
     * c is in ascending power order, c[0] being the constant term. An empty c gives 0.
     */
    private static double poly(double x, double []c  )
    {

        double rslt = 0.0;
        for(int i=0; i < c.length; i++){
            rslt += c[i]*Math.pow(x,i);
        }
        return rslt;
    }



    public static void main(String[]args){

        double[] pv2 = new double[]{0.0, 1.0, 0.0, 42.0, 0.0, -10000.0};

        double[] crpix = new double[]{5388.6, 6847.8};

        double[][] cd = new double[][]{{0., -9.47983333333333e-05}, {9.47983333333333e-05, 0.}};

        double[] crval = new double[]{330.00055417128, -60.0058333318789};


        double longitude = 330.00055417128;
        double latitude =  -61.0058333318789;

        for( int j = 1; j < 2; j++ ) {
            System.out.println("jjj "+j);

            double[] xypix = ad2xy(longitude, latitude, ZPN_TYPE, crval, crpix, cd, pv2, false);
            System.out.println("xyPix "+xypix[0]+ " "+xypix[1]);
        }

        double tt = Double.NaN;

        System.out.println(tt < 0.0);
        System.out.println("\n\n\n\n OTHER");
        xy2ad(100.0,100.0 , ZPN_TYPE, crval, crpix, cd, pv2 , false);

        double w0 = getW0(pv2);
        System.out.println("\n\n\n\n w0000 "+w0);
    }


}
