/*
 * Builds the Tokyo SPAC array from a CTB and drives SpacGeometryActivity. The geometry spinner and
 * the array size change the sensor layout in GlobalData's spac_para. OK runs SPAC and opens
 * CoherenceEditActivity, and the Manual menu opens SetGeometryActivity to edit a manual layout.
 * openSpac and runSpac are shared with DispersionCurveTest. Most spinner selections are followed
 * by an idle of the main looper before their effect is checked.
 */
package com.velrivex.waveviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Locale;

/** Job 8: a SPAC array, its geometry and coherence. */
public class SpacTest extends AppTest {

    /** SpacGeometryActivity on four sensors of a 20 m triangle at Tokyo, in waves at 300 m/s. */
    static SpacGeometryActivity openSpac() throws IOException {
        // 180 s of plane waves at 300 m/s over BrowseTest's four-sensor triangle, in a real-time
        // site.
        Records.array(Records.site("Array", true), 35.6812, 139.7671, 300, 180, BrowseTest.TRIANGLE);
        CTBActivity ctb = openCTB("Array", true, 0);
        ctb.onOptionsItemSelected(new RoboMenuItem(R.id.menu_spac));
        SpacGeometryActivity activity = follow(ctb, SpacGeometryActivity.class);
        // Runs the posted tasks so the first geometry is applied before the caller reads it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** OK runs SPAC and opens the coherence screen, drawn once as the user sees it. */
    static CoherenceEditActivity runSpac(SpacGeometryActivity activity) throws IOException {
        activity.findViewById(R.id.button_spac_geometry_ok).performClick();
        CoherenceEditActivity coherence = follow(activity, CoherenceEditActivity.class);
        saveScreen(coherence, "coherence");
        return coherence;
    }

    @Test
    public void geometryAndSizeRedrawTheMapAndOkShowsCoherence() throws IOException {
        SpacGeometryActivity activity = openSpac();
        GlobalData global = (GlobalData) activity.getApplication();
        Spinner geometry = activity.findViewById(R.id.spinner_spac_geometry);
        assertEquals("GPS", geometry.getSelectedItem());
        // With GPS positions, header 0 to header 1 is centre to vertex, 20 m.
        assertEquals(20, global.spac_para.header[0].Spacing(global.spac_para.header[1]), 0.5);
        saveScreen(activity, "spac-gps");

        geometry.setSelection(0);
        ShadowLooper.idleMainLooper();
        // Spinner position 0 is the four-sensor triangle.
        assertEquals(Spac.TRIANGLE4, global.spac_para.iGeometry);
        Bitmap triangle = BrowseTest.draw(activity.findViewById(R.id.SpacGeometryView));
        saveScreen(activity, "spac-triangle");
        double side = global.spac_para.header[0].Spacing(global.spac_para.header[1]);
        ((EditText) activity.findViewById(R.id.edit_array_size)).setText("30");
        assertEquals(30, global.pv_cont.dArraySize, 0);
        // The size 30 rescales the layout: the spacing becomes 30/50 of the one before the edit,
        // 0.6 times it.
        assertEquals(side * 30 / 50, global.spac_para.header[0].Spacing(global.spac_para.header[1]), 0.01);
        // The map is redrawn for the new size.
        assertFalse(triangle.sameAs(BrowseTest.draw(activity.findViewById(R.id.SpacGeometryView))));

        // Spinner position 5 is chosen before SPAC runs.
        geometry.setSelection(5);
        ShadowLooper.idleMainLooper();
        CoherenceEditActivity coherence = runSpac(activity);
        // At least three traces enter SPAC, and a phase velocity result exists.
        assertTrue(global.spac.nTraces >= 3);
        assertNotNull(global.phase_velocity);

        ((EditText) coherence.findViewById(R.id.edit_max_frequency)).setText("10");
        WaveformGroup before = global.spac;
        // Refresh reads the new maximum frequency, rebuilds the spac group as a new object and
        // stores f_end under VELRIVEX.
        coherence.findViewById(R.id.button_reflesh).performClick();
        assertEquals(10, global.pv_cont.f_end, 0);
        assertNotSame(before, global.spac);
        assertEquals(10f, coherence.getSharedPreferences("VELRIVEX", Activity.MODE_PRIVATE).getFloat("f_end", 0), 0);
        saveScreen(coherence, "coherence-refreshed");
    }

    /** Menu Manual: SetGeometryActivity as the app starts it. */
    static ActivityController<SetGeometryActivity> manual(SpacGeometryActivity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_manual_array));
        // The activity is built from the intent the geometry screen started, so it gets the same
        // extras.
        return Robolectric.buildActivity(SetGeometryActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    /** Back from SetGeometryActivity to the geometry screen. */
    static void back(SpacGeometryActivity activity, ActivityController<SetGeometryActivity> controller) {
        // The manual screen is torn down before the result arrives, as happens when the user goes
        // back.
        controller.pause().stop().destroy();
        // The cancelled result carries no data; the assertions made after back read the edits from
        // GlobalData.
        activity.onActivityResult(SpacGeometryActivity.REQUEST_MANUAL_ARRAY, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void manualGeometryIsEditedClearedAndKept() throws IOException {
        SpacGeometryActivity activity = openSpac();
        // From here on the German locale applies to the manual screen's number fields.
        Locale.setDefault(Locale.GERMANY);
        GlobalData global = (GlobalData) activity.getApplication();
        Spinner geometry = activity.findViewById(R.id.spinner_spac_geometry);
        geometry.setSelection(activity.getArrayIndex(Spac.LSHAPE3));
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.edit_array_size)).setText("30");
        ActivityController<SetGeometryActivity> controller = manual(activity);
        ListView list = controller.get().findViewById(R.id.listview_sensor_geometry);
        // The L-shape has three sensors, listed from serial 10001.
        assertEquals(3, list.getCount());
        assertEquals("10001", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.sensor_id)).getText().toString());
        back(activity, controller);

