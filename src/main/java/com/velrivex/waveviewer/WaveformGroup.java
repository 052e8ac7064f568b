/*
 * Holds a set of traces recorded together, with their time window, GPS fixes and a data mode, and
 * builds derived groups from them. Groups are made by copying (Copy or CopyHeader) or by cutting a
 * window out of another group with CutAndCopy. Records are joined by summing header lengths with
 * ConcatenateHeader, sizing storage with MemoryAllocation, then filling it with CopyData.
 * SPAC2DAnalysis and HVSRAnalysis split the record into 16384-sample blocks through CutAndCopy,
 * transform each block and average the blocks into a new group. Most methods loop to nTraces
 * rather than Traces.size(), so the two must stay equal; setNumberOfTraces and both CutAndCopy
 * overloads resync them.
 */
package com.velrivex.waveviewer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * The time window and averaged gps come from WaveformInfo; Traces and GPSs are the per-group data
 * that every method works on.
 */
public class WaveformGroup extends WaveformInfo {
	/**
	 * Longest trace length, set by CopyData and GetDataLength, and on the result of HVSRAnalysis.
	 */
	public int nDataLengthMax;
	public double dMaxAmplitude;
	public double dRotation;
	public double distanceMin;
	public double distanceMax;
	int iSensorID;
	public int nTraces; //usually the same as the number of components
	public List<TraceData> Traces;
	public List<GPSData> GPSs;
	/**
	 * One of the WaveformInfo DATA_ constants; GetSamplingTime reads it to choose the unit, and
	 * only Fft changes it here.
	 */
	int iDataModeIndex;
	//
	public WaveformGroup()
	{
		nDataLengthMax=0;
		dMaxAmplitude=0;
		dRotation=0;
		distanceMin=0;
		distanceMax=0;
		nTraces=0;
		iSensorID=0;
		Traces=new ArrayList<TraceData>();
		GPSs=new ArrayList<GPSData>();
		iDataModeIndex=0;
	}

