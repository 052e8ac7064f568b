/*
 * Loads waveform files into per-sensor lists of time groups, tracks the overall time span and
 * spatial extent, and slices the data into common time blocks (CTBs). ImportFolder or
 * ImportFolders fills Sensors, nSensors, StartTime and EndTime. CreateTable then builds CTBs from
 * those sensors. GetCTB takes an index into that table and returns a new data set limited to one
 * block. The nSensors field is kept in step with the Sensors list by the import loops and is what
 * most loops iterate over.
 */
package com.velrivex.waveviewer;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// Set of waveform data from one or more sensors, with the common time blocks
// (CTBs) in which data is available.
public class WaveformDataSet extends WaveformInfo {
	/**
	 * Number of entries in Sensors; the import loops increment it alongside each add, and GetCTB
	 * sets it from the list size.
	 */
	public int nSensors;
	public List<Sensor> Sensors;
	/**
	 * Count of entries in CTBs, rebuilt from zero by every CreateTable call.
	 */
	public int nCTBs;
	public List<CommonTimeBlock> CTBs;
	/**
	 * Spatial bounding box, filled by SetXYArea or SetXYAreaGPS and left at zero until one of them
	 * runs.
	 */
	double dXLocationMin;
	double dXLocationMax;
	double dYLocationMin;
	double dYLocationMax;
	/**
	 * Latitude and longitude bounds are set only by SetXYAreaGPS, from each sensor's first-group
	 * gps.
	 */
	double dLatitudeMin;
	double dLatitudeMax;
	double dLongitudeMin;
	double dLongitudeMax;

	/**
	 * Largest per-sensor amplitude as last computed by ResetMaxAmplitude.
	 */
	double dMaxAmplitude;

	/**
	 * Default-pattern formatter used only to print times to the log.
	 */
	SimpleDateFormat sdf;

	int nDataFiles;
	/**
	 * Mode passed to the last CreateTable call.
	 */
	int iCTBSelectMode;

	public WaveformDataSet() {
		super();
		nSensors = 0;
		Sensors = new ArrayList<Sensor>();
		nCTBs = 0;
		CTBs = new ArrayList<CommonTimeBlock>();
		dXLocationMin = 0;
		dXLocationMax = 0;
		dYLocationMin = 0;
		dYLocationMax = 0;
		sdf = new SimpleDateFormat();
		dMaxAmplitude = 0;
		nDataFiles = 0;
		iCTBSelectMode = 0;
	}

	double GetMinX() {
		return dXLocationMin;
	}

	double GetMaxX() {
		return dXLocationMax;
	}

	double GetMinY() {
		return dYLocationMin;
	}

	double GetMaxY() {
		return dYLocationMax;
	}

	/**
	 * Requires StartTime and EndTime to be set by an import or Cut; a span from 10:00:00 to
	 * 10:02:00 gives 120000.
	 */
	double getDataLengthMilliSec() {
		return EndTime.getTimeInMillis() - StartTime.getTimeInMillis();
	}

	/**
	 * HXs is read by sensor index for the first nSensors entries, so it must be at least that
	 * long. Fewer than two sensors gives false, as do sensors all at one point. For example, two
	 * sensors both at (5,5) give min equal to max on both axes. Sensors in a line, with the same X
	 * but different Y, still return true.
	 */
	Boolean SetXYArea(HeaderXY[] HXs) {
		if (nSensors <= 1) {
			return false;
		}
		dXLocationMin = HXs[0].XLocation;
		dXLocationMax = HXs[0].XLocation;
		dYLocationMin = HXs[0].YLocation;
		dYLocationMax = HXs[0].YLocation;
		for (int i = 1; i < nSensors; i++) {
			dXLocationMin = Math.min(dXLocationMin, HXs[i].XLocation);
			dXLocationMax = Math.max(dXLocationMax, HXs[i].XLocation);
			dYLocationMin = Math.min(dYLocationMin, HXs[i].YLocation);
			dYLocationMax = Math.max(dYLocationMax, HXs[i].YLocation);
		}
		System.out.printf("%f %f %f %f\n", dXLocationMin, dXLocationMax,
				dYLocationMin, dYLocationMax);
		if (dXLocationMin == dXLocationMax && dYLocationMin == dYLocationMax) {
			return false;
		}
		return true;
	}

