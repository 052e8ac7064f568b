/*
 * Draws the fundamental-mode dispersion curve on log-log axes, with vertical lines marking its
 * minimum and maximum frequency bounds, and maps taps back to frequencies to move those bounds.
 * onDraw records the view's on-screen rect and the axis scale, which downEvent later inverts, so a
 * tap only means something after at least one draw. Upload builds XML from the shared data and
 * sends it with user and project query parameters, keeping a local copy.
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

public class DispersionCurveView extends View {
	DrawingParameter draw = new DrawingParameter();
	AxisParameter axis = new AxisParameter(draw);
	boolean bSetFrequency;

	private Rect rect;

	public DispersionCurveView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Axis limits are base-10 exponents because onDraw plots log10 of each value. So x spans
		// 0.1 to 100 Hz and y spans 10 to 10000 in the velocity's units.
		axis.xMin = -1;
		axis.xMax = 2;
		axis.bxLog = true;
		axis.bXAxisNumbers = true;
		axis.bXAxisLabel = true;
		axis.sxLabel = String.format("Frequency (Hz)");

		axis.yMin = 1;
		axis.yMax = 4;
		axis.byLog = true;
		axis.bYAxisNumbers = true;
		axis.bYAxisReverse = false;

		// Stays empty until the first draw. Before then downEvent rejects any tap with x above
		// zero, because rect.right is 0.
		rect = new Rect();
		bSetFrequency = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		GlobalData global = (GlobalData) ((Activity) getContext()).getApplication();
		String sHeader;
		if (global.spac_para == null) {
			sHeader = String.format("Dispersion curve");
		} else {
			sHeader = String.format("%s : Disp. curve : %.5f %.5f", global.spac_para.sSiteName,
					global.spac_para.gps.dLatitude, global.spac_para.gps.dLongitude);
		}
		// The header TextView is found through the root view and rewritten on every draw.
		TextView tv = getRootView().findViewById(R.id.dispersion_curve_header);
		tv.setText(sHeader);

		// Global bounds are kept so that downEvent can turn an activity-level touch x into an
		// offset inside this view.
		getGlobalVisibleRect(rect);

		DrawTools dt = new DrawTools();

		int Width = getWidth();		//Width of dispersion view area
		int Height = getHeight();	//Height of dispersion view area

		// SetScale and SetUp run on every draw, before the grid and the curve below read xScale
		// and yScale.
		axis.SetScale((int)(Width * draw.ScaleConstant), (int)(Height * draw.ScaleConstant));
		axis.SetUp(false);
		dt.ShowAxisWithGridLines(canvas, draw, axis);

		int n = global.data.mSW1D.mDC.nPhaseVelocity;
		Path mPath = new Path();
		mPath.rewind();
		int k = 0;
		for(int i=0;i<n;i++) {
			PhaseVelocityData pv = global.data.mSW1D.mDC.PhaseVelocities.get(i);
			double dF = pv.frequency;

			double dV = pv.PhaseVelocity[0];	//Fundamental mode
			// Log10 is undefined at zero or below, so such points are skipped rather than drawn.
			if(dV <= 0 || dF <= 0) continue;
			dF = Math.log10(dF);
			dV = Math.log10(dV);
			// Points outside the x range are dropped, the path joins the rest in list order, and y
			// is not clipped. Example: 10 Hz at a velocity of 1000 gives exponents 1 and 3, so fX
			// = xMarginLeft + 2*xScale and fY = yMarginTop + 1*yScale.
			if(dF >= axis.xMin && dF <= axis.xMax) {
				float fX = (float) (draw.xMarginLeft + (dF - axis.xMin) * axis.xScale);
				float fY = (float) (draw.yMarginTop + (axis.yMax - dV) * axis.yScale);
				// k counts the accepted points, so the first one starts the path instead of
				// joining it from the origin.
				if(k == 0) mPath.moveTo(fX, fY);
				else mPath.lineTo(fX, fY);
				k++;
			}
		}
		paint.setColor(Color.rgb(200, 0, 200));
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(mPath, paint);

		if(global.data.mSW1D.mDC != null) {
			paint.setStrokeWidth(10);
			double dF = global.data.mSW1D.mDC.dMinFreq;
			// The vertical bound lines run from the top to the bottom of the plot area.
			float fYTop = draw.yMarginTop;
			float fYBottom = (float) (draw.yMarginTop + (axis.yMax - axis.yMin) * axis.yScale);
			if(dF > 0) {
				float fX = (float) (draw.xMarginLeft + (Math.log10(dF) - axis.xMin) * axis.xScale);
				// The red line marks the bound the next tap will move: the minimum while
				// bSetFrequency is false, the maximum while it is true. The other line is green.
				if(bSetFrequency == false) paint.setColor(Color.rgb(255, 0, 0));
				else paint.setColor(Color.rgb(0, 200, 0));
				canvas.drawLine(fX, fYTop, fX, fYBottom, paint);
			}
			dF = global.data.mSW1D.mDC.dMaxFreq;
			if(dF > 0) {
				float fX = (float) (draw.xMarginLeft + (Math.log10(dF) - axis.xMin) * axis.xScale);
				if(bSetFrequency == true) paint.setColor(Color.rgb(255, 0, 0));
				else paint.setColor(Color.rgb(0, 200, 0));
				canvas.drawLine(fX, fYTop, fX, fYBottom, paint);
			}
		}
	}

	//////////////////////////////////////////////////////////////////
	public boolean downEvent(float x, float y) {
		// Only x is used; the tap's vertical position is ignored.
		if(x < rect.left) return false;
		if(x > rect.right) return false;
		float dx = x - rect.left;
		GlobalData global = (GlobalData) ((Activity) getContext()).getApplication();
		// Screen x maps back onto the exponent range by the margin and scale that onDraw plots
		// with, so a tap on a drawn frequency sets that frequency.
		double dF = Math.pow(10, (dx - draw.xMarginLeft) / axis.xScale + axis.xMin);
		if(bSetFrequency == false) {
			// A new minimum must stay below the current maximum, and a new maximum above the
			// current minimum. Otherwise nothing changes and false is returned.
			if (dF < global.data.mSW1D.mDC.dMaxFreq) global.data.mSW1D.mDC.dMinFreq = dF;
			else return false;
		} else {
			if (dF > global.data.mSW1D.mDC.dMinFreq) global.data.mSW1D.mDC.dMaxFreq = dF;
			else return false;
		}
		return true;
	}

	public boolean Upload() {
		Activity activity = (Activity) getContext();
		GlobalData globalData = (GlobalData) activity.getApplication();
		// The site fields in the header are overwritten from spac_para on every upload; without
		// them nothing is sent.
		if(globalData.spac_para == null) return false;
		// Created on demand so that the site fields below always have a target.
		if(globalData.header_info == null) globalData.header_info = new HeaderInformation();
		globalData.header_info.site.dLatitude = globalData.spac_para.gps.dLatitude;
		globalData.header_info.site.dLongitude = globalData.spac_para.gps.dLongitude;
		globalData.header_info.site.sSiteName = globalData.spac_para.sSiteName;

		// A null from CreateXML aborts before any network call or file write.
		String sXML = globalData.data.mSW1D.CreateXML(globalData.header_info);
		if(sXML == null) {
			System.out.printf("Unable to create XML\n");
			return false;
		}

		// A negative ID means no user or no project is set; then nothing is sent or saved.
		if(globalData.admin.getSelectedProjectID() >= 0 && globalData.admin.getUserID() >= 0) {
			// The query carries the public flag as an integer plus the user and project IDs;
			// update is always sent as 0.
			String sParam = String.format("?public_data=%d&user_id=%d&project_id=%d&method=SW1D&update=0",
					globalData.admin.getOpenToPublicInt(),
					globalData.admin.getUserID(), globalData.admin.getSelectedProjectID());
			VelriVexServer server = new VelriVexServer();
			boolean bStatus = server.UploadXMLToServer(activity, sXML, "https://upload-server.example/GeophysicalDatabase/registration_xml_uni.php" + sParam);

			// A local copy is written after the server call whatever its result, named after the
			// site of the SPAC array.
			String saveFileName = String.format("%s_DC.xml", globalData.spac_para.sSiteName);
			FileUtility fileUtility = new FileUtility();
			fileUtility.writeFileFD(globalData.CurrentFolderPath, saveFileName, sXML, false);

			return bStatus;
		} else {
			System.out.printf("No user and project information\n");
			return false;
		}
	}
}
