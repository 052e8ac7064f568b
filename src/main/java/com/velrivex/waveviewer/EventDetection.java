/*
 * Finds event onsets in a set of sampled traces by sliding a short window before each sample and a
 * longer window after it, and flagging a trace when the RMS after is more than fRMSRatio times the
 * RMS before. EventDetectionFast scans every sample once, keeping running sums of squares per
 * trace so each step costs one subtraction and one addition per window. At each sample it counts
 * the flagged traces and, under the AND or OR rule, records a network event, spacing events at
 * least the longer window apart. Per-trace trigger times go to tTraceEvent and network events to
 * tDetectedEvent and nDetectedTraces. Cut then re-bases those event times onto a later time window
 * and drops the ones past its end.
 */
package com.velrivex.waveviewer;

import java.util.List;

public class EventDetection {
	
    /**
     * Instance constants, not static: DETECTION_OR and DETECTION_AND are the two values
     * iDetectionMethod is compared against.
     */
    public final  int DETECTION_OR =  0;
    public final  int DETECTION_AND =  1;
    public final  int N_MAX_EVENT =  10000;
    public final  int N_MAX_TRACES_IN_EVENT_DETECTION =  1024;
    
    /**
     * Count of valid entries in tDetectedEvent and nDetectedTraces, rewritten by
     * EventDetectionFast and Cut.
     */
    int nEvent = 0; // Number of detected events 
    int nTraceMax = 0;  // TOtal number of traces defined by device 
    /**
     * Zero means no selection yet, so EventDetectionFast calls SetDefault to use every trace it is
     * given.
     */
    int nTraceDetection = 0; // number of traces used for detection

    private boolean bDetectEnd = false; // true ... detected times are shifted by fTimeWindow1
                                       // false, default
  
 
    
    int iDetectionMethod = DETECTION_AND; // DETECTION_AND, default
    float fTimeWindow1 = 100; //interval msec
    float fTimeWindow2 = 500; //interval msec
    float fRMSRatio = 10.0f; // ratio threshol of RMS
    int[] nEventInTrace;   // Total event in single Trace
    int[] iTraceDetection; // Index list of trace nunber list of used for detection
    float[] tDetectedEvent;
    int[] nDetectedTraces;
    float[][] tTraceEvent;
    /**
     * Set to min(5, nTrace), so with 3 traces AND detection needs all 3, and with 12 traces it
     * needs 5.
     */
    int nMinimumNChannel; //minimum number of trace for AND detection
    
    public   EventDetection ( int nTrace ) {
        nTraceMax = 0;
        nEvent = 0;
        nTraceMax = nTrace;
        fTimeWindow1 = 100;
        fTimeWindow2 = 500;
        fRMSRatio = 10;
        nEvent = 0;
        nEventInTrace = new int [ nTraceMax ]; // initialize value
        iTraceDetection = new int [ nTraceMax ];
        tDetectedEvent = new float [ N_MAX_EVENT ];
        nDetectedTraces = new int[ N_MAX_EVENT ];
        // Allocates nTraceMax by N_MAX_EVENT floats up front, e.g. 64 traces hold 640000 floats.
        tTraceEvent = new float [ nTraceMax ] [ N_MAX_EVENT ];
        nTraceDetection = 0;
        nMinimumNChannel = Math.min( 5, nTraceMax );
        bDetectEnd = false;
    }
    
    // set parameter
    void Clear () {
        for(int ii=0; ii <nTraceMax; ii++ ) {
            nEventInTrace[ii]=0;
        }
    }
    
    /**
     * Selects traces 0 to ntrace-1; ntrace must not exceed the nTraceMax given to the constructor,
     * or iTraceDetection is indexed past its end.
     */
    void SetDefault( int ntrace ) {
        nTraceDetection = ntrace;
        for(int ii=0; ii <nTraceDetection; ii++ ) {
          iTraceDetection[ii]=ii;
        }
    }
 
