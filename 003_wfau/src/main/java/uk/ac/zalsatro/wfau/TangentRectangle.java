package uk.ac.zalsatro.wfau;

import net.mar.SLALIB;

/**
 *
 * A rectangle corresponding to the projection of a given sky area
 * onto a tangent plane.
 * 
 * When the latitude range reaches one of the poles the longitude
 * range covers 0 to 360 degrees.
 * 
 */

public class TangentRectangle {
    double pi = 4.0*Math.atan(1.0);
    /**
     * 180/pi.
     */
    static double RADIAN = 57.29577951308232;      // Degrees in a radian
    static double latitudeLimit = 90.0;            // degrees
    double longitudeZ=0.0, latitudeZ=0.0;          // Central longitude and latitude
    double minLongitude=0.0, maxLongitude=0.0;     // Min&Max longitudes
    double minLatitude=0.0, maxLatitude=0.0;       // Min&Max latitudes
    

/**
 * Create a new TangentRectangle.
 * 
 * 
 * @param longitude    the sky position longitude/RA.
 * @param latitude     the sky position latitude/Dec.
 * @param radius       the search radius on the sky (arcmin)
 *
 * Region is a circle of given central position and radius.
 **/    

        public TangentRectangle(double longitude, double latitude, double radius) {
                longitudeZ = longitude/RADIAN;
                latitudeZ = latitude/RADIAN;
                
                // Converts arcmin to radians. A radius of 60 arcmin gives 60 / (57.2958 * 60),
                // about 0.01745.
                double xi = Math.abs(radius/(RADIAN*60./*arcmin*/));
                double eta = Math.abs(radius/(RADIAN*60./*arcmin*/));
                
                // eta/tan(eta) is just below 1, about 1 - eta²/3. Dividing xi by it widens the
                // longitude half-width slightly.
                double ratio = eta/Math.tan(eta);
                // Latitude limits are kept in degrees and clamped to -90..90.
                minLatitude = Math.max(-90., (latitudeZ-eta)*RADIAN);
                maxLatitude = Math.min(90., (latitudeZ+eta)*RADIAN);
                
                // When the range reaches a pole, every longitude is possible, so the full 0..360
                // is used.
                if(  (minLatitude <= -latitudeLimit) ||  (maxLatitude >= latitudeLimit)   ) {
                        minLongitude = 0.0; maxLongitude=360.0;
                }     
                
                else {                                                         // Lat interval doesn't include a pole
                        if (latitudeZ >= 0.0) {                                // northern hemisphere
                                // The longitude extent is taken at the latitude edge nearer the
                                // pole, where a fixed angular width spans the most longitude. The
                                // tangent point sits on that edge, not at the centre.
                                double topLeft[] = SLALIB.DTP2S(-xi/ratio, 0.0, longitudeZ, maxLatitude/RADIAN);
                                double topRight[] = SLALIB.DTP2S( xi/ratio, 0.0, longitudeZ, maxLatitude/RADIAN);
                                // getRASQL treats minLongitude greater than maxLongitude as a
                                // range that wraps through 0.
                                minLongitude = topLeft[0]*RADIAN;
                                maxLongitude = topRight[0]*RADIAN;
                        }                                                      // southern hemisphere
                        else {
                                double botLeft[] =  SLALIB.DTP2S(-xi/ratio, 0.0, longitudeZ, minLatitude/RADIAN);
                                double botRight[] = SLALIB.DTP2S( xi/ratio, 0.0, longitudeZ, minLatitude/RADIAN);
                                minLongitude = botLeft[0]*RADIAN;
                                maxLongitude = botRight[0]*RADIAN;
                        }
                }
                
        }

    
/**
 * Create a new TangentRectangle.
 * 
 * 
 * @param longitude    the central longitude/RA. Both in degrees.
 * @param latitude     the central latitude/Dec.
 * @param x    the search size (arcmin) in the longitude
 * @param y    the search size (arcmin) in the latitude
 **/
        public TangentRectangle(double longitude, double latitude, double x, double y) {
                // Here x and y are full side lengths, halved below.
                longitudeZ = longitude/RADIAN;
                latitudeZ = latitude/RADIAN;
                
                // half sides of rectangle on tangent plane
                double xi = Math.abs(0.5*x/(RADIAN*60./*arcmin*/));
                double eta = Math.abs(0.5*y/(RADIAN*60./*arcmin*/));
                
                double ratio = eta/Math.tan(eta);
                
                //	map bounding box corners to sky
                double topLeft[] = SLALIB.DTP2S(-xi, eta, longitudeZ, latitudeZ);
                double topRight[] = SLALIB.DTP2S( xi, eta, longitudeZ, latitudeZ);
                double topMid[] = SLALIB.DTP2S( 0.0, eta, longitudeZ, latitudeZ);
                double botLeft[] =  SLALIB.DTP2S(-xi, -eta, longitudeZ, latitudeZ);
                double botRight[] = SLALIB.DTP2S( xi, -eta, longitudeZ, latitudeZ);
                double botMid[] = SLALIB.DTP2S( 0.0, -eta, longitudeZ, latitudeZ);
                
                double topMidLat = latitudeZ+eta;
                double botMidLat = latitudeZ-eta;
                

                // Takes the extreme over the edge-midline estimate and all projected points, so
                // the bounds enclose the box in either hemisphere.
                maxLatitude = Math.max(topMidLat, Math.max( topMid[1], Math.max(topLeft[1], topRight[1])));
                minLatitude = Math.min(botMidLat, Math.min( botMid[1], Math.min(botLeft[1], botRight[1])));
                
                minLatitude *= RADIAN; maxLatitude *= RADIAN;
                minLatitude = Math.max(-90., minLatitude);
                maxLatitude = Math.min(90., maxLatitude);
                
                // Same pole rule as the circular constructor.
                if(  (minLatitude <= -latitudeLimit) ||  (maxLatitude >= latitudeLimit) )  {
                        minLongitude = 0.0; maxLongitude=360.0;
                }
                else {                                               // Latitudes don't include a pole
                        if (latitudeZ >= 0.0) {                      // northern hemisphere
                                minLongitude = topLeft[0]*RADIAN;
                                maxLongitude = topRight[0]*RADIAN;
                        }                                            // southern hemisphere
                        else {
                                minLongitude = botLeft[0]*RADIAN;
                                maxLongitude = botRight[0]*RADIAN;
                        }
                }
        }

    

        public double getMinLatitude(){
                return minLatitude;
        }
        public double getMaxLatitude(){
                return maxLatitude;
        }
        public double getMinLongitude(){
                return minLongitude;
        }
        public double getMaxLongitude(){
                return maxLongitude;
        }

        /**
         * With min 359.5 and max 0.5 this gives "((RA >= 359.5 and RA <=360) or (RA >= 0 and RA <=
         * 0.5))".
         */
        public String getRASQL(){
                if ( minLongitude <= maxLongitude ) {
                        return "RA >= "+minLongitude+" and RA <= " + maxLongitude;
                }
                else { 
                        return "((RA >= "+minLongitude+" and RA <=360) or (RA >= 0 and RA <= "+maxLongitude+"))";
                }
        }
    
}
