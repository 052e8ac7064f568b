/*
 * Writes X/Y positions into a caller-supplied HeaderXY array for fixed sensor layouts, all scaled
 * by ArraySize; the L-shapes also tilt one arm by Angle degrees. Each Geometry method returns the
 * number of positions it wrote. The array must already hold at least that many constructed
 * entries; Spac2D.Geometry checks the count and uses the return value as the new sensor count. rad
 * converts degrees for the trigonometric calls.
 */
package com.velrivex.waveviewer;

import static java.lang.Math.*;

public class SpacGeometry
{
    double
        ArraySize;

    double	Angle;

    SpacGeometry( double ArraySize_, double Angle_ )
    {
        ArraySize	= ArraySize_ ;
        Angle		= Angle_ ;
    }

    int GeometryCCA3			( HeaderXY[] header )
    {
        // An equilateral triangle of side ArraySize with its base on the X axis: ArraySize 10
        // gives (0,0), (10,0) and (5, 8.66).
        for( int i=0; i<3; i++ ) {
            switch ( i ) {
                case 0:
                    header[i].XLocation = 0.0D;
                    header[i].YLocation = 0.0D;
                    break;
                case 1:
                    header[i].XLocation = ArraySize;
                    header[i].YLocation = 0.0D;
                    break;
                case 2:
                    header[i].XLocation = ArraySize / 2.0D;
                    header[i].YLocation = ArraySize * cos( rad( 30.0 ) );
                    break;
            }
        }
        return 3 ;
    }

    int GeometryCCA6				( HeaderXY[] header )
    {
        int nSensors = 6;
        double 	dDeg;
        double 	ArraySize_2;

        // Six points 60° apart on a circle of radius ArraySize/2 around the origin, starting on
        // +X, so opposite points are ArraySize apart. Size 10 puts the second point at (2.5,
        // 4.33).
        ArraySize_2 = ArraySize / 2.0 ;
        for ( int i=0; i<nSensors; i++ ) {
            dDeg = i * 60.0D;
            header[i].XLocation = cos( rad( dDeg ) ) * ArraySize_2;
            header[i].YLocation = sin( rad( dDeg ) ) * ArraySize_2;
        }

        return 6;
    }

    int GeometryTriangle4		( HeaderXY[] header )
    {
        // The same triangle as GeometryCCA3 plus a fourth point at its centroid, at height
        // ArraySize/2·tan30°. Size 10 gives (5, 2.89).
        double ArraySize_2 = ArraySize / 2.0;
        header[0].XLocation = 0.0D;
        header[0].YLocation = 0.0D;
        header[1].XLocation = ArraySize;
        header[1].YLocation = 0.0D;
        header[2].XLocation = ArraySize_2;
        header[2].YLocation = ArraySize * ( cos( rad( 30.0D ) ) );
        header[3].XLocation = ArraySize_2;
        header[3].YLocation = ArraySize_2 * ( tan( rad( 30.0D ) ) );
        return 4;
    }

    int GeometryTriangle7		( HeaderXY[] header )
    {
        double ArraySize_2, ArraySize_4;
        ArraySize_2 = ArraySize / 2.0D;
        ArraySize_4 = ArraySize / 4.0D;

        // Sensors 0 to 2 run along the base at 0, S/2 and S. Sensors 3 and 5 are the midpoints of
        // the right and left edges, 4 is the apex and 6 is the centroid.
        for( int i=0; i<3; i++ ) {
            header[i].XLocation = i * ArraySize_2;
            header[i].YLocation = 0.0D;
        }
        header[3].XLocation = ArraySize_2 + ArraySize_4;
        header[3].YLocation = cos( rad( 30.0D ) ) * ArraySize_2;
        header[4].XLocation = ArraySize_2;
        header[4].YLocation = ArraySize * cos( rad( 30.0D ) );
        header[5].XLocation = ArraySize_4;
        header[5].YLocation = cos( rad( 30.0D ) ) * ArraySize_2;
        header[6].XLocation = ArraySize_2;
        header[6].YLocation = ArraySize_2 * tan( rad( 30.0D ) );

        return 7;
    }

