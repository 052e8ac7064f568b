/*
 * Holds one shared integer constant, UNIT_METRIC, with the value zero.
 */
package com.velrivex.waveviewer;

public class VelriVexUtility {
	public static final int UNIT_METRIC = 0x0;
}
