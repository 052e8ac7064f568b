/*
 * Holds state shared across the app's lifetime. onCreate builds admin, data, header_info and
 * pv_cont, and the other references stay null until assigned elsewhere. clear drops wds, pds, hvsr
 * and vmd and empties data.mSW1D and header_info, leaving spac, phase_velocity and shots
 * untouched.
 */
package com.velrivex.waveviewer;

import android.app.Application;

import java.util.List;

public class GlobalData extends Application {
	public WaveformDataSet wds = null,pds=null;
	public WaveformGroup hvsr = null,spac = null, phase_velocity = null;
	public Spac2D spac_para = null;
	public VelocityModelDatabase vmd = null;
	public StandardData data = null;
	public List<WaveformGroup> shots = null;
	public String CurrentFolderPath = null;
	public PhaseVelocityControl pv_cont;
	public HeaderInformation header_info = null;
	public Administration admin = null;
	@Override
	public void onCreate(){
		super.onCreate();
		admin = new Administration();
		data = new StandardData();
		header_info = new HeaderInformation();
		pv_cont = new PhaseVelocityControl();
	}
	public void clear(){
		if(wds != null) wds = null;
		if(pds != null) pds = null;
		if(hvsr != null) hvsr = null;
		if(vmd != null)  vmd = null;
		if(data.mSW1D != null) data.mSW1D.clear();
		if(header_info != null) header_info.clear();
	}
}
