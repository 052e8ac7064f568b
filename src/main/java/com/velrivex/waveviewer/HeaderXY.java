/*
 * Holds one trace's header: length, sampling, serial, component, distance, pick and position. Copy
 * overwrites every field from another header. Latitude and Longitude start at −1000, outside any
 * valid degree range.
 */
package com.velrivex.waveviewer;

class HeaderXY {
	public int data_length;
	public double dMaxAmplitude;
	float sampling;
	String sSerialNumber;
	int iSerialNumber;
	int rec_component;
	double rec_dist;
	double pickedValue;
	double XLocation;
	double YLocation;
	double Elevation;
	double Latitude;
	double Longitude;

	public HeaderXY () {
		data_length = 0;
		dMaxAmplitude = 0;
		sampling = 0;
		sSerialNumber = "0";
		iSerialNumber = 0;
		rec_component = 3;
		rec_dist = 0;
		pickedValue = 0;
		XLocation = 0;
		YLocation = 0;
		Elevation = 0;
		Latitude = -1000;
		Longitude = -1000;
	}
	/**
	 * Divides the stored sampling by 1000, e.g. 1000 gives 1.0.
	 */
	float GetSamplingMS()
	{
		return sampling / 1000.f;	// sampling in ms
	}
	public void Copy(HeaderXY hx)
	{
		data_length = hx.data_length;
		dMaxAmplitude = hx.dMaxAmplitude;
		sampling = hx.sampling;
		sSerialNumber = hx.sSerialNumber;
		iSerialNumber = hx.iSerialNumber;
		rec_component = hx.rec_component;
		rec_dist = hx.rec_dist;
		pickedValue = hx.pickedValue;
		XLocation = hx.XLocation;
		YLocation = hx.YLocation;
		Elevation = hx.Elevation;
		Latitude = hx.Latitude;
		Longitude = hx.Longitude;
	}
	public double Spacing(HeaderXY hx)
	{
		double dxx = this.XLocation - hx.XLocation;
		double dyy = this.YLocation - hx.YLocation;
		double dzz = this.Elevation - hx.Elevation;
		return Math.sqrt((dxx * dxx) + (dyy * dyy) + (dzz * dzz));
	}
}
