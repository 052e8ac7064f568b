/*
 * Paints the application's shared trace group as horizontal, positively filled line traces on a
 * white background. It then overlays a vertical gray arrow labelled in metres with the width that
 * the drawing call returns, and a horizontal arrow labelled in hertz with the end frequency from
 * global.pv_cont. When the group is null or has no traces, only the white background is drawn.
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

public class CoherenceView extends View {
    private float amplitude = 1.0f;

    public boolean bNormalize = false;

    private Rect rect = new Rect();

    public CoherenceView(Context context, AttributeSet attributeset) {
        super(context, attributeset);

        bNormalize = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double dWidth;

        Paint paint = new Paint();
        canvas.drawText("Hello from CoherenceView", 20, 20, paint);

        // The context must be an Activity whose Application object is a GlobalData, or this cast
        // throws ClassCastException.
        GlobalData global = (GlobalData) ((Activity) this.getContext()).getApplication();

        canvas.drawColor(Color.WHITE);

        paint.setTextSize(20);

        int dw = getWidth();
        int dh = getHeight();

        WaveformDataView view = new WaveformDataView();

        getGlobalVisibleRect(rect);

        // Both early returns leave only the white fill, with no traces, arrows or labels.
        if (global.spac == null)
            return;

        WaveformGroup spac = global.spac;

        if (spac.nTraces <= 0)
            return;

        view.bHorizontal = true;
        view.bDistancePlot = true;
        view.iTraceMode = WaveformDataView.DRAW_LINE_POSITIVE_FILLING;

        // The group is drawn over the full view size from the origin, and amplitude is always 1.0
        // since nothing here changes it; the returned width feeds the metre label below.
        dWidth = view.drawGroup(canvas, dw, dh, 0, 0, spac, amplitude, bNormalize);

        DrawTools dt = new DrawTools();

        int gray = Color.rgb(150, 150, 150);

        dt.Arrow(canvas, 50, 0, dh, -Math.PI / 2, gray, 0);

        canvas.drawText(String.format("%.1fm", dWidth), 60, 50, paint);
        dt.Arrow(canvas, 0, dh - 50, dw, 0, gray, 0);

        // The frequency label sits 100 px from the right edge and 60 px above the bottom, just
        // over the horizontal arrow drawn at dh - 50.
        canvas.drawText(String.format("%.1fHz", global.pv_cont.f_end), dw - 100, dh - 60, paint);
    }
}