        controller = manual(activity);
        SetGeometryActivity set = controller.get();
        list = set.findViewById(R.id.listview_sensor_geometry);
        // The second opening lists all four sensors.
        assertEquals(4, list.getCount());
        saveScreen(set, "set-geometry");
        // Clear geometry resets the rows before they are retyped.
        set.onOptionsItemSelected(new RoboMenuItem(R.id.menu_clear_geometry));
        for (int i = 0; i < 4; i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            EditText x = row.findViewById(R.id.edit_x_location), y = row.findViewById(R.id.edit_y_location);
            // The user types over the whole number and keeps the decimals as shown.
            x.setText(x.getText().toString().replaceFirst("^\\d+", String.valueOf(10 * i)));
            // The rows get x = 0, 10, 20, 30 and y = 0, 15, 0, 15, so row 3 ends at (30, 15).
            y.setText(y.getText().toString().replaceFirst("^\\d+", String.valueOf(i % 2 * 15)));
        }
        back(activity, controller);
        // Going back with edited rows switches the geometry to the manual array.
        assertEquals(Spac.MANUALARRAY, global.spac_para.iGeometry);
        assertEquals(30, global.spac_para.ManualArray[3].XLocation, 0);
        assertEquals(15, global.spac_para.ManualArray[3].YLocation, 0);

        geometry.setSelection(activity.getArrayIndex(Spac.LSHAPE3));
        ShadowLooper.idleMainLooper();
        // Choosing the manual array again restores the edited layout instead of rebuilding it from
        // LSHAPE3.
        geometry.setSelection(activity.getArrayIndex(Spac.MANUALARRAY));
        assertEquals(30, global.spac_para.header[3].XLocation, 0);
        saveScreen(activity, "spac-manual");
        runSpac(activity);
        // SPAC then reports that it is ready to show.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ready to show SPAC"));
    }
}
