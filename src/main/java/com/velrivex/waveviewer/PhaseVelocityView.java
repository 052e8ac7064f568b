/*
 * Custom view that draws the phase-velocity image from the application-wide GlobalData. On a draw
 * where data.phase_velocity is missing, it is computed from data.spac and data.pv_cont through
 * SurfaceWaveProcessing, and values are picked on it. The result is then rendered as a color grid
 * with a reversed y axis and picked values, followed by gray axis arrows labeled with pv_end and
 * f_end.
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

/**
 * This class shows SPAC data as a phase velocity image
 */

public class PhaseVelocityView extends View {
    private float amplitude = 1;
    public boolean bNormalize = true;
    private Rect rect = new Rect();

    public PhaseVelocityView(Context _context, AttributeSet _attrs) {
        super(_context, _attrs);
    }

    @Override
    protected void onDraw(Canvas _canvas) { // draw the SPAC data as phase velocity image
        final Paint paint = new Paint();
        _canvas.drawText("Hello from PhaseVelocityView", 20, 20, paint);

        // The hosting Context must be an Activity whose Application is GlobalData, or these casts
        // throw.
        GlobalData data = (GlobalData) ((Activity) getContext()).getApplication();
        // Filling with white after the greeting text paints over it, so that text does not show.
        _canvas.drawColor(Color.WHITE);
        paint.setTextSize(20.0f);

        int width = getWidth();
        int height = getHeight();
        WaveformDataView dataView = new WaveformDataView();

        getGlobalVisibleRect(rect);
        if (data.phase_velocity == null) {
            if (data.spac != null) {
                SurfaceWaveProcessing sw = new SurfaceWaveProcessing();
                // The result is kept in GlobalData, so later draws skip this computation.
                data.phase_velocity = sw.PhaseVelocityTransformationSPAC(data.spac, data.pv_cont);
                if (data.phase_velocity != null) {
                    sw.PickPhaseVelocity(data.phase_velocity, 100.0);
                } else {
                    return; // unable to compute
                }
            } else {
                return; // no SPAC data
            }
        }
        WaveformGroup waveformGroup = data.phase_velocity;
        dataView.iTraceMode = WaveformDataView.DRAW_COLOR_GRIDS;
        dataView.bYAxisReverse = true;
        dataView.bDrawPickedValue = true;
        dataView.drawGroup(_canvas, width, height, 0, 0, waveformGroup, amplitude, bNormalize);

        // draw axis
        DrawTools tools = new DrawTools();
        tools.Arrow(_canvas,50,0, height, -Math.PI/2.0,Color.rgb(150,150,150), 0);
        // With the default pv_end of 500.0, %.0f yields "500m/s".
        _canvas.drawText(String.format("%.0fm/s", data.pv_cont.pv_end), 60,50, paint);

        tools.Arrow(_canvas, 0,height-50, width, 0.0,Color.rgb(150,150,150),0);
        _canvas.drawText(String.format("%.1fHz", data.pv_cont.f_end), width-100,height-60, paint);

    }

}
