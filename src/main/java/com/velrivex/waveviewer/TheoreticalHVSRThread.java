/*
 * Computes a theoretical H/V curve on a background thread from the velocity model of the shared
 * data. If observed H/V points exist, it evaluates at their frequencies. Otherwise it fills in 100
 * frequencies between 0.1 and 20 Hz and appends placeholder entries. It writes each result into
 * HVSRCal, sets the theoretical flag and point count, and then sends MESSAGE_THEORETICAL_HVSR to
 * the handler.
 */
package com.velrivex.waveviewer;

import android.os.Handler;
import android.os.Message;

/**
 * Computes theoretical H/V from mSW1D.mVM. It sends MESSAGE_THEORETICAL_HVSR when done; on
 * failure it sends only a toast.
 */
public class TheoreticalHVSRThread extends VelriVexThread
{
    /**
     * Shared with the caller and changed in place: the HVSRs list, nHVSR and bTheoretical are all
     * written from this thread.
     */
    StandardData mData;	// この中の速度構造からH/Vを計算する

    public TheoreticalHVSRThread(Handler handler, StandardData data)
    {
        this.mHandler = handler;
        this.mData = data;
    }

    public void run() {

        RayleighDispersion m = new RayleighDispersion();

        int nFreq = mData.mSW1D.mHVSR.nHVSR;
        // An observation without points counts as none.
        boolean bObserve = mData.mSW1D.mHVSR.bObserve && nFreq > 0;

        if (bObserve == false)		// 観測値のH/Vがない場合は
            nFreq =	100;	// とりあえず


        // Sized to nFreq. f is filled only in the no-observation case, and k gets one entry per
        // frequency.
        double f[] = new double[nFreq];
        PhaseVelocityData[] k = new PhaseVelocityData[nFreq];

        if (bObserve == false) {
            double f1 = 0.1;
            double f2 = 20.0;

            Utility mUtil = new Utility();
            // Spreads the 100 frequencies from 0.1 to 20 Hz into f, using the spacing the true
            // flag selects in Utility.
            mUtil.Interpolation(nFreq, f, f1, f2, true);
        }

        System.out.printf("nFrequency = %d\n", nFreq);

        for (int i=0; i<nFreq; i++) {
            k[i] = new PhaseVelocityData();

            if (bObserve == false) {
                k[i].frequency = f[i];

                // 空のデータを作る
                HVSRData m1 = new HVSRData(f[i], 0.0);
                // Placeholder points with H/V 0.0 are appended to the existing list, and get(i)
                // later reads indices 0 to nFreq-1 of that list.
                mData.mSW1D.mHVSR.HVSRs.add(m1);
            } else {
                HVSRData m1 = mData.mSW1D.mHVSR.HVSRs.get(i);
                k[i].frequency = m1.Frequency;
            }

            System.out.printf("%d frequency = %f\n", i, k[i].frequency);
        }

        // On failure, a toast is sent and the method returns early, so bTheoretical and nHVSR stay
        // unchanged and no completion message goes out. Placeholder points that were already
        // appended remain in the list.
        if (m.getDispersionCurve(nFreq, k, mData.mSW1D.mVM) == false) {
            sendToast("Unable to calculate theoretical H/V");
            return;
        }

        for (int i=0; i<nFreq; i++) {
            // HVSRを取り出す
            HVSRData m1 = mData.mSW1D.mHVSR.HVSRs.get(i);

            // 計算した値をいれておく
            m1.HVSRCal = k[i].Ellipticity[0];

            if (bObserve) {
                // 観測値も計算値もあるのでとりあえず表示させておく
                System.out.printf("%d %f %f obs = %f cal = %f\n",
                        i, k[i].frequency, k[i].PhaseVelocity[0], m1.HVSR, m1.HVSRCal);
            } else {
                System.out.printf("%d %f %f %f \n", i, k[i].frequency, k[i].PhaseVelocity[0], m1.HVSRCal);
            }
        }

        mData.mSW1D.mHVSR.bTheoretical = true;
        // In the no-observation case this sets the count to 100 to match the generated points.
        mData.mSW1D.mHVSR.nHVSR = nFreq;	// nHVSRを上書きする

        Message msg = mHandler.obtainMessage(ShowCurrentVelocityModelActivity.MESSAGE_THEORETICAL_HVSR);	// 理論H/V計算完了
        mHandler.sendMessage(msg);
    }
}
