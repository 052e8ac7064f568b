/*
 * Writes two sensors with the same two 8 Hz bursts, detects the events in their CTB, cuts shots at
 * them and pages through the shots in ShotActivity. It then moves the gate, truncates and cuts
 * again, so the later shots come from the shortened data. Between these steps the detected times
 * stay in CTBView's event_detection.
 */
package com.velrivex.waveviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** Job 6: detect events in a CTB and page through the shots cut out at them. */
public class ShotTest extends AppTest {

    @Test
    public void twoEventsGiveTwoShotsThatPage() throws IOException {
        File site = Records.site("Shots", false);
        // On both sensors the bursts start at 12.5 s and 37.25 s.
        Records.write(site, 30001, 35.68, 139.77, Records.events(Records.noise(60, 2, 10), 12.5, 37.25));
        Records.write(site, 30002, 35.6801, 139.7701, Records.events(Records.noise(60, 3, 10), 12.5, 37.25));
        CTBActivity activity = openCTB("Shots", false, 0);
        // The menu is built and prepared by hand; the shot item stays hidden until events are
        // found.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_shot).isVisible());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_detect_event));
        assertTrue(ShadowToast.showedToast("2 events were detected"));
        CTBView view = activity.findViewById(R.id.CTBView);
        // Each expected time is 0.5 s before its burst begins, with a tolerance of 0.5 s.
        assertEquals(12.0, view.event_detection.tDetectedEvent[0], 0.5);
        assertEquals(36.75, view.event_detection.tDetectedEvent[1], 0.5);
        saveScreen(activity, "ctb-events");
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_shot).isVisible());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_shot));
        assertTrue(ShadowToast.showedToast("2 shots were cut out"));
        ShotActivity shots = follow(activity, ShotActivity.class);
        ShotView shotView = shots.findViewById(R.id.ShotView);
        // Each shot holds one trace per sensor, two here.
        assertEquals(2, ((GlobalData) shots.getApplication()).shots.get(1).nTraces);
        shots.findViewById(R.id.button_next).performClick();
        // Next and previous wrap around the two shots: 0 to 1, 1 to 0, then back to 1.
        assertEquals(1, shotView.iShotShown);
        shots.findViewById(R.id.button_next).performClick();
        assertEquals(0, shotView.iShotShown);
        shots.findViewById(R.id.button_previous).performClick();
        assertEquals(1, shotView.iShotShown);
        shots.onOptionsItemSelected(new RoboMenuItem(R.id.menu_normalize));
        // The normalize item leaves bNormalize false.
        assertFalse(shotView.bNormalize);
        saveScreen(shots, "shot");

        // In BrowseTest's 60 s record, 0.75 of the height gave 44250 ms, so 0.22 here is about 13
        // s, just past the first burst.
        tapIn(activity, view, 0.5f, 0.22f);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_truncate));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_shot));
        // getTextOfLatestToast is used because showedToast would still match the toast from the
        // first cut.
        assertEquals("2 shots were cut out", ShadowToast.getTextOfLatestToast());
        ShotActivity truncated = follow(activity, ShotActivity.class);
        saveScreen(truncated, "shot-truncated");
        TraceData early = ((GlobalData) truncated.getApplication()).shots.get(0).Traces.get(0);
        // The earliest shot's first sample is 0, and its data length matches its array length.
        assertEquals(0.0, early.WaveformData[0], 0);
        assertEquals(early.WaveformData.length, early.getDataLength());
    }
}
