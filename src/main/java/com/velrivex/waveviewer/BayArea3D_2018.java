/*
 * Configures the inherited layered velocity model for the Bay Area 3D database: its name, lookup
 * URL, the latitude and longitude box it covers, and a fixed shear velocity for each layer.
 */
package com.velrivex.waveviewer;

class BayArea3D_2018 extends OYO2018Model {

    static final int NUMBER_OF_LAYER_BAYAREA_2018 = 12;

    public BayArea3D_2018() {
        nMaxLayer = NUMBER_OF_LAYER_BAYAREA_2018;
        nLayerOrg = 0;

        sDatabaseName = "USGS Bay Area 3D model (2005, 8.3.0)";
        sVelocityModelURL = sDatabaseURL + "find_database_bayarea_2018.php";

        // Available velocity range
        dLatitudeMin = 37.2000;
        dLatitudeMax = 38.6900;
        dLongitudeMin = -122.5000;
        dLongitudeMax = -121.5100;

        double[] vs_possible_values = {150, 200, 300, 400, 500, 750, 1000, 1250, 1500, 2000, 2500, 3000, 4000};

        dVs = new double[nMaxLayer];
        dDepth = new double[nMaxLayer + 1];

        // Only the first 12 of the 13 listed velocities are copied, one per layer; dDepth is
        // allocated but left at zeros here.
        for (int i = 0; i < nMaxLayer; i++) {
            dVs[i] = vs_possible_values[i];
        }

        iModelName = VelocityModelDatabase.DATABASE_BAYAREA3D_2018;
    }

}