	/**
	 * Each sensor must have at least one group, since only Groups.get(0) is read. With
	 * isIncludeAll the box also grows to every point in each first group's GPSs list, but the
	 * latitude and longitude bounds come only from the single gps fixes.
	 */
	Boolean SetXYAreaGPS(Boolean isIncludeAll) {
		if (nSensors <= 1) {
			return false;
		}
		WaveformGroup WG = Sensors.get(0).Groups.get(0);
		dXLocationMin = WG.gps.dXLocation;
		dXLocationMax = WG.gps.dXLocation;
		dYLocationMin = WG.gps.dYLocation;
		dYLocationMax = WG.gps.dYLocation;

		dLatitudeMin = WG.gps.dLatitude;
		dLatitudeMax = WG.gps.dLatitude;
		dLongitudeMin = WG.gps.dLongitude;
		dLongitudeMax = WG.gps.dLongitude;

		for (int i = 1; i < nSensors; i++) {
			WaveformGroup WG2 = Sensors.get(i).Groups.get(0);
			dXLocationMin = Math.min(dXLocationMin, WG2.gps.dXLocation);
			dXLocationMax = Math.max(dXLocationMax, WG2.gps.dXLocation);
			dYLocationMin = Math.min(dYLocationMin, WG2.gps.dYLocation);
			dYLocationMax = Math.max(dYLocationMax, WG2.gps.dYLocation);

			dLatitudeMin = Math.min(dLatitudeMin, WG2.gps.dLatitude);
			dLatitudeMax = Math.max(dLatitudeMax, WG2.gps.dLatitude);
			dLongitudeMin = Math.min(dLongitudeMin, WG2.gps.dLongitude);
			dLongitudeMax = Math.max(dLongitudeMax, WG2.gps.dLongitude);
		}
		if (isIncludeAll == true) {
			for (int i = 0; i < nSensors; i++) {
				WaveformGroup WG2 = Sensors.get(i).Groups.get(0);
				int nG = WG2.GPSs.size();
				for (int j = 0; j < nG; j++) {
					double x = WG2.GPSs.get(j).dXLocation;
					double y = WG2.GPSs.get(j).dYLocation;
					dXLocationMin = Math.min(dXLocationMin, x);
					dXLocationMax = Math.max(dXLocationMax, x);
					dYLocationMin = Math.min(dYLocationMin, y);
					dYLocationMax = Math.max(dYLocationMax, y);
				}
			}
		}
		System.out.printf("%f %f %f %f\n", dXLocationMin, dXLocationMax,
				dYLocationMin, dYLocationMax);
		if (dXLocationMin == dXLocationMax && dYLocationMin == dYLocationMax) {
			return false;
		}
		return true;
	}

