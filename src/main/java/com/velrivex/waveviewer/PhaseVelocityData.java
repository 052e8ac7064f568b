/*
 * Stores per-mode phase velocity, group velocity, amplitude and ellipticity for one frequency in
 * fixed 501-slot arrays, with NMode giving the mode count.
 */
package com.velrivex.waveviewer;

/**
 * Phase velocity values at one frequency
 */
class PhaseVelocityData {
    double frequency;
    int NMode;  // number of modes
    double PhaseVelocity[] = new double[501];
    double GroupVelocity[] = new double[501];
    double Amplitude[] = new double[501];

    double Ellipticity[] = new double[501];

    double observation ;

    public PhaseVelocityData() {
        Initialize();
    }

    /**
     * Builds a single-mode entry: slot 0 holds the given phase velocity and all other slots stay
     * zero.
     */
    public PhaseVelocityData(double _frequency, double _pv) {
        Initialize();
        frequency = _frequency;
        PhaseVelocity[0] = _pv;
        NMode = 1;
    }

    void Initialize() {
        for (int i=0; i<PhaseVelocity.length; i++) {
            PhaseVelocity[i] = 0.0;
            GroupVelocity[i] = 0.0;
            Amplitude[i] = 0.0;
            Ellipticity[i] = 0.0;
        }
    }

}
