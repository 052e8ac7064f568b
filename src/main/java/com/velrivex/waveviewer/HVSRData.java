/*
 * One point of an H/V curve; HVSRCal starts at zero here.
 */
package com.velrivex.waveviewer;

class HVSRData {
	public double Frequency;
	public double HVSR;
	public double HVSRCal;
	public HVSRData (double dFrequency, double dHVSR)
	{
		HVSR = dHVSR;
		Frequency = dFrequency;
		HVSRCal = 0.;
	}
}