	/**
	 * Collects .atm files from each immediate subfolder and then from the folder itself. The
	 * counts are summed and sFiles is indexed up to that total, so the code relies on fileFind
	 * appending to the shared list.
	 */
	public int ImportFolders(String sFolder) {
		FileUtility fU = new FileUtility();
		VelriVexWaveformUtility sWU = new VelriVexWaveformUtility();
		int i;
		List<String> sFolders = new ArrayList<String>();
		List<String> sFiles = new ArrayList<String>();
		int NF = fU.folderFind(sFolder, sFolders);
		int nFiles = 0;
		for (i = 0; i < NF; i++) {
			int n = fU.fileFind(sFolder + "/" + sFolders.get(i), "", ".atm",
					sFiles);
			nFiles += n;
			System.out.printf("i=%d nFiles=%d %s\n", i, nFiles, sFolder + "/"
					+ sFolders.get(i));
		}
		int n = fU.fileFind(sFolder, "", ".atm", sFiles);
		nFiles += n;
		System.out.printf("nFiles=%d %s\n", nFiles, sFolder);

		if (nFiles == 0) {
			return 0;
		}
		int nReadFiles = 0;
		for (i = 0; i < nFiles; i++) {
			WaveformGroup WG = new WaveformGroup();
			// Each found name is resolved against the external storage directory before it is
			// read.
			String fName = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + sFiles.get(i);
			try {
				// A file whose import throws or returns zero or less is skipped and not counted.
				// Each file read becomes one group, attached to the sensor with the same iSensorID
				// or to a new sensor.
				int ret = sWU.importFile(fName, WG);
				if (ret > 0) {
					nReadFiles++;
					if (i == 0) {
						Sensor SR = new Sensor();
						SR.iSensorID = WG.iSensorID;
						SR.Groups.add(WG);

						Sensors.add(SR);
						nSensors = 1;
					} else {
						int j;
						boolean isFound = false;
						for (j = 0; j < nSensors; j++) {
							if (Sensors.get(j).iSensorID == WG.iSensorID) {
								Sensors.get(j).Groups.add(WG);
								isFound = true;
								break;
							}
						}
						if (isFound == false) {
							Sensor SR = new Sensor();
							SR.iSensorID = WG.iSensorID;
							SR.Groups.add(WG);

							Sensors.add(SR);
							nSensors++;
						}
					}
				}
			} catch (Exception e) {
			}
		}
		// After merging each sensor's groups, the overall span becomes the earliest sensor start
		// and the latest sensor end. The method returns the number of files read, not the number
		// of sensors.
		if (nSensors > 0) {
			for (i = 0; i < nSensors; i++) {
				Sensor sR = Sensors.get(i);
				sR.ConcatenateGroups();
				if (i == 0) {
					StartTime = sR.StartTime;
					EndTime = sR.EndTime;
				} else {
					if (StartTime.compareTo(sR.StartTime) > 0) {
						StartTime = sR.StartTime;
					}
					if (EndTime.compareTo(sR.EndTime) < 0) {
						EndTime = sR.EndTime;
					}
				}
			}
			System.out.printf("Number of sensors=%d Start time = %s End time = %s\n", 
					nSensors, this.getStartDateTime(), this.getEndDateTime());
		}
		return nReadFiles;
	}

	/**
	 * Same grouping and span logic as ImportFolders, but only files directly inside sFolder are
	 * searched.
	 */
	public int ImportFolder(String sFolder) {
		FileUtility fU = new FileUtility();
		VelriVexWaveformUtility sWU = new VelriVexWaveformUtility();
		int i;
		List<String> sFiles = new ArrayList<String>();
		int nFiles = fU.fileFind(sFolder, "", ".atm", sFiles);
		if (nFiles == 0) {
			return 0;
		}
		int nReadFiles = 0;
		for (i = 0; i < nFiles; i++) {
			WaveformGroup WG = new WaveformGroup();
			String fName = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + sFiles.get(i);
			try {
				int ret = sWU.importFile(fName, WG);
				if (ret > 0) {
					nReadFiles++;
					if (i == 0) {
						Sensor SR = new Sensor();
						SR.iSensorID = WG.iSensorID;
						SR.Groups.add(WG);

						Sensors.add(SR);
						nSensors = 1;
					} else {
						int j;
						boolean isFound = false;
						for (j = 0; j < nSensors; j++) {
							if (Sensors.get(j).iSensorID == WG.iSensorID) {
								Sensors.get(j).Groups.add(WG);
								isFound = true;
								break;
							}
						}
						if (isFound == false) {
							Sensor SR = new Sensor();
							SR.iSensorID = WG.iSensorID;
							SR.Groups.add(WG);

							Sensors.add(SR);
							nSensors++;
						}
					}
				}
			} catch (Exception e) {
			}
		}
		if (nSensors > 0) {
			for (i = 0; i < nSensors; i++) {
				Sensor sR = Sensors.get(i);
				sR.ConcatenateGroups();
				if (i == 0) {
					StartTime = sR.StartTime;
					EndTime = sR.EndTime;
				} else {
					if (StartTime.compareTo(sR.StartTime) > 0) {
						StartTime = sR.StartTime;
					}
					if (EndTime.compareTo(sR.EndTime) < 0) {
						EndTime = sR.EndTime;
					}
				}
			}
			System.out.printf("Number of sensors=%d Start time = %s End time = %s\n", 
					nSensors, this.getStartDateTime(), this.getEndDateTime());
		}
		return nReadFiles;
	}