    int GeometryTriangle10		( HeaderXY[] header )
    {
        double ArraySize_2, ArraySize_4, ArraySize_8;
        ArraySize_2 = ArraySize / 2.0D;
        ArraySize_4 = ArraySize / 4.0D;
        ArraySize_8 = ArraySize / 8.0D;

        // Points 0 to 5 repeat GeometryTriangle7. Points 6, 7 and 8 are the midpoints between
        // points 1 and 5, 1 and 3, and 3 and 5, and 9 is the outer centroid.
        for( int i=0; i<3; i++ ) {
            header[i].XLocation = i * ArraySize_2;
            header[i].YLocation = 0;
        }

        header[3].XLocation = ArraySize_2 + ArraySize_4;
        header[3].YLocation = cos( rad( 30.0D ) ) * ArraySize_2;
        header[4].XLocation = ArraySize_2;
        header[4].YLocation = ArraySize * cos( rad( 30.0D ) );
        header[5].XLocation = ArraySize_4;
        header[5].YLocation = cos( rad( 30.0D ) ) * ArraySize_2;
        header[6].XLocation = ArraySize_2 - ArraySize_8;
        header[6].YLocation = cos( rad( 30.0D ) ) * ArraySize_4;
        header[7].XLocation = ArraySize_8 + ArraySize_2;
        header[7].YLocation = cos( rad( 30.0D ) ) * ArraySize_4;
        header[8].XLocation = ArraySize_2;
        header[8].YLocation = cos( rad( 30.0D ) ) * ArraySize_2;
        header[9].XLocation = ArraySize_2;
        header[9].YLocation = ArraySize_2 * tan( rad( 30.0D ) );

        return 10;
    }

    int GeometryLShape3			( HeaderXY[] header )
    {
        double	
            x,y,
            angle;

        // Sensor 1 is the corner at the origin, sensor 2 lies ArraySize along +X, and sensor 0
        // lies ArraySize along the direction Angle degrees from +X. Angle 90 and size 10 put
        // sensor 0 at about (0, 10).
        angle	= Angle / 180.0 * PI ;
        x		= ArraySize * cos(angle) ;
        y		= ArraySize * sin(angle) ;

        header[0].XLocation = x;
        header[0].YLocation = y;

        header[1].XLocation = 0;
        header[1].YLocation = 0;

        header[2].XLocation = ArraySize ;
        header[2].YLocation = 0 ;
        return 3;
    }

    int GeometryLShape5			( HeaderXY[] header )
    {
        double	Add = ArraySize/2, x, y, angle ;
        int		nSensors = 5;
        angle	= Angle / 180.0 * PI ;
        // The tilted arm is written from its far end inward at distances S, S/2 and 0, so sensor 2
        // is the shared corner. Sensors 3 and 4 sit at S/2 and S on the X axis.
        for( int i=0; i<3; i++ ) {
            x	= ArraySize - i * Add;
            x	= x * cos( angle );
            y	= ( ArraySize - i * Add ) * sin( angle ) ;
            header[i].XLocation	= x;
            header[i].YLocation	= y;
        }

        for ( int i=3; i<nSensors; i++ ) {
            x	= ( i - 2 ) *Add;
            y	= 0 ;
            header[i].XLocation	= x ;
            header[i].YLocation	= y ;
        }

        return nSensors;
    }
    int GeometryLShape7			( HeaderXY[] header )
    {
        double	Add = ArraySize/3, x, y, angle ;
        int		nSensors = 7;
        angle	= Angle / 180.0 * PI ;
        // Same pattern with step S/3: sensors 0 to 3 lie at distances S down to 0 on the tilted
        // arm, and 4 to 6 lie at S/3, 2S/3 and S on X.
        for( int i=0; i<4; i++ ) {
            x	= ( ArraySize - i * Add ) * cos( angle );
            y	= ( ArraySize - i * Add ) * sin( angle ) ;
            header[i].XLocation	= x;
            header[i].YLocation	= y;

        }

        for ( int i=4; i<7; i++ ) {
            x	= ( i - 3 ) * Add;
            y	= 0 ;
            header[i].XLocation	= x ;
            header[i].YLocation	= y ;
        }

        return nSensors;
    }

