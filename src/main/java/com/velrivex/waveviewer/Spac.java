/*
 * Holds the layout selector, sensor count and distance table shared by the array subclasses, and
 * supplies the per-pair arithmetic. That arithmetic is a count of sensor pairs, a per-sample
 * normalized cross-product of two complex spectra, and a fit score between a real series and a
 * cosine or bessj0 curve. Spac2D sets nSensors, fills SpacingArray and calls SpacCal on each pair;
 * SpacResidual and bessj0 stand alone.
 */
package com.velrivex.waveviewer;

import static java.lang.Math.PI;

public class Spac
{
    /**
     * Selector codes for iGeometry, read by the switch in Spac2D.Geometry. The number in a layout
     * name is the fewest sensors that layout accepts there; for example, DOUBLECIRCLE37 returns
     * false below 37.
     */
    public static final int TRIANGLE4		= 0 ;
    public static final int TRIANGLE7		= 1 ;
    public static final int TRIANGLE10		= 2 ;
    public static final int LSHAPE3			= 3 ;
    public static final int LSHAPE5			= 4 ;
    public static final int LSHAPE7			= 5 ;
    public static final int LSHAPE9			= 6 ;
    public static final int LSHAPE11		= 7 ;
    public static final int SINGLECIRCLE9   = 8;
    public static final int DOUBLECIRCLE37  = 9 ;
    public static final int CCA3			= 10 ;
    public static final int CCA6			= 11 ;
    public static final int LINEARARRAY		= 12 ;
    public static final int MANUALARRAY		= 13 ;
    public static final int USEGPS			= 14 ;

    /**
     * With the default USEGPS, Spac2D.Geometry keeps the header positions that copyGPS read
     * instead of building a layout.
     */
    int 				iGeometry	= USEGPS ;

    int					NSpacing;
    /**
     * Distance bins filled by Spac2D.GetNSpacing; only the first NSpacing entries are meaningful.
     */
    double[]			SpacingArray 	= null ;
    public  String      sSiteName       = null;


    public HeaderXY[]		ManualArray   = null;
    int nSensors 			= 0;
    public	GPSData			gps = null;

    int
    GetNPair()
    {

        // Counts unordered pairs, n(n-1)/2: four sensors give 3+2+1 = 6, and zero or one sensor
        // gives 0.
        if (nSensors <= 1)
            return 0;

        int nPair = 0, jSpac, iSpac;
        for (iSpac = 0; iSpac < nSensors -1; iSpac++) {
            for (jSpac = iSpac+1; jSpac < nSensors; jSpac++)
                nPair++;
        }

        return nPair;
    }

    int
    SpacCal(
        int ns,
        double[] WData_real1, double[] WData_imag1,
        double[] WData_real2, double[] WData_imag2,
        double[] WData_real , double[] WData_imag )
    {
        // For each sample, multiplies the first value by the conjugate of the second and divides
        // by the square root of the product of their squared magnitudes. This keeps the phase
        // difference at unit length: z1=(3,4) and z2=(0,5) give den=25 and (20,-15)/25 =
        // (0.8,-0.6). A zero input gives den 0, and (1,1) is written instead. All six arrays need
        // at least ns entries.
        int i;
        double den;
        for ( i=0; i < ns; i++ ) {
            Complex z1 = new Complex( WData_real1[i], WData_imag1[i] );
            Complex z2 = new Complex( WData_real2[i], WData_imag2[i] );
            Complex z3 = new Complex( WData_real1[i],-WData_imag1[i] );	// complex conjugate of z1
            Complex z4 = new Complex( WData_real2[i],-WData_imag2[i] );	// complex conjugate of z2
            Complex p1 = z1.Product( z3 );
            Complex p2 = z2.Product( z4 );
            den = p1.Product( p2 ).getReal();
            den = Math.sqrt( den );
            Complex z5 = z1.Product( z4 );
            if ( den == 0.0 ) {
                WData_real[i] = 1.0 ;
                WData_imag[i] = 1.0 ;
            } else {
                Complex z6 = z5.Div( den );	// complex number
                WData_real[i] = z6.getReal();
                WData_imag[i] = z6.getImag();
            }
        }
        return ns;
    }

    double
    SpacResidual(
        int		ns, double DT ,
        double[]	WData, double[] WData_imag,
        double	VMid,
        int		TypeBessel, double	Safe_Limit )
    {
        // Reads WData_imag as the per-sample input to the argument 2π·x·DT/VMid and skips samples
        // whose argument is at or above 2.5·Safe_Limit. TypeBessel 1 selects cos; any other value
        // selects bessj0.
        int	i, iCount=0;
        double Sum	= 0.0, ys, arg, sig, res;
        for ( i=0; i<ns; i++ ) {
            arg = 2.0 * PI * WData_imag[i] * DT;
            arg /= VMid ;

            if ( arg < Safe_Limit * 2.5 ) {
                if ( TypeBessel == 1 )
                    ys = Math.cos( arg );
                else
                    ys = bessj0( arg );
                sig = WData[i] - ys;
                Sum += sig * sig;
                iCount++;
            }
        }
        // A mean squared error m maps to 2·(0.5 - m), clamped to [0,1]: m=0.1 gives 0.8, and m≥0.5
        // gives 0. With no sample counted, the divisor 1 keeps Sum at 0 and the score is 1.
        res = 0.5 - Sum / Math.max(1,iCount);
        res = 2.0 * res;
        res = Math.min( 1.0,Math.max( 0.0 , res ) );
        return res;
    }

    double
    bessj0( double x )
    {
        double		ax,z;
        double		xx,y,ans,ans1,ans2;
        ax = Math.abs( x );
        // Below |x|=8 the result is a ratio of two polynomials in x². From 8 up it uses z=8/|x|,
        // two polynomials in z² and a cosine/sine mix of a shifted |x|, scaled by a square root
        // that falls with |x|. Only |x| is used, so the result is even in x.
        if (ax < 8.0) {
            y     = x * x;
            ans1  = 57568490574.0 + y * (-13362590354.0
                    + y * ( 651619640.7 + y * (-11214424.18
                    + y * ( 77392.33017 + y * (-184.9052456 )))));
            ans2  = 57568490411.0 + y * (1029532985.0
                    + y * ( 9494680.718 + y * ( 59272.64853
                    + y * ( 267.8532712 + y * 1.0 ))));
            ans   = ans1 / ans2;
        } else {
            z     = 8.0 / ax;
            y     = z * z;
            xx    = ax - 0.785398164;
            ans1  = 1.0 + y * ( -0.1098628627e-2 + y * ( 0.2734510407e-4
                    + y * ( -0.2073370639e-5 + y * 0.2093887211e-6 )));
            ans2  = -0.1562499995e-1 + y * ( 0.1430488765e-3
                    + y * ( -0.6911147651e-5 + y * ( 0.7621095161e-6
                    - y * 0.934935152e-7 )));
            ans   = Math.sqrt( 0.636619772 / ax )
                    * ( Math.cos( xx ) * ans1 - z * Math.sin( xx ) * ans2 );
        }
        return ans;
    }

}
