/*
 * Extends WaveformInfo with a sensor index, a group index and an axis-aligned rectangle from x1,y1
 * to x2,y2 that is used for hit testing.
 */
package com.velrivex.waveviewer;

class CommonTimeBlock extends  WaveformInfo
{
    int iSensorIndex;
    int iGroupIndex;
    public float x1, x2, y1, y2;

    public CommonTimeBlock()
    {
        iSensorIndex = 0;
        iGroupIndex = 0;
        x1 = 0.0f;
        x2 = 0.0f;
        y1 = 0.0f;
        y2 = 0.0f;
    }
    /**
     * Every bound is inclusive, so a point lying on an edge counts as inside; each call also
     * prints the point and the bounds to standard output.
     */
    boolean isInOut(float x, float y)
    {
        System.out.printf("X %f : %f - %f Y %f : %f - %f\n", x, x1, x2, y, y1, y2);

        if (x < x1 || x > x2 || y < y1 || y > y2) return false;
        return true;
    }
}
