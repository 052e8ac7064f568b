package com.velrivex.waveviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Job 9: the dispersion curve picked from the SPAC phase velocity. */
public class DispersionCurveTest extends AppTest {

    @Test
    public void curveIsDrawnRangedTruncatedAndUploaded() throws IOException {
        Records.array(Records.site("Osaka", false), 34.6937, 135.5023, 300, 20, BrowseTest.TRIANGLE);
        CTBActivity osaka = openCTB("Osaka", false, 0);
        osaka.onOptionsItemSelected(new RoboMenuItem(R.id.menu_spac));
        follow(osaka, SpacGeometryActivity.class);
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
        tapIn(activity, view, 1 / 3f, 0.5f);
        assertEquals(1.0, dc.dMinFreq, 0.05);
        Button button = activity.findViewById(R.id.button_set_min_max_frequency_dispersion_curve);
        button.performClick();
        assertEquals("Set min frequency", button.getText().toString());
        tapIn(activity, view, 2 / 3f, 0.5f);
        assertEquals(10.0, dc.dMaxFreq, 0.5);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_truncate_dispersion_curve));
        assertTrue(dc.nPhaseVelocity > 0 && dc.nPhaseVelocity < picked);
        for (PhaseVelocityData pv : dc.PhaseVelocities) assertTrue(pv.frequency >= dc.dMinFreq && pv.frequency <= dc.dMaxFreq);
        saveScreen(activity, "dispersion-curve-truncated");

        global.admin.setUserID(7);
        global.admin.setSelectedProjectID(101);
        SpectraTest.confirmUpload(activity, R.id.menu_upload_dispersion_curve);
        waitFor(() -> ShadowToast.showedToast("Successfully uploaded data"));
        File xml = new File(Records.site("Array", true), "Array_DC.xml");
        assertTrue(new String(Files.readAllBytes(xml.toPath())).contains("<sw_dc_phase_velocity>"));
        assertEquals(1, uploads.toFile().list().length);
    }
}
