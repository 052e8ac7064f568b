/*
 * Draws the current sensor layout as a map with equal metre scales on both axes. The bounds come
 * from pds after SetXYArea has read spac_para.header. ShowXYMap fits them into the view, picks a
 * tick interval, and marks each sensor with a coloured circle, its ID and, for three-trace
 * sensors, two orientation arrows. Positions come from each sensor's GPS record for the GPS
 * geometry and from spac_para.header otherwise. The view must sit in an Activity whose Application
 * is GlobalData, which it reads in the constructor and in onDraw.
 */
package com.velrivex.waveviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SpacGeometryView extends View {
    /**
     * Local names for the Spac geometry codes compared in ShowXYMap.
     */
    public static final int GEOMETRY_USEGPS=Spac.USEGPS;
    public static final int GEOMETRY_MANUAL=Spac.MANUALARRAY;

    private Rect rect = null;
    /**
     * Pixel radii: rSmall*10 sets the orientation arrow length and rLarge sets the sensor circle.
     */
    int rSmall=10;
    int rLarge=15;
    int rLarger=20;
    int rLargest=25;

    DrawingParameter draw;
    AxisParameter    axis;
    boolean bShowScatter;


    /**
     * Starts with a unit axis that has no numbers or labels; ShowXYMap replaces the ranges on
     * every draw. It also creates spac_para when absent and seeds it from GPS, since the view is
     * built during setContentView, before the hosting activity touches spac_para.
     */
    public SpacGeometryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rect = new Rect();
        draw = new DrawingParameter();
        axis = new AxisParameter(draw);
        axis.xMin = 0.0;
        axis.xMax = 1.0;
        axis.bxLog = false;
        axis.bXAxisNumbers = false;
        axis.bXAxisLabel = false;
        axis.yMin = 0.0;
        axis.yMax = 1.0;
        axis.byLog = false;
        axis.bYAxisNumbers = false;
        bShowScatter = false;
        Activity a = (Activity) getContext();
        GlobalData globaldata = (GlobalData)a.getApplication();
        if(globaldata.spac_para==null) globaldata.spac_para = new Spac2D();
        globaldata.spac_para.copyGPS(globaldata.pds);  //use GPS location initially
    }
    @Override
    protected void onDraw(Canvas canvas) {
        Activity a = (Activity) getContext();
        GlobalData globaldata = (GlobalData)a.getApplication();
        // Fills rect with the view's visible area in screen coordinates; only its width and height
        // are used below.
        getGlobalVisibleRect(rect);
        // Bounds are refreshed from the header before every draw, and a false result skips
        // drawing.
        if(!globaldata.pds.SetXYArea(globaldata.spac_para.header)) return;

        ShowXYMap(canvas, globaldata.spac_para.iGeometry);

    }
    void ShowXYMap(Canvas canvas, int iGeometry){
        DrawTools drawtools;
        if (rect==null) return;

        Paint pen_plot = new Paint();

        Activity a = (Activity) getContext();
        GlobalData globaldata = (GlobalData)a.getApplication();

        int nWindow = 1;

        float ScaleX, ScaleY;
        ScaleX = ScaleY = draw.ScaleConstant;
        // Pixel size of the drawing area, scaled by draw.ScaleConstant.
        int width = (int) (Math.abs(rect.right-rect.left)*ScaleX);
        int height = (int) (Math.abs(rect.top-rect.bottom)*ScaleY);

        // Centre and span of the sensor bounds in metres, as set by SetXYArea.
        double cx = (globaldata.pds.GetMaxX()+globaldata.pds.GetMinX())/2.0;
        double cy = (globaldata.pds.GetMaxY()+globaldata.pds.GetMinY())/2.0;
        double dw = globaldata.pds.GetMaxX()-globaldata.pds.GetMinX();
        double dh = globaldata.pds.GetMaxY()-globaldata.pds.GetMinY();

        long        yMarginTop         = draw.yMarginTop;
        long        yMarginBottom      = draw.yMarginBottom;
        long        xMarginLeft        = draw.xMarginLeft;
        long        xMarginRight       = draw.xMarginRight;

        // Unscaled box height inside the margins, used as the length of the scale arrow at the
        // end.
        long        dhBox              = (Math.abs(rect.top-rect.bottom)-yMarginTop-yMarginBottom);

        // Compares metres per pixel inside the margins. The axis with the larger ratio fixes the
        // scale, and the other axis is widened around its centre so both share one scale.
        // Example: width 1000, height 800, no margins, dw=100 m, dh=20 m gives 0.1 > 0.025, so
        // xScale=10 px/m and y shows 80 m centred on cy.
        if(dw/(width-(xMarginLeft+xMarginRight))>dh/(height-(yMarginBottom+yMarginTop))){
            axis.xMin = globaldata.pds.GetMinX();
            axis.xMax = globaldata.pds.GetMaxX();
            axis.xScale = (width - (xMarginLeft+xMarginRight))/dw;
            axis.yScale = axis.xScale;
            dh = height - (yMarginBottom+yMarginTop);
            dh /= axis.yScale;
            axis.yMin = cy-dh/2;
            axis.yMax = cy+dh/2;
        }
        else{
            axis.yMin = globaldata.pds.GetMinY();
            axis.yMax = globaldata.pds.GetMaxY();
            axis.yScale = (height-(yMarginBottom+yMarginTop))/(globaldata.pds.GetMaxY()-globaldata.pds.GetMinY());
            axis.xScale = axis.yScale;
            dw = width-(xMarginLeft+xMarginRight);
            dw /= axis.xScale;
            axis.xMin = cx - dw/2;
            axis.xMax = cx + dw/2;
        }
        // Tick spacing in metres follows the larger of dw and dh. In the example above dm is 100,
        // which falls in the under-200 band and gives 20; spans of 2000 and more keep 500.
        axis.xInt = 500;
        axis.yInt = 500;
        double dm = Math.max(dw, dh);
        if(dm<50){
            axis.xInt=5;
            axis.yInt=5;
        }
        else if(dm<100){
            axis.xInt=10;
            axis.yInt=10;
        }
        else if(dm<200){
            axis.xInt=20;
            axis.yInt=20;
        }
        else if(dm<500){
            axis.xInt=50;
            axis.yInt=50;
        }
        else if(dm<1000){
            axis.xInt=100;
            axis.yInt=100;
        }
        else if(dm<2000){
            axis.xInt=200;
            axis.yInt=200;
        }
        axis.SetUp(false);

        drawtools = new DrawTools();
        // Draws only the axis frame, without tick numbers or labels.
        drawtools.ShowAxisFrameOnly(canvas, draw, axis);

        ColorTable ct = new ColorTable();
        // nWindow is 1, so the sensors are drawn once.
        for(int ndetrend=0; ndetrend<nWindow; ndetrend++){
            for(int i=0; i<globaldata.pds.nSensors; i++){
                // Spreads colour indices 0 to 36 evenly over the sensors, e.g. 5 sensors give 0,
                // 9, 18, 27, 36; Math.max(1, ...) keeps a single sensor from dividing by zero.
                int iColorChannel = Math.min( Math.max(0, i*36/Math.max(1, (globaldata.pds.nSensors-1))), 36); //red->blue sensor color
                iColorChannel = ct.get_color(iColorChannel, true);

                Sensor s = globaldata.pds.Sensors.get(i);
                // The first waveform group of each sensor supplies its GPS position, rotation and
                // trace count.
                WaveformGroup w = s.Groups.get(0);

                double x, y ;
                // Other geometries index header in sensor order, so header needs at least nSensors
                // entries.
                if(iGeometry==GEOMETRY_USEGPS){
                    x = w.gps.dXLocation;
                    y = w.gps.dYLocation;
                }
                else{
                    x = globaldata.spac_para.header[i].XLocation;
                    y = globaldata.spac_para.header[i].YLocation;
                }
                double dByGPS = w.dRotation;  //always use GPS arrow for orientation

                float cxx, cyy;
                // Converts metres to pixels: x grows rightwards from xMin, and y is flipped so
                // larger y is drawn higher. With xMin=0, xScale=10 and a left margin of 50, x=20 m
                // lands at pixel 250.
                cxx = (float)(xMarginLeft+(x-axis.xMin)*axis.xScale);
                cyy = (float)(yMarginTop+(axis.yMax-y)*axis.yScale);

                double angle=0.0;
                // Three-trace sensors get a black arrow along the GPS rotation and a blue one
                // turned a quarter turn from it.
                if(w.nTraces==3) { //draw NS and EW arrows
                    angle= dByGPS;
                    drawtools.Arrow(canvas, (long) cxx, (long) cyy, rSmall * 10.0f, angle, Color.BLACK, 0); //N-S
                    angle += Math.PI / 2;
                    drawtools.Arrow(canvas, (long) cxx, (long) cyy, rSmall * 10.0f, angle, Color.BLUE, 0);//E-W
                }
                //draw circle
                pen_plot.setStyle(Paint.Style.FILL);
                pen_plot.setColor(iColorChannel);
                // A filled circle in the sensor colour, then a 1-pixel black outline at the same
                // radius.
                canvas.drawCircle(cxx, cyy, rLarge, pen_plot);
                pen_plot.setColor(Color.BLACK);
                pen_plot.setStyle(Paint.Style.STROKE);
                pen_plot.setStrokeWidth(1);
                canvas.drawCircle(cxx, cyy, rLarge, pen_plot);

                // Prints each sensor's index, ID, metre position and pixel position to standard
                // output.
                System.out.printf("%d : %d : x=%f y=%f : %f %f\n", i, s.iSensorID, x, y, cxx, cyy);

                String str = String.format("%d", s.iSensorID);
                pen_plot.setColor(Color.BLACK);
                pen_plot.setStyle(Paint.Style.FILL);
                pen_plot.setTextSize(30);
                // The ID sits 10 px right of and above the circle centre, clamped so it starts no
                // further right than width-120 and its baseline is at least 30 px down.
                canvas.drawText(str, Math.min(cxx+10, width-120), Math.max(cyy-10, 30), pen_plot);
            }
        }
        // A grey arrow dhBox long, starting at the top margin at x=50, marks the plot height.
        drawtools.Arrow(canvas, 50, (long)yMarginTop, dhBox, -Math.PI/2, Color.rgb(150, 150, 150), 0); //length scale along the left axis
        // In both branches dh ends as axis.yMax-axis.yMin, the metres the plot height covers; the
        // earlier example prints 80.0m.
        String strLength = String.format("%.1fm", dh); //the length of the lef axis, for scale
        pen_plot.setColor(Color.BLACK);
        pen_plot.setStyle(Paint.Style.FILL);
        pen_plot.setTextSize(30);
        canvas.drawText(strLength, 60, 50, pen_plot);
    }
}
