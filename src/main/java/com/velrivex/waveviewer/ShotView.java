/*
 * Paints one shot from the global shot list onto a white background: a gray arrow, the traces, and
 * the shot's data-length text. iShotShown chooses the shot, amplitude scales the traces, and
 * bNormalize is passed through to drawGroup. The navigation and amplitude methods only change
 * fields, so callers must invalidate the view afterwards.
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

public class ShotView extends View {
    /**
     * Gain passed to drawGroup. It starts at 1 and changes by factors of sqrt(2), so two presses
     * double or halve it.
     */
    private float amplitude = 1;
    /**
     * Index into global.shots. It can fall out of range when the list changes, which is why onDraw
     * clamps it before use.
     */
    int iShotShown = 0;
    public boolean bNormalize = true;
    private Rect rect = new Rect();
    public ShotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bNormalize = true;
    }
    @Override protected void onDraw(Canvas canvas) {
        System.out.printf("onDraw in ShotView\n");
        // The view's context must be an Activity whose application object is GlobalData, or this
        // cast throws.
        GlobalData global = (GlobalData) ((Activity) getContext()).getApplication();
        canvas.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setTextSize(20f);
        int width = this.getWidth();
        int height = this.getHeight();
        WaveformDataView drawer = new WaveformDataView();
        this.getGlobalVisibleRect(rect);
        // When the list is null or empty, only the white background is drawn.
        if (global.shots == null) return;
        if (global.shots.size() <= 0) return;
        int nShot = global.shots.size();
        // Clamping keeps the index inside the list and stores the result. With 3 shots and an
        // index of 5, min gives 2; a negative index becomes 0.
        iShotShown = Math.min(iShotShown, nShot - 1);
        iShotShown = Math.max(iShotShown, 0);
        WaveformGroup shot = global.shots.get(iShotShown);
        if (shot.nTraces > 0) {
            DrawTools tool = new DrawTools();
            // The arrow is drawn before the traces, so the traces paint over it.
            tool.Arrow(canvas, 50, 0, height, -Math.PI / 2.0, Color.rgb(150, 150, 150), 0);
            drawer.drawGroup(canvas, width, height, 0.0f, 0.0f, shot, amplitude, bNormalize);
            canvas.drawText(shot.getDataLengthString(), 60, 50, p);
        }
    }
    public void amplitudeDown(){
        // Starting from 1, one press gives about 0.707 and two presses give 0.5.
        amplitude /= Math.sqrt(2.);
    }
    public void amplitudeUp(){
        amplitude *= Math.sqrt(2.);
    }
    public void previousShot() {
        GlobalData global = (GlobalData) ((Activity) getContext()).getApplication();
        // A null list leaves the index unchanged.
        if( global.shots == null ) return;
        int nShot = global.shots.size();
        iShotShown--;
        // Wraps to the end of the list. With 4 shots, index 0 becomes -1, then 3. With an empty
        // list the index stays at -1 until onDraw clamps it once shots exist.
        if( iShotShown < 0 ) iShotShown += nShot;
    }
    public void nextShot() {
        GlobalData global = (GlobalData) ((Activity) getContext()).getApplication();
        if( global.shots == null ) return;
        int nShot = global.shots.size();
        iShotShown++;
        // Subtracting nShot wraps one step past the end. With 4 shots, index 3 becomes 4, then 0.
        if (iShotShown >= nShot) iShotShown = iShotShown - nShot;
    }
}
