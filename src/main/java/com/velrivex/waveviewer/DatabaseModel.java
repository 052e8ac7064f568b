/*
 * Holds geographic bounds, a layer count, a database name, URLs and a model number for a velocity
 * model database. In this class the coordinate lookups always answer false or null, and
 * isModelExist is only ever read.
 */
package com.velrivex.waveviewer;

class DatabaseModel {
    double dLongitudeMin;       // 経度下限
    double dLongitudeMax;
    double dLatitudeMin;        // 緯度下限
    double dLatitudeMax;
    int nMaxLayer;
    public String sDatabaseName;
    public String sDatabaseURL;
    public String sVelocityModelURL;
    public int iModelName;

    boolean isModelExist;

    /**
     * Returns false for every coordinate pair, whatever the bounds hold.
     */
    public synchronized boolean isExistVelocityModel(double lat, double longi) {
        return false;
    }

    public synchronized boolean getModelExist() {
        return isModelExist;
    }

    public String getURL(double lat, double longi) {
        return null;
    }

    public DatabaseModel() {
        sDatabaseName = null;
        // A fresh model points at this base URL, has no database name and uses model number 0.
        sDatabaseURL = "https://geodata.example/GeophysicalDatabase/";
        iModelName = 0;
    }
}
