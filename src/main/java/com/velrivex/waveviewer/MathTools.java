package com.velrivex.waveviewer;

class MathTools
{
    // 子午線弧長の被積分関数 1 / (1 - e^2 sin^2(phai))^(3/2)
    double func( double phai )
    {
        final double _E2 = 0.0066943800229;         // 離心率の2乗
        double W ;
        double SinP ;
        SinP = Math.sin( phai ) ;
        W = 1.0 - (SinP*SinP*_E2) ;
        W = 1.0 / Math.pow( W, 1.5 ) ;
        return W ;
    }

    // シンプソン則による dA から dB までの数値積分 (iN 分割)
    public double SimpsonInt(double dA, double dB, int iN)
    {
        double dD ;
        double dSum = 0.0 ;
        dB -= dA ;
        dD = dB / iN ;
        for (int i=0; i<iN; i+=2)
        {
            dSum += (func(dA) + 4.0 * func(dA + dD) + func(dA + 2.0*dD));
            dA += 2.0*dD ;
        }
        return dSum*dD/3.0 ;
    }

    public double DegToRad(double ido)     // angle from degree (deg) to radian (rad)
    {
    final double PI = 3.14159265359;
    return ido / 180.0 * PI ;
   }
}
