/*
 * Draws three-component waveform data onto an Android Canvas, working down from the whole data set
 * to single samples. drawDataSet gives each sensor a column and a vertical place by its time span,
 * drawSensor does the same for each group in that column, and drawGroup lays the group's traces
 * side by side before handing each one to DrawLine or DrawGrids. The boolean fields and
 * iTraceMode, set on the instance, steer every call in that chain. drawCTBs separately paints
 * white blocks from the application's shared data set and writes their bounds back onto each
 * block.
 */
package com.velrivex.waveviewer;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

//波形描画の詳細情報を保持する
//drawCTBsはアプリケーション(GlobalData)のwdsを参照する
public class WaveformDataView{
    //for draw
    public static final int DRAW_LINE_NO_FILLING = 0;
    public static final int DRAW_LINE_POSITIVE_FILLING = 1;
    public static final int DRAW_LINE_NEGATIVE_FILLING = 2;
    public static final int DRAW_COLOR_GRIDS = 3;
    /**
     * Trace colours, picked in DrawLine by each trace's rec_component; DrawGrids ignores them and
     * colours by amplitude instead.
     */
    int colorNS = Color.BLACK;
    int colorEW = Color.BLUE;
    int colorUD = Color.rgb(0, 150, 100);
    int iTraceMode = DRAW_LINE_NO_FILLING;		//0 : 線のみ  1 : 正のみに着色   2 : 負のみに着色   3 : 色
    /**
     * When true, time runs along x and amplitude along y in drawGroup and DrawLine; DrawGrids and
     * DrawPickedValue always lay time out along y.
     */
    boolean bHorizontal = false;
    /**
     * Read only by DrawGrids and DrawPickedValue, where it puts time zero at the bottom of the
     * trace area.
     */
    boolean bYAxisReverse = false;
    /**
     * When set, drawGroup and DrawPickedValue place each trace by rec_dist relative to the group's
     * minimum distance instead of by its index.
     */
    boolean bDistancePlot = false;	    //震源距離を表示する
    boolean bDrawPickedValue = false;	//ピック値を表示する

    public WaveformDataView() {
        iTraceMode = DRAW_LINE_NO_FILLING;
    }

    /**
     * Each sensor gets an equal dx / nSensors column, and its top and height are its share of the
     * data set's time span. For example, a 100 s set drawn 1000 px tall puts a sensor running from
     * 20 s to 60 s at y0 + 200 with height 400. A sensor with a non-positive span is skipped
     * without advancing x, so the next sensor takes its column.
     */
    void drawDataSet(Activity activity, Canvas canvas, Rect rcDraw, int dx, int dy, float x0, float y0, WaveformDataSet wds, float amplitudeScale) {
        int iSensor;
        Sensor sensor;
        float x,y;
        int dsw, dsh, dsh0;
        long diff,idiff;

        // Returning on an empty set or a non-positive span also keeps the later divisions by diff
        // off zero.
        if (wds.nSensors <= 0) return;
        diff = wds.EndTime.getTimeInMillis() - wds.StartTime.getTimeInMillis();
        if (diff <= 0) return;

        dsw = dx / wds.nSensors;
        dsh = dy;

        x = x0;
        for (iSensor = 0; iSensor < wds.nSensors; iSensor++) {
            sensor = wds.Sensors.get(iSensor);
            idiff = sensor.EndTime.getTimeInMillis() - sensor.StartTime.getTimeInMillis();
            if (idiff <= 0)
                continue;
            dsh0 = (int) (dsh * (float) idiff / diff);
            y = y0 + (dsh) * (float) (sensor.StartTime.getTimeInMillis() - wds.StartTime.getTimeInMillis()) / diff;

            System.out.printf("drawDataSet i=%d : w=%d h=%d h0=%d x=%f y=%f : %d %d : %s %s\n", iSensor, dx, dy, dsh0, x, y, (int) idiff, (int) diff,
                    sensor.getStartDateTime(), sensor.getEndDateTime());
            drawSensor(canvas, dsw, dsh0, x, y, sensor, amplitudeScale);
            x += dsw;
        }
    }