    int EventDetectionFast(    List<TraceData> wd ) {
        TraceData traceData;
        int nTrace = wd.size();
        boolean[] bDetect = new boolean [ nTrace ];
        double[] dRMS1a = new double [ nTrace ];
        double[] dRMS2a = new double [ nTrace ];

        Clear ();
        traceData = wd.get (0); 
        int nData = traceData.getDataLength();
        float smplInt = traceData.GetSamplingInMicroSec();
        final int MULTLVL = 1;
        // Windows are converted from milliseconds to sample counts: with a 1000 microsecond
        // interval, 100 ms gives n1 = 100 and 500 ms gives n2 = 500.
        final int n1 = (int)(MULTLVL * fTimeWindow1 * 1000.0 / smplInt);
        final int n2 = (int)(MULTLVL * fTimeWindow2 * 1000.0 / smplInt);
        // Stopping n2 short of the end keeps the after-window inside the data; with nData = 2000
        // and n2 = 500, k runs from 100 to 1499.
        final int nn = nData - n2; // last available point
        final float twind = Math.max(fTimeWindow1, fTimeWindow2) / 1000.0f;

        nEvent = 0;
        if( nTraceDetection == 0 ) SetDefault( nTrace );

        // If the data are too short for both windows, no sample is scanned and 0 events are
        // returned.
        if (nn > n1) { 
            int k2a=0, j, k1a=0;
            double dRms1a=0, dRms2a=0, rat;
            double tprev = 0;
            for (int k = n1; k < nn; k++) {
                // Time in seconds: sample 100 at 1000 microseconds gives 0.1 s.
                double time = k * smplInt/1.0e6f;
                // compute RMSs before & after
                j=0;
                for (int k0 = 0; k0 < nTrace; k0++) {
                    traceData = wd.get (k0);
                    // bypass if not selected
                    boolean bValidTrace = false;
                    for(int  ii=0; ii <nTraceDetection; ii++ ) {
                        if( k0 == iTraceDetection[ii] ) {
                            bDetect[j] = false;
                            bValidTrace = true;
                            break;
                        }
                    }
                    if( bValidTrace == false  ) continue;
                    
                    // The sums are rebuilt from scratch at the first scanned sample and only
                    // updated afterwards, which is why the per-trace arrays must persist across k.
                    if( k == n1 ) {
                        dRMS1a[k0]=0;
                        dRMS2a[k0]=0;
                    }

                    // compute sum of squares before k
                    if ( k == n1 ) {
                        k1a=0;
                        for (int i1a = 0; i1a < n1; i1a++) {
                            int ii = k - 1 - i1a;
                            if (ii >= 0 && ii < nData) {
                                double dv = traceData.WaveformData[ii];
                                dRMS1a[k0] += dv * dv;
                                ++k1a;
                            }
                        }
                        if ( k1a > 0 ) {
                          dRms1a = Math.sqrt( dRMS1a[k0] / k1a);
                        }
                    } else if ( k > n1 ) {
                        // Slides the before-window, which covers samples k-n1 to k-1, by dropping
                        // sample k-n1-1 and adding sample k-1.
                        dRMS1a[k0] -= traceData.WaveformData[k-n1-1] * traceData.WaveformData[k-n1-1];
                        dRMS1a[k0] = dRMS1a[k0] + traceData.WaveformData[k-1] * traceData.WaveformData[k-1];
                        if ( k1a > 0 ) {
                            dRms1a = Math.sqrt( dRMS1a[k0] / k1a);
                        }
                    }

                    // compute sum of squares from k on
                    if ( k == n1 ) {
                        k2a = 0;
                        for (int i2a = 0; i2a < n2; i2a++) {
                            int ii = k + i2a;
                            if (ii >= 0 && ii < nData) {
                                double dv = traceData.WaveformData[ii];
                                dRMS2a[k0] += dv * dv;
                                ++k2a;
                            }
                        }
                        if ( k2a > 0 ) {
                            dRms2a = Math.sqrt(dRMS2a[k0] / k2a);
                        }
                    } else if ( k > n1 ) {
                        // Slides the after-window, which covers samples k to k+n2-1: sample k-1
                        // leaves it and sample k+n2-1 enters it.
                        dRMS2a[k0] -= traceData.WaveformData[k-1] * traceData.WaveformData[k-1];
                        dRMS2a[k0] = dRMS2a[k0] + traceData.WaveformData[k + n2 - 1] * traceData.WaveformData[k + n2 - 1];
                        if (k2a > 0) {
                            dRms2a = Math.sqrt(dRMS2a[k0] / k2a);
                        }
                    }

                    // Trigger by RMS ratio
                    if ( k2a > 0 && k1a > 0 && dRms1a > 0 ) {
                        rat = dRms2a / dRms1a;
                        if ((rat > fRMSRatio)) {
                              bDetect[j]=true;
                              // The per-trace count keeps growing past N_MAX_EVENT, but times are
                              // stored only while room remains.
                              if(  nEventInTrace[k0] < N_MAX_EVENT )
                                  tTraceEvent[k0][nEventInTrace[k0]] = (float)time;
                              nEventInTrace[k0] += 1;
                        }
                    }
                    j++;
                }
                
                // Detection
                int nSelectedTrace = j;
                // count the traces triggered at this time
                int nEventFlag = 0;
                for(j=0; j < nSelectedTrace;  j++) {
                    if( bDetect[j] ) nEventFlag++;
                }
                boolean bNewEvent = false;
                     // AND needs at least nMinimumNChannel flagged traces at the same sample; OR
                     // needs just one.
                     if( iDetectionMethod == DETECTION_AND)  bNewEvent = (nEventFlag >=nMinimumNChannel);
                else bNewEvent = (nEventFlag > 0          );

                if( bNewEvent ) {
                    if(  nEvent == 0  ) {
                        tDetectedEvent[nEvent] = (float)time;
                        nDetectedTraces[nEvent] = nEventFlag;
                        ++ nEvent;
                        tprev = time;
                    }  else if ((time - tprev) > twind) { 
                        // at least twind (sec) since last event
                        tDetectedEvent[nEvent] = (float)time;
                        nDetectedTraces[nEvent] = nEventFlag;
                        ++nEvent;
                        tprev = time;
                        // Stops the sample scan once the event arrays are full.
                        if( nEvent >= N_MAX_EVENT ) break;
                      }
                } 
            }
        }
        
        // When bDetectEnd is set, each time moves forward by the before-window, e.g. 100 ms adds
        // 0.1 s.
        if( bDetectEnd ) {
            for(int ii=0; ii < nEvent; ii++ ) {
                tDetectedEvent[ii] +=  fTimeWindow1 / 1000.0;
            }
        } 
        return nEvent;
    }
        
    /**
     * Shifts each event time back by t1/1000 and keeps those at most (t2-t1)/1000; with t1 = 200
     * and t2 = 1200, an event at 0.5 s is kept as 0.3 s and one at 1.5 s is dropped. Only the
     * upper bound is checked, so earlier events are kept with negative times.
     */
    int Cut ( double t1, double t2 ) {
        int nGood = nEvent;
        // keep events up to t2, shifted relative to t1
        double twind =  ( t2 - t1 ) / 1000.0;
        
        // Works from a copy because tDetectedEvent is compacted in place while being read.
        float[] tt =  new float [ nEvent ];
        for(int ii=0; ii < nEvent; ii++ ) {
            tt[ii] = tDetectedEvent[ii];
        }
        nEvent =0;
        for(int ii=0; ii < nGood; ii++ ) {
            double tprev =  tt[ii]  - t1 / 1000.0  ;
            if( tprev <= twind) tDetectedEvent[nEvent++] = (float)tprev;
        }
        return nEvent;
           
    }
    
}
