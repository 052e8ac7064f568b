/*
 * Holds one trace's samples and header, and transforms them in place. Copy, Concatenate and Cut
 * rebuild the sample array and times from another trace or from a time window. Spectrum and Fft
 * replace the samples with the lower half of an FFT. Those two also turn Header.sampling from
 * microseconds per sample into a frequency step in Hz. Header.data_length is the shared count of
 * valid entries, so the arrays can be longer than the data they hold.
 */
package com.velrivex.waveviewer;

import java.util.Calendar;

public class TraceData extends WaveformInfo {

	public static final int DATA_TIME_DOMAIN = 0;
	public static final int DATA_FREQUENCY_DOMAIN = 1;
	public int nMem;
	public HeaderXY Header;
	/**
	 * Only the first Header.data_length entries are valid. After Spectrum this holds amplitudes or
	 * powers. After Fft it holds real parts, and WaveformData_imag holds the imaginary parts.
	 */
	public double[] WaveformData;
	public double[] WaveformData_imag;

	private int iDataProperty; // 0:DATA_TIME_DOMAIN, 1:DATA_FREQUENCY_DOMAIN

	public TraceData()
	{
		nMem = 0;
		Header = new HeaderXY();
		WaveformData = null;
		WaveformData_imag = null;
		iDataProperty = DATA_TIME_DOMAIN;
	}

	/**
	 * Copies the samples into a new array sized exactly to the source's data_length and clones
	 * both Calendars, so later edits to either trace do not reach the other.
	 */
	public void Copy(TraceData tMem)
	{
		Header.Copy(tMem.Header);
		WaveformData = new double[tMem.Header.data_length];
		nMem = Header.data_length;
		for (int i=0; i< tMem.Header.data_length; i++)
			WaveformData[i] = tMem.WaveformData[i];

		StartTime = (Calendar)tMem.StartTime.clone();
		EndTime = (Calendar)tMem.EndTime.clone();
	}

	public void CopyHeader(TraceData tMem)
	{
		Header.Copy(tMem.Header);
	}

	public void Concatenate(TraceData tMem)
	{
		Header.Copy(tMem.Header);
		WaveformData = new double[tMem.Header.data_length];
		for (int i=0; i< tMem.Header.data_length; i++)
			WaveformData[i] = tMem.WaveformData[i];

		StartTime = (Calendar)tMem.StartTime.clone();
		EndTime = (Calendar)tMem.EndTime.clone();
	}

	/**
	 * Only the count grows here, so calling this before ConcatenateData would make that method
	 * append after the combined length.
	 */
	public void ConcatenateHeader(TraceData tMem)
	{
		Header.data_length += tMem.Header.data_length;
	}

	/**
	 * WaveformData must already have room for both lengths, because samples are written from index
	 * data_length onward without resizing. dMaxAmplitude keeps a running maximum of absolute
	 * values and restarts from 0 when this trace was empty.
	 */
	public void ConcatenateData(TraceData tMem)
	{
		int nDataSize = Header.data_length;
		if (nDataSize==0) Header.dMaxAmplitude =0.;
		for (int i=0; i<tMem.Header.data_length; i++)
		{
			WaveformData[nDataSize+i] = tMem.WaveformData[i];
			Header.dMaxAmplitude = Math.max(Math.abs(WaveformData[nDataSize+i]), Header.dMaxAmplitude);
		}
		Header.data_length += tMem.Header.data_length;
	}

	public boolean Cut( Calendar ct1, Calendar ct2)
	{
		// Millisecond offsets times 1000 give microseconds, and dividing by sampling in
		// microseconds gives a sample index. For example, with sampling 1000 and ct1 500 ms after
		// StartTime, n1 = 500.
		int n1 = (int)((double)(ct1.getTimeInMillis()-StartTime.getTimeInMillis())/Header.sampling*1000.0);
		int n2 = (int)((double)(ct2.getTimeInMillis()-StartTime.getTimeInMillis())/Header.sampling*1000.0);
		int nData = n2-n1;
		if(nData<=0 ) return false;
		if(n1<0) return false;
		if (n2<n1) return false;

		int nSrc = Header.data_length;
		// A snapshot is taken because the loop below writes the result over the same array it
		// reads from.
		double[] XYBuff = new double[nSrc];
		for (int i=0; i<nSrc; i++) XYBuff[i] = WaveformData[i];

		// nCopy caps the output at the current sample count, and indices past the end are written
		// as 0 without being counted.
		int nCopy = Math.min(nData, nSrc);
		int iCount = 0;
		for (int i=0; i<nCopy; i++)
		{
			int ix = i+n1;
			if(ix >= 0 && ix < nSrc)
			{
				WaveformData[i] = XYBuff[ix];
				iCount++;
			}
			else
			{
				WaveformData[i] = 0.;
			}
		}
		// On this failure path the first nCopy entries are already zero, while the header and
		// times are left as they were.
		if (iCount <= 0) return false;
		Header.data_length = iCount;
		StartTime = (Calendar)ct1.clone();
		EndTime = (Calendar)ct2.clone();

		return true;
	}

	public int getDataLength()
	{
		return Header.data_length;
	}

	public double ResetMaxAmplitude()
	{
		Header.dMaxAmplitude = 0.;
		for (int i=0; i<getDataLength(); i++)
		{
			// The maximum is taken over absolute values, as in ConcatenateData.
			double y = Math.abs(WaveformData[i]);
			Header.dMaxAmplitude = Math.max(Header.dMaxAmplitude, y);
		}
		return Header.dMaxAmplitude;
	}

