/*
 * Numeric helpers for lists and curves. Sort inserts a value into an ascending array while
 * skipping near-duplicates. ParzenWindow smooths an array in place. The two Interpolation
 * overloads build evenly spaced points or resample a curve by averaging bins, with an optional
 * log10 axis. Callers pass arrays sized for the result, and the returned count tells how many
 * entries are valid.
 */
package com.velrivex.waveviewer;

public class Utility {

    /**
     * Keeps fOneDList ascending with no two values closer than epsilon and returns the new count.
     * For example, [1, 3] plus 2 becomes [1, 2, 3] and returns 3. With epsilon 0.001, adding
     * 3.0005 leaves the list unchanged and returns 2. The array needs room for nList+1 values.
     */
    int Sort(int nList, float[] fOneDList, float fAppend, float epsilon){
        int nListNew = nList;
        if (nList == 0){
            fOneDList[0] = fAppend;
            nListNew = nList + 1;
        }
        else {
            for (int i = 0; i < nList; i++){
                if ( Math.abs(fOneDList[i]-fAppend) < epsilon ){
                    nListNew = nList;
                    return nListNew;
                }
            }
            int  nNew= 0;
            // Stops at the first element strictly greater than fAppend, so the new value goes
            // after any equal element.
            while ( (nNew < nList) && !(fOneDList[nNew] > fAppend) ){
                nNew++;
            }
            nListNew = nList + 1;
            for (int i = nListNew - 1; i > nNew; i--){
                fOneDList[i] = fOneDList[i-1];
            }
            fOneDList[nNew] = fAppend;
        }

        return nListNew;
    }

    int Sort(int nList, double[] fOneDList, double fAppend, double epsilon){
        int nListNew = nList;
        if (nList == 0){
            fOneDList[0] = fAppend;
            nListNew = nList + 1;
        }
        else {
            for (int i = 0; i < nList; i++){
                if ( Math.abs(fOneDList[i]-fAppend) < epsilon ){
                    nListNew = nList;
                    return nListNew;
                }
            }
            int  nNew= 0;
            while ( (nNew < nList) && !(fOneDList[nNew] > fAppend) ){
                nNew++;
            }
            nListNew = nList + 1;
            for (int i = nListNew - 1; i > nNew; i--){
                fOneDList[i] = fOneDList[i-1];
            }
            fOneDList[nNew] = fAppend;
        }

        return nListNew;
    }

    /**
     * Smooths dFunc in place with a symmetric window of weights 0.75*dwin*(sin x/x)^4. Returns the
     * number of one-sided taps, or -1 when the window is too narrow (dwin > 0.5) or wider than
     * half the data.
     */
    int  ParzenWindow(int nData, double dx, double dWindowWidth, double[] dFunc, boolean bCircle)
    {
        // For example, with dx = 0.1 and dWindowWidth = 1.0, dwin is about 0.1854, so nParzen =
        // (int)(10.79) + 1 = 11.
        double dwin = 1.854305/ dWindowWidth*dx;
        if (dwin > 0.5)	return -1;
        int nParzen = (int)(2./ dwin) + 1;
        if( nParzen > nData/2) return -1;

        double[] dFil = new double[nData];
        // Reading from this copy makes every output use unsmoothed neighbours, even though dFunc
        // is overwritten as the loop runs.
        double[] dTmp = new double[nData];
        for (int i=0; i<nData; i++)
        {
            dFil[i] = 0.;
            dTmp[i] = dFunc[i];
        }

        dFil[0] = 0.75 * dwin;
        for (int i=1; i<nParzen ; i++)
        {
            double dwint =  i*1.570796F*dwin ;
            double b = Math.sin(dwint) / dwint;
            dFil[i] = dFil[0] * (Math.pow(b,4.) );
        }

        for (int i=0; i<nData; i++)
        {
            double dSum = dTmp[i] * dFil[0];
            for (int j=1; j<nParzen; j++)
            {
                int i1 = (i+j);
                int i2 = (i-j);
                // With bCircle set, indices wrap around the ends; otherwise they are clamped to
                // the first or last sample, repeating the edge value.
                if (bCircle)
                {
                    if (i1>=nData) i1-=nData;
                    if (i2<0) i2+=nData;
                }
                else
                {
                    if (i1 >= nData) i1 = nData-1;
                    if (i2 < 0 ) i2 = 0;
                }
                dSum = dSum + dTmp[i1] *dFil[j] + dTmp[i2] * dFil[j];
            }
            dFunc[i] = dSum;
        }

        return nParzen;
    }