    int GeometryLShape9			( HeaderXY[] header )
    {
        double Add   = ArraySize / 4.0D;
        double Angle2 = Angle / 180.0D * PI;
        // Step S/4: sensors 0 to 4 lie on the tilted arm, the last at the corner, and 5 to 8 lie
        // along X.
        for( int i=0; i<5; i++ ) {
            double X = ArraySize - i * Add;
            header[i].XLocation = X * cos( Angle2 );
            header[i].YLocation = X * sin( Angle2 );
        }
        for ( int i=5; i<9; i++ ) {
            header[i].XLocation = (i-4) * Add;
            header[i].YLocation = 0.0D;
        }
        return 9;
    }

    int GeometryLShape11		( HeaderXY[] header )
    {
        double Add   = ArraySize / 5.0D;
        double Angle2 = Angle / 180.0D * PI;
        // Step S/5: sensors 0 to 5 lie on the tilted arm, ending at the corner, and 6 to 10 lie
        // along X.
        for( int i=0; i<6; i++ ) {
            double X = ArraySize - i * Add;
            header[i].XLocation = X * cos( Angle2 );
            header[i].YLocation = X * sin( Angle2 );
        }

        for (int i=6; i<11; i++) {
            header[i].XLocation = (i-5) * Add;
            header[i].YLocation = 0.0D;
        }

        return 11;
    }

    int GeometrySingleCircle9	( HeaderXY[] header )
    {
        header[0].XLocation = 0;
        header[0].YLocation = 0;
        // A centre sensor plus eight more at 45° steps on radius ArraySize/2, starting on +X.
        for( int i=1; i<9; i++ )
        {
            double	dDeg = 45.0 * (i-1), x, y ;
            x	= cos( rad( dDeg ) ) * ArraySize / 2 ;
            y	= sin( rad( dDeg ) ) * ArraySize / 2 ;
            header[i].XLocation	= x ;
            header[i].YLocation	= y ;
        }
        return 9;
    }

    int GeometryDoubleCircle37		( HeaderXY[] header )
    {
        header[0].XLocation = 0;
        header[0].YLocation = 0;
        // A centre sensor, then 18 points at 20° steps on radius ArraySize/4, and 18 more at the
        // same angles on radius ArraySize/2. Each inner point therefore shares a ray with an outer
        // one.
        for( int i=1; i<19; i++ ) {
            double dDeg = 20.0D * (i-1);
            header[i].XLocation = cos( rad( dDeg ) ) * ArraySize / 4.0D;
            header[i].YLocation = sin( rad( dDeg ) ) * ArraySize / 4.0D;
        }
        for( int i=19; i<37; i++ ) {
            double dDeg = 20.0D * (i-19);
            header[i].XLocation = cos( rad( dDeg ) ) * ArraySize / 2.0D;
            header[i].YLocation = sin( rad( dDeg ) ) * ArraySize / 2.0D;
        }

        return 37;
    }

    int GeometryLinearArray		(int   nSensors, HeaderXY[] header	)
    {
        int		i;
        double 	x,y,div;
        // With fewer than two sensors the step would divide by zero, so nothing is written and 0
        // is returned.
        if (nSensors < 2)
            return 0;
        // Sensors are evenly spaced on X from 0 to ArraySize: five sensors over 20 give 0, 5, 10,
        // 15 and 20.
        div	= ArraySize/(nSensors-1);
        for (i=0; i < nSensors; i++)
        {
            x	= i * div ;
            y	= 0 ;
            header[i].XLocation = x ;
            header[i].YLocation = y ;
        }
        return nSensors;
    }

    double	rad( double angle )
    {
        // Degrees to radians: 180 gives π.
        return PI * angle / 180.0;
    }
}
