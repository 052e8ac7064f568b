package com.velrivex.waveviewer;

/**
 * Turns a group of time-domain traces into a phase-velocity image with SPAC and then picks a peak
 * phase velocity for each frequency. PhaseVelocityTransformationSPAC makes one output trace per
 * frequency, whose samples are SPAC residuals over a grid of trial velocities. PickPhaseVelocity
 * scans those traces for the largest value above a lower velocity bound and stores it in each
 * trace header.
 */
public class SurfaceWaveProcessing
{
    // 位相速度変換(SPAC)
    WaveformGroup PhaseVelocityTransformationSPAC(WaveformGroup mOriginal,
                                                  PhaseVelocityControl mCont)
    {
        if(mOriginal == null)
            return null;
        if(mOriginal.nTraces <= 0)
            return null;

        TraceData mOrigTrace = mOriginal.Traces.get(0);
        // The step is taken from the first trace only, so all traces are assumed to share it.
        double df = mOrigTrace.GetSamplingInHz();

        WaveformGroup mPV = new WaveformGroup();	// 位相速度変換後のデータを生成する
        TraceData mPV_Trace;

        // 変換後の個数を求める
        int nPhaseVelocity = (int)((mCont.pv_end-mCont.pv_start) /mCont.pv_interval);
        int nFrequency = (int)((mCont.f_end-mCont.f_start)/df);
        int i, j;

        System.out.printf("df=%f Hz %f - %f %d\n", df, mCont.f_start, mCont.f_end, nFrequency);

        // Only every second sample is used (sample 2i), so half of nFrequency traces are made.
        // With nFrequency 500, i runs 0 to 249 over samples 0 to 498. Each input trace needs at
        // least 2*nTrace-1 samples.
        int nTrace = nFrequency/2;	// とりあえず半分の周波数までを対象とする

        Spac mSpac = new Spac();

        double f = 0.0;
        double c;
        double[] amp = new double[mOriginal.nTraces];
        double[] distance = new double[mOriginal.nTraces];

        for (i=0; i<mOriginal.nTraces; i++) {	// 事前に距離情報を抜き出す
            mOrigTrace = mOriginal.Traces.get(i);
            // Each trace's receiver distance goes to the SPAC fit alongside its amplitude.
            distance[i] = mOrigTrace.Header.rec_dist;
            System.out.printf("Phase velocity transformation : %d %f\n", i, distance[i]);
        }

        for (i=0; i<nTrace;i++) {
            int sample_number = 2*i;
            // The frequency counts from zero at df per sample, not from f_start. For example, i=10
            // with df 0.1 gives sample 20 and f = 2.0 Hz.
            f = sample_number*df;

            mPV_Trace = new TraceData();
            mPV_Trace.WaveformData = new double[nPhaseVelocity];

            for (j=0; j<mOriginal.nTraces; j++) {
                // timeは一定とする
                mOrigTrace = mOriginal.Traces.get(j);
                amp[j] = mOrigTrace.WaveformData[sample_number];
            }

            for (j=0; j<nPhaseVelocity; j++) {
                // Trial velocity j is pv_start + j*pv_interval; with 100 and 10, j=5 gives 150.
                c = mCont.pv_start + 1 * (mCont.pv_interval*j);

                double sum = mSpac.SpacResidual(mOriginal.nTraces, f, amp, distance,
                            c, mCont.nSpacDimension, mCont.dLimit);

                if (i == 150 || i == 400) {
                    System.out.printf("%d %d %f %f %f\n", i, j, f, c, sum);
                }

                mPV_Trace.WaveformData[j] = sum;
            }

            // In the output trace the header fields are reused: rec_dist holds the frequency and
            // sampling holds the velocity step.
            mPV_Trace.Header.rec_dist = f;
            mPV_Trace.Header.data_length = nPhaseVelocity;
            mPV_Trace.Header.sampling = (float)mCont.pv_interval;

            mPV_Trace.ResetMaxAmplitude();
            mPV.Traces.add(mPV_Trace);
        }
        mPV.nTraces = mPV.Traces.size();
        mPV.iDataModeIndex = WaveformInfo.DATA_PHASE_VELOCITY;	// 位相速度データ
        return mPV;
    }

    /**
     * Returns how many traces got a pick. Trace 0 and sample 0 are skipped.
     */
    int PickPhaseVelocity(WaveformGroup mPV, double velocityLowerLimit)
    {
        if(mPV == null)
            return 0;
        int nTraces = mPV.nTraces;

        System.out.printf("%d\n", nTraces);

        // 計測点が決まれば、各トレースの周波数における最大ピーク値を調べる
        int npicked = 0;
        for (int i=1; i<nTraces; i++) {
            TraceData mTrace = mPV.Traces.get(i);
            double f = mTrace.GetFrequency();
            double s = -1.0;
            double pi = 0.0;
            int np = mTrace.getDataLength();
            double df = mTrace.GetSamplingInPhaseVelocity();

            for (int j=1; j<np; j++) {
                // The velocity is j times the trace's step and is not offset by a start value.
                double v = (float)j * df;

                if (v>= velocityLowerLimit) {
                    double a = mTrace.WaveformData[j];
                    // Because pi starts at 0 and ties use >=, only non-negative values can be
                    // picked, and among equal maxima the highest velocity wins. If every value is
                    // negative, s stays -1 and the trace gets no pick.
                    if (a >= pi) {
                        pi = a;
                        s = v;
                    }
                }
            }

            // Traces with no qualifying value keep their previous pickedValue and are not counted.
            if (s > 0.0) {
                mTrace.Header.pickedValue = s;
                System.out.printf("%d %f %f\n", i, f, mTrace.Header.pickedValue);
                npicked++;
            }
        }
        return npicked;
    }
}