    /**
     * Fills dY with nNum values from dMin to dMax inclusive, evenly spaced or evenly spaced in
     * log10 when bLog is set. For example, 3 points from 1 to 100 in log give 1, 10 and 100.
     * Returns 0 for an empty range, nNum <= 0, or non-positive bounds in log mode.
     */
    int Interpolation(int nNum, double[] dY, double dMin, double dMax, boolean bLog)
    {
        if( (dMax<= dMin) || (nNum <=0) ) return 0;
        if (bLog)
        {
            if ( (dMin <= 0.) ||(dMax <= 0.) ) return 0;
            double dxMin = Math.log10(dMin);
            double dxMax = Math.log10(dMax);
            double dxInt = (dxMax-dxMin) / (nNum-1);
            for (int i=0; i<nNum; i++)
            {
                dY[i] = dxMin + i * dxInt;
                dY[i] = Math.pow(10., dY[i]);
            }
        }
        else
        {
            double dInt = (dMax-dMin) / (nNum-1);
            for (int i=0; i<nNum; i++)
            {
                dY[i] = i * dInt + dMin;
            }

        }
        return nNum;
    }

    /**
     * Resamples (dX, dY) onto up to nDataOut evenly spaced x positions by averaging the inputs in
     * each bin, and writes the result back into dX and dY. Returns the number of points written.
     */
    int Interpolation(int nDataTmp, int nDataOut,  double[] dX, double[] dY, boolean bLog)
    {
        double[] pdXinit = new double[Math.max(nDataTmp,nDataOut)+2];
        double[] pdYinit = new double[Math.max(nDataTmp,nDataOut)+2];

        if(nDataOut < 3 ) return 0;

        int nCount = 0;
        for (int i=0; i<nDataTmp; i++)
        {
            // In log mode, points with x <= 0 are dropped and binning happens in log10 x; the x
            // values are converted back at the end.
            if (bLog)
            {
                if (dX[i] > 0)
                {
                    pdXinit[nCount] = Math.log10(dX[i]);
                    pdYinit[nCount] = dY[i];
                    nCount ++;
                }
            }
            else
            {
                pdYinit[nCount] = dY[i];
                pdXinit[nCount] = dX[i];
                nCount ++;
            }
        }
        double dXst = pdXinit[0];
        double dXen = pdXinit[nCount-1];
        double dXlen = dXen - dXst;

        double dintv = dXlen / (nDataOut-1);

        dX[0] = dXst;
        dY[0] = pdYinit[0];

        // number of usable input points
        int nInput = nCount;
        nCount = 1;
        double dX2 = 0.;
        // Bin i spans half an interval either side of dXst+i*dintv. Its edges are inclusive, so a
        // point exactly on a boundary counts in both neighbouring bins.
        for (int i=1; i<nDataOut-1; i++)
        {
            double dX1 = dXst+(i-0.5) * dintv;
            dX2 = dXst+(i+0.5) * dintv;

            double dY2 = 0.;
            double dNum = 0.;
            for (int j=0; j<nInput; j++)
            {
                if ( (pdXinit[j] >= dX1) && (pdXinit[j] <= dX2) )
                {
                    dNum++;
                    dY2 += pdYinit[j];
                }
            }
            // Bins with no input points produce no output, so the result can have fewer than
            // nDataOut points.
            if (dNum > 0.1)
            {
                dX[nCount] = dXst+i*dintv;
                dY[nCount] = dY2 / dNum;
                nCount++;
            }
        }
        // The closing point takes the last input y at dX2, the upper edge of the final bin.
        dX[nCount] = dX2;
        dY[nCount] = pdYinit[nInput - 1];
        nCount++;

        if (bLog)
        {
            for (int i=0; i<nCount; i++)
            {
                dX[i] = Math.pow(10., dX[i]);
            }

        }

        return nCount;
    }

}
