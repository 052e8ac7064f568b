/*
 * Holds pixel margins, a factor that callers multiply view sizes by, and range and legend fields.
 * Margins default to 10 and the factor to 1.
 */
package com.velrivex.waveviewer;

public class DrawingParameter {
	private boolean bJapanese = false;
	float xMin = 0;
	float xMax = 10;
	float zMin = 0;
	float zMax = 10;

	long xMarginLeft;
	long xMarginRight;
	long yMarginTop;
	long yMarginBottom;

	String sLegend;
	String sLegendUnit;

	float ScaleConstant;	//Scale of screen size

	public DrawingParameter() {
		xMarginLeft = 10;
		xMarginRight = 10;
		yMarginTop = 10;
		yMarginBottom = 10;

		ScaleConstant = 1.0f;	//Default
	}
}
