/*
 * Builds a list of frequency and phase velocity points from the picked values of a trace group,
 * limits it to a frequency window, and writes it out as XML nodes. SetPhaseVelocityData resets the
 * curve, keeps the traces whose frequency lies in the window, resamples them through
 * Utility.Interpolation and marks the curve as observed. Truncate later drops any points outside a
 * narrowed window. nPhaseVelocity is used as the loop bound over PhaseVelocities, so it has to
 * match the list size.
 */
package com.velrivex.waveviewer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DispersionCurve
{
    /**
     * Target count passed to Utility.Interpolation when the curve is resampled.
     */
    public static final int NUMBER_OF_PHASE_VELOCITY_DATA = 200;            // 分散曲線のデータ数
    public static final double PHASE_VELOCITY_MINIMUM_FREQUENCY = 0.2;
    public static final double PHASE_VELOCITY_MAXIMUM_FREQUENCY = 50.0;

    /**
     * Loops in Truncate and CreateXML use this count and not the list size, so both must be kept
     * equal.
     */
    public int nPhaseVelocity = 0;
    public List<PhaseVelocityData> PhaseVelocities;
    double dMinFreq;
    double dMaxFreq;
    /**
     * Set true only by SetPhaseVelocityData, and reset to false by clear().
     */
    boolean bObserve;
    boolean bTheoretical;

    public DispersionCurve() {
        nPhaseVelocity = 0;
        PhaseVelocities = new ArrayList<PhaseVelocityData>();
        dMinFreq = PHASE_VELOCITY_MINIMUM_FREQUENCY;
        dMaxFreq = PHASE_VELOCITY_MAXIMUM_FREQUENCY;
        bObserve = false;
        bTheoretical = false;
    }

    public void clear() {
        nPhaseVelocity = 0;
        PhaseVelocities.clear();
        dMinFreq = PHASE_VELOCITY_MINIMUM_FREQUENCY;
        dMaxFreq = PHASE_VELOCITY_MAXIMUM_FREQUENCY;
        bObserve = false;
        bTheoretical = false;
    }

    int SetPhaseVelocityData(WaveformGroup spac) {
        int i;
        int n2 = 0;
        double[] freq, value;

        int ntrc = spac.nTraces;

        freq = new double[ntrc];
        value = new double[ntrc];

        // clear() also resets the window to 0.2–50 Hz, so any custom dMinFreq or dMaxFreq set
        // before this call is lost and the default window is used for filtering.
        clear();

        for (i = 0; i < ntrc; i++) {
            TraceData tracedata = spac.Traces.get(i);

            double f = tracedata.GetFrequency();
            // Both bounds are inclusive: a trace at 0.2 Hz is kept, while one at 50.1 Hz is
            // skipped and leaves no gap in freq or value.
            if (f >= dMinFreq && f <= dMaxFreq) {
                freq[n2] = f;
                value[n2] = tracedata.Header.pickedValue;
                n2++;
            }
        }

        Utility util = new Utility();

        // The count returned here, not the number of traces that passed the filter, decides how
        // many entries of freq and value become points.
        n2 = util.Interpolation(n2, NUMBER_OF_PHASE_VELOCITY_DATA, freq, value, true);

        for (i = 0; i < n2; i++) {
            PhaseVelocityData pv = new PhaseVelocityData(freq[i], value[i]);
            this.PhaseVelocities.add(pv);
        }

        this.nPhaseVelocity = this.PhaseVelocities.size();

        bObserve = true;

        return this.nPhaseVelocity;
    }

    public void Truncate() {
        List<PhaseVelocityData> pvList;
        int i, n;

        pvList = new ArrayList<PhaseVelocityData>();

        n = 0;
        // Keeps points whose frequency lies in the current window, preserving their order; with
        // dMinFreq of 1.0, for example, a point at 0.5 Hz is dropped.
        for (i = 0; i < nPhaseVelocity; i++) {
            PhaseVelocityData pv = PhaseVelocities.get(i);
            double f = pv.frequency;
            if (f >= dMinFreq && f <= dMaxFreq) {
                pvList.add(pv);
                n++;
            }
        }

        // The list is refilled in place rather than replaced, so any other code holding the same
        // list object sees the truncated contents.
        PhaseVelocities.clear();

        nPhaseVelocity = n;
        for (i = 0; i < nPhaseVelocity; i++) {
            PhaseVelocityData pv = pvList.get(i);
            PhaseVelocities.add(pv);
        }
    }

    void CreateXML(Document doc, Element pnode) {
        int i;

        Element nodePhaseVelocity = doc.createElement("sw_dc_pv_n_phase_velocity");
        // The count is written before the points, so a reader can size its storage first; %d here
        // uses the default locale.
        nodePhaseVelocity.appendChild(doc.createTextNode(String.format("%d", nPhaseVelocity)));
        pnode.appendChild(nodePhaseVelocity);

        for (i = 0; i < nPhaseVelocity; i++) {
            PhaseVelocityData pv = PhaseVelocities.get(i);

            Element nodePhaseVel = doc.createElement("sw_dc_phase_velocity");

            Element nodeFreq = doc.createElement("sw_dc_pv_frequency");
            // Locale.US always gives a dot as the decimal separator in the written numbers,
            // whatever the device locale; only the first entry of PhaseVelocity is written.
            nodeFreq.appendChild(doc.createTextNode(String.format(Locale.US, "%.6f", pv.frequency)));
            nodePhaseVel.appendChild(nodeFreq);

            Element nodeVel = doc.createElement("sw_dc_pv_phase_velocity");
            nodeVel.appendChild(doc.createTextNode(String.format(Locale.US, "%.6f", pv.PhaseVelocity[0])));
            nodePhaseVel.appendChild(nodeVel);

            pnode.appendChild(nodePhaseVel);
        }
    }
}
