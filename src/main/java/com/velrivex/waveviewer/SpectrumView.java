/*
 * Plots H/V spectral ratio curves on log–log axes and lets taps pick the frequency band. The
 * constructor sets the axes. When an observed record exists and the shared model has no observed
 * curve yet, it also stores a Parzen-smoothed copy of trace 2 into that model. onDraw redraws the
 * title, the observed curve (smoothed again from the raw trace), the theoretical curve, the band
 * limits and the peak marker, all read from the application-wide GlobalData, so changes to that
 * state show on the next draw. downEvent maps a tap back to a frequency using the rect and scale
 * left by the last onDraw, and Upload sends the model as XML.
 */
package com.velrivex.waveviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class SpectrumView extends View {

	/**
	 * When true, both the constructor and onDraw smooth their own copy of the observed trace;
	 * changing it after construction only affects later draws.
	 */
	public boolean bParzen = true;
	public SpectrumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		GlobalData global = (GlobalData)((Activity)getContext()).getApplication();
		draw = new DrawingParameter();
		axis = new AxisParameter(draw);

		// Axis limits are log10 values because bxLog and byLog are set: x runs from -1 to 2, that
		// is 0.1 to 100 Hz, and y from -1 to 1, that is a ratio of 0.1 to 10.
		axis.xMin = -1.0f;
		axis.xMax = (float)(Math.log10(100.0));
		axis.bxLog = true;
		axis.bXAxisNumbers = true;
		axis.bXAxisLabel = true;
		axis.sxLabel = String.format("Frequency (Hz)");

		axis.yMin = -1.0f;
		axis.yMax =  1.0f;
		axis.byLog = true;
		axis.bYAxisNumbers = true;

		// Creating the model here lets onDraw and downEvent dereference global.data.mSW1D without
		// null checks.
		if( global.data.mSW1D==null ) global.data.mSW1D = new SurfaceWaveData1D();
		// The observed curve is copied in only when bObserve is not yet set, so a curve already
		// held by the model is left as it is.
		if( global.hvsr!=null && !global.data.mSW1D.mHVSR.bObserve ) {
			// A copy is smoothed, so the trace held in global.hvsr stays raw.
			TraceData hvsr = new TraceData();
			// onDraw plots sample i of trace 2 at frequency i times GetSamplingInHz.
			hvsr.Copy(global.hvsr.Traces.get(2));
			// Parzen Window smoothing
			int nFreq = hvsr.getDataLength();
			double dSamplingInHz = hvsr.GetSamplingInHz();
			if( bParzen ) new Utility().ParzenWindow(nFreq, dSamplingInHz, dParzenWindow, hvsr.WaveformData, false);

			global.data.mSW1D.mHVSR.SetHVSRData(hvsr);
		}
		// While false, the next tap sets the minimum frequency; while true, it sets the maximum.
		bSetFrequency = false;

		rect = new Rect();
	}

	/**
	 * Field initializers run before the constructor body, so the constructor's smoothing already
	 * sees this width and bParzen.
	 */
	double dParzenWindow = 0.1f;

	DrawingParameter draw;
	AxisParameter axis;
	boolean bSetFrequency;
	private Rect rect;

	@Override
	protected void onDraw(Canvas canvas) {

		Paint mPaint = new Paint();

		GlobalData global = (GlobalData)((Activity)getContext()).getApplication();

		getGlobalVisibleRect(rect);
		
		String str = "";
		if( global.hvsr!=null && global.hvsr.gps!=null ) str = String.format("%s : H/V : %.5f %.5f", global.hvsr.sSiteName, global.hvsr.gps.dLatitude, global.hvsr.gps.dLongitude);
		else if( global.hvsr!=null ) str = String.format("%s : H/V", global.hvsr.sSiteName);
		else if( global.data.mSW1D.mHVSR.nHVSR>0 ) str = String.format("Theoretical H/V");
		else str = String.format("No H/V data");
		TextView textTitle = getRootView().findViewById(R.id.spectrum_header);
		textTitle.setText(str);
		
		// The header is updated even when there is nothing to plot, and this return then leaves
		// the view without axes or curves.
		if( global.hvsr==null && global.data.mSW1D.mHVSR.nHVSR==0 ) return;
		DrawTools drawtool = new DrawTools();

		int ScreenWidth = getWidth();
		int ScreenHeight = getHeight();

		axis.SetScale((int)(ScreenWidth*draw.ScaleConstant), (int)(ScreenHeight*draw.ScaleConstant));
		axis.SetUp(false);

		drawtool.ShowAxisWithGridLines( canvas, draw, axis);

		int nFreq=0;
		double dSamplingInHz=0.0;
		TraceData hvsr = null;
		// The raw trace is copied and smoothed again on every draw, so global.hvsr is not changed,
		// and a new dParzenWindow or bParzen takes effect on the next draw.
		if( global.hvsr!=null ) {
			hvsr = new TraceData();
			hvsr.Copy(global.hvsr.Traces.get(2));
			nFreq = hvsr.getDataLength();
			dSamplingInHz = hvsr.GetSamplingInHz();
			if( bParzen ) new Utility().ParzenWindow(nFreq, dSamplingInHz, dParzenWindow, hvsr.WaveformData, false);
		}

		boolean bStart = true;
		float xx, yy;
		double xx0, yy0;
		double v;
		Path path = new Path();
		path.rewind();

		if( global.hvsr!=null ) {
			for( int i=0; i<nFreq; i++ ) {
				double fHV = hvsr.WaveformData[i];
				v = (i)*dSamplingInHz;
				// Sample 0 (0 Hz) and non-positive ratios have no logarithm and are skipped.
				// Points outside the x range are skipped too, but the path is not broken, so the
				// next kept point joins the last one with a straight segment.
				if( fHV<=0 || v<=0 ) continue;
				xx0 = Math.log10(v);
				yy0 = Math.log10(fHV);
				if( xx0<axis.xMin || xx0>axis.xMax ) continue;
				// Example: with xMin=-1, xMarginLeft=50 and xScale=100, a 10 Hz point has xx0=1
				// and lands at 50+2*100=250 px; y grows downward, so yMax sits at yMarginTop.
				xx = (float)(draw.xMarginLeft + (xx0 - axis.xMin) * axis.xScale);
				yy = (float)(draw.yMarginTop + ((axis.yMax - yy0) * axis.yScale));

				if( bStart ) {
					path.moveTo(xx, yy);
					bStart = false;
				} else {
					path.lineTo(xx, yy);
				}
			}

			mPaint.setColor(Color.rgb(200,0,200));
			mPaint.setStrokeWidth(3.0f);
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, mPaint);
		}

		System.out.printf("********* Draw HVSR %d %b *********\n", global.data.mSW1D.mHVSR.nHVSR, global.data.mSW1D.mHVSR.bTheoretical);

		if( global.data.mSW1D.mHVSR.nHVSR>0 && global.data.mSW1D.mHVSR.bTheoretical ) {
			int i;
			nFreq = global.data.mSW1D.mHVSR.nHVSR;
			// Rewinding and resetting bStart makes this a separate polyline rather than a
			// continuation of the observed one.
			path.rewind();
			bStart = true;
			double f;
			for( i=0; i<nFreq; i++ ) {
				HVSRData hvsrData = global.data.mSW1D.mHVSR.HVSRs.get(i);
				double fHV = hvsrData.HVSR;
				double fHVCal = hvsrData.HVSRCal;
				f = hvsrData.Frequency;
				System.out.printf("%d %f %f %f\n", i, f, fHV, fHVCal);

				// The theoretical curve plots HVSRCal; HVSR is only printed.
				fHV = fHVCal;
				if( fHV<=0 || f<=0 ) continue;
				xx0 = Math.log10(f);
				yy0 = Math.log10(fHV);
				if( xx0<axis.xMin || xx0>axis.xMax ) continue;
				xx = (float)(draw.xMarginLeft + (xx0 - axis.xMin) * axis.xScale);
				yy = (float)(draw.yMarginTop + ((axis.yMax - yy0) * axis.yScale));

				if( bStart ) {
					path.moveTo(xx, yy);
					bStart = false;
				} else {
					path.lineTo(xx, yy);
				}
			}

			mPaint.setColor(Color.DKGRAY);
			mPaint.setStrokeWidth(3.0f);
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, mPaint);
		}

		// Band limits and the peak are drawn only when an observed record exists, even if the
		// model holds values for them.
		if( global.hvsr!=null ) {
			// Draw minimum & maximum freq
			mPaint.setStrokeWidth(10.0f);
			float y1 = draw.yMarginTop;
			// The lines span the full y axis, from yMax at the top to yMin at the bottom.
			float y2 = (float)(draw.yMarginTop + (axis.yMax-axis.yMin)*axis.yScale);
			double fMin = global.data.mSW1D.mHVSR.dMinFreq;
			if( fMin>0 ) {
				float x = (float)(draw.xMarginLeft + (Math.log10(fMin) - axis.xMin)*axis.xScale);
				// The bound that the next tap will move is drawn red and the other green, matching
				// the branch downEvent takes.
				if( !bSetFrequency ) mPaint.setColor(Color.rgb(255, 0, 0));
				else mPaint.setColor(Color.rgb(0, 200, 0));
				canvas.drawLine(x, y1, x, y2, mPaint);
			}
			double fMax = global.data.mSW1D.mHVSR.dMaxFreq;
			if( fMax>0 ) {
				float x = (float)(draw.xMarginLeft + (Math.log10(fMax) - axis.xMin)*axis.xScale);
				if( bSetFrequency ) mPaint.setColor(Color.rgb(255, 0, 0));
				else mPaint.setColor(Color.rgb(0, 200, 0));
				canvas.drawLine(x, y1, x, y2, mPaint);
			}

			// draw peak frequency
			double fPeak = global.data.mSW1D.mHVSR.dPeakFrequency;
			if( fPeak>0 ) {
				double fMaxHVSR = global.data.mSW1D.mHVSR.dMaxHVSR;
				if( fMaxHVSR>0 ) {
					// Clamping to yMax keeps the marker on the top edge when the peak ratio is
					// above the axis; for example, a peak of 20 (log10 about 1.3) is drawn at y=1.
					double yPeak = Math.min(Math.log10(fMaxHVSR), axis.yMax);
					float x = (float)(draw.xMarginLeft + (Math.log10(fPeak) - axis.xMin)*axis.xScale);
					float y = (float)(draw.yMarginTop + (axis.yMax-yPeak)*axis.yScale);
					mPaint.setColor(Color.RED);
					canvas.drawCircle(x, y, 10.0f, mPaint);
				}
			}
		}
	}


	/**
	 * Builds SW1D XML with site fields from global.hvsr. Returns false if there is no observed H/V
	 * or no position for it, the XML is null or no project or user is selected; otherwise returns
	 * the upload result.
	 */
	public boolean Upload() {
		Activity activity = (Activity)getContext();
		GlobalData global = (GlobalData)activity.getApplication();

		// Sent as the update flag in the query; it is 0 on every call.
		int nMode = 0;
		if( global.hvsr==null || global.hvsr.gps==null ) return false;
		// header_info is created on demand so the site fields can be filled before CreateXML reads
		// them.
		if( global.header_info==null ) global.header_info = new HeaderInformation();
		global.header_info.site.dLatitude = global.hvsr.gps.dLatitude;
		global.header_info.site.dLongitude = global.hvsr.gps.dLongitude;
		global.header_info.site.sSiteName = global.hvsr.sSiteName;

		String xml = global.data.mSW1D.CreateXML(global.header_info);
		if( xml==null ) {
			return false;
		}

		// Both IDs must be non-negative; otherwise neither the upload nor the local file write
		// happens.
		if( global.admin.getSelectedProjectID()>=0 && global.admin.getUserID()>=0 ) {

			String query = String.format("?public_data=%d&user_id=%d&project_id=%d&method=SW1D&update=%d",
					global.admin.getOpenToPublicInt(), global.admin.getUserID(), global.admin.getSelectedProjectID(), nMode);
			VelriVexServer server = new VelriVexServer();
			String url = String.format("https://upload.example/GeophysicalDatabase/registration_xml_uni.php%s", query);
			boolean bRet = server.UploadXMLToServer(activity, xml, url);	
			// The XML is also written to CurrentFolderPath as the site name plus _HVSR.xml,
			// whether or not the upload succeeded, and only the upload result is returned.
			String FileName = String.format("%s_HVSR.xml", global.hvsr.sSiteName);
			FileUtility file = new FileUtility();
			file.writeFileFD(global.CurrentFolderPath, FileName, xml, false);	

			return bRet;			
		} else {
			return false;
		}
	}
	
	/**
	 * x is a screen coordinate, checked against the rect from the last draw. It maps back to
	 * log10 frequency by the margin and scale that onDraw plots with, so a tap on a drawn
	 * frequency sets that frequency.
	 */
	public boolean downEvent(float x, float y) {

		// A tap left or right of the rect from the last draw is ignored and returns false.
		if( x<rect.left || x>rect.right ) return false;
		float xx = x-rect.left;
		GlobalData global = (GlobalData)((Activity)getContext()).getApplication();

		// This inverts the x mapping in onDraw: with xMin=-1, xMarginLeft=50 and xScale=100, a tap
		// 250 px into the view gives log10f=-1+200/100=1, so f=10 Hz.
		double log10f = axis.xMin+(xx-draw.xMarginLeft)/axis.xScale;
		double f = Math.pow(10.0, log10f);

		// The new bound must stay on its side of the other: a minimum at or above dMaxFreq, or a
		// maximum at or below dMinFreq, is rejected with false. bSetFrequency is not toggled here,
		// so taps keep setting the same bound until other code flips it.
		if( !bSetFrequency ) {
			if( f<global.data.mSW1D.mHVSR.dMaxFreq ) {
				global.data.mSW1D.mHVSR.dMinFreq = f;
				return true;
			}
		}
		else {
			if( f>global.data.mSW1D.mHVSR.dMinFreq ) {
				global.data.mSW1D.mHVSR.dMaxFreq = f;
				return true;
			}
		}

		return false;
	}

}
