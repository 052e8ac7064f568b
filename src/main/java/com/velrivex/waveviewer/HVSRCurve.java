/*
 * Stores an H/V spectral ratio curve limited to a frequency band. SetHVSRData filters a trace's
 * spectrum to that band, resamples it through Utility.Interpolation and records the peak.
 * CreateXML writes the count, the band limits and each frequency and ratio pair as child elements
 * of the given group.
 */
package com.velrivex.waveviewer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HVSRCurve {
	public static final int NUMBER_OF_HVSR_DATA = 200;
	public static final double HVSR_MINIMUM_FREQUENCY = 0.1;
	public static final double HVSR_MAXIMUM_FREQUENCY = 20.0;
	public int nHVSR = 0;
	public List<HVSRData> HVSRs = null;
	double dMinFreq;
	double dMaxFreq;
	double dPeakFrequency;
	double dMaxHVSR;
	boolean bObserve;
	boolean bTheoretical;

	public HVSRCurve()
	{
		nHVSR = 0;
		HVSRs = new ArrayList<HVSRData>();
		dMinFreq = HVSR_MINIMUM_FREQUENCY;
		dMaxFreq = HVSR_MAXIMUM_FREQUENCY;
		dPeakFrequency = dMinFreq;
		dMaxHVSR = 0;
		bObserve = false;
		bTheoretical = false;
	}
	public void clear ()
	{
		nHVSR = 0;
		HVSRs.clear();
		dMinFreq = HVSR_MINIMUM_FREQUENCY;
		dMaxFreq = HVSR_MAXIMUM_FREQUENCY;
		dPeakFrequency = dMinFreq;
		dMaxHVSR = 0;
		bObserve = false;
		bTheoretical = false;
	}
	/**
	 * Sample i is taken at frequency i·dSamplingInHz, and only in-band samples are packed to the
	 * front of freqs and fftsample. Interpolation then returns iNum, the count of results it
	 * leaves in those same arrays.
	 */
	int SetHVSRData(TraceData td)
	{
		double dSamplingInHz = td.GetSamplingInHz();
		int nfft = td.getDataLength();
		double[] freqs = new double[nfft];
		double[] fftsample = new double[nfft];
		double f;
		int np = 0;
		// Example: a step of 0.5 Hz keeps i = 1 to 40 (0.5 to 20.0 Hz), so np = 40, while i = 0
		// falls below 0.1 Hz.
		for (int i = 0; i < nfft; i++) {
			f = dSamplingInHz * i;
			if(f >= dMinFreq && f <= dMaxFreq){
				freqs[np] = f;
				fftsample[np] = td.WaveformData[i];
				np++;
			}
		}
		Utility u = new Utility();
		int iNum = u.Interpolation(np, NUMBER_OF_HVSR_DATA, freqs, fftsample, true);
		HVSRs.clear();
		for (int i = 0; i < iNum; i++) {
			HVSRData data = new HVSRData(freqs[i], fftsample[i]);
			HVSRs.add(data);
		}
		nHVSR = HVSRs.size();
		PeakFrequency();
		bObserve = true;
		return nHVSR;
	}
	void CreateXML (Document document, Element eSpaGroup)
	{
		Element eHVSR = document.createElement("sw_hc_n_hoverv");
		eHVSR.appendChild(document.createTextNode(String.format("%d", nHVSR)));
		eSpaGroup.appendChild(eHVSR);
		eHVSR = document.createElement("sw_hc_min_hoverv_freq");
		// Locale.US forces a decimal point whatever the device locale is, so the numbers in the
		// XML parse the same everywhere.
		eHVSR.appendChild(document.createTextNode(String.format(Locale.US, "%f", dMinFreq)));
		eSpaGroup.appendChild(eHVSR);
		eHVSR = document.createElement("sw_hc_max_hoverv_freq");
		eHVSR.appendChild(document.createTextNode(String.format(Locale.US, "%f", dMaxFreq)));
		eSpaGroup.appendChild(eHVSR);

		for (int i = 0; i < nHVSR; i++) {
			HVSRData hvsr = HVSRs.get(i);
			Element eHVSR0 = document.createElement("sw_hc_hoverv");

			eHVSR = document.createElement("sw_hc_hv_frequency");
			eHVSR.appendChild(document.createTextNode(String.format(Locale.US, "%.6f", hvsr.Frequency)));
			eHVSR0.appendChild(eHVSR);
			eHVSR = document.createElement("sw_hc_hv_hoverv");
			eHVSR.appendChild(document.createTextNode(String.format(Locale.US, "%.6f", hvsr.HVSR)));
			eHVSR0.appendChild(eHVSR);

			eSpaGroup.appendChild(eHVSR0);
		}
	}
	/**
	 * The first in-band point seeds the maximum and only a strictly larger ratio replaces it, so
	 * on a tie the earliest point wins. With no in-band points the result is dMinFreq with
	 * dMaxHVSR 0.
	 */
	public double PeakFrequency()
	{
		dPeakFrequency = dMinFreq;
		dMaxHVSR = 0;
		int nc = 0;
		for (int i = 0; i < nHVSR; i++) {
			HVSRData hvsr = HVSRs.get(i);
			double f = hvsr.Frequency;
			if(!(f >= dMinFreq && f <= dMaxFreq)) continue;
			double h = hvsr.HVSR;
			if(nc == 0){
				dMaxHVSR = h;
				dPeakFrequency = f;
			}
			else{

				if (h > dMaxHVSR) {
					dMaxHVSR = h;
					dPeakFrequency = f;
				}
			}
			nc++;
		}
		return dPeakFrequency;
	}
}
