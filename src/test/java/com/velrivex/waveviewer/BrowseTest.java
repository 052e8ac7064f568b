/*
 * Drives the record browser through three screens on generated records: the folder list, the
 * traces and block table of MainActivity, and the gate and truncate of CTBActivity. Each test
 * writes its site under the external volume with Records. It then opens the screens through
 * AppTest's helpers, which pass through SharedPreferences and started intents as the app does.
 * GlobalData's wds and pds carry the state that is checked between steps.
 */
package com.velrivex.waveviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.io.IOException;

/** Jobs 3 to 5: pick a record folder, browse its sensors and CTBs, browse one CTB. */
public class BrowseTest extends AppTest {
    /**
     * Sensor positions in metres east and north for Records.array: one at the centre and three at
     * 20 m from it, 120 degrees apart. Each outer pair is about 34.64 m apart (20 times the square
     * root of 3).
     */
    static final double[][] TRIANGLE = {{0, 0}, {0, 20}, {17.32, -10}, {-17.32, -10}};

    @Test
    public void folderListShowsBothRootsAndATapOpensTheRecords() {
        Records.site("Tokyo", false);
        Records.site("Live", true);
        FolderAndFileSelectActivity activity = Robolectric.buildActivity(FolderAndFileSelectActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview_file_select);
        assertEquals("Tokyo", list.getItemAtPosition(0));
        assertEquals("Live", list.getItemAtPosition(1));
        // Row 1 is the real-time site Live, so its row is drawn on green; Tokyo, a download site,
        // comes first.
        assertEquals(Color.GREEN, ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());

        // Tapping Live stores its name and 1 as iFolderProperty before MainActivity is started; 1
        // is the value openSite also writes for a real-time site.
        shadowOf(list).performItemClick(1);
        SharedPreferences pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        assertEquals("Live", pref.getString("sFolderPath", null));
        assertEquals(1, pref.getInt("iFolderProperty", -1));
        follow(activity, MainActivity.class);
    }

    @Test
    public void recordSetIsDrawnScaledRebuiltAndATapOpensItsCTB() throws IOException {
        // Four sensors, serials 10001 to 10004, record the same 60 s in one real-time site.
        Records.array(Records.site("Array", true), 35.6812, 139.7671, 300, 60, TRIANGLE);
        MainActivity main = openSite("Array", true);
        saveScreen(main, "main");
        TextView header = main.findViewById(R.id.header);
        // All four records overlap fully, so the multi-sensor table has a single CTB.
        assertEquals("Array : Files=4 Sensors=4 CTBs=1", header.getText().toString());
        View traces = main.findViewById(R.id.TraceView);
        Bitmap before = draw(traces);
        main.findViewById(R.id.button_up).performClick();
        // The up button changes the drawn traces, so a bitmap taken before it must differ from one
        // taken after.
        assertFalse(before.sameAs(draw(traces)));

        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_select_single_sensor));
        saveScreen(main, "main-single");
        // Single-sensor mode gives one CTB per sensor, four here, while the file and sensor counts
        // stay the same.
        assertEquals("Array : Files=4 Sensors=4 CTBs=4", header.getText().toString());

        // Index 2 in single-sensor mode is the third sensor, so the opened block holds only serial
        // 10003, for the full 60000 ms.
        CTBActivity ctbActivity = openCTB("Array", true, 2);
        GlobalData global = (GlobalData) main.getApplication();
        assertEquals(60000, global.wds.getDataLengthMilliSec(), 0);
        assertEquals(1, global.pds.nSensors);
        assertEquals(10003, global.pds.Sensors.get(0).iSensorID);
        saveScreen(ctbActivity, "ctb");

        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_select_multi_sensor));
        // Switching back rebuilds the table with one shared block.
        assertEquals(1, global.wds.nCTBs);
    }

    @Test
    public void gateMovesWhereTappedAndTruncateCutsTheDataToIt() throws IOException {
        // One 60 s record of a single sensor at 100 Hz.
        Records.write(Records.site("Quiet", false), 20001, 35.68, 139.77, Records.noise(60, 1, 50));
        CTBActivity activity = openCTB("Quiet", false, 0);
        GlobalData global = (GlobalData) activity.getApplication();
        assertEquals(60000, global.wds.getDataLengthMilliSec(), 0);
        saveScreen(activity, "ctb-quiet");
        CTBView view = activity.findViewById(R.id.CTBView);
        Button gate = activity.findViewById(R.id.button_set_gate);
        gate.performClick();
        assertEquals("Set gate beginning", gate.getText().toString());
        // Three quarters of the view's height lands at about 44250 ms; after the second tap, just
        // above the view, the bottom is still asserted there.
        tapIn(activity, view, 0.5f, 0.75f);
        tapIn(activity, view, 0.5f, -0.01f);
        assertEquals(44250, view.dGateBottom, 300);

        gate.performClick();
        tapIn(activity, view, 0.5f, 0.25f);
        tapIn(activity, view, 0.5f, 0.9f);
        // A quarter of the height gives about 14750 ms, just as three quarters gave 44250: both
        // are shares of 59000.
        assertEquals(14750, view.dGateTop, 300);
        saveScreen(activity, "ctb-gate");

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_truncate));
        // Truncate keeps only the gate: 44250 - 14750 = 29500 ms, which at 100 Hz is 2950 samples,
        // within the 60-sample tolerance of 3000.
        assertEquals(29500, global.pds.getDataLengthMilliSec(), 600);
        assertEquals(3000, global.pds.Sensors.get(0).Groups.get(0).Traces.get(0).getDataLength(), 60);
        // After the cut, the gate bottom equals the new data length.
        assertEquals(global.pds.getDataLengthMilliSec(), view.dGateBottom, 0);
    }

    /**
     * Renders the view alone into a fresh bitmap of its laid-out size, so two states can be
     * compared with Bitmap.sameAs.
     */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