	// Search all common time blocks and create CTBs
	// An example
	// SN0 ********..........********..........**********..........
	// SN1 **************...............................************
	public int CreateTable(int iMode) {
		int i;
		Sensor SR;
		nCTBs = 0;
		CTBs.clear();
		// The mode is stored so later GetCTB calls can be made with the same mode the table was
		// built with.
		iCTBSelectMode = iMode;

		System.out.printf("iCTBSelectMode=%d\n", iCTBSelectMode);
		// Only one sensor: each group becomes a CTB.
		if (nSensors == 1) {
			SR = Sensors.get(0);
			nCTBs = SR.nGroups;
			for (int j = 0; j < nCTBs; j++) {
				WaveformGroup wg = SR.Groups.get(j);
				CommonTimeBlock CTB = new CommonTimeBlock();
				CTB.StartTime = (Calendar) wg.StartTime.clone();
				CTB.EndTime = (Calendar) wg.EndTime.clone();
				CTB.iSensorIndex = 0;
				CTB.iGroupIndex = j;
				CTBs.add(CTB);
			}
			return nCTBs;
		}
		// In single-sensor mode, every group of every sensor becomes its own block, and the sensor
		// and group indices are kept for GetCTB.
		if (iCTBSelectMode == MainActivity.SELECT_SINGLE_SENSOR) {
			nCTBs = 0;
			for (int i2 = 0; i2 < nSensors; i2++) {
				SR = Sensors.get(i2);
				for (int j = 0; j < SR.nGroups; j++) {
					WaveformGroup wg = SR.Groups.get(j);
					CommonTimeBlock CTB = new CommonTimeBlock();
					CTB.StartTime = (Calendar) wg.StartTime.clone();
					CTB.EndTime = (Calendar) wg.EndTime.clone();
					CTB.iSensorIndex = i2;
					CTB.iGroupIndex = j;
					CTBs.add(CTB);
					nCTBs++;
				}
			}
			return nCTBs;
		}

		// Multi-sensor search. Sensors lacking data at LastStartTime push it to their next start,
		// so it moves to a time all may cover. If every sensor has data there, the block runs to
		// the earliest end among the sensors. Example, if GetEndTime gives the end of the block
		// holding the time: SN0 covers 0–10 s and 20–30 s, and SN1 covers 0–25 s. This gives CTB
		// [0,10], then from 11 SN0 pushes to 20, giving CTB [20,25]. The search then stops once a
		// pass leaves the start at 26 unchanged.
		Calendar LastStartTime;
		Calendar FirstEndTime;
		SR = Sensors.get(0);
		LastStartTime = (Calendar) SR.Groups.get(0).StartTime.clone();
		Calendar PrevLastStartTime = null;
		System.out.printf("LastStartTime=%s\n",
				sdf.format(LastStartTime.getTime()));

		while (true) {// Search next start time of no data space.
			for (i = 0; i < nSensors; i++) {
				SR = Sensors.get(i);
				if (SR.isDataExist(LastStartTime) == false) {
					Calendar NextStartTime = SR
							.GetNextStartTime(LastStartTime);
					if (NextStartTime != null) {
						System.out.printf("%d : NextStartTime=%s\n", i,
								sdf.format(NextStartTime.getTime()));
						if (LastStartTime.compareTo(NextStartTime) < 0) {
							LastStartTime = NextStartTime;
						}
					}
				}
			}

			// Stop when a full pass over the sensors did not move the start that the previous
			// block set.
			if (nCTBs > 0 && PrevLastStartTime != null
					&& PrevLastStartTime.compareTo(LastStartTime) == 0) {
				System.out
						.printf("LastStartTime was not updated. It is probably at the end of data set\n");
				break;
			} else {
				System.out.printf("Search CTB %d : LastStartTime=%s\n", nCTBs,
						sdf.format(LastStartTime.getTime()));

				// Search next earliest end time of common time.
				if (isDataExist(LastStartTime)) {
					FirstEndTime = FindFirstEndTime(LastStartTime);
					if (FirstEndTime != null) {
						System.out.printf("Search CTB %d : FirstEndTime=%s\n",
								nCTBs, sdf.format(FirstEndTime.getTime()));

						// Together these mean the start is strictly before the end; a zero-length
						// block ends the search.
						if (LastStartTime.compareTo(FirstEndTime) != 0
								&& LastStartTime.compareTo(FirstEndTime) <= 0) {
							CommonTimeBlock CTB = new CommonTimeBlock();
							CTB.StartTime = (Calendar) LastStartTime.clone();
							CTB.EndTime = FirstEndTime;
							System.out.printf("CTB %d : %s %s\n", nCTBs,
									CTB.getStartDateTime(),
									CTB.getEndDateTime());
							// The next search starts one second after this block's end, so
							// consecutive blocks never share a boundary second.
							LastStartTime = (Calendar) CTB.EndTime.clone();
							LastStartTime.add(Calendar.SECOND, 1);
							PrevLastStartTime = (Calendar) LastStartTime.clone();
							CTBs.add(CTB);
							nCTBs++;
						} else {
							System.out
									.printf("FirstEndTime is equal to or earlier than LastStartTime\n");
							break;
						}
					} else {// It should not happen.
						System.out.printf("Could not find end time\n");
						break;
					}
				} else {
					System.out.printf("Data is not lined up\n");
					// When the sensors don't all have data, step forward one second at a time,
					// stopping once past the data set's EndTime.
					LastStartTime.add(Calendar.SECOND, 1);
					if (EndTime.compareTo(LastStartTime) < 0) {
						break;
					}
				}
			}
		}
		return nCTBs;
	}