	//
	public boolean CheckUniformData()
	{
		// Compares each later trace's length and sampling to the first trace's, using exact float
		// equality; any mismatch returns false.
		if(nTraces==1) return true;
		//
		//first trace
		TraceData t0=Traces.get(0);
		int n0=t0.Header.data_length;
		float s0=t0.Header.sampling;
		//
		for(int i=1;i<nTraces;i++)
		{
			TraceData t1=Traces.get(i);
			if(n0!=t1.Header.data_length) return false;
			if(s0!=t1.Header.sampling) return false;
		}
		return true;
	}
	//
	public void Copy(WaveformGroup group0)
	{
		// Each trace is copied through TraceData.Copy into a new object appended to Traces, after
		// any traces already held; GPSs is cleared first, but the GPSData objects themselves are
		// shared, and AverageGPS then sets gps from them.
		int i;
		iSensorID=group0.iSensorID;
		nTraces=group0.nTraces;
		//
		for(i=0;i<nTraces;i++)
		{
			TraceData trace0=group0.Traces.get(i);
			TraceData trace1=new TraceData();
			trace1.Copy(trace0);
			Traces.add(trace1);
		}
		//
		StartTime=group0.StartTime;
		EndTime=group0.EndTime;
		//
		//GPSs
		int numOfGPS0=group0.GPSs.size();
		GPSs.clear();
		for(i=0;i<numOfGPS0;i++)
		{
			GPSData gps0=group0.GPSs.get(i);
			GPSs.add(gps0);
		}
		//
		AverageGPS();
	}
	//The number of traces must be same
	public int CopyData(WaveformGroup group0)
	{
		// Joins each trace of group0 onto the trace here with the same index, so group0 needs at
		// least nTraces traces. nDataLengthMax ends as the longest joined trace. Fixes are
		// appended without clearing GPSs and without re-averaging gps.
		int i;
		nDataLengthMax=0;
		//data
		for(i=0;i<nTraces;i++)
		{
			//waveform data only
			TraceData trace1=Traces.get(i);
			TraceData trace0=group0.Traces.get(i);
			//
			trace1.ConcatenateData(trace0);
			nDataLengthMax=Math.max(nDataLengthMax, trace1.Header.data_length);
		}
		//
		//GPSs
		int numOfGPS0=group0.GPSs.size();
		for(i=0;i<numOfGPS0;i++)
		{
			GPSData gps0=group0.GPSs.get(i);
			GPSs.add(gps0);
		}
		//
		return nDataLengthMax;
	}
	//the same of Copy except for waveform data
	public void CopyHeader(WaveformGroup group0)
	{
		//reset
		iSensorID=group0.iSensorID;
		// Like Copy but through TraceData.CopyHeader, and GPSs and gps are left untouched.
		nTraces=group0.nTraces;
		//
		for(int i=0;i<nTraces;i++)
		{
			TraceData trace0=group0.Traces.get(i);
			TraceData trace1=new TraceData();
			trace1.CopyHeader(trace0);
			Traces.add(trace1);
		}
		//
		StartTime=group0.StartTime;
		EndTime=group0.EndTime;
	}
	//
	public void ConcatenateHeader(WaveformGroup group0)
	{
		//reset
		//iSensorID and nTraces ... the same
		//StartTime ... same
		EndTime=group0.EndTime;
		//
		for(int i=0;i<nTraces;i++)
		{
			TraceData trace0=group0.Traces.get(i);
			TraceData trace1=Traces.get(i);
			// Only lengths are summed, index by index: a 1000-sample trace followed by a
			// 500-sample one gives 1500, which MemoryAllocation then allocates.
			trace1.Header.data_length+=trace0.Header.data_length;
		}
	}
	//Call ConcatenateHeader before calling this.
	public void MemoryAllocation()
	{
		for(int i=0;i<nTraces;i++)
		{
			TraceData trace=Traces.get(i);
			int n=trace.Header.data_length;
			// nMem keeps the capacity n while data_length is reset to 0, so the new array starts
			// empty by count.
			trace.WaveformData=new double[n];
			trace.nMem=n;
			//
			trace.Header.data_length=0;
			System.out.printf("i=%d n=%d\n", i,n);
		}
	}
	//
	public boolean isDataExist(Calendar TimeStamp)
	{
		// Both ends are inclusive, so a stamp equal to StartTime or EndTime counts as inside.
		if(StartTime.compareTo(TimeStamp)>0) return false;
		if(EndTime.compareTo(TimeStamp)<0) return false;
		return true;
	}
	//
	boolean InOut(Calendar CutStart,Calendar CutEnd)
	{
		// True only when the whole cut window lies within the group's window, ends included,
		// compared as epoch milliseconds.
		long lCutStart=CutStart.getTimeInMillis();
		long lGroupStart=StartTime.getTimeInMillis();
		System.out.printf("InOut-1 : %d %d\n", lGroupStart, lCutStart);
		if(lCutStart<lGroupStart) return false;
		long lCutEnd=CutEnd.getTimeInMillis();
		long lGroupEnd=EndTime.getTimeInMillis();
		System.out.printf("InOut-2 : %d %d\n", lGroupEnd, lCutEnd);
		if(lCutEnd>lGroupEnd) return false;
		return true;
	}
	//
	//before calling this routine, InOut must be called.
	//this Distance is with reference of Start time
	int CutAndCopy(Calendar CutStart,Calendar CutEnd,WaveformGroup Input)
	{
		long lCutStart=CutStart.getTimeInMillis();
		long lCutEnd=CutEnd.getTimeInMillis();
		long lGroupStart=Input.StartTime.getTimeInMillis();
		//
		System.out.printf("CutAndCopy : lGroupStart=%d lCutStart=%d lCutEnd=%d\n",lGroupStart,lCutStart,lCutEnd);
		//
		float fStart=(float)(lCutStart-lGroupStart);
		float fEnd=(float)(lCutEnd-lGroupStart);
		System.out.printf("CutAndCopy : fStart=%f fEnd=%f\n",fStart,fEnd);
		//
		for(int i=0;i<Input.nTraces;i++)
		{
			//waveform data only
			TraceData trace0=Input.Traces.get(i);
			int n0=trace0.Header.data_length;
			float fSampling=trace0.Header.sampling;
			//
			int is=(int)(fStart*1000.0/fSampling);
			int ie=(int)(fEnd*1000.0/fSampling);
			//
			System.out.printf("CutAndCopy : =%d n0=%d is=%d ie=%d\n",i,n0,is,ie);
			//
			//create
			TraceData trace1=new TraceData();
			int ns=ie-is;
			trace1.WaveformData=new double[ns];
			//
			trace1.Header=new HeaderXY();
			trace1.Header.Copy(trace0.Header);
			// The peak starts at 0 and keeps the largest absolute sample, as ResetMaxAmplitude does.
			trace1.Header.dMaxAmplitude=0;
			for(int j=0;j<ns;j++)
			{
				int jx=j+is;
				// Samples outside the input trace are padded with 0 and left out of the peak.
				if(jx<0 || jx>=n0)
				{
					trace1.WaveformData[j]=0;
					continue; //out of range
				}
				trace1.WaveformData[j]=trace0.WaveformData[jx];
				//
				trace1.Header.dMaxAmplitude=Math.max(Math.abs(trace1.WaveformData[j]),trace1.Header.dMaxAmplitude);
			}
			//
			trace1.Header.data_length=ns;
			// Trace and group times are clones of the cut bounds, so later changes to the caller's
			// calendars do not reach them.
			trace1.StartTime=(Calendar) CutStart.clone();
			trace1.EndTime=(Calendar) CutEnd.clone();
			//
			System.out.printf("CutAndCopy : i = %d ns = %d sampling time = %f dMaxAmplitude = %f\n",i,ns,trace1.Header.sampling,trace1.Header.dMaxAmplitude);
			//
			Traces.add(trace1);
		}
		//reset StartTime and EndTime
		StartTime=(Calendar) CutStart.clone();
		EndTime=(Calendar) CutEnd.clone();
		//GPSs
		int NumOfGPS=Input.GPSs.size();
		GPSs.clear();
		for(int i=0;i<NumOfGPS;i++)
		{
			GPSData gps0=Input.GPSs.get(i);
			Calendar TimeStamp=gps0.theTime;
			// Only fixes strictly inside the new window are kept. A sensor stays where it is
			// during a record, so with no fix inside, the group keeps the input's position.
			if(StartTime.compareTo(TimeStamp)<0 && EndTime.compareTo(TimeStamp)>0)
			{
				GPSs.add(gps0);
			}
		}
		gps=Input.gps;
		AverageGPS();
		//
		nTraces=Traces.size();
		//
		System.out.printf("CutAndCopy : nTraces = %d\n",nTraces);
		//
		return nTraces;
	}
	//
	//this is with reference of 0
	int CutAndCopy(int iStart,int nLength,WaveformGroup Input)
	{
		// Copies nLength samples from sample iStart of every Input trace, zero-filling past either
		// end; each trace's times are offset from Input.StartTime by its own sampling.
		System.out.printf("CutAndCopy : iStart=%d nLength=%d\n",iStart,nLength);
		//
		for(int i=0;i<Input.nTraces;i++)
		{
			TraceData trace0=Input.Traces.get(i);
			//
			float fSampling=trace0.Header.sampling;
			int n0=trace0.Header.data_length;
			// df is milliseconds per sample under the same unit rule. At sampling 10000 and iStart
			// 100, the trace starts 1000 ms after Input's StartTime.
			double df=fSampling/1000.0;
			int iStartMs=(int)((float)iStart*df);
			int iEndMs=(int)((float)(iStart+nLength)*df);
			//
			//create
			TraceData trace1=new TraceData();
			trace1.WaveformData=new double[nLength];
			trace1.Header=new HeaderXY();
			trace1.Header.Copy(trace0.Header);
			trace1.Header.dMaxAmplitude=0;
			//
			for(int j=0;j<nLength;j++)
			{
				int jx=j+iStart;
				if(jx<0 || jx>=n0)
				{
					trace1.WaveformData[j]=0; //out of range
					continue;
				}
				trace1.WaveformData[j]=trace0.WaveformData[jx];
				//
				trace1.Header.dMaxAmplitude=Math.max(Math.abs(trace1.WaveformData[j]),trace1.Header.dMaxAmplitude);
			}
			//
			trace1.Header.data_length=nLength;
			trace1.StartTime=(Calendar) Input.StartTime.clone();
			trace1.StartTime.add(Calendar.MILLISECOND, iStartMs);
			trace1.EndTime=(Calendar) Input.StartTime.clone();
			trace1.EndTime.add(Calendar.MILLISECOND, iEndMs);
			//
			System.out.printf("CutAndCopy : i = %d ns = %d sampling time = %f dMaxAmplitude = %f\n",i,nLength,trace1.Header.sampling,trace1.Header.dMaxAmplitude);
			//
			Traces.add(trace1);
		}
		//reset StartTime and EndTime
		TraceData trace=Traces.get(0);
		// The group window follows the first new trace, so Input's first trace sets it even when
		// traces sample differently; Traces must hold at least one trace here.
		StartTime=(Calendar) trace.StartTime.clone();
		EndTime=(Calendar) trace.EndTime.clone();
		//
		nTraces=Traces.size();
		//
		System.out.printf("CutAndCopy : nTraces = %d\n",nTraces);
		//
		return nTraces; //return the number of copied traces
	}
	//Return true if the cut region is found in the traces and removed.
	//Return false if the traces has nothing to be cut with.
	//if nothing to be cut, traces are intact
	public boolean Cut(Calendar CutStart, Calendar CutEnd)
	{
		// Each trace applies its own Cut. The group window then becomes the earliest trace start
		// and latest trace end, held by reference to the traces' calendars rather than cloned.
		boolean bX=false;
		for(int i=0;i<nTraces;i++)
		{
			TraceData trace=Traces.get(i);
			//
			if(trace.Cut(CutStart, CutEnd)) //if cut occurs
				bX=true;
			if(i==0)
			{
				StartTime=trace.StartTime;
				EndTime=trace.EndTime;
			}
			else
			{
				if(trace.StartTime.compareTo(StartTime)<0)
					StartTime=trace.StartTime;
				if(trace.EndTime.compareTo(EndTime)>0)
					EndTime=trace.EndTime;
			}

		}
		//GPS
		final Iterator<GPSData> i=GPSs.iterator();
		while(i.hasNext())
		{
			GPSData gps0=i.next();
			Calendar cal=gps0.theTime;
			// Fixes after CutEnd or before CutStart are dropped, so only those within the window,
			// ends included, remain; gps is then re-averaged from them.
			if(CutEnd.compareTo(cal)<0)
				i.remove();
			else if(CutStart.compareTo(cal)>0)
				i.remove();
		}
		//
		AverageGPS();
		return bX;
	}
	//
	double GetSamplingTime()
	{
		// Reads the first trace, so the group must not be empty. The mode picks seconds, hertz or
		// phase-velocity steps, and an unknown mode gives 1.0.
		TraceData trace=Traces.get(0);
	    if(iDataModeIndex==WaveformInfo.DATA_WAVEFORM) 
	    	return trace.GetSamplingInSec();
		else if(iDataModeIndex==WaveformInfo.DATA_SPECTRUM)
			return trace.GetSamplingInHz();
		else if(iDataModeIndex==WaveformInfo.DATA_FREQUENCY_DOMAIN)
			return trace.GetSamplingInHz();
		else if(iDataModeIndex==WaveformInfo.DATA_PHASE_VELOCITY)
			return trace.GetSamplingInPhaseVelocity();
		else if(iDataModeIndex==WaveformInfo.DATA_RUNNING_SPECTRUM)
			return trace.GetSamplingInHz();
		return 1.0;
	}
	///////////////////////////////////////////////////////////////////////////////
	// -------------------------------------------------------------
	// General Routines
	public double ResetMaxAmplitude()
	{
		dMaxAmplitude=0;
		for(int i=0;i<nTraces;i++)
		{
			TraceData trace0=Traces.get(i);
			// Null entries are skipped; the group peak is the largest trace peak, or 0 when there
			// are none.
			if(trace0==null) continue;
			double dAmp=trace0.ResetMaxAmplitude();
			dMaxAmplitude=Math.max(dMaxAmplitude, dAmp);
		}
		//
		return dMaxAmplitude;
	}
	//
	public void SetTime()
	{
		for(int i=0;i<nTraces;i++)
		{
			TraceData trace0=Traces.get(i);
			// Every trace gets its own clone of the group window, so a later edit to one trace's
			// times leaves the others alone.
			trace0.StartTime=(Calendar) StartTime.clone();
			trace0.EndTime=(Calendar) EndTime.clone();
		}
	}
	//
	public double GetDistanceMin()
	{
		TraceData trace0=Traces.get(0);
		// Starts from the first trace, so at least one trace is needed; the result is also stored
		// in distanceMin.
		distanceMin=trace0.Header.rec_dist;
		for(int i=1;i<nTraces;i++)
		{
			TraceData trace=Traces.get(i);
			distanceMin=Math.min(distanceMin,trace.Header.rec_dist);
		}
		return distanceMin;
	}
	public double GetDistanceRange()
	{
		TraceData trace0=Traces.get(0);
		distanceMin=trace0.Header.rec_dist;
		distanceMax=trace0.Header.rec_dist;
		for(int i=1;i<nTraces;i++)
		{
			TraceData trace=Traces.get(i);
			distanceMin=Math.min(distanceMin,trace.Header.rec_dist);
			distanceMax=Math.max(distanceMax,trace.Header.rec_dist);
		}
		// With rec_dist 10, 25 and 40 this sets distanceMin to 10 and distanceMax to 40, and
		// returns 30.
		return distanceMax-distanceMin;
	}
	//
	public int GetDataLength()
	{
		nDataLengthMax=0;
		for(int i=0;i<nTraces;i++)
		{
			TraceData trace=Traces.get(i);
			nDataLengthMax=Math.max(nDataLengthMax,trace.getDataLength());
		}
		return nDataLengthMax;
	}
	///////////////////////////////////////////////////////////////////////////////
	//
	int Spectrum(boolean bMH,int nfft,boolean bLog)
	{
		// Every trace is transformed with the same nfft, so bins line up across traces; unlike
		// Fft, this leaves the data mode unchanged.
		FFT fft=new FFT();
		//decide nfft
		// A value of -1 picks nfft from the longest trace.
		if(nfft==-1)
		{
			int n=0;
			for(int i=0;i<nTraces;i++)
			{
				TraceData trace=Traces.get(i);
				n=Math.max(n, trace.getDataLength());
			}
			//
			nfft=fft.get_nfft(n, 1);
		}
		//FFT
		for(int i=0;i<nTraces;i++)
		{
			TraceData trace=Traces.get(i);
			trace.Spectrum(bMH, nfft,bLog);
		}
		return nfft;
	}
	int Fft(boolean bDirect,int nfft)
	{
		FFT fft=new FFT();
		//decide nfft
		if(nfft==-1)
		{
			int n=0;
			for(int i=0;i<nTraces;i++)
			{
				TraceData trace=Traces.get(i);
				n=Math.max(n, trace.getDataLength());
			}
			//
			nfft=fft.get_nfft(n, 1);
		}
		//FFT
		for(int i=0;i<nTraces;i++)
		{
			TraceData trace=Traces.get(i);
			trace.Fft(bDirect, nfft);
		}
		// Set after the transform, so GetSamplingTime then returns the hertz step per bin.
		iDataModeIndex=WaveformInfo.DATA_FREQUENCY_DOMAIN;
		return nfft;
	}
	//replaces the first three traces with horizontal, vertical and H/V ratio
	private boolean HVSR()
	{
		// Needs at least three traces whose arrays hold the first trace's length. Traces 0 and 1
		// are combined as horizontal, and trace 2 serves as vertical; all three are overwritten in
		// place.
		TraceData trace0=Traces.get(0);
		TraceData trace1=Traces.get(1);
		TraceData trace2=Traces.get(2);
		//
		int N=trace0.getDataLength();
		for(int i=0;i<N;i++)
		{
			double A0=trace0.WaveformData[i];
			double A1=trace1.WaveformData[i];
			double A2=trace2.WaveformData[i];
			//
			double dHorizontal=Math.sqrt((A0*A0+A1*A1)/2); //RMS
			double dVertical=A2;
			double dRatio=0;
			if(dVertical!=0) dRatio=dHorizontal/dVertical; //norm
			//
			trace0.WaveformData[i]=dHorizontal;
			trace1.WaveformData[i]=dVertical;
			trace2.WaveformData[i]=dRatio;
		}
		return true;
	}
	////////////////////////////////////////////////////////////////////////////////////////
	//
	//
	WaveformGroup SPAC2DAnalysis(Spac2D spac,PhaseVelocityControl phaseVelocityControl)
	{
		// fOverLap 0 makes the step nOverLap equal to nfft, so blocks sit back to back. The block
		// count comes from FFT.GetNBlock, and a count of 0 returns null.
		final int nfft=16384;
		final float fOverLap=0.0f;
		//
		int nDataLengthMax=GetDataLength();
		int nOverLap=(int)(nfft*(1.0f-fOverLap));
		//
		FFT fft=new FFT();
		int nBlock=fft.GetNBlock(nDataLengthMax, nfft, nOverLap);
		if(nBlock<=0) return null;
		//
		List<WaveformGroup> groups=new ArrayList<WaveformGroup>();
		WaveformGroup totalGroup=new WaveformGroup();
		//
		System.out.printf("Number of FFT blocks = %d and total data length = %d in SPAC\n",nBlock,nDataLengthMax);
		//
		int nFreq=0;
		int n=0;
		for(int b=0;b<nBlock;b++)
		{
			// A block that would run past the end is moved back so it ends at the last sample: for
			// 40000 samples, a block due at 32768 starts at 23616. A record shorter than nfft
			// starts at 0 and is zero-padded by CutAndCopy.
			if(n+nfft>nDataLengthMax) n=Math.max(0,nDataLengthMax-nfft);
			System.out.printf("Block dividing %d/%d in SPAC. n=%d n0=%d\n",b,nBlock,n,nDataLengthMax);
			//
			WaveformGroup group=new WaveformGroup();
			group.CutAndCopy(n, nfft, this);
			//
			System.out.printf("CutAndCopy completed.\n");
			//
			//forward FFT
			group.Fft(false,nfft);
			//
			System.out.printf("Forward FFT completed.\n");
			//
			nFreq=(int)(phaseVelocityControl.f_end/group.GetSamplingTime());
			nFreq=Math.min(nFreq,8192); //limit
			WaveformGroup spacGroup=spac.SpacAll(group,nFreq);
			//
			System.out.printf("SPAC calculation completed. Max. frequency = %f df=%f nFrequency = %d \n",
					phaseVelocityControl.f_end,group.GetSamplingTime(),nFreq);
			groups.add(spacGroup);
			//renew n start
			n+=nOverLap;
			//
			System.out.printf("SPAC calculation for block %d/%d completed.\n",b,nBlock);
		}
		//
		//
		System.out.printf("SPAC calculation for all blocks completed.\n");
		//second total
		double fSampling=groups.get(0).Traces.get(0).GetSamplingInHz(); //sample interval of df
		//
		for(int c=0;c<spac.NSpacing;c++)
		{
			// There is one complex total per spacing, sized by the last block's nFreq. Block
			// results are summed here and then divided by nBlock to give the mean.
			TraceData trace1=new TraceData();
			trace1.WaveformData=new double[nFreq];
			trace1.WaveformData_imag=new double[nFreq];
			for(int f=0;f<nFreq;f++) 
			{
				trace1.WaveformData[f]=0;
				trace1.WaveformData_imag[f]=0;
			}
			totalGroup.Traces.add(trace1);
		}
		for(int b=0;b<nBlock;b++)
		{
			WaveformGroup group0=groups.get(b);
			for(int c=0;c<spac.NSpacing;c++)
			{
				TraceData trace0=group0.Traces.get(c);
				TraceData trace1=totalGroup.Traces.get(c);
				for(int f=0;f<nFreq;f++) 
				{
					trace1.WaveformData[f]+=trace0.WaveformData[f];
					trace1.WaveformData_imag[f]+=trace0.WaveformData_imag[f];
				}
			}
		}
		//
		//normalization
		for(int c=0;c<spac.NSpacing;c++)
		{
			TraceData trace=totalGroup.Traces.get(c);
			for(int f=0;f<nFreq;f++) 
			{
				trace.WaveformData[f]/=nBlock;
				trace.WaveformData_imag[f]/=nBlock;
			}
			trace.Header.data_length=nFreq;
			// Each averaged curve is labelled with its spacing as rec_dist and with the first
			// block's hertz step as sampling.
			trace.Header.rec_dist=spac.SpacingArray[c];
			trace.ResetMaxAmplitude();
			trace.Header.sampling=(float) fSampling;
		}
		totalGroup.nTraces=spac.NSpacing;
		//
		return totalGroup;
	}
	////////////////////////////////////////////////////////////////////////////////////////
	public WaveformGroup HVSRAnalysis()
	{
		// Uses the same block split as SPAC2DAnalysis. Each block gets an amplitude spectrum
		// through Spectrum(true, nfft, false) and then HVSR, so this group needs three traces.
		final int nfft=16384;
		final float fOverLap=0.0f;
		//
		int nDataLengthMax=GetDataLength();
		int nOverLap=(int)(nfft*(1.0f-fOverLap));
		//
		FFT fft=new FFT();
		int nBlock=fft.GetNBlock(nDataLengthMax, nfft, nOverLap);
		if(nBlock<=0) return null;
		//
		List<WaveformGroup> groups=new ArrayList<WaveformGroup>();
		WaveformGroup totalGroup=new WaveformGroup();
		//
		//
		int b,f;
		//
		//first pair
		int n=0;
		for(b=0;b<nBlock;b++)
		{
			if(n+nfft>nDataLengthMax) n=Math.max(0,nDataLengthMax-nfft);
			//
			WaveformGroup group=new WaveformGroup();
			group.CutAndCopy(n, nfft, this);
			group.Spectrum(true, nfft,false);
			group.HVSR(); //3 elements H/V list
			//
			groups.add(group);
			//renew n start
			n+=nOverLap;
		}
		//
		//second total
		int nFreq=nfft/2;
		TraceData H=new TraceData();
		TraceData V=new TraceData();
		TraceData SQRT=new TraceData();
		//
		WaveformGroup group0=groups.get(0);
		TraceData trace0=group0.Traces.get(0);
		TraceData trace1=group0.Traces.get(1);
		TraceData trace2=group0.Traces.get(2);
		//
		H.Header.Copy(trace0.Header);
		// Arrays are nfft long, but only the first nfft/2 bins are filled; the rest stay 0 by Java
		// default.
		H.WaveformData=new double[nfft];
		V.Header.Copy(trace1.Header);
		V.WaveformData=new double[nfft];
		SQRT.Header.Copy(trace2.Header);
		SQRT.WaveformData=new double[nfft];
		//
		for(f=0;f<nFreq;f++) 
		{
			H.WaveformData[f]=0;
			V.WaveformData[f]=0;
			SQRT.WaveformData[f]=0;
		}
		for(b=0;b<nBlock;b++)
		{
			WaveformGroup group=groups.get(b);
			TraceData traceH=group.Traces.get(0);
			TraceData traceV=group.Traces.get(1);
			for(f=0;f<nFreq;f++)
			{
				double h=traceH.WaveformData[f];
				double v=traceV.WaveformData[f];
				// H and V are averaged as log10, which gives a geometric mean: values 10 and 1000
				// from two blocks give 100. A bin where either value is not positive adds nothing
				// for that block.
				if(!(h>0 && v>0)) continue;
				//
				H.WaveformData[f]+=Math.log10(h);
				V.WaveformData[f]+=Math.log10(v);
			}
		}
		//normalization
		for(f=0;f<nFreq;f++) 
		{
			H.WaveformData[f]/=nBlock;
			V.WaveformData[f]/=nBlock;
			//
			H.WaveformData[f]=Math.pow(10,H.WaveformData[f]);
			V.WaveformData[f]=Math.pow(10,V.WaveformData[f]);
			//
			double h=H.WaveformData[f];
			double v=V.WaveformData[f];
			//
			if(v!=0) SQRT.WaveformData[f]=h/v;
		}
		//
		//first=>total
		totalGroup.Traces.add(H);
		totalGroup.Traces.add(V);
		totalGroup.Traces.add(SQRT);
		totalGroup.setNumberOfTraces();
		totalGroup.nDataLengthMax=nfft;
		// The GPS list is shared with this group, not copied, so an edit through either group
		// shows in both.
		totalGroup.GPSs=GPSs;
		//
		totalGroup.gps=gps;
		//
		return totalGroup;
	}
	int setNumberOfTraces()
	{
		nTraces=Traces.size();
		return nTraces;
	}
	//
	//if GPS data is available
	int AverageGPS()
	{
		int n=GPSs.size();
		// An empty list, or one of missing fixes only, leaves gps unchanged and returns 0.
		if(n<=0) return 0;
		//
		double dLat=0;
		double dLon=0;
		int num=0;
		for(int i=0;i<n;i++)
		{
			GPSData gps0=GPSs.get(i);
			// Fixes with a coordinate at or below -1000 are skipped; (35.0, 139.0) and (35.2,
			// 139.4) average to (35.1, 139.2).
			if(gps0.dLatitude>-1000 && gps0.dLongitude>-1000) 
			{
				dLat+=gps0.dLatitude;
				dLon+=gps0.dLongitude;
				num++;
			}
		}
		if(num<=0) return 0;
		dLat/=num;
		dLon/=num;
		//
		GPSData gps0=GPSs.get(0);
		gps=new GPSData(dLat,dLon,gps0.theTime);
		System.out.printf("n = %d Latitude = %f Longitude = %f\n",num,gps.dLatitude,gps.dLongitude);
		return num;
	}
	//
}
