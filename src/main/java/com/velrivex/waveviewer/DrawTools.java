/*
 * Draws plot decorations on an Android Canvas: arrows, an axis frame with optional grid lines and
 * tick labels, and a distance scale bar. Both frame methods compute the plot rectangle from the
 * margins in DrawingParameter and the range times scale in AxisParameter. So callers must set
 * xScale, yScale and the grid counts before drawing. The shorter overloads fill in defaults
 * (distance -1 for no scale bar, no title, a single-headed bar) and then delegate to the longest
 * form.
 */
package com.velrivex.waveviewer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class DrawTools {
	int iTextSize = 22;
	/**
	 * Text size in pixels for the tick numbers, axis label and grid title; it is also their
	 * baseline y and the basis for estimating label width.
	 */
	final static int TEXT_SIZE_LARGE = 50;

	public void Arrow(Canvas c, long xa, long ya, double d, double Theta) {
		// Defaults to a blue arrow with a head at the end point only.
		Arrow(c, xa, ya, d, Theta, Color.BLUE, 1);
	}
	public void Arrow(Canvas c, long xa, long ya, double d, double Theta, int color, int iArrowHead) {
		//Theta is defined as the angle from the horizontal 
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStrokeWidth(5);

		// Canvas y grows downward, so the sine term is subtracted to make positive Theta turn
		// counterclockwise on screen. Endpoints are truncated to whole pixels. Example: d = 100
		// and Theta = 0 give xb = xa + 100 and yb = ya.
		long xb = xa + (long)(d * Math.cos(Theta));
		long yb = ya - (long)(d * Math.sin(Theta));
		c.drawLine(xa, ya, xb, yb, paint);

		double t = Theta;
		int d2 = 20;
		// iArrowHead above zero draws a head at the end point only, below zero at the start only,
		// and zero at both. Head strokes are d2 = 20 px long.
		if(iArrowHead >= 0) {
			// Head strokes use -Theta because of the flipped y axis, each offset a fixed angle to
			// either side. The end-point pair and the start-point pair use different offsets, so
			// both heads point outward along the shaft.
			t = -Theta - 2.3561944875000003;
			c.drawLine(xb, yb, xb+(long)(d2*Math.cos(t)), yb+(long)(d2*Math.sin(t)), paint);
			t = -Theta + 2.3561944875000003;
			c.drawLine(xb, yb, xb+(long)(d2*Math.cos(t)), yb+(long)(d2*Math.sin(t)), paint);
		}
		if(iArrowHead <= 0) {
			t = -Theta - 0.7853981625;
			c.drawLine(xa, ya, xa+(long)(d2*Math.cos(t)), ya+(long)(d2*Math.sin(t)), paint);
			t = -Theta + 0.7853981625;
			c.drawLine(xa, ya, xa+(long)(d2*Math.cos(t)), ya+(long)(d2*Math.sin(t)), paint);
		}
	}

	public void ShowAxisFrameOnly(Canvas c, DrawingParameter draw, AxisParameter axis)
	{
		ShowAxisFrameOnly(c, draw, axis, -1, "", false);
	}

	public void ShowAxisFrameOnly(Canvas c, DrawingParameter draw, AxisParameter axis, 
			double dDistance, String sDistanceUnit)
	{
		ShowAxisFrameOnly(c, draw, axis, dDistance, sDistanceUnit, false);
	}

	public void ShowAxisFrameOnly(Canvas c, DrawingParameter draw, AxisParameter axis, 
			double dDistance, String sDistanceUnit, boolean bDoubleArrow)
	{
		ShowAxisFrameOnly(c, draw, axis, dDistance, sDistanceUnit, bDoubleArrow, "");
	}

	public void ShowAxisFrameOnly(Canvas c, DrawingParameter draw, AxisParameter axis, 
			double dDistance, String sDistanceUnit, boolean bDoubleArrow, String sTitle)
	{
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1);
		long x1 = draw.xMarginLeft;
		long y1 = draw.yMarginTop;
		// x2 and y2 are the far corners. For example, xMin -1, xMax 2 and xScale 300 put x2 at
		// xMarginLeft + 900.
		long x2 = (long) (draw.xMarginLeft + (axis.xMax - axis.xMin) * axis.xScale);
		long y2 = (long) (draw.yMarginTop + (axis.yMax - axis.yMin) * axis.yScale);
		c.drawLine(x1, y1, x2, y1, paint);
		c.drawLine(x1, y2, x2, y2, paint);
		c.drawLine(x1, y1, x1, y2, paint);
		c.drawLine(x2, y1, x2, y2, paint);

		if(sTitle.length() > 0) {
			paint.setTextSize(20);
			// The title baseline sits at a fixed y of 20 px, regardless of the top margin.
			c.drawText(sTitle, (x1 + x2) / 2 - 20, 20, paint);
		}
		// This frame spans from the top of the canvas to axis.ySize, and ShowScale then receives
		// that y2 instead of the plot bottom.
		if(axis.bYExternalFrame) {
			y1 = 0;
			y2 = axis.ySize;
			c.drawLine(x1, y1, x2, y1, paint);
			c.drawLine(x1, y2, x2, y2, paint);
			c.drawLine(x1, y1, x1, y2, paint);
			c.drawLine(x2, y1, x2, y2, paint);
		}
		if(dDistance >= 0) ShowScale(c, draw, axis, dDistance, sDistanceUnit, bDoubleArrow, y2);
	}

	private void ShowScale(Canvas c, DrawingParameter draw, AxisParameter axis, 
			double dDistance, String sDistanceUnit, boolean bDoubleArrow, long y2)
	{
		Paint paint = new Paint();
		String sShow;		
		// Example: 1.5 with unit "m" shows "1.5m", while values above 2, such as 25, show no
		// decimals ("25m").
		if(dDistance <= 2) {
			sShow = String.format("%.1f%s", dDistance, sDistanceUnit);
		} else {
			sShow = String.format("%.0f%s", dDistance, sDistanceUnit);
		}
		paint.setTextSize(20);
		long x1 = draw.xMarginLeft; 
		// SCALE_BOTTOM_ARROW draws a horizontal bar of dDistance*xScale pixels, 20 px above y2.
		// SCALE_BOTTOM_MARGIN draws only the text, centred over the plot. Other values draw nothing.
		switch(axis.iScale) {
		case AxisParameter.SCALE_BOTTOM_ARROW:
		//x-axis
			long x2 = x1 + (long)(dDistance * axis.xScale);
			y2 -= 20;
			// A double-headed bar uses a thinner stroke, 15 px head strokes at both ends and one
			// centred label. A single bar is thicker and labelled "0" at its start and the
			// distance at its end.
			if(bDoubleArrow) paint.setStrokeWidth(5);
			else paint.setStrokeWidth(10);
			paint.setColor(Color.BLUE);
			c.drawLine(x1, y2, x2, y2, paint);
			if(bDoubleArrow) {
				c.drawLine(x1, y2, x1+15, y2+15, paint);
				c.drawLine(x1, y2, x1+15, y2-15, paint);
				c.drawLine(x2, y2, x2-15, y2+15, paint);
				c.drawLine(x2, y2, x2-15, y2-15, paint);
			}
			if(bDoubleArrow == false) {
				c.drawText("0", x1, y2-10, paint);
				c.drawText(sShow, x2-10, y2-10, paint);
			} else {
				c.drawText(sShow, (x1+x2)/2-10, y2-10, paint);
			}
			break;
		case AxisParameter.SCALE_BOTTOM_MARGIN:
		//y-axis
			c.drawText(sShow, (x1 + (long) (draw.xMarginLeft + (axis.xMax - axis.xMin) * axis.xScale)) / 2 - 20, y2 - 5, paint);
			break;
		default: break;
		}
	}

	//Show axis frame and grid lines
	public void ShowAxisWithGridLines(Canvas c, DrawingParameter draw, AxisParameter axis) {
		ShowAxisWithGridLines(c, draw, axis, -1, "", false);
	}
	public void ShowAxisWithGridLines(Canvas c, DrawingParameter draw, AxisParameter axis, double dDistance, String sDistanceUnit) {
		ShowAxisWithGridLines(c, draw, axis, dDistance, sDistanceUnit, false);
	}
	public void ShowAxisWithGridLines(Canvas c, DrawingParameter draw, AxisParameter axis, double dDistance, String sDistanceUnit, boolean bDoubleArrow) {
		ShowAxisWithGridLines(c, draw, axis, dDistance, sDistanceUnit, bDoubleArrow, "");
	}
	public void ShowAxisWithGridLines(Canvas c, DrawingParameter draw, AxisParameter axis, 
			double dDistance, String sDistanceUnit, boolean bDoubleArrow, String sTitle) {
		Paint paint = new Paint();
		//Show axis frame
		long x1 = draw.xMarginLeft;
		long y1 = draw.yMarginTop;
		long x2 = (long) (draw.xMarginLeft + (axis.xMax - axis.xMin) * axis.xScale);
		long y2 = (long) (draw.yMarginTop + (axis.yMax - axis.yMin) * axis.yScale);

		//x-axis
		for (int i = 0; i < axis.nX; i++) {
			// Grid lines sit at xMin + i*xInt for each i below nX; when bxLog is set, the label
			// shows 10 to that power. Example: xMin -1, xInt 1 and nX 4 give lines at -1, 0, 1 and
			// 2, with labels 1.0 and 10.0 on the two inner lines.
			float f = (float) axis.xMin + (float) i * (float) axis.xInt;
			double f2 = f;
			if(axis.bxLog) f2 = Math.pow(10, f);
			long x = (long) (draw.xMarginLeft + (f - axis.xMin) * axis.xScale);
			paint.setStrokeWidth(3);
			paint.setColor(Color.BLUE);
			c.drawLine(x, y1, x, y2, paint);

			if(axis.bxLog) {
				// The last line ends the range, so no decade follows it. This continue also skips
				// its label, which the number block skips anyway.
				if(i == axis.nX - 1) continue;
				//Minor grid lines at 2..9 within the decade
				for(int j=1;j<9;j++) {
					float k = (float) (j + 1);
					// Minor lines are offset xScale*log10(k) from each major line for k = 2..9, so
					// they assume one axis unit per decade whatever xInt is. Dividing by log10(10)
					// changes nothing.
					long xMinor = x + (long) (axis.xScale * Math.log10(k) / Math.log10(10));
					paint.setStrokeWidth(1);
					paint.setColor(Color.rgb(150, 150, 150));
					c.drawLine(xMinor, y1, xMinor, y2, paint);
				}
			}
			if(axis.bXAxisNumbers) {
				// Labels go only on inner lines, 25 px right of each line and 25 px above the
				// bottom edge.
				if(i == 0 || i == axis.nX - 1) continue;
				String sNumber = String.format("%.1f", f2);
				paint.setTextSize(TEXT_SIZE_LARGE);
				paint.setColor(Color.LTGRAY);
				c.drawText(sNumber, x + 25, y2 - 25, paint);
			}
		}
		if(axis.bXAxisLabel) {
			int n = axis.sxLabel.length();
			paint.setTextSize(TEXT_SIZE_LARGE);
			paint.setColor(Color.LTGRAY);
			// The label is drawn at the top with baseline TEXT_SIZE_LARGE, shifted left by a
			// quarter of the text size per character; for example, 14 characters shift it 175 px.
			c.drawText(axis.sxLabel, (x1 + x2) / 2 - (TEXT_SIZE_LARGE * n) / 4, TEXT_SIZE_LARGE, paint);
		}

		//Y-axis
		for(int i=0;i<axis.nY;i++) {
			// f gives the line's position, which increases downward from the top margin, while g
			// gives its label.
			float f = (float) axis.yMin; 
			f += (float) i * (float) axis.yInt;  //from 0
			float g = f;
			if(axis.bYAxisReverse) {
				g = (float) axis.yMin + (float) i * (float) axis.yInt;
			} else {
				g = (float) axis.yMin + (float) (axis.nY - i - 1) * (float) axis.yInt;
			}
			double h;
			h = g;
			if(axis.byLog) {
				h = Math.pow(10, g);
			}
			long y = (long) (draw.yMarginTop + (f - axis.yMin) * axis.yScale);
			System.out.printf("Y-axis : %d %f %d\n", i, f, y);
			paint.setStrokeWidth(3);
			paint.setColor(Color.BLUE);
			c.drawLine(x1, y, x2, y, paint);

			// No minor lines follow the outermost line, the top one or, reversed, the bottom one.
			if(axis.byLog && i != (axis.bYAxisReverse ? axis.nY - 1 : 0)) {
				//Minor grid lines at 2..9 within the decade
				for(int j=1;j<9;j++) {
					float k = (float) (j + 1);
					paint.setStrokeWidth(1);
					paint.setColor(Color.rgb(150, 150, 150));
					if(axis.bYAxisReverse) {
						long yMinor = y + (long) (axis.yScale * Math.log10(k) / Math.log10(10));
						c.drawLine(x1, yMinor, x2, yMinor, paint);
					} else {
						// Non-reversed minor lines step upward from each major line and reversed
						// ones downward, matching the direction in which the labels grow.
						long yMinor = y - (long) (axis.yScale * Math.log10(k) / Math.log10(10));
						c.drawLine(x1, yMinor, x2, yMinor, paint);
					}
				}				
			}

			if(axis.bYAxisNumbers) {
				if(i == 0 || i == axis.nY - 1) continue;
				String sNumber = String.format("%.1f", h);
				paint.setTextSize(TEXT_SIZE_LARGE);
				paint.setColor(Color.LTGRAY);
				c.drawText(sNumber, x1 + 25, y - 25, paint);
			}
		}

		//Show frame
		paint.setColor(Color.BLACK);
		// Drawn after the grid in a thicker stroke, so the border covers the ends of the grid
		// lines.
		paint.setStrokeWidth(5);
		c.drawLine(x1, y1, x2, y1, paint);
		c.drawLine(x1, y2, x2, y2, paint);
		c.drawLine(x1, y1, x1, y2, paint);
		c.drawLine(x2, y1, x2, y2, paint);

		if(sTitle.length() > 0) {
			paint.setTextSize(TEXT_SIZE_LARGE);
			// The title is shifted left by one text size from the centre, with its baseline at
			// TEXT_SIZE_LARGE.
			c.drawText(sTitle, (x1 + x2) / 2 - TEXT_SIZE_LARGE, TEXT_SIZE_LARGE, paint);
		}
		//External frame like seismic record
		if(axis.bYExternalFrame) {
			y1 = 0;
			// As in ShowAxisFrameOnly, this frame replaces the y2 that ShowScale then receives.
			y2 = axis.ySize;
			c.drawLine(x1, y1, x2, y1, paint);
			c.drawLine(x1, y2, x2, y2, paint);
			c.drawLine(x1, y1, x1, y2, paint);
			c.drawLine(x2, y1, x2, y2, paint);
		}
	    if(dDistance >= 0) {
			ShowScale(c, draw, axis, dDistance, sDistanceUnit, bDoubleArrow, y2);
		}
	}
}
