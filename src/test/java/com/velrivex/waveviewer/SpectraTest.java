/*
 * Drives the H/V screen end to end under Robolectric. A three-component record is written, opened
 * and sent to the spectrum screen through its menu. The test then checks the computed curve and
 * the shared application data, moves the frequency range by tapping the spectrum view, and walks
 * the menu. The upload test reuses the same record and runs one upload before a user and project
 * are set and one after. It then checks the XML written into the record's folder and the single
 * file that reaches the upload folder.
 */
package com.velrivex.waveviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

/** Job 7: the H/V spectrum of a three-component record. */
public class SpectraTest extends AppTest {

    /** A three-component record at Tokyo whose horizontal motion resonates at 2 Hz. */
    static SpectraActivity openHVSR() throws IOException {
        // The two resonant traces carry the 2 Hz motion and the third is plain noise; the latitude
        // 35.6812 comes back in the upload XML as 35.681200.
        Records.write(Records.site("Tokyo", false), 40001, 35.6812, 139.7671,
                Records.resonant(Records.noise(200, 4, 20), 2), Records.resonant(Records.noise(200, 5, 20), 2), Records.noise(200, 6, 20));
        CTBActivity ctb = openCTB("Tokyo", false, 0);
        ctb.onOptionsItemSelected(new RoboMenuItem(R.id.menu_hvsr));
        return follow(ctb, SpectraActivity.class);
    }

    @Test
    public void hvsrShowsItsPeakAndTapsSetTheRange() throws IOException {
        SpectraActivity activity = openHVSR();
        HVSRCurve hv = ((GlobalData) activity.getApplication()).data.mSW1D.mHVSR;
        assertEquals(2.0, hv.dPeakFrequency, 0.3);
        assertEquals(19900, ((GlobalData) activity.getApplication()).pds.Sensors.get(0).Groups.get(0).Traces.get(0).getDataLength());
        java.util.List<TraceData> raw = ((GlobalData) activity.getApplication()).hvsr.Traces;
        assertEquals(3, ((GlobalData) activity.getApplication()).hvsr.nTraces);
        // The third trace of the H/V set must equal the first divided by the second, checked at
        // sample 330 to within 1e-9.
        assertEquals(raw.get(0).WaveformData[330] / raw.get(1).WaveformData[330], raw.get(2).WaveformData[330], 1e-9);
        assertTrue(hv.dMaxHVSR > 3);
        // The menu is built and prepared only after this toast, so its velocity-model item is
        // checked once the model is reported available.
        waitFor(() -> ShadowToast.showedToast("Velocity model is available"));
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_show_velocity_model).isVisible());
        saveScreen(activity, "spectra");

        SpectrumView view = activity.findViewById(R.id.SpectrumView);
        // The tolerances, 0.002 at 1.0 Hz and 0.006 at 3.16 Hz, are both about 0.2 percent of the
        // tapped frequency.
        tapFrequency(activity, view, view.draw, view.axis, 1.0);
        assertEquals(1.0, hv.dMinFreq, 0.002);
        Button button = activity.findViewById(R.id.button_set_min_max_frequency);
        button.performClick();
        // After one click the label reads Set min frequency while taps now set the maximum, so the
        // label names the other mode.
        assertEquals("Set min frequency", button.getText().toString());
        tapFrequency(activity, view, view.draw, view.axis, 3.16);
        assertEquals(3.16, hv.dMaxFreq, 0.006);
        // A tap at 0.316 Hz, below the 1.0 Hz minimum, leaves the maximum at 3.16, and the 2 Hz
        // peak inside the range stays where it was.
        tapFrequency(activity, view, view.draw, view.axis, 0.316);
        assertEquals(3.16, hv.dMaxFreq, 0.006);
        assertEquals(2.0, hv.dPeakFrequency, 0.3);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_parzen));
        assertFalse(view.bParzen);
        saveScreen(activity, "spectra-range");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_show_velocity_model));
        follow(activity, ShowCurrentVelocityModelActivity.class);
    }

    static void confirmUpload(android.app.Activity activity, int menuItem) {
        activity.onOptionsItemSelected(new RoboMenuItem(menuItem));
        // The upload waits behind a confirm dialog; idling the main looper lets whatever the OK
        // click posted run before the caller asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void uploadPostsAfterOkAndWritesTheXmlBesideTheRecords() throws IOException {
        SpectraActivity activity = openHVSR();
        confirmUpload(activity, R.id.menu_upload);
        assertTrue(ShadowToast.showedToast("Unable to upload data."));

        Administration admin = ((GlobalData) activity.getApplication()).admin;
        admin.setUserID(7);
        admin.setSelectedProjectID(101);
        // A German default locale writes decimals with commas, so the XML checks below show that
        // numbers still use a period.
        Locale.setDefault(Locale.GERMANY);
        confirmUpload(activity, R.id.menu_upload);
        waitFor(() -> ShadowToast.showedToast("Successfully uploaded data"));
        String xml = new String(Files.readAllBytes(new File(Records.site("Tokyo", false), "Tokyo_HVSR.xml").toPath()));
        assertTrue(xml.contains("<sw_hc_hoverv>"));
        assertTrue(xml.contains("<location_latitude>35.681200</location_latitude>"));
        assertFalse(xml.contains(","));
        // Only one file lands in the upload folder across the two attempts, the first having ended
        // in the failure toast.
        assertEquals(1, uploads.toFile().list().length);
    }
}