	/**
	 * Removes the mean, applies a taper when bTaper is set and zero-pads to nFFT. It then keeps
	 * nFFT/2 magnitudes, or squared magnitudes when bPower is set. Returns the FFT length used;
	 * nFFT of -1 lets get_nfft choose it.
	 */
	public int Spectrum(boolean bTaper, int nFFT, boolean bPower)
	{
		int nPts = Header.data_length;
		FFT fft = new FFT();
		if (nFFT == -1)
		{
			nFFT = fft.get_nfft(nPts, 1);
		}

		double[] dReal = new double [nFFT];
		double[] dImag = new double [nFFT];

		double[] dTaper = new double[nPts];
		double dMeanValue = 0.;
		if (bTaper)
		{
			double dTPercent = 0.05;
			// Cosine ramps cover 5% of the points at each end. For example, with nPts = 200, dTSmp
			// is 10, so samples 0 to 9 and 190 to 199 rise from or fall to 0.
			double dTSmp = nPts * dTPercent;
			for (int i=0; i< nPts; i++)
			{
				dMeanValue += WaveformData[i];
				if (i < dTSmp)
					dTaper[i] = -Math.cos(Math.PI*i/dTSmp)*.5+.5;
				else if ((nPts-1-i) < dTSmp)
					dTaper[i] = -Math.cos(Math.PI*(nPts-1-i)/dTSmp)*.5+.5;
				else
					dTaper[i] = 1.0;
			}
			// The mean is subtracted only when bTaper is set; without tapering the raw samples go
			// into the FFT.
			dMeanValue = dMeanValue / nPts;
		}
		for (int i = 0; i< nPts; i++)
		{
			if (bTaper)
				dReal[i] = (WaveformData[i]-dMeanValue )*dTaper[i];
			else
				dReal[i] = WaveformData[i];
			dImag[i] = 0.;
		}
		for (int i = nPts; i < nFFT; i++)
		{
			dReal[i] = 0.;
			dImag[i] = 0.;
		}
		fft.fft1(dReal, dImag, nFFT , 0, false);

		int nSpecVal = nFFT / 2;
		// When nFFT/2 does not exceed nPts, the old array is reused and only its first nSpecVal
		// entries are overwritten.
		if (nSpecVal > nPts) WaveformData = new double[nSpecVal];
		for (int i=0; i< nSpecVal; i++)
		{
			double dAmplitude = 0.;
			if (bPower)
				dAmplitude = dReal[i]*dReal[i] + dImag[i]*dImag[i];
			else
				dAmplitude = Math.sqrt(dReal[i]*dReal[i] + dImag[i]*dImag[i]);
			WaveformData[i] = dAmplitude;
		}

		float dTSampF = GetSamplingInSec()  ;
		// Becomes the frequency step in Hz. For example, 1024 points at 0.01 s gives about 0.0977
		// Hz, and data_length becomes 512.
		Header.sampling = 1f / (nFFT * dTSampF);
		Header.data_length = nSpecVal;

		iDataProperty = DATA_FREQUENCY_DOMAIN;

		return nFFT;
	}


	/**
	 * Follows the same path as Spectrum but keeps the complex values of the lower half instead of
	 * magnitudes.
	 */
	public int Fft(boolean bTaper, int nFFT)
	{
		int nPts = Header.data_length;
		FFT fft = new FFT();
		if (nFFT == -1)
		{
			nFFT = fft.get_nfft(nPts, 1);
		}

		double[] dReal = new double [nFFT];
		double[] dImag = new double [nFFT];

		double[] dTaper = new double[nPts];
		double dMeanValue = 0.;
		if (bTaper)
		{
			double dTPercent = 0.05;
			double dTSmp = nPts * dTPercent;
			for (int i=0; i< nPts; i++)
			{
				dMeanValue += WaveformData[i];
				if (i < dTSmp)
					dTaper[i] = -Math.cos(Math.PI*i/dTSmp)*.5+.5;
				else if ((nPts-1-i) < dTSmp)
					dTaper[i] = -Math.cos(Math.PI*(nPts-1-i)/dTSmp)*.5+.5;
				else
					dTaper[i] = 1.0;
			}
			dMeanValue = dMeanValue / nPts;
		}
		for (int i = 0; i< nPts; i++)
		{
			if (bTaper)
				dReal[i] = (WaveformData[i]-dMeanValue )*dTaper[i];
			else
				dReal[i] = WaveformData[i];
			dImag[i] = 0.;
		}
		for (int i = nPts; i < nFFT; i++)
		{
			dReal[i] = 0.;
			dImag[i] = 0.;
		}
		fft.fft1(dReal, dImag, nFFT , 0, false);

		int nSpecVal = nFFT / 2;
		if (nSpecVal > nPts) WaveformData = new double[nSpecVal];
		WaveformData_imag = new double[nSpecVal];
		for (int i=0; i< nSpecVal; i++)
		{
			WaveformData[i] = dReal[i];
			WaveformData_imag[i] = dImag[i];
		}

		float dTSampF = GetSamplingInSec()  ;
		Header.sampling = 1f / (nFFT * dTSampF);
		Header.data_length = nSpecVal;

		iDataProperty = DATA_FREQUENCY_DOMAIN;

		return nFFT;
	}

	/**
	 * Header.sampling is held in microseconds while in the time domain, so dividing by 1e6 gives
	 * seconds.
	 */
	public float GetSamplingInSec()
	{
		return Header.sampling/1000000f;
	}

	public float GetSamplingInMicroSec()
	{
		return Header.sampling;
	}

	float GetSamplingInHz()
	{
		return Header.sampling;
	}

	float GetSamplingInPhaseVelocity()
	{
		return Header.sampling;
	}

        double GetFrequency()
        {
            return Header.rec_dist;
        }
        
}
