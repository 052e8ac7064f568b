/*
 * Keeps a fixed array of five velocity-model sources and the current position. DatabaseStatus asks
 * each source whether it has a model at that position. The position starts at -1000, outside valid
 * ranges, so isGPSExist reports false until real coordinates are set.
 */
package com.velrivex.waveviewer;

import org.w3c.dom.Element;

public class VelocityModelDatabase {

	static final int DATABASE_VELRIVEX_2018 = 0;
	static final int DATABASE_JSHIS=1;
	static final int DATABASE_HERP2017=2;
	static final int DATABASE_BAYAREA3D_2018=3;
	static final int DATABASE_SCEC_CVM_4_0=4;
	static final int nModels = 5;
	
	public int iModelIndex = 0;
	int nAvailableModels = 0;
	boolean bJapan = false;

	double dLatitude;
	double dLongitude;

	DatabaseModel[] models;
	J_SHIS_Surface jshis_s;	

	
	public VelocityModelDatabase()
	{
		iModelIndex = DATABASE_VELRIVEX_2018;
		models = new DatabaseModel[nModels];
		models[0] = new OYO2018Model();
		models[1] = new HERP2017Model();
		models[2] = new BayArea3D_2018();
		models[3] = new SCEC_CVM_4_0();
		models[4] = new J_SHIS();
		jshis_s = new J_SHIS_Surface();
		nAvailableModels = 0;
		bJapan = false;
		
		// -1000 is outside both valid ranges, so isGPSExist returns false until a position is
		// assigned.
		dLatitude = -1000.;
		dLongitude = -1000.;

	}

	public void clear()
	{
		nAvailableModels = 0;
		bJapan = false;

		dLatitude = -1000.;
		dLongitude = -1000.;
	}
	
	/**
	 * Counts the models that cover the current position. bJapan is set when one with iModelName
	 * DATABASE_VELRIVEX_2018 does. nAvailableModels is not updated here.
	 */
	public synchronized int DatabaseStatus()
	{
		int nFound = 0;
		bJapan = false;
		for (int i=0; i<nModels; i++)
		{
			if( models[i].isExistVelocityModel(dLatitude, dLongitude) )
			{
				nFound++;
				if (models[i].iModelName == DATABASE_VELRIVEX_2018)
				{
					bJapan = true;
				}
			}
		}		
		return nFound;
	}
	
	public boolean isGPSExist()
	{
		// The negated comparisons also reject NaN, since every comparison with NaN is false.
		if ( !(dLatitude >= -90.) || !(dLatitude <= 90.) ) return false;
		if ( !(dLongitude >= -180.) || !(dLongitude <= 180.) ) return false;
		return true;
	}

	public synchronized int getNumberOfModels()
	{
		return nModels;
	}

	public synchronized int getNumberOfAvailableModels()
	{
		return nAvailableModels;
	}
	
	public int readXML_JSHIS(Element e)
	{
		return 0;
	}
	
}
