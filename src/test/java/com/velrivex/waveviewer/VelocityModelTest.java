package com.velrivex.waveviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 10: the velocity models at the device's position. */
public class VelocityModelTest extends AppTest {

    /** The screen opened from the start screen, with location permission, given a fix. */
    static ShowCurrentVelocityModelActivity openAt(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.button_show_current_velocity_model).performClick();
        ShowCurrentVelocityModelActivity activity = follow(start, ShowCurrentVelocityModelActivity.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        assertEquals(String.format("%.6f", latitude), ((TextView) activity.findViewById(R.id.value_latitude)).getText().toString());
        return activity;
    }

    static void show(ShowCurrentVelocityModelActivity activity, int model) {
        ((Spinner) activity.findViewById(R.id.spinner_velocity_models)).setSelection(model);
        activity.findViewById(R.id.button_show_velocity_model).performClick();
    }

    @Test
    public void inTokyoModelsAreListedShownWithTheSurfaceLayerAndGiveTheoreticalHvsr() throws Exception {
        ShowCurrentVelocityModelActivity activity = openAt(35.6812, 139.7671);
        Spinner models = activity.findViewById(R.id.spinner_velocity_models);
        waitFor(() -> models.getCount() == 3);
        assertEquals("CAO, Japanese Government (2017)", models.getItemAtPosition(0));
        assertEquals("HERP (2017, Kanto. Japan)", models.getItemAtPosition(1));
        assertEquals("J-SHIS", models.getItemAtPosition(2));
        assertTrue(activity.findViewById(R.id.button_show_velocity_model).isEnabled());

        VelocityModel1D vm = ((GlobalData) activity.getApplication()).data.mSW1D.mVM;
        show(activity, 0);
        waitFor(() -> ShadowToast.showedToast("Number of layers = 6"));
        waitFor(() -> ShadowToast.showedToast("ローム台地 AVS30 = 280.0 m/sec"));
        assertEquals(280, vm.mLayers.get(0).SVelocity, 0);
        assertTrue(vm.bGeomorphology);
        saveScreen(activity, "velocity-model-cao");

        ShadowToast.reset();
        show(activity, 2);
        waitFor(() -> ShadowToast.showedToast("Number of layers = 30"));
        waitFor(() -> ShadowToast.showedToast("ローム台地 AVS30 = 280.0 m/sec"));
        assertEquals(30, vm.mLayers.get(0).Thickness, 0);
        assertEquals(280, vm.mLayers.get(0).SVelocity, 0);
        saveScreen(activity, "velocity-model-jshis");

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_theoretical_hvsr));
        waitFor(() -> ShadowToast.showedToast("H/V calculation completed !"));
        SpectraActivity spectra = follow(activity, SpectraActivity.class);
        HVSRCurve hv = ((GlobalData) spectra.getApplication()).data.mSW1D.mHVSR;
        assertTrue(hv.bTheoretical);
        assertEquals(100, hv.nHVSR);
        saveScreen(spectra, "spectra-theoretical");
        assertEquals("Theoretical H/V", ((TextView) spectra.findViewById(R.id.spectrum_header)).getText().toString());
    }

    @Test
    public void inTheBayAreaOnlyTheUsgsModelIsListedAndShown() {
        ShowCurrentVelocityModelActivity activity = openAt(37.7749, -122.4194);
        Spinner models = activity.findViewById(R.id.spinner_velocity_models);
        waitFor(() -> models.getCount() == 1);
        assertEquals("USGS Bay Area 3D model (2005, 8.3.0)", models.getItemAtPosition(0));
        show(activity, 0);
        waitFor(() -> ShadowToast.showedToast("Number of layers = 5"));
        assertFalse(((GlobalData) activity.getApplication()).data.mSW1D.mVM.bGeomorphology);
    }

    @Test
    public void outsideEveryRegionNoModelIsListed() throws InterruptedException {
        ShowCurrentVelocityModelActivity activity = openAt(51.5, -0.12);
        waitFor(() -> ((GlobalData) activity.getApplication()).vmd.getNumberOfAvailableModels() == 0
                && activity.database_status_thread != null && !activity.database_status_thread.isAlive());
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinner_velocity_models)).getCount());
        assertFalse(activity.findViewById(R.id.button_show_velocity_model).isEnabled());
    }
}
