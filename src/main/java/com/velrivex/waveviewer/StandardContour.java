/*
 * Maps numeric values to colours through a stepped table of boundaries: a value takes the colour
 * of the first boundary it is below. The constructor runs Initialize, which sizes every array from
 * nContour. SetDefaultBoundary or SetBoundary then fill dBoundary, and setbColor switches GetColor
 * between the RGB tables and a grey ramp.
 */
package com.velrivex.waveviewer;

import android.graphics.Color;

public class StandardContour {

	public void setbColor(boolean set) {
		bColor = set;
	}

	public final int nContourDefault = 26;
	public int nContour = 26;
	public double[] dBoundary;
	int[] iRed, iGreen, iBlue, imColor;
	double[] dBoundaryOrg = {0.04,0.05,0.06,0.07,0.08,
		0.09,0.1,0.11,0.12,0.13,0.14,0.15,0.16,0.18,0.2,0.22,0.24,0.26,0.28,0.3,0.33,0.36,0.4,0.45,0.5,100000.0};

	int[] iRedOrg = { 255,255,255,255,255,255,255,255,255,255,255,255,255,200,150,90,20,0,0,0,0,0,50,100,130,160 };
	int[] iGreenOrg = { 0,0,0,0,0,90,165,180,195,210,225,240,255,255,255,255,255,255,225,155,55,0,0,0,0,0 };
	int[] iBlueOrg =    { 255,200,100,50,0,0,0,0,0,0,0,0,0,0,0,0,0,0,30,100,200,255,255,255,255,255};
	int[] imColorOrg =    { 255,249,243,237,230,223,216,209,201,193,185,175,165,155,140,125,110,95,
		80,65,50,35,20,12,6,0};

	boolean bColor = true;

	public StandardContour() {
		Initialize( 1 );
		SetDefaultBoundary();
	}

	public StandardContour(int nMultiple) {
		Initialize( nMultiple );
		SetDefaultBoundary();
	}

	private int Initialize( int nMultiple ) {

		System.out.printf("nMultiple=%d\n", nMultiple);
		// nMultiple is clamped to 1..10. A value of 1 uses the 26 table entries as they are;
		// larger values build 25*nMultiple interpolated entries.
		nMultiple = Math.min(10, Math.max(1, nMultiple));
		if( nMultiple==1 ) {
			nContour = nContourDefault;
		} else {
			nContour = 25*nMultiple;
		}
		iRed = new int[nContour];
		iGreen = new int[nContour];
		iBlue = new int[nContour];
		imColor = new int[nContour];
		dBoundary = new double[nContour];
		if( nMultiple==1 ) {
			for( int ic = 0; ic<nContour; ic++ ) {
				iRed[ic] = iRedOrg[ic];
				iGreen[ic] = iGreenOrg[ic];
				iBlue[ic] = iBlueOrg[ic];
				imColor[ic] = imColorOrg[ic];
			}
		} else {
			int ic;
			int ii=0;
			for( ic=0; ic<nContourDefault; ic++ ) {
				if( ic==0 ) {
					iRed[0] = iRedOrg[0];
					iGreen[0] = iGreenOrg[0];
					iBlue[0] = iBlueOrg[0];
					imColor[0] = imColorOrg[0];
				} else {
					// Each gap between neighbouring table entries is split into nMultiple steps
					// ending near the upper entry, using integer division. For example, red from
					// 255 to 200 with nMultiple=2 gives a step of -27 and values 228 and 201.
					int dRed =(iRedOrg[ic]-iRedOrg[ic-1])/nMultiple;
					int dGreen=(iGreenOrg[ic]-iGreenOrg[ic-1])/nMultiple;
					int dBlue =(iBlueOrg[ic]-iBlueOrg[ic-1])/nMultiple;
					int dColor=(imColorOrg[ic]-imColorOrg[ic-1])/nMultiple;
					for( int i=0; i<nMultiple; i++ ) {
						iRed[ii] = iRedOrg[ic-1]+dRed*(i+1);
						iGreen[ii] = iGreenOrg[ic-1]+dGreen*(i+1);
						iBlue[ii] = iBlueOrg[ic-1]+dBlue*(i+1);
						imColor[ii] = imColorOrg[ic-1]+dColor*(i+1);
						System.out.printf("%d %d %d : %d %d %d %d \n", ic, i, ii,
								iRed[ii], iGreen[ii], iBlue[ii], imColor[ii]);
						ii++;
					}
				}
			}
		}
		return nContour;
	}


	void SetDefaultBoundary() {
		// Stored boundaries are the table values times 1000, so 0.04 becomes 40 and the last
		// entry, 100000, becomes 1e8.
		for( int i=0; i<Math.min(nContour, dBoundaryOrg.length); i++ ) dBoundary[i] = dBoundaryOrg[i] * 1000.0;
	}

	public void SetBoundary(double dMin, double dMax) {
		// Example: nContour=26, dMin=0 and dMax=250 give a step of 10 and boundaries 0, 10, ...,
		// 240. The last boundary is set to 1e12, so almost any value falls below some boundary.
		double boundaryStep = (dMax-dMin)/(nContour-1);
		for( int i=0; i<nContour-1; i++ ) {
			dBoundary[i] = dMin+i*boundaryStep;
		}
		dBoundary[nContour-1] = 1.0e12;
	}

	int GetColor( float value ) {
		// Boundaries are searched in order, so they must ascend; a value at or above every
		// boundary gets the last colour.
		for( int i=0; i<nContour; i++ ) {
			if( value<dBoundary[i] ) {
				if( bColor ) return Color.rgb( iRed[i], iGreen[i], iBlue[i]);
				else return Color.rgb( imColor[i], imColor[i], imColor[i]);
			}
		}
		if( bColor ) return Color.rgb( iRed[nContour-1], iGreen[nContour-1], iBlue[nContour-1]);
		else return Color.rgb( imColor[nContour-1], imColor[nContour-1], imColor[nContour-1]);
	}

	int GetColor( int value ) {
		// This overload treats value as a table index, clamped to 0..nContour-1.
		int index = Math.max(0, Math.min(nContour-1, value));
		if( bColor ) return Color.rgb( iRed[index], iGreen[index], iBlue[index]);
		else return Color.rgb( imColor[index], imColor[index], imColor[index]);
	}

}
