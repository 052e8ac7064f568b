/*
 * Plots a one-dimensional S-wave velocity model and its dispersion curve on log-log axes inside an
 * Android View. The constructor fixes the axis ranges as log10 exponents. onDraw reads the shared
 * data from the Application object and scales the axes to the view size. It then draws the grid, a
 * black step line for the layers, an optional brown bar, red dots for the phase velocities and an
 * optional text label.
 */
package com.velrivex.waveviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class VelocityModelView extends View {

	DrawingParameter	draw;
	AxisParameter		axis;

	public VelocityModelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		draw = new DrawingParameter();
		axis = new AxisParameter(draw);

		// onDraw compares log10 values against these bounds, so 1.0 to 4.0 spans 10 to 10000 m/s.
		axis.xMin = 1.0;
		axis.xMax = 4.0;
		axis.bxLog = true;
		axis.bXAxisNumbers = true;
		axis.bXAxisLabel = true;
		axis.sxLabel = String.format("S-wave velocity (m/s)");
		
		// A yMin of 0.0 is depth 1, because onDraw clamps every depth to at least 1 before taking
		// the log.
		axis.yMin = 0.0;
		axis.yMax = 4.0;
		axis.byLog = true;
		axis.bYAxisNumbers = true;
		axis.bYAxisReverse = true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Paint mPaint = new Paint();
		// The cast only works when the context is an Activity whose Application is GlobalData; any
		// other context throws ClassCastException.
		GlobalData g = (GlobalData) ((Activity)this.getContext()).getApplication();
		if (g.data == null) return;

		VelocityModel1D vm1d = g.data.mSW1D.mVM;		
		DispersionCurve dc = g.data.mSW1D.mDC;		
		
		int nLayer = vm1d.nLayer;
		int nDCPoint = dc.nPhaseVelocity;
		// Drawing stops only when both the layers and the curve are empty; either one alone is
		// drawn.
		if (nLayer <= 0 && nDCPoint <= 0) return;
		
		DrawTools d = new DrawTools();
		int wi = this.getWidth();
		int he = this.getHeight();
		
		float f = draw.ScaleConstant;
		// xScale and yScale must be set here, before any cx or cy below is computed from them.
		axis.SetScale((int)(wi*f), (int)(he*f));
		axis.SetUp(false);

		d.ShowAxisWithGridLines(canvas, draw, axis);

		Path mPath = new Path();
		mPath.rewind();
		float cx, cy;

		if (nLayer > 0) {
			Layer layer;
			double x1, y1, x2, y2, a, b2;
			int seq = 0;
			double Depth = 0.;

			for (int i = 0; i < nLayer; i++) {
				layer = vm1d.mLayers.get(i);
				// Each layer adds its top and its bottom at the same velocity, giving a vertical
				// segment. The next layer's top then draws the horizontal step. For example, a 200
				// m/s layer from 0 to 5 m maps to (2.30, 0) and (2.30, 0.70).
				x1 = Math.max(1., Depth);
				y1 = layer.SVelocity;
				if (x1 > 0. && y1 > 0.) {
					a = Math.log10(y1);
					b2 = Math.log10(x1);
					// Stop once the layer top is below the plotted depth range
					if (b2 >= axis.yMax) break;
					if (a >= axis.xMin && a <= axis.xMax) {
						cx = (float) (draw.xMarginLeft + (a - axis.xMin) * axis.xScale);
						cy = (float) (draw.yMarginTop  + (b2 - axis.yMin) * axis.yScale);
						if (seq == 0) mPath.moveTo(cx, cy);
						else mPath.lineTo(cx, cy);
						seq++;
					}
				}
				
				Depth += layer.Thickness;
				x2 = Math.max(1., Depth);
				y2 = layer.SVelocity;
				if (x2 > 0. && y2 > 0.) {
					a = Math.log10(y2);
					b2 = Math.log10(x2);
					// Clipping the bottom to yMax ends the last segment at the plot edge.
					b2 = Math.min(b2, axis.yMax);
					if (a >= axis.xMin && a <= axis.xMax) {
						cx = (float) (draw.xMarginLeft + (a - axis.xMin) * axis.xScale);
						cy = (float) (draw.yMarginTop + (b2 - axis.yMin) * axis.yScale);
						mPath.lineTo(cx, cy);
						seq++;
					}
				}
			}
			
			mPaint.setColor(Color.BLACK);
			mPaint.setStrokeWidth(3);
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(mPath, mPaint);			
			
			// Show Geomorphology
			if (g.data.mSW1D.mVM.bGeomorphology) {
				mPath.rewind();
	
				// Draws a bar at the first layer's velocity from depth 1 to 30 m, which is log 0
				// to 1.48.
				layer = vm1d.mLayers.get(0);
				Depth = 1.;
				x1 = Depth;
				y1 = layer.SVelocity;
				if (x1 > 0. && y1 > 0.) {
					a = Math.log10(y1);
					b2 = Math.log10(x1);
					if (a >= axis.xMin && a <= axis.xMax) {
						cx = (float) (draw.xMarginLeft + (a - axis.xMin) * axis.xScale);
						cy = (float) (draw.yMarginTop  + (b2 - axis.yMin) * axis.yScale);
						
						mPath.moveTo(cx, cy);
						
						Depth = 30.;
						x1 = Depth;
						b2 = Math.log10(x1);
						cx = (float) (draw.xMarginLeft + (a - axis.xMin) * axis.xScale);
						cy = (float) (draw.yMarginTop  + (b2 - axis.yMin) * axis.yScale);

						mPath.lineTo(cx, cy);
						
						mPaint.setColor(Color.rgb(172, 106, 0));
						mPaint.setStrokeWidth(4);
						mPaint.setStyle(Paint.Style.STROKE);
						canvas.drawPath(mPath, mPaint);			
					}
				}
			}
		}
		
		if (nDCPoint > 0) {
			double fq;
			double a, b, x1, y1;

			for (int i = 0; i < nDCPoint; i++) {
				fq = dc.PhaseVelocities.get(i).frequency;
				x1 = dc.PhaseVelocities.get(i).PhaseVelocity[0];
				// Depth is the wavelength, velocity divided by frequency. For example, 300 m/s at
				// 10 Hz gives 30 m, or log 1.48. A zero frequency gives infinity, which fails the
				// yMax test below.
				y1 = Math.max(1., x1/fq);
				if (y1 > 0. && x1 > 0.) {
					a = Math.log10(x1);
					b = Math.log10(y1);
					if (b <= axis.yMax && a >= axis.xMin && a <= axis.xMax) {
						cx = (float) (draw.xMarginLeft + (a-axis.xMin) * axis.xScale);
						cy = (float) (draw.yMarginTop + (b-axis.yMin) * axis.yScale);
						mPaint.setColor(Color.RED);
						// The style is still STROKE if layers were drawn, so the circles are
						// outlines; otherwise they use the default fill.
						canvas.drawCircle(cx, cy, 10, mPaint);
					}
				}
			}
		}

		// Draw Geomorphorogic Name
		if (g.data.mSW1D.sGeomorphorogicNameJapanese != null) {
			cx = draw.xMarginLeft + 5L;
			cy = draw.yMarginTop + 100;
			mPaint.setTextSize(50);
	        mPaint.setColor(Color.rgb(172, 106, 0));
			canvas.drawText(g.data.mSW1D.sGeomorphorogicNameJapanese, cx, cy, mPaint);			
		}
		return;
	}

}