    /**
     * Reads the blocks from the application's GlobalData rather than from a parameter, so the
     * activity's application must be a GlobalData. Tops and heights are fractions of the data
     * set's time span scaled to dy, with no y0 offset.
     */
    void drawCTBs(Activity activity, Canvas canvas, Rect rcDraw, int dx, int dy) {
        CommonTimeBlock CTB;
        Paint paint;
        float x,y,w,h;
        int dsh0;
        long diff,idiff;
        GlobalData appState=(GlobalData)(activity.getApplication());

        diff = appState.wds.EndTime.getTimeInMillis() - appState.wds.StartTime.getTimeInMillis();

        paint = new Paint();
        System.out.printf("X %d - %d Y %d - %d\f", rcDraw.left, rcDraw.right, rcDraw.top, rcDraw.bottom);
        // 選択モード1ではセンサーごとに列を分ける
        if (appState.wds.iCTBSelectMode == MainActivity.SELECT_SINGLE_SENSOR && appState.wds.nSensors > 0) dx = dx / appState.wds.nSensors;
        for (int i = 0; i < appState.wds.nCTBs; i++) {
            CTB = appState.wds.CTBs.get(i);
            idiff = CTB.EndTime.getTimeInMillis() - CTB.StartTime.getTimeInMillis();
            dsh0 = (int) (dy * (float) idiff / diff);
            y = dy * (float) (CTB.StartTime.getTimeInMillis() - appState.wds.StartTime.getTimeInMillis()) / diff;
            // In single-sensor mode each block sits in its sensor's column. Otherwise it spans the
            // full width.
            if (appState.wds.iCTBSelectMode == MainActivity.SELECT_SINGLE_SENSOR)
                x = (float) dx * CTB.iSensorIndex;
            else
                x = 0;
            // The width is the per-sensor column in single-sensor mode and the full dx otherwise,
            // because dx was divided above only in that mode.
            w = dx;
            h = dsh0;
            paint.setColor(Color.rgb(255, 255, 255));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x, y, x + w, y + h, paint);

            // The saved bounds add rcDraw.top to y while x stays as drawn; the drawing itself uses
            // no offset.
            CTB.x1 = x;
            CTB.x2 = x + w;
            CTB.y1 = y + rcDraw.top;
            CTB.y2 = y + h + rcDraw.top;
            System.out.printf("%d : X %f - %f Y %f - %f\n", i, CTB.x1, CTB.x2, CTB.y1, CTB.y2);
        }
    }

    /**
     * Uses the same proportional layout as drawDataSet one level down: each group keeps the full
     * column width and gets its top and height from its share of the sensor's time span. It always
     * passes false for bAbsoluteScale, so the traces of a group share one amplitude scale.
     */
    void drawSensor(Canvas canvas, int dx, int dy, float x0, float y0, Sensor sensor, float amplitudeScale) {
        WaveformGroup wg;
        int iGroup;
        float y;
        int dsh0;
        long diff,idiff;

        if (sensor.nGroups <= 0) return;
        diff = sensor.EndTime.getTimeInMillis() - sensor.StartTime.getTimeInMillis();
        for (iGroup = 0; iGroup < sensor.nGroups; iGroup++) {
            wg = sensor.Groups.get(iGroup);
            idiff = wg.EndTime.getTimeInMillis() - wg.StartTime.getTimeInMillis();
            if (idiff <= 0)
                continue;
            dsh0 = (int) (dy * (float) idiff / diff);
            y = y0 + (dy) * (float) (wg.StartTime.getTimeInMillis() - sensor.StartTime.getTimeInMillis()) / diff;

            System.out.printf("drawSensor i=%d : w=%d h=%d %f %f : %d : %s %s\n", iGroup, dx, dsh0, x0, y, (int) diff,
                    sensor.getStartDateTime(), sensor.getEndDateTime());
            drawGroup(canvas, dx, dsh0, x0, y, wg, amplitudeScale, false);
        }
    }

    /**
     * Returns the across-trace extent used for spacing: the trace count, or with bDistancePlot the
     * distance range stretched by n/(n-1) so the outer traces sit half a slot from the edges. For
     * example, 4 traces over a range of 30 in 400 px give dist 40, dScale 10 px per unit, 100 px
     * slots and positions from 50 to 350.
     */
    double drawGroup(Canvas canvas, int w, int h, float x, float y, WaveformGroup wg,float amplitudeScale, boolean bAbsoluteScale) {
        TraceData td;
        int i;
        float dx, dy, x1, dLength;
        double dist;
        double dScale=1.0;
        double dMaxScale = 0;
        int MaxlenX = 0;

        // The largest header amplitude and the longest trace in the group set the shared amplitude
        // scale and the sample spacing.
        for (i = 0; i < wg.nTraces; i++) {
            td = wg.Traces.get(i);
            dMaxScale = Math.max(dMaxScale, td.Header.dMaxAmplitude);
            MaxlenX = Math.max(MaxlenX, td.Header.data_length);
        }

        System.out.printf("drawGroup : dMaxAmplitude=%f\n", dMaxScale);

        // Swaps w and h into the time-axis length dx and the across-trace width dy, depending on
        // orientation.
        if (bHorizontal) {
            dx = w;
            dy = h;
        } else {
            dx = h;
            dy = w;
        }
        dLength = dx;		//時間軸方向の長さ
        dx = dx / MaxlenX;		//データサンプル間の間隔

        dist = wg.nTraces;
        if (bDistancePlot && wg.nTraces > 1) {
            dist = (wg.GetDistanceRange()) * (wg.nTraces) / (wg.nTraces - 1);
        }
        if (dist > 0)
            dScale = dy / dist;

        dy = dy / wg.nTraces;		//Trace間の間隔

        for (i = 0; i < wg.nTraces; i++) {
            td = wg.Traces.get(i);

            // Each trace's baseline sits in the middle of its slot, offset either by its index or
            // by its scaled distance.
            x1 = 0.5f*dy;
            if (bDistancePlot)
                x1 += (float) ((td.Header.rec_dist - wg.GetDistanceMin()) * dScale);
            else
                x1 += dy * i;

            if (iTraceMode != DRAW_COLOR_GRIDS)
                DrawLine(canvas, td, bAbsoluteScale, dMaxScale,amplitudeScale, x, y, x1, dy, dx);
            else
                DrawGrids(canvas, td, bAbsoluteScale, dMaxScale,amplitudeScale, x, y, x1, dy, dx);
        }

        // Here dy is already the slot width and dLength keeps the time-axis length from before the
        // per-sample division.
        if (bDrawPickedValue)
            DrawPickedValue(canvas,wg,x,y,dy,dScale,dLength);
        return dist;
    }

    /**
     * dx0 is the baseline offset across the time axis, dy0 the slot width and dy the sample
     * spacing. The scale maps plus or minus the chosen maximum to half a slot: with a 100 px slot
     * and a maximum of 50, a sample of 25 at amplitudeScale 1 lands 25 px from the baseline. With
     * bAbsoluteScale true the trace's own maximum is used, otherwise the maximum passed in.
     */
    void DrawLine(Canvas canvas, TraceData td, boolean bAbsoluteScale, double dAbsoluteScale,float amplitudeScale, float x, float y,
                  float dx0, float dy0, float dy)
    {
        float x1,y1,xb,yb;
        int iBuf;
        float dScale=0.0f;
        Paint paint = new Paint();

        if (bAbsoluteScale)
            dScale = dy0 /(float)(td.Header.dMaxAmplitude*2.0);
        else
            dScale = dy0 /(float)(2.0*dAbsoluteScale);

        iBuf = td.Header.data_length;
        Path path = new Path();
        path.rewind();

        for (int j = 0; j < iBuf; j++) {
            // Horizontally, positive amplitude is drawn upward by subtracting from the baseline;
            // vertically it goes to the right.
            if (bHorizontal) {
                x1 = x + dy*j;
                y1 = y + dx0 - (float)td.WaveformData[j]*dScale*amplitudeScale;
                xb = x1;    // the sample's point on the trace's baseline
                yb = y + dx0;
            } else {
                x1 = x + dx0 + dScale*(float)td.WaveformData[j]*amplitudeScale;
                y1 = y + dy*j;
                xb = x + dx0;
                yb = y1;
            }
            // A first sample that meets the fill condition starts the path on the baseline so that
            // its hatch line is drawn too; otherwise the path starts at the sample.
            if (j == 0) {
                if (iTraceMode == DRAW_LINE_POSITIVE_FILLING && td.WaveformData[j] > 0.0) {
                    path.moveTo(xb, yb);
                    path.lineTo(x1, y1);
                } else if (iTraceMode == DRAW_LINE_NEGATIVE_FILLING && td.WaveformData[j] < 0.0) {
                    path.moveTo(xb, yb);
                    path.lineTo(x1, y1);
                } else
                    path.moveTo(x1, y1);
            } else {
                path.lineTo(x1, y1);
                // Each filled sample adds a segment to its baseline point (xb, yb) and back. With
                // STROKE style this shows as hatching, not a solid fill.
                if (iTraceMode == DRAW_LINE_POSITIVE_FILLING && td.WaveformData[j] > 0.0) {
                    path.lineTo(xb, yb);
                    path.lineTo(x1, y1);
                } else if (iTraceMode == DRAW_LINE_NEGATIVE_FILLING && td.WaveformData[j] < 0.0) {
                    path.lineTo(xb, yb);
                    path.lineTo(x1, y1);
                }
            }
        }
        // UD and any other value use the UD colour.
        switch (td.Header.rec_component) {
            default:
            case VelriVexWaveformUtility.COMPONENT_UD:
                paint.setColor(colorUD);
                break;
            case VelriVexWaveformUtility.COMPONENT_NS:
                paint.setColor(colorNS);
                break;
            case VelriVexWaveformUtility.COMPONENT_EW:
                paint.setColor(colorEW);
                break;
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }

    /**
     * Draws each sample as a cell one slot wide, centred on the baseline, and one sample spacing
     * tall, centred on the sample time, with time always running down the y axis, or up when
     * bYAxisReverse is set. For example, a maximum of 200, a sample of 50 and amplitudeScale 2
     * give the contour value 0.5.
     */
    void DrawGrids(Canvas canvas, TraceData td, boolean bAbsoluteScale, double dAbsoluteScale,float amplitudeScale, float x, float y,
                   float dx0, float dy0, float dy) {
        float dMaxAmplitude = 0.0f;
        int iBuf;

        Paint paint = new Paint();

        if (bAbsoluteScale)
            dMaxAmplitude = (float)td.Header.dMaxAmplitude;
        else
            dMaxAmplitude = (float)dAbsoluteScale;
        iBuf = td.Header.data_length;

        StandardContour contour=new StandardContour();
        contour.SetBoundary(0.0,1.0);

        float xx2,xx1;
        xx1 = x+dx0-0.5f*dy0;
        xx2 = x+dx0+0.5f*dy0;
        Rect rect=new Rect();

        float yy2,yy1;
        for (int j = 0; j < iBuf; j++) {
            if(bYAxisReverse) {
                yy1 = y + (iBuf - 1 - j -0.5f)*dy;
                yy2 = y + (iBuf - 1 - j +0.5f)*dy;
            }
            else {
                yy1 = y + (j - 0.5f)*dy;
                yy2 = y + (j + 0.5f)*dy;
            }
            // The casts truncate the float edges, so neighbouring cells can differ by a pixel.
            rect.left=(int)xx1;
            rect.top=(int)yy1;
            rect.right=(int)xx2;
            rect.bottom=(int)yy2;
            // Amplitudes are scaled by the maximum onto the contour's 0 to 1 range.
            paint.setColor(contour.GetColor(dMaxAmplitude > 0 ? (float)td.WaveformData[j]/dMaxAmplitude*amplitudeScale : 0f));
            canvas.drawRect(rect,paint);
        }
    }

    /**
     * dx0 is the slot width, dScale the distance scale and dy the time-axis length, all from
     * drawGroup. Each trace gets a red round 10 px dot at the across position drawGroup gave its
     * baseline, with pickedValue turned into pixels by dScale2, which is the time-axis length over
     * the group's sampling time times its data length.
     */
    void DrawPickedValue(Canvas canvas,WaveformGroup wg,float x0,float y0,float dx0,double dScale,double dy)
    {
	   int j;
	   TraceData td;
	   float x1,y1;
	   double dScale2;
	   // With bYAxisReverse, as in DrawGrids, time maps from the bottom up, so a pick at 0 lands at
	   // y0 + dy. For example, with a 2 s trace and dy 400, a pick at 0.5 s lands at y0 + 300.
	   // Otherwise it maps from the top down, like the traces.
	   dScale2 = dy/(wg.GetSamplingTime()*wg.GetDataLength());

        // Returns before anything is drawn when that duration is zero or negative, leaving dScale2
        // unused.
        if((wg.GetSamplingTime()*wg.GetDataLength())<=0.0)return;

        Paint paint = new Paint();

        // マーカー設定
        paint.setStrokeWidth(10);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.RED);
        for (j = 0; j < wg.nTraces; j++) {
            td = wg.Traces.get(j);

            x1 = 0.5f*dx0;
            if (bDistancePlot)
                x1 += (float) ((td.Header.rec_dist - wg.GetDistanceMin()) * dScale);
            else
                x1 += dx0 * j;
            // x0 is added here because until now x1 is only the offset within the group.
            x1 = x1 + x0;
            // The pick always maps along y, whatever bHorizontal is set to.
            y1 = y0 + (float) ((bYAxisReverse ? wg.GetSamplingTime()*wg.GetDataLength()-td.Header.pickedValue : td.Header.pickedValue)*dScale2);
            canvas.drawPoint(x1, y1, paint);

            System.out.printf("%d %f %f %f \n",j,td.Header.pickedValue, x1,y1);
        }
    }
}
