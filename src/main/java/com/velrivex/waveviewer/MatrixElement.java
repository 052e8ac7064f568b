/*
 * Holds three double fields, u, y3 and a, each zeroed on construction.
 */
package com.velrivex.waveviewer;

class MatrixElement
{
    public MatrixElement()
    {
        u = y3 = a = 0.0;
    }

    double u;
    double y3;
    double a;
}
