/*
 * Base for waveform data that holds a site name, a time window and an averaged GPS fix, and
 * formats the window as text. The DATA_ constants are the mode values WaveformGroup stores in its
 * data mode.
 */
package com.velrivex.waveviewer;

import java.util.Calendar;

public class WaveformInfo {
	//
	public String sSiteName;
	public Calendar StartTime;
	public Calendar EndTime;
	public GPSData gps;
	//
	//values of the data mode
	public static final int DATA_WAVEFORM = 0;
	public static final int DATA_SPECTRUM = 1;
	public static final int DATA_RUNNING_SPECTRUM = 2;
	public static final int DATA_FREQUENCY_DOMAIN = 3;
	public static final int DATA_PHASE_VELOCITY = 4;
	//
	public WaveformInfo()
	{
		sSiteName=null;
		// Both times start at the current moment, so a new object's window has near-zero length
		// until it is set.
		StartTime=Calendar.getInstance();
		EndTime=Calendar.getInstance();
	}
	//
	public String getStartDateTime()
	{
    	// Calendar months count from 0, hence the +1; fields are read in the calendar's own time
    	// zone.
    	String str=String.format("%04d-%02d-%02d %02d:%02d:%02d", StartTime.get(Calendar.YEAR),StartTime.get(Calendar.MONTH)+1,
    			StartTime.get(Calendar.DAY_OF_MONTH),
    			StartTime.get(Calendar.HOUR_OF_DAY),StartTime.get(Calendar.MINUTE),StartTime.get(Calendar.SECOND));
    	return str;
	}
	public String getEndDateTime()
	{
    	String str=String.format("%04d-%02d-%02d %02d:%02d:%02d", EndTime.get(Calendar.YEAR),EndTime.get(Calendar.MONTH)+1,
    			EndTime.get(Calendar.DAY_OF_MONTH),
    			EndTime.get(Calendar.HOUR_OF_DAY),EndTime.get(Calendar.MINUTE),EndTime.get(Calendar.SECOND));
    	return str;
	}
	//
	public String getDataLengthString()
	{
		long lCutStart=StartTime.getTimeInMillis();
		long lCutEnd=EndTime.getTimeInMillis();
		long dt=lCutEnd-lCutStart;
		
		//precision is ms
    	int day,hour,minute;
    	float second;
    	//
    	day=(int)(dt/(24*60*60*1000));
    	dt=dt-day*(24*60*60*1000L);
    	hour=(int)(dt/(60*60*1000));
    	dt=dt-hour*(60*60*1000);
    	minute=(int)(dt/(60*1000));
    	dt=dt-minute*(60*1000);
    	second=(float)dt/1000.0f;
    	//
    	String str="";
    	if(day>0) str+=String.format("%dd ", day);
    	if(hour>0) str+=String.format("%dh ", hour);
    	if(minute>0) str+=String.format("%dm ", minute);
    	str+=String.format("%.3fs ", second);
    	return str;	
	}
}
