/*
 * Keeps one sensor's recordings as a list of waveform groups and gives time queries over them.
 * ConcatenateGroups must run first. It sorts the groups by start time and joins groups that touch
 * end to start. It then sets nGroups and the sensor's overall start and end. The other methods
 * loop to nGroups, not Groups.size(), so groups added to the list are not seen until
 * ConcatenateGroups updates the count. Cut and ResetMaxAmplitude pass work to each group and then
 * combine the groups' results.
 */
package com.velrivex.waveviewer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Sensor extends WaveformInfo {
	public List<WaveformGroup> Groups;
	public int nGroups = 0;
	/**
	 * Largest amplitude over all groups, as last set by ResetMaxAmplitude.
	 */
	public double dMaxAmplitude = 0.0f;
	int iSensorID = 0;
	/**
	 * Used only to format times for the debug output in GetNextStartTime.
	 */
	SimpleDateFormat sdf;
	
	public Sensor() {
		nGroups = 0;
		Groups = new ArrayList<WaveformGroup>();
		sdf = new SimpleDateFormat();
	}
	
	/**
	 * Returns the number of merged groups, or 0 when there are no groups. In that case the list
	 * and the sensor times are left unchanged.
	 */
	public int ConcatenateGroups() {
		nGroups = Groups.size();
		if (nGroups<=0)
			return 0;
			
		// This is an insertion sort on StartTime. A group is placed before the first sorted group
		// that starts strictly later, so groups with equal start times keep their input order.
		List<WaveformGroup> SortedGroups = new ArrayList<WaveformGroup>();
		int nSortedGroups = 0;
		for (int i=0; i<nGroups; i++) {
			WaveformGroup cGroup = Groups.get(i);
			System.out.printf("%d %s\n", i, cGroup.getStartDateTime());
			if (i!=0) {
				boolean bInsert = false;
				int j = 0;
				while (j < nSortedGroups && !bInsert) {
					WaveformGroup cGroup2 = SortedGroups.get(j);
					if (cGroup.StartTime.compareTo(cGroup2.StartTime) < 0) {
						SortedGroups.add(j, cGroup);
						nSortedGroups++;
						bInsert = true;
					}
					j++;
				}
				
				if (!bInsert) {
					SortedGroups.add(cGroup);
					nSortedGroups++;
				}
				
			} else {
				SortedGroups.add(cGroup);
				nSortedGroups++;
			}
		}
		Groups.clear();
		int j = 0;
		// Maps each sorted group's index to the merged group that receives it. Example:
		// 10:00-10:10, 10:10-10:20 and 10:30-10:40 give {0, 0, 1}, which makes two merged groups.
		int[] newGroupI = new int[nGroups];
		WaveformGroup TmpGroup = new WaveformGroup();
		TmpGroup.CopyHeader(SortedGroups.get(j));
		newGroupI[j] = 0;
		for (int i=j+1; i<nGroups; i++) {
			WaveformGroup cGroup = SortedGroups.get(i);
			// Groups merge only when the end time equals the next start time exactly. Any gap or
			// overlap starts a new merged group.
			if (TmpGroup.EndTime.compareTo(cGroup.StartTime)==0) {
				
				TmpGroup.ConcatenateHeader(cGroup);
				newGroupI[i] = j;
			} else {
				Groups.add(TmpGroup);
				j++;
				newGroupI[i] = j;
				TmpGroup = new WaveformGroup();
				TmpGroup.CopyHeader(cGroup);
			}
		}
		Groups.add(TmpGroup);
		
		nGroups = Groups.size();
		// Memory is allocated only after every header merge for a group is done, and data is
		// copied only after all groups are allocated.
		for (int i=0; i<nGroups; i++) {
			WaveformGroup cGroup = Groups.get(i);
			System.out.printf("i=%d %s %s\n",i, cGroup.getStartDateTime(), cGroup.getEndDateTime());
			cGroup.MemoryAllocation();
		}
		
		// Each source group's data goes into the merged group recorded in newGroupI, in sorted
		// order.
		for (int i=0; i<nSortedGroups; i++) {
			WaveformGroup cGroup = SortedGroups.get(i);
			WaveformGroup cNewGroup = Groups.get(newGroupI[i]);
			cNewGroup.CopyData(cGroup);
		}
		
		for (int i=0; i<nGroups; i++) {
			WaveformGroup cGroup = Groups.get(i);
			cGroup.SetTime();
			cGroup.AverageGPS();
			System.out.printf("i=%d ID=%d Number of data=%d\n", i, cGroup.iSensorID, cGroup.nDataLengthMax);
		}
		// Sorting makes the first merged group the earliest and the last one the latest, so these
		// two give the sensor's whole span.
		StartTime = Groups.get(0).StartTime;
		EndTime = Groups.get(nGroups-1).EndTime;
		System.out.printf("ID=%d Start time = %s End time = %sd\n", iSensorID, getStartDateTime(), getEndDateTime());
		
		return nGroups;
	}
	
	/**
	 * A sensor split into several groups is never uniform. A single group decides for itself.
	 */
	public boolean CheckUniformData() {
		if (nGroups > 1)
			return false;
		WaveformGroup g = Groups.get(0);
		return g.CheckUniformData();
	}
	
	public boolean isDataExist(Calendar time) {
		for (int i=0; i<nGroups; i++) {
			WaveformGroup g = Groups.get(i);
			if (g.isDataExist(time))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns a copy of the end of the first group where start <= CheckTime < end. Example:
	 * CheckTime 10:05 in a group running 10:00-10:10 returns 10:10. It returns null when no group
	 * covers the time.
	 */
	public Calendar GetEndTime(Calendar CheckTime) {
		for (int i=0; i<nGroups; i++) {
			WaveformGroup g = Groups.get(i);
			if (g.StartTime.compareTo(CheckTime)==0 || g.StartTime.compareTo(CheckTime)<0) {
				if (g.EndTime.compareTo(CheckTime)>0)
					return (Calendar) g.EndTime.clone();
			}
		}
		return null;
	}
	
	/**
	 * If a group has data at CheckTime, returns a copy of CheckTime. Otherwise returns a copy of
	 * the start of the first group in list order that starts at or after CheckTime. Returns null
	 * if there is neither.
	 */
	public Calendar GetNextStartTime(Calendar CheckTime) {
		for (int i=0; i<nGroups; i++) {
			WaveformGroup g = Groups.get(i);
			if (g.isDataExist(CheckTime)) {
				return (Calendar) CheckTime.clone();
			}
			System.out.printf("%d %s : %s\n", i, sdf.format(g.StartTime.getTime()), sdf.format(CheckTime.getTime()));
			if (g.StartTime.compareTo(CheckTime)==0 || g.StartTime.compareTo(CheckTime)>0)
				return (Calendar) g.StartTime.clone();
		}
		return null;
	}
	
	/**
	 * Returns true if any group was cut. Afterwards the sensor span is rebuilt as the earliest
	 * group start and the latest group end.
	 */
	public boolean Cut(Calendar startTime, Calendar endTime) {
		boolean bCut = false;

		for (int j=0; j<nGroups; j++) {
			WaveformGroup g = Groups.get(j);
			if (g.Cut(startTime, endTime)) {
				bCut = true;
			}
			if (j==0) {
				StartTime = g.StartTime;
				EndTime = g.EndTime;
			} else {
				if (g.StartTime.compareTo(StartTime)<0)
					StartTime = g.StartTime;
				if (g.EndTime.compareTo(EndTime)>0)
					EndTime = g.EndTime;
			}
		}
		return bCut;
	}
	
	/**
	 * Recomputes every group's maximum and keeps the largest. Null groups are skipped, and 0 is
	 * returned when there are no groups.
	 */
	public double ResetMaxAmplitude() {
        dMaxAmplitude = 0.0f;
        for (int i=0; i<nGroups; i++) {
            WaveformGroup cGroup = Groups.get(i);
            if (cGroup != null) {
                double dmax = cGroup.ResetMaxAmplitude();
                dMaxAmplitude = Math.max(dMaxAmplitude, dmax);
            }
        }
        return dMaxAmplitude;
    }
}