	/**
	 * Earliest block end across sensors, skipping sensors that return null; the result is null
	 * only when every sensor does.
	 */
	Calendar FindFirstEndTime(Calendar LastStartTime) {
		Calendar FirstEndTime = null;
		for (int i = 0; i < nSensors; i++) {
			Sensor SR = Sensors.get(i);
			Calendar BlockEndTime = SR.GetEndTime(LastStartTime);
			if (BlockEndTime != null) {
				System.out.printf("i=%d BlockEndTime=%s\n", i,
						sdf.format(BlockEndTime.getTime()));
				if (FirstEndTime != null) {
					if (FirstEndTime.compareTo(BlockEndTime) > 0) {
						FirstEndTime = BlockEndTime;
					}
				} else {
					FirstEndTime = BlockEndTime;
				}
			}
		}
		return FirstEndTime;
	}

	/**
	 * True only if every sensor has data at that time; with no sensors it is true.
	 */
	boolean isDataExist(Calendar LastStartTime) {
		for (int i = 0; i < nSensors; i++) {
			Sensor SR = Sensors.get(i);
			if (SR.isDataExist(LastStartTime) == false) {
				System.out.printf("Sensor(%d): Data is not exist.\n", i);
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds a new data set for one table entry, with its times set to the block's bounds. The
	 * block's Calendar objects are assigned, not cloned, so the result and the CTB share them.
	 */
	WaveformDataSet GetCTB(int iCTBIndex, int iMode) {
		WaveformDataSet WDS = new WaveformDataSet();

		CommonTimeBlock CTB = this.CTBs.get(iCTBIndex);
		System.out.printf("iCTBIndex %d : %s %s\n", iCTBIndex,
				CTB.getStartDateTime(), CTB.getEndDateTime());
		Calendar StartTime = CTB.StartTime;
		Calendar EndTime = CTB.EndTime;

		// Single-sensor mode reads the stored sensor and group indices, so it matches only tables
		// built in that mode or from a single sensor.
		if (iMode == MainActivity.SELECT_SINGLE_SENSOR) {
			int iSR = CTB.iSensorIndex;
			Sensor SR = Sensors.get(iSR);
			int iWG = CTB.iGroupIndex;
			WaveformGroup WG = SR.Groups.get(iWG);
			// The group is copied whole with Copy, and only its start and end times are replaced
			// by the block's.
			WaveformGroup E_WG = new WaveformGroup();
			E_WG.Copy(WG);
			E_WG.StartTime = StartTime;
			E_WG.EndTime = EndTime;

			Sensor E_SR = new Sensor();
			E_SR.Groups.add(E_WG);
			E_SR.StartTime = StartTime;
			E_SR.EndTime = EndTime;
			E_SR.nGroups = E_SR.Groups.size();
			E_SR.iSensorID = SR.iSensorID;

			WDS.Sensors.add(E_SR);

		} else {
			for (int i = 0; i < nSensors; i++) {
				Sensor SR = Sensors.get(i);

				Sensor E_SR = new Sensor();
				for (int j = 0; j < SR.nGroups; j++) {
					WaveformGroup WG = SR.Groups.get(j);
					WaveformGroup E_WG = new WaveformGroup();
					// Only groups overlapping the block are cut to it. A sensor with no
					// overlapping group is still added, with zero groups.
					if (WG.InOut(StartTime, EndTime) == true) {

						System.out
								.printf("Found group : i = %d j= %d\n", i, j);
						System.out.printf("%s : %s %s\n", WG.getStartDateTime(),
								CTB.getStartDateTime(), CTB.getEndDateTime());
						E_WG.CutAndCopy(StartTime, EndTime, WG);
						E_SR.Groups.add(E_WG);
					}
				}
				E_SR.StartTime = StartTime;
				E_SR.EndTime = EndTime;
				E_SR.nGroups = E_SR.Groups.size();
				E_SR.iSensorID = SR.iSensorID;
				WDS.Sensors.add(E_SR);
			}
		}
		WDS.nSensors = WDS.Sensors.size();
		WDS.StartTime = StartTime;
		WDS.EndTime = EndTime;
		WDS.sSiteName = sSiteName;
		// Recomputes the amplitude scale for the new data set only.
		WDS.ResetMaxAmplitude();

		return WDS;
	}

	/**
	 * Offsets are milliseconds from the current StartTime, truncated to int; 1500.7 becomes 1500
	 * ms. Because the Calendar overload then moves StartTime, repeated calls measure from the new
	 * start.
	 */
	public boolean Cut(double dTStart, double dTEnd) {
		Calendar TStartTime, TEndTime;

		TStartTime = (Calendar) StartTime.clone();
		TStartTime.add(Calendar.MILLISECOND, (int) (dTStart));
		TEndTime = (Calendar) StartTime.clone();
		TEndTime.add(Calendar.MILLISECOND, (int) (dTEnd));
		return Cut(TStartTime, TEndTime);
	}

	/**
	 * Returns true if any sensor reports a cut. The span is recomputed over all sensors, including
	 * those that were not cut, and is left unchanged when there are no sensors.
	 */
	public boolean Cut(Calendar TStartTime, Calendar TEndTime) {
		int i;
		boolean isCut = false;
		for (i = 0; i < nSensors; i++) {
			Sensor SR = Sensors.get(i);
			boolean ret = SR.Cut(TStartTime, TEndTime);
			if (ret == true) {
				isCut = true;
			}
			if (i == 0) {
				StartTime = SR.StartTime;
				EndTime = SR.EndTime;
			} else {
				if (SR.StartTime.compareTo(StartTime) < 0) {
					StartTime = SR.StartTime;
				}
				if (SR.EndTime.compareTo(EndTime) > 0) {
					EndTime = SR.EndTime;
				}
			}
		}
		return isCut;
	}

	/**
	 * Starts from zero, so the result is never negative.
	 */
	public double ResetMaxAmplitude() {
		dMaxAmplitude = 0;
		for (int i = 0; i < nSensors; i++) {
			Sensor SR = Sensors.get(i);
			double a = SR.ResetMaxAmplitude();

			dMaxAmplitude = Math.max(dMaxAmplitude, a);
		}
		return dMaxAmplitude;
	}

	boolean CheckUniformData() {
		// Check
		// 1. Every sensors have only one group.
		// 2. This data set has 1 or more nSensors.
		int nSensors = Sensors.size();
		if (nSensors <= 0) {
			return false;
		}

		for (int i = 0; i < nSensors; i++) {
			Sensor R0 = Sensors.get(i);
			if (R0.nGroups != 1) {
				return false;
			}
			WaveformGroup W0 = R0.Groups.get(0);
			int nT0 = W0.Traces.size();
			for (int i0 = 0; i0 < nT0; i0++) {
				TraceData T0 = W0.Traces.get(i0);
				T0.getDataLength();
				T0.GetSamplingInMicroSec();
			}
		}
		return true;
	}

	// rec_component : Component of trace data. 0:all -1: unknown
	List<TraceData> GetUniformData(int rec_component) {
		// Check 1. Every sensors have only one group.
		// 2. This data set has 1 or more nSensors.
		int nSensors0 = Sensors.size();
		if (nSensors0 <= 0) {
			return null;
		}

		if (CheckUniformData() == false) {
			return null;
		}

		// Make list of trace
		List<TraceData> Traces = new ArrayList<TraceData>();
		for (int i = 0; i < nSensors0; i++) {
			Sensor R0 = Sensors.get(i);
			if (R0.nGroups != 1) {
				return null;
			}
			WaveformGroup W0 = R0.Groups.get(0);
			int nT0 = W0.Traces.size();
			for (int i0 = 0; i0 < nT0; i0++) {
				TraceData T0 = W0.Traces.get(i0);
				if (rec_component == 0
						|| rec_component == T0.Header.rec_component) {
					TraceData T1 = new TraceData();
					T1.Copy(T0);
					Traces.add(T1);
				}
			}
		}
		return Traces;
	}

	/**
	 * Returns -1 when the data is not uniform. Otherwise it sums each first group's nTraces field,
	 * looping over the nSensors field.
	 */
	int GetNumberOfTracesFromUniformData() {
		if (CheckUniformData() == false) {
			return -1;
		}

		int nTraces = 0;
		for (int i = 0; i < nSensors; i++) {
			Sensor R0 = Sensors.get(i);
			WaveformGroup W0 = R0.Groups.get(0);
			nTraces += W0.nTraces;
		}
		return nTraces;
	}

	boolean isThreeComponentData() {
		// Only one sensor.
		// Only one group.
		// 3 traces.
		// all comp is NS, EW or UD
		if (nSensors != 1) {
			return false;
		}
		if (CheckUniformData() == false) {
			return false;
		}
		WaveformGroup WG = Sensors.get(0).Groups.get(0);
		if (WG.nTraces != 3) {
			return false;
		}
		// Counts matches among the three traces without checking for repeats, so components NS, NS
		// and UD also count as three.
		int n = 0;
		for (int i = 0; i < 3; i++) {
			TraceData TD = WG.Traces.get(i);
			if (TD.Header.rec_component == VelriVexWaveformUtility.COMPONENT_NS
					|| TD.Header.rec_component == VelriVexWaveformUtility.COMPONENT_EW
					|| TD.Header.rec_component == VelriVexWaveformUtility.COMPONENT_UD) {
				n++;
			}
		}
		if (n == 3) {
			return true;
		}
		return false;
	}
}
