/*
 * Custom Android view that draws either one imported waveform group or the application-wide
 * dataset. ImportSingleFile fills the private group, and ImportFolders rebuilds the global dataset
 * in GlobalData. Both set sHeader, which onDraw copies into the root view's header TextView.
 * onDraw prefers the private group when it is set, so after ImportSingleFile the global dataset is
 * not drawn.
 */
package com.velrivex.waveviewer;

import java.util.Calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TraceView extends View {

	public String sHeader;
	/**
	 * Set only by ImportSingleFile; while non-null it takes priority over the global dataset in
	 * onDraw.
	 */
	private WaveformGroup wg = null;
	private float amplitude = 1.0f;
	private Rect rect = new Rect();

	public TraceView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	/**
	 * iFileType FOLDER_REALTIME_MONITOR reads the realtime monitor folder; any other value reads the
	 * download folder.
	 * The global dataset, hvsr group and mSW1D are replaced before importing. The return value is
	 * always 0.
	 */
	int ImportFolders(String sSiteName, int nTableLength, int iFileType)
	{
		String sFolderPath;
		if (iFileType==FolderAndFileSelectActivity.FOLDER_REALTIME_MONITOR)
		{
			sFolderPath = String.format("%s/%s", FolderAndFileSelectActivity.FOLDER_PATH_REALTIME_MONITOR, sSiteName);
		}
		else
		{
			sFolderPath = String.format("%s/%s", FolderAndFileSelectActivity.FOLDER_PATH_DOWNLOAD, sSiteName);
		}
		// The view's context must be an Activity whose Application is a GlobalData, or these casts
		// throw.
		Activity activity = (Activity)getContext();
		GlobalData gd = (GlobalData) activity.getApplication();
		gd.CurrentFolderPath = sFolderPath;
		gd.wds = new WaveformDataSet();
		gd.hvsr = new WaveformGroup();
		gd.data.mSW1D = new SurfaceWaveData1D();

		int nFiles = gd.wds.ImportFolders(sFolderPath);
		// An exception from CreateTable is ignored, and the loop below then uses whatever nCTBs
		// holds.
		try {
			gd.wds.CreateTable(nTableLength);
		} catch (Exception e) {
		} 
		for (int i=0; i< gd.wds.nCTBs; i++)
		{
			CommonTimeBlock ctb = gd.wds.CTBs.get(i);
			// Each block's end time is moved back by one second in place, on the shared GlobalData
			// objects.
			ctb.EndTime.add(Calendar.SECOND, -1);
			System.out.printf("CTB %d : %s %s\n", i, ctb.getStartDateTime(), ctb.getEndDateTime());

		}
		sHeader = String.format("%s : Files=%d Sensors=%d CTBs=%d", sSiteName, nFiles, gd.wds.nSensors, gd.wds.nCTBs);
		gd.wds.sSiteName = sSiteName ;
		gd.wds.nDataFiles = nFiles;
		return 0;
	}

	/**
	 * Imports one file from a fixed path under external storage into wg and returns the trace
	 * count; sHeader is set only when at least one trace was read.
	 */
	int ImportSingleFile()
	{
		final String sExtDir = Environment.getExternalStorageDirectory().getPath();	
		String path = sExtDir +"/Geometrics/Atom/AtomData/18052519/10000300.atm";
		VelriVexWaveformUtility sw = new VelriVexWaveformUtility();
		wg = new WaveformGroup();
		int nTrace = sw.importFile(path, wg);
		if (nTrace > 0)
		{
			TraceData tr = wg.Traces.get(0);
			sHeader = String.format("Number of traces=%d\nSerial number =%d\nNumber of data = %d\nSampling time = %f(msec)\n"
							+ "Start date time = %s\nEnd date time = %s",
					nTrace, wg.iSensorID, tr.Header.data_length, tr.Header.GetSamplingMS(),
					wg.getStartDateTime(), wg.getEndDateTime() );
			return nTrace;
		}
		return nTrace;
	}


	@Override
	protected void onDraw(Canvas canvas) {

		System.out.printf("onDraw in TraceView\n");
		Activity activity = (Activity)getContext();
		GlobalData globaldata = (GlobalData) activity.getApplication();

		canvas.drawColor(Color.rgb(230,230,230));

		// Default Paint
		final Paint paint = new Paint();
		paint.setTextSize(20);

		final int iWidth= getWidth();
		final int iHeight= getHeight();
		final WaveformDataView wdv = new WaveformDataView();
		// rect receives the view's global visible rectangle, which the CTB and dataset drawing
		// calls take as input.
		getGlobalVisibleRect(rect);	

		if (wg != null)
		{
			int nTrace = wg.nTraces;
			String sNofTraces = String.format("Number of traces = %d", nTrace);
			if ( nTrace > 0) 
			{	
				wdv.drawGroup(canvas, iWidth, iHeight, 0, 0, wg, amplitude, false);
			}

			canvas.drawText(sNofTraces, 20, 20, paint);
			View v =  getRootView();
			TextView t = v.findViewById(R.id.header);
			t.setText(sHeader);	

		}
		else if (globaldata.wds !=null)
		{
			View v =  getRootView();
			TextView t = v.findViewById(R.id.header);
			t.setText(sHeader);	
			if ( globaldata.wds.nSensors > 0)
			{	
				if (globaldata.wds.nCTBs>0)
				{
					wdv.drawCTBs(activity, canvas, rect, iWidth, iHeight) ;
				}
				DrawTools dt = new DrawTools();
				dt.Arrow(canvas, 50, 0, iHeight, -Math.PI/2, Color.rgb(150,150,150), 0);
				wdv.drawDataSet(activity, canvas, rect, iWidth, iHeight, 0, 0, globaldata.wds, amplitude);
				canvas.drawText(globaldata.wds.getDataLengthString(), 60, 50, paint);
			}
		}
	}

	/**
	 * Each step scales by the square root of two, so two steps down halve the drawn amplitude and
	 * two up double it.
	 */
	public void amplitudeDown()
	{
		amplitude = (float) (amplitude / Math.sqrt(2.0));
	}

	public void amplitudeUp()
	{
		amplitude = (float) (amplitude * Math.sqrt(2.0)) ;
	}
}
