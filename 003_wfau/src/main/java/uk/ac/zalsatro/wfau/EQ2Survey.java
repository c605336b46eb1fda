/*
 * Writes a coverage point list for one survey by walking a right ascension and declination grid in
 * degrees and writing each point inside that survey's regions to a text file. The survey is chosen
 * by a string in main. The region tests use SLALIB for galactic conversion and angular separation,
 * and getEtaLambda for the las bands.
 */
package uk.ac.zalsatro.wfau;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import net.mar.SLALIB;

public class EQ2Survey{
	static final double surveyCenterRa=185;
	static final double surveyCenterDec=32.5;
	static final double deg2Rad=Math.PI/180.0;
	static final double rad2Deg=180/Math.PI;
	/**
	* generates the mask files
	*
	*/

	public static void main(String[] args){

		try{
			String survey="dxs";
			// The output file is named from the survey and replaced if it exists.
			final String outFile=new StringBuffer().append("u:/").append(survey).append("Coverage.lis").toString();
			BufferedWriter out=new BufferedWriter(new FileWriter(outFile));
			System.out.println("here");
			/**
			* various sky position/radius to mask on the GCS
			*
			*/
			final double[] cGCSRA={56.75,50.5,130,266.5,67.5,82.25,242.5,56.25,66.75,186.25};
			final double[] cGCSDec={24.116666667,48.6166667,19.666667,5.7166667,25,-2.6,-23,32.283333,15.8666667,26.1};
			final double[] cGCSR={5.0,4.0,3.0,0.5,11.0,10.0,7.0,2.0,9.64,5};

			/**
			* various sky position/size to mask on the DXS and UDS
			*
			*/
			final double[] cDXSRA={36.25,164.25,242.5,334.25};
			final double[] cDXSDec={-4.5,57.6666667,54,0.3333333};
			final double[] cDXSSize={2.958,2.958,2.958,2.958};
			final double[] cUDSRA={34.5};
			final double[] cUDSDec={-5.0};
			final double[] cUDSSize={0.9};
			// The default grid covers all RA and Dec -45 to 65 at 0.25 degree steps; dxs refines
			// the step, and uds also shrinks the area to a small box.
			double sRA=0.0;
			double eRA=360.0;
			double sDec=-45.0;
			double eDec=65.0;
			double decStep=0.25;
			if (survey.equals("dxs")){ decStep=0.05; }
			if (survey.equals("uds")){
				decStep=0.01;
				sRA=30;
				eRA=40;
				sDec=-7;
				eDec=0;
			}
			if (survey.equals("gcs")){ decStep=0.25;}
			System.out.println("here");
			for (double d=sDec;d<=eDec;d+=decStep){
				// The RA step grows as 1/cos(dec) so points stay about decStep apart on the sky;
				// at Dec 60 with a 0.05 step, RA advances by 0.1.
				double raStep=decStep/Math.cos(d*deg2Rad);
				for (double r=sRA;r<=eRA;r+=raStep){
					// Two eta bands with lambda between -60 and 53, plus a strip within 1.25
					// degrees of the equator; a point inside several regions is written once for
					// each.
					if (survey.equals("las")){
						double[] tp=getEtaLambda(r,d);
						if ((tp[0]>-60)&&(tp[0]<53)&&(tp[1]>-36.25)&&(tp[1]<-16.25)){
							out.write(new StringBuffer().append(r).append(" ").append(d).append("\n").toString());
						}
						if ((tp[0]>-60)&&(tp[0]<53)&&(tp[1]>6.25)&&(tp[1]<26.25)){
							out.write(new StringBuffer().append(r).append(" ").append(d).append("\n").toString());
						}
						if (((r>0)&&(r<60))||((r<360)&&(r>335))){
							if (Math.abs(d)<1.25) out.write(new StringBuffer().append(r).append(" ").append(d).append("\n").toString());
						}
					}
					// Galactic longitude and latitude in degrees are written after RA and Dec for
					// each point inside any of the four regions.
					if (survey.equals("gps")){
						// galactic coordinates in degrees
						double[] tp=SLALIB.EQGAL(r*deg2Rad,d*deg2Rad);
						tp[0]=tp[0]*rad2Deg;
						tp[1]=tp[1]*rad2Deg;
						if ((Math.abs(tp[1])<=5.0)&&(((tp[0]>=15)&&(tp[0]<=107))||((tp[0]>=142)&&(tp[0]<=230.0)))){
							out.write(new StringBuffer().append(r).append(" ").append(d).append(" ").append(tp[0]).append(" ").append(tp[1]).append("\n").toString());
						}
						if ((Math.abs(tp[1])<=2.0)&&(((tp[0]>358.0)&&(tp[0]<=360.0))||((tp[0]>=0.0)&&(tp[0]<=15.5)))){
							out.write(new StringBuffer().append(r).append(" ").append(d).append(" ").append(tp[0]).append(" ").append(tp[1]).append("\n").toString());
						}
						if ((tp[1]<=5.0)&&(tp[1]>=0.0)){
							if (Math.abs(tp[0])<1.0)out.write(new StringBuffer().append(r).append(" ").append(d).append(" ").append(tp[0]).append(" ").append(tp[1]).append("\n").toString());
						}
						// DSEP returns the separation in radians, so the radius is converted
						// before the comparison.
						if (SLALIB.DSEP(67.5*deg2Rad,25.0*deg2Rad,r*deg2Rad,d*deg2Rad)<9.77*deg2Rad){
							out.write(new StringBuffer().append(r).append(" ").append(d).append(" ").append(tp[0]).append(" ").append(tp[1]).append("\n").toString());
						}
					}

					if (survey.equals("gcs")){

						//centers ra/dec/radius in degrees
						for (int i=0;i<cGCSRA.length;i++){
							if (SLALIB.DSEP(cGCSRA[i]*deg2Rad,cGCSDec[i]*deg2Rad,r*deg2Rad,d*deg2Rad)<cGCSR[i]*deg2Rad){
								out.write(new StringBuffer().append(r).append(" ").append(d).append("\n").toString());
							}
						}
					}
					if (survey.equals("dxs")){
						//centers ra/dec/size in degrees
						for (int i=0;i<cDXSRA.length;i++){
							SLALIB.DS2TP(r*deg2Rad,d*deg2Rad,cDXSRA[i]*deg2Rad,cDXSDec[i]*deg2Rad);
							// Square boxes of side size are tested directly in degrees, and each
							// line ends in ",1".
							if ((Math.abs(d-cDXSDec[i])<=(cDXSSize[i]/2))&&(Math.abs(r-cDXSRA[i])<=(cDXSSize[i]/2))){
								out.write(new StringBuffer().append(r).append(" ").append(d).append(",1").append("\n").toString());
							}
						}
					}
					if (survey.equals("uds")){
						//centers ra/dec/size in degrees
						for (int i=0;i<cUDSRA.length;i++){
							SLALIB.DS2TP(r*deg2Rad,d*deg2Rad,cUDSRA[i]*deg2Rad,cUDSDec[i]*deg2Rad);
							if ((Math.abs(d-cUDSDec[i])<=(cUDSSize[i]/2))&&(Math.abs(r-cUDSRA[i])<=(cUDSSize[i]/2))){
								out.write(new StringBuffer().append(r).append(" ").append(d).append(",1").append("\n").toString());
							}
						}

					}
				}
			}

			out.flush();
			out.close();
		}catch(IOException e){
			System.out.println(e);
		}
		
	}


