/*
 * Writes .atm records with Records and reads them back through VelriVexWaveformUtility and
 * WaveformDataSet, with no screen involved. The checks start at one file's header and channels.
 * They then cover how a sensor's files join into groups and the common time blocks CreateTable
 * finds across sensors. Last comes the length text of a long folder.
 */
package com.velrivex.waveviewer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/** The rules that every job rests on: how records are read, joined and cut into common time blocks. */
public class RecordRulesTest extends AppTest {

    /**
     * Whole seconds from Records.start() to the given time, so block bounds can be compared with
     * the offsets the records were written at.
     */
    static long second(Calendar time) {
        return (time.getTimeInMillis() - Records.start().getTimeInMillis()) / 1000;
    }

    @Test
    public void headerGivesSignedPositionAndTheChannelsTheirComponents() throws IOException {
        File site = Records.site("South", false);
        // The header holds S3330.00000 and W07015.00000, degrees then minutes, which must read
        // back as -33.5 and -70.25.
        Records.write(site, 50001, -33.5, -70.25, new double[]{1, -2, 3}, new double[]{4, 5, -6}, new double[]{-7, 8, 9});
        WaveformGroup group = new WaveformGroup();
        // importFile returns the number of traces, three for three channels.
        assertEquals(3, new VelriVexWaveformUtility().importFile(new File(site, "00050001_00000.atm").getPath(), group));
        assertEquals(-33.5, group.Traces.get(0).Header.Latitude, 1e-6);
        assertEquals(-70.25, group.Traces.get(0).Header.Longitude, 1e-6);
        assertEquals(VelriVexWaveformUtility.COMPONENT_EW, group.Traces.get(0).Header.rec_component);
        assertEquals(VelriVexWaveformUtility.COMPONENT_NS, group.Traces.get(1).Header.rec_component);
        assertEquals(VelriVexWaveformUtility.COMPONENT_UD, group.Traces.get(2).Header.rec_component);
        // The NS channel's third sample, -6, read back from the little-endian frames.
        assertEquals(-6, group.Traces.get(1).WaveformData[2], 0);
        assertEquals(50001, group.iSensorID);
    }

    @Test
    public void blocksAreWhereEverySensorRecordsAndBackToBackRecordsJoin() throws IOException {
        File site = Records.site("Gaps", false);
        // Sensor 1 records 0-60 s, 120-180 s and 180-240 s; sensor 2 records 30-150 s.
        Records.write(site, 1, 0, 35, 139, Records.noise(60, 1, 10));
        Records.write(site, 1, 120, 35, 139, Records.noise(60, 2, 10));
        Records.write(site, 1, 180, 35, 139, Records.noise(60, 3, 10));
        Records.write(site, 2, 30, 35.0001, 139, Records.noise(120, 4, 10));
        WaveformDataSet set = new WaveformDataSet();
        assertEquals(4, set.ImportFolders(FolderAndFileSelectActivity.FOLDER_PATH_DOWNLOAD + "/Gaps"));
        assertEquals(2, set.nSensors);
        Sensor first = set.Sensors.get(0);
        assertEquals(2, first.nGroups);
        // The records at 120 s and 180 s meet end to end, so they join into one group of 120 s,
        // which is 12000 samples at 100 Hz.
        assertEquals(12000, first.Groups.get(1).Traces.get(0).getDataLength());

        // Blocks lie where both sensors record: 30-60 s and 120-150 s.
        assertEquals(2, set.CreateTable(MainActivity.SELECT_MULTI_SENSOR));
        assertEquals(30, second(set.CTBs.get(0).StartTime));
        assertEquals(60, second(set.CTBs.get(0).EndTime));
        assertEquals(120, second(set.CTBs.get(1).StartTime));
        assertEquals(150, second(set.CTBs.get(1).EndTime));
        WaveformDataSet block = set.GetCTB(1, MainActivity.SELECT_MULTI_SENSOR);
        // Block 1 is 30 s long, 3000 samples, and keeps sensor 2's latitude.
        assertEquals(3000, block.Sensors.get(1).Groups.get(0).Traces.get(0).getDataLength());
        assertEquals(35.0001, block.Sensors.get(1).Groups.get(0).gps.dLatitude, 1e-6);

        // Per sensor, each group is a block: two from sensor 1 and one from sensor 2, the last
        // starting at 30 s.
        assertEquals(3, set.CreateTable(MainActivity.SELECT_SINGLE_SENSOR));
        assertEquals(1, set.CTBs.get(2).iSensorIndex);
        assertEquals(30, second(set.CTBs.get(2).StartTime));
    }

    @Test
    public void aFolderThirtyDaysLongGivesItsLengthInDays() throws IOException {
        File site = Records.site("Month", false);
        Records.write(site, 1, 0, 35, 139, Records.noise(1, 1, 10));
        // Two one-second records 30 days apart span 30 days and 1 s, shown as "30d 1.000s " with a
        // trailing space.
        Records.write(site, 1, 30 * 86400, 35, 139, Records.noise(1, 2, 10));
        WaveformDataSet set = new WaveformDataSet();
        set.ImportFolders(FolderAndFileSelectActivity.FOLDER_PATH_DOWNLOAD + "/Month");
        assertEquals("30d 1.000s ", set.getDataLengthString());
    }
}
