/*
 * Runs SPAC from the CTB of a southern-hemisphere site to check that its position reaches the SPAC
 * centre. It then picks a dispersion curve from the Tokyo array of SpacTest.openSpac, narrows its
 * frequency range by taps, truncates it and uploads it to the stub server. The curve lives in
 * GlobalData's data.mSW1D.mDC, which the view's taps and the menu items change in place.
 */
package com.velrivex.waveviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

/** Job 9: the dispersion curve picked from the SPAC phase velocity. */
public class DispersionCurveTest extends AppTest {

    @Test
    public void curveIsDrawnRangedTruncatedAndUploaded() throws IOException {
        // South latitude and east longitude, so the signs written into the header must come back
        // in GPSData.
        Records.array(Records.site("Wellington", false), -41.2865, 174.7762, 300, 20, BrowseTest.TRIANGLE);
        CTBActivity wellington = openCTB("Wellington", false, 0);
        wellington.onOptionsItemSelected(new RoboMenuItem(R.id.menu_spac));
        follow(wellington, SpacGeometryActivity.class);
        GPSData centre = ((GlobalData) wellington.getApplication()).spac_para.gps;
        assertEquals(-41.2865, centre.dLatitude, 1e-4);
        assertEquals(174.7762, centre.dLongitude, 1e-4);
        // openSpac writes and opens the Array site, so the curve, header and XML below belong to
        // Tokyo, not Wellington.
        CoherenceEditActivity coherence = SpacTest.runSpac(SpacTest.openSpac());
        coherence.onOptionsItemSelected(new RoboMenuItem(R.id.menu_dispersion_curve));
        DispersionCurveActivity activity = follow(coherence, DispersionCurveActivity.class);
        GlobalData global = (GlobalData) activity.getApplication();
        DispersionCurve dc = global.data.mSW1D.mDC;
        int picked = dc.nPhaseVelocity;
        assertTrue(picked > 100);
        saveScreen(activity, "dispersion-curve");
        assertTrue(((TextView) activity.findViewById(R.id.dispersion_curve_header)).getText().toString().startsWith("Array : Disp. curve : 35.68"));

        DispersionCurveView view = activity.findViewById(R.id.DispersionCurveView);
        // A plain tap sets the minimum frequency; on the log axis the tolerances of 0.002 at 1 Hz
        // and 0.02 at 10 Hz are both 0.2 percent.
        tapFrequency(activity, view, view.draw, view.axis, 1.0);
        assertEquals(1.0, dc.dMinFreq, 0.002);
        Button button = activity.findViewById(R.id.button_set_min_max_frequency_dispersion_curve);
        button.performClick();
        assertEquals("Set min frequency", button.getText().toString());
        // After the button press, a tap sets the maximum frequency.
        tapFrequency(activity, view, view.draw, view.axis, 10.0);
        assertEquals(10.0, dc.dMaxFreq, 0.02);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_truncate_dispersion_curve));
        // Truncation drops picked points outside the range and keeps at least one.
        assertTrue(dc.nPhaseVelocity > 0 && dc.nPhaseVelocity < picked);
        for (PhaseVelocityData pv : dc.PhaseVelocities) assertTrue(pv.frequency >= dc.dMinFreq && pv.frequency <= dc.dMaxFreq);
        saveScreen(activity, "dispersion-curve-truncated");

        global.admin.setUserID(7);
        global.admin.setSelectedProjectID(101);
        // The German locale writes decimal commas in locale-formatted numbers, yet the XML is
        // asserted to hold no comma at all.
        Locale.setDefault(Locale.GERMANY);
        SpectraTest.confirmUpload(activity, R.id.menu_upload_dispersion_curve);
        waitFor(() -> ShadowToast.showedToast("Successfully uploaded data"));
        String xml = new String(Files.readAllBytes(new File(Records.site("Array", true), "Array_DC.xml").toPath()));
        assertTrue(xml.contains("<sw_dc_phase_velocity>"));
        assertFalse(xml.contains(","));
        // Exactly one file reaches the stub server's uploads folder.
        assertEquals(1, uploads.toFile().list().length);
    }
}
