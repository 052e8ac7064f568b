/*
 * Maps data coordinates to pixel coordinates for a plot area inside pixel margins, and works out
 * tick spacing and tick counts for each axis. The margins come from a DrawingParameter or stay at
 * zero. SetScale must run after the ranges and margins are set and before getX or getY, because
 * both scales start at 1.0. SetUp fills the interval, count and start fields from the same ranges.
 */
package com.velrivex.waveviewer;

public class AxisParameter {

    public static final int SCALE_NO = 0;
    public static final int SCALE_BOTTOM_ARROW = 1;
    public static final int SCALE_BOTTOM_MARGIN = 2;

    long xMarginLeft, xMarginRight, yMarginTop, yMarginBottom;

    double xMin, xMax, yMin, yMax;
    boolean bxLog, byLog;

    boolean bXAxisManual, bYAxisManual, bYAxisReverse;
    boolean bManualStart;
    boolean bYExternalFrame;

    double xInt, yInt;
    boolean bXAxisLabel, bYAxisLabel;
    boolean bXAxisNumbers, bYAxisNumbers;
    int nX, nY;
    double xStart, yStart;
    long xSize, ySize;

    double xScale, yScale;
    String sxLabel, syLabel;

    int iScale;

    public AxisParameter() {
        Initialize();
    }

    public AxisParameter(DrawingParameter r) {
        Initialize();
        xMarginLeft = r.xMarginLeft;
        xMarginRight = r.xMarginRight;
        yMarginTop = r.yMarginTop;
        yMarginBottom = r.yMarginBottom;
    }

    void Initialize() {
        xMin = 0.0;
        xMax = 1.0;
        yMin = 0.0;
        yMax = 1.0;
        bxLog = false;
        byLog = false;
        bXAxisManual = false;
        bYAxisManual = false;
        bYAxisReverse = false;
        bManualStart = false;
        bYExternalFrame = false;
        xSize = 0;
        ySize = 0;
        iScale = SCALE_BOTTOM_ARROW;
        xScale = 1.0;
        yScale = 1.0;
    }

    /**
     * Pixels per data unit are the drawable size minus both margins, over the data span. For
     * example, width 1000, margins 50 and 50, xMin 0 and xMax 9 give an xScale of 100, so getX(2)
     * is 50 + 200 = 250. Equal min and max give an infinite or NaN scale, since this is double
     * division.
     */
    public void SetScale(long width, long height) {
        xScale = (float) (width - (xMarginLeft + xMarginRight)) / (xMax - xMin);
        yScale = (float) (height - (yMarginTop + yMarginBottom)) / (yMax - yMin);
    }

    public long getX(double x) {
        return (long) (xMarginLeft + xScale * (x - xMin));
    }

    /**
     * The pixel y grows downward from the top margin as the value rises above yMin.
     */
    public long getY(double y) {
        return (long) (yMarginTop + yScale * (y - yMin));
    }

    public void SetUp(boolean bKeepStart) {
        SetUp(bKeepStart, 10, 10);
    }

    /**
     * A log axis uses one unit per tick; a linear axis splits its range into nXDiv or nYDiv equal
     * steps. The count includes both ends: xMin 0, xMax 20 and 10 divisions give xInt 2 and nX 11.
     * With bKeepStart set, xStart and yStart keep their earlier values.
     */
    public void SetUp(boolean bKeepStart, int nXDiv, int nYDiv) {

        if (bxLog) xInt = 1.0;
        else xInt = calInt(xMin, xMax, nXDiv);

        if (byLog) yInt = 1.0;
        else yInt = calInt(yMin, yMax, nYDiv);

        if (xInt > 0) nX = (int) ((xMax - xMin) / xInt) + 1;
        else nX = 0;

        if (yInt > 0) nY = (int) ((yMax - yMin) / yInt) + 1;
        else nY = 0;

        if (!bKeepStart) {
            xStart = xMin;
            yStart = yMin;
        }
    }

    private double calInt(double xMin, double xMax) {
        return calInt(xMin, xMax, 10);
    }

    private double calInt(double xMin, double xMax, int nDiv) {

        double dInt = (xMax - xMin) / nDiv;

        return dInt;
    }

}
