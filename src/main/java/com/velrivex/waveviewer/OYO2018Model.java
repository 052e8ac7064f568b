package com.velrivex.waveviewer;

import java.util.Locale;

/**
 * This subclass of {@link DatabaseModel} checks if the geophone array is in the application region, the Japan Islands, and if so
 * provides the URL to open the velocity structure file.
 */

class OYO2018Model extends DatabaseModel {
    double[] dDepth;
    double[] dVp;
    double[] dVs;
    double[] dDensity;
    int nLayerOrg;


    /**
     * Bounds are in decimal degrees and the region check treats them as inclusive, so a point
     * exactly on an edge counts as inside.
     */
    public OYO2018Model() {
        super();
        dLatitudeMin = 28.195833;
        dLatitudeMax = 47.204167;
        dLongitudeMin = 123.19375;
        dLongitudeMax = 151.40625;
        sDatabaseName = "CAO, Japanese Government (2017)";
        sVelocityModelURL = sDatabaseURL + "find_database_oyo_2018.php";
        iModelName = VelocityModelDatabase.DATABASE_VELRIVEX_2018;
    }

    /**
     * The result is also kept in isModelExist, so that field reflects the last location checked.
     */
    @Override
    public synchronized boolean isExistVelocityModel(double latitude, double longitude) {
        // if geophone array is outside the region, return false.
        if (latitude < dLatitudeMin || latitude > dLatitudeMax || longitude < dLongitudeMin || longitude > dLongitudeMax) {
            isModelExist = false;
        } else {
            isModelExist = true;
        }
        return isModelExist;
    }

    /**
     * generate full URL for velocity structure model, if exist, including site location info for server
     */
    @Override
    public String getURL(double latitude, double longitude) {
        // Coordinates go out with six decimals and a dot, e.g. 35.5 becomes "latitude=35.500000".
        return sVelocityModelURL + String.format(Locale.US, "?latitude=%.6f&longitude=%.6f", latitude, longitude);
    }
}
