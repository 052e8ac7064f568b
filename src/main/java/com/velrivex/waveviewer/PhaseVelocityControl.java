/*
 * Holds frequency and phase-velocity ranges plus array settings for phase-velocity processing;
 * only dArraySize, dAngle, f_end and pv_end are stored in or restored from SharedPreferences, as
 * floats under keys matching their field names.
 */
package com.velrivex.waveviewer;

import android.content.SharedPreferences;

class PhaseVelocityControl {
    double f_start = 0.0;
    double f_end = 15.0;

    double pv_start = 0.0;
    double pv_end = 500.0;
    double pv_interval = 2.5;

    int nSpacDimension = 2;
    double dLimit = 100.0;
    double dArraySize = 50;
    double dAngle = 90.0;  // degrees

    public PhaseVelocityControl() {
    }

    /**
     * A missing key yields the current field value, so on first run the defaults above remain.
     */
    public void getPreferences(SharedPreferences _prefs) {
        dArraySize = _prefs.getFloat("dArraySize", (float) dArraySize);
        dAngle = _prefs.getFloat("dAngle", (float) dAngle);
        f_end = _prefs.getFloat("f_end", (float) f_end);
        pv_end = _prefs.getFloat("pv_end", (float) pv_end);
    }

    public void setPreferences(SharedPreferences _prefs) {
        SharedPreferences.Editor editor = _prefs.edit();
        editor.putFloat("dArraySize", (float) dArraySize);
        editor.putFloat("dAngle", (float) dAngle);
        editor.putFloat("f_end", (float) f_end);
        editor.putFloat("pv_end", (float) pv_end);
        editor.commit();
    }
}