	/**
	* converts ra/dec in degrees to survey lambda/eta in degrees
	*
	*/
	public static double[] getEtaLambda(double ra,double dec){
		// Rotates RA and Dec about the node and offsets by the pole angle, returning {lambda, eta}
		// in degrees.
		double node=95.0;
		node=node*deg2Rad;
		double etaPole=32.5*deg2Rad;
		ra=ra*deg2Rad;
		dec=dec*deg2Rad;
		double x1=Math.cos(ra-node)*Math.cos(dec);
		double y1=Math.sin(ra-node)*Math.cos(dec);
		double z1=Math.sin(dec);
		double l1=-Math.asin(x1);
		double eta=Math.atan2(z1,y1)-etaPole;
		
		double lambdad=l1*rad2Deg;
		double etad=eta*rad2Deg;
		double[] tp=atbound2(lambdad,etad);
		tp[1]=atbound(tp[1],-180*1.0,180*1.0);
		// Eta above 57.5 is folded back by 180 degrees and lambda is mirrored to keep the same
		// point.
		if (tp[1]>57.5){
			tp[1]=tp[1]-180.0;
			tp[0]=180-tp[0];
		}
		
		tp[0]=atbound(tp[0],-180*1.0,180*1.0);
		
		return tp;
	}

	/**
	 * Shifts by whole turns, for example 370 with limits -180 and 180 becomes 10.
	 */
	static public double atbound(double angle, double min, double max){
  // Wrap angle so as to fall in the range (min,max)
    while (angle <= min) angle = angle + 360.0;
    while (angle >= max) angle = angle - 360.0;
    return angle;
	}
	/**
	 * Theta beyond 90 is reflected and phi turned by 180, so theta 120 with phi 10 becomes 60 with
	 * 190; at exactly 90, phi is set to 0.
	 */
	static public double[] atbound2(double theta, double phi){

    theta=atbound(theta, -180.0, 180.0);

    if (Math.abs(theta) > 90){
        theta = 180 - theta;
        phi = phi + 180;
    }
    theta = atbound(theta, -180.0, 180.0);
    phi = atbound(phi, 0.0, 360.0);

    if (Math.abs(theta) == 90) phi = 0.0;
		double[] tp={theta,phi};
		return tp;
		}
}
