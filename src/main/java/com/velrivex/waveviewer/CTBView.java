/*
 * Draws every sensor of the continuous data set with time running down the view height, along with
 * a time gate and the detected event lines, and turns taps into gate times. The gate runs from
 * dGateTop to dGateBottom, in milliseconds from the start of the data. downEvent keeps the top
 * above the bottom; Truncate cuts the data to the gate and then resets the gate to the full
 * length. DetectEvent and CutOutShotRecord share event_detection: the second returns 0 until the
 * first has found events, and then stores one WaveformGroup per event in GlobalData.shots.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CTBView extends View {

    private Rect rect;
    private float amplitude = 1.0F;
    /**
     * Gate edges in milliseconds; the bottom starts at the full data length when data exists at
     * construction.
     */
    public double dGateTop = 0.0, dGateBottom = 0.0;
    public boolean bSetGate = false;

    EventDetection event_detection = null;

    public CTBView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final GlobalData app = (GlobalData) ((Activity) getContext()).getApplication();

        if (app.pds != null) {
            dGateTop = 0.0;
            dGateBottom = app.pds.getDataLengthMilliSec();
        }

        rect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        System.out.printf("onDraw in CTBView\n");
        DrawTools dt = new DrawTools();
        final Activity activity = (Activity) getContext();
        final GlobalData app = (GlobalData) activity.getApplication();
        canvas.drawColor(Color.WHITE);

        //Text
        Paint paint_text = new Paint();
        paint_text.setTextSize(20);

        int w = getWidth();
        int h = getHeight();
        int offset = 0;

        WaveformDataView d = new WaveformDataView();

        // Saves the view's on-screen bounds for downEvent, which compares the touch y against
        // them; before the first draw the rect is empty, so taps are rejected.
        getGlobalVisibleRect(rect);

        if (app.pds != null) {

            String str = String.format("%s : Sensors in CTB=%d", app.wds.sSiteName, app.pds.nSensors);

            TextView textView = getRootView().findViewById(R.id.header);
            textView.setText(str);

            if (app.pds.nSensors > 0) {
                //Label,
                int deg = 90;
                double angle = deg / 180.0 * Math.PI;
                long len_arrow = h;
                int color = Color.rgb(150, 150, 150);
                dt.Arrow(canvas, 50, 0, len_arrow, -angle, color, 0);
                d.drawDataSet(activity, canvas, rect, w, h, offset, offset, app.pds, amplitude);
                canvas.drawText(app.pds.getDataLengthString(), 60.0F, 50.0F, paint_text);

                if (event_detection != null) {
                    drawEvents(canvas, w, h, offset, offset);
                }
            }

            // Pixels per millisecond: 1200 px over 60000 ms gives 0.02, so a gate at 15000 ms is
            // drawn at y 300. The edge that taps move is drawn red and the other green.
            float scale_h = (float) h / (float) app.pds.getDataLengthMilliSec();
            paint_text.setStrokeWidth(10.0F);

            float f_top = (float) dGateTop * scale_h;
            if (!bSetGate) {
                paint_text.setColor(Color.rgb(255, 0, 0));
            } else {
                paint_text.setColor(Color.rgb(0, 200, 0));
            }
            canvas.drawLine(0, f_top, w, f_top, paint_text);

            float f_bottom = (float) dGateBottom * scale_h;
            if (bSetGate) {
                paint_text.setColor(Color.rgb(255, 0, 0));
            } else {
                paint_text.setColor(Color.rgb(0, 200, 0));
            }
            canvas.drawLine(0, f_bottom, w, f_bottom, paint_text);
        }
    }


    void drawEvents(Canvas canvas, int w, int h, float x_space, float y_space) {

        if (event_detection == null) return;
        GlobalData app = (GlobalData) ((Activity) getContext()).getApplication();

        float scale = (float) h / (float) app.pds.getDataLengthMilliSec();

        Paint paint = new Paint();
        paint.setColor(Color.RED);

        for (int i = 0; i < event_detection.nEvent; i++) {
            // Event times are multiplied by 1000 to match the millisecond scale used for the gate.
            float v = 1000.0F * event_detection.tDetectedEvent[i] * scale;
            canvas.drawLine(0, v, w, v, paint);
        }
    }

    /**
     * Each step divides or multiplies by √2, so two presses halve or double the amplitude.
     */
    public void amplitudeDown() {
        amplitude = (float) (amplitude / Math.sqrt(2.0));
    }

    public void amplitudeUp() {
        amplitude = (float) (amplitude * Math.sqrt(2.0));
    }

    /**
     * Touches above or below the bounds saved in onDraw are ignored. y becomes milliseconds: 60000
     * ms over 1200 px is 50 ms per pixel, so a tap 400 px below the top gives 20000 ms. An edge
     * moves only if it stays on its side of the other edge, and x isn't used.
     */
    public boolean downEvent(float x, float y) {
        if (y < rect.top) return false;
        if (y > rect.bottom) return false;

        float _y = y - rect.top;
        Activity activity = (Activity) getContext();
        final GlobalData app = (GlobalData) activity.getApplication();

        int h = getHeight();
        float scale_y = (float) app.pds.getDataLengthMilliSec() / h;

        double dv = _y * scale_y;

        if (!bSetGate) {
            if (dv < dGateBottom) {
                dGateTop = dv;
                return true;
            }
        } else {
            if (dv > dGateTop) {
                dGateBottom = dv;
                return true;
            }
        }

        return false;
    }

    public boolean HVSRAnalysis() {

        GlobalData app = (GlobalData) ((Activity) getContext()).getApplication();

        if (app.pds == null) return false;

        // Runs the H/V analysis only on the first group of the first sensor.
        app.hvsr = app.pds.Sensors.get(0).Groups.get(0).HVSRAnalysis();
        if (app.hvsr == null) return false;   // no data to analyse
        app.hvsr.sSiteName = app.pds.sSiteName;

        // The H/V list of the 1D model is emptied after each new analysis.
        app.data.mSW1D.mHVSR.clear();

        return true;
    }

    public boolean Truncate() {

        GlobalData app = (GlobalData) ((Activity) getContext()).getApplication();

        if (app.pds == null) return false;

        // Event times are cut with the same gate, so they stay aligned with the shortened data.
        if (!app.pds.Cut(dGateTop, dGateBottom)) return false;

        app.pds.ResetMaxAmplitude();

        if (event_detection != null) event_detection.Cut(dGateTop, dGateBottom);

        dGateTop = 0.0;
        dGateBottom = app.pds.getDataLengthMilliSec();

        return true;
    }

    public int DetectEvent() {

        GlobalData app = (GlobalData) ((Activity) getContext()).getApplication();
        if (app.pds == null) return 0;

        // Uses the vertical (UD) component of the uniformly sampled data. EventDetection is
        // created once, sized by the trace count at that call, and reused on later calls.
        List<TraceData> datalist_uni = app.pds.GetUniformData(VelriVexWaveformUtility.COMPONENT_UD);
        if (datalist_uni == null) return 0;
        int nTraces = datalist_uni.size();
        if (nTraces <= 0) return 0;

        if (event_detection == null) {
            event_detection = new EventDetection(nTraces);
        }

        return event_detection.EventDetectionFast(datalist_uni);
    }

    int CutOutShotRecord() {

        if (event_detection == null) return 0;
        if (event_detection.nEvent <= 0) return 0;

        GlobalData app = (GlobalData) ((Activity) getContext()).getApplication();
        if (app.pds == null) return 0;

        if (!app.pds.CheckUniformData()) return 0;
        List<TraceData> datalist_uni = app.pds.GetUniformData(VelriVexWaveformUtility.COMPONENT_UD);
        if (datalist_uni == null) return 0;
        int nTraces = datalist_uni.size();
        if (nTraces <= 0) return 0;

        // Each call replaces the previous shot list.
        app.shots = new ArrayList<WaveformGroup>();

        // record_length is 2048 ms, and each shot window starts at its event time.
        final double ms_to_us = 1000.0, s_to_us = 1000000.0, record_length = 2048;    //ms

        for (int event = 0; event < event_detection.nEvent; event++) {

            WaveformGroup wfg = new WaveformGroup();

            int time_shift = (int) (event_detection.tDetectedEvent[event] * ms_to_us);

            for (int i = 0; i < nTraces; i++) {

                TraceData td = datalist_uni.get(i);
                float tp = td.Header.sampling;
                int data_length = td.Header.data_length;

                // With sampling 1000 and an event at 3.5, offset_point is 3500 and record_points
                // is 2048 / 1000 / 1000 × 1e6 = 2048.
                int offset_point = (int) (event_detection.tDetectedEvent[event] / tp * s_to_us);
                int record_points = (int) (record_length / ms_to_us / tp * s_to_us);

                // A trace that ends before the event is left out, so a shot can hold fewer traces
                // than nTraces.
                if (offset_point >= data_length) continue;

                TraceData cut_trace = new TraceData();
                cut_trace.Header.Copy(td.Header);

                cut_trace.WaveformData = new double[record_points];

                int actual_length = 0;
                for (int k = 0; k < record_points; k++) {
                    int k_ex = k + offset_point;
                    // Samples before the start or past the end of the data stay 0.0, and
                    // data_length counts up to the last copied sample.
                    if (k_ex >= data_length) continue;

                    if (k_ex >= 0) cut_trace.WaveformData[k] = td.WaveformData[k_ex];
                    actual_length++;
                }
                cut_trace.Header.data_length = actual_length;
                cut_trace.ResetMaxAmplitude();

                wfg.Traces.add(cut_trace);
            }

            wfg.setNumberOfTraces();
            // Each shot starts at the data start plus the event time in milliseconds and ends 2048
            // ms later.
            wfg.StartTime = (Calendar) app.pds.StartTime.clone();
            wfg.StartTime.add(Calendar.MILLISECOND, time_shift);
            wfg.EndTime = (Calendar) wfg.StartTime.clone();
            wfg.EndTime.add(Calendar.MILLISECOND, (int) record_length);

            app.shots.add(wfg);
        }

        return app.shots.size();
    }
}
