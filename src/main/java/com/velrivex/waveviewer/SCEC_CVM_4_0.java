/*
 * Sets up the OYO2018Model base for one database: a 12-layer limit, name, query URL,
 * latitude/longitude bounds and database identifier.
 */
package com.velrivex.waveviewer;

class SCEC_CVM_4_0 extends OYO2018Model
{
	final static int NUMBER_OF_LAYER_SCEC_CVM_4_0	= 12;

	public SCEC_CVM_4_0()
	{
		super();
		nMaxLayer = NUMBER_OF_LAYER_SCEC_CVM_4_0;
		
		sDatabaseName = "SCEC Unified Velocity Model (4.0)";
		sVelocityModelURL	= sDatabaseURL + "find_database_scec_cvm_4_0.php";

		dLatitudeMin = 33;
		dLatitudeMax = 36;
		dLongitudeMin = -119;
		dLongitudeMax = -115.5;

		iModelName = VelocityModelDatabase.DATABASE_SCEC_CVM_4_0;
	}
}
