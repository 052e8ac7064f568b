/*
 * Opens the velocity model screen from the start screen with location permission and a simulated
 * GPS fix. It waits until the list of models for that position is filled, then shows a model and
 * checks the layer toasts and the model kept in the application's shared data. Positions in Tokyo,
 * the San Francisco Bay Area and London give three models, one model and none. One Tokyo run uses
 * a German locale. A further test calls addSurfaceLayer and TheoreticalHVSRThread directly on
 * hand-built layers, with no screen.
 */
package com.velrivex.waveviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Job 10: the velocity models at the device's position. */
public class VelocityModelTest extends AppTest {

    /** The screen opened from the start screen, with location permission, given a fix. */
    static ShowCurrentVelocityModelActivity openAt(double latitude, double longitude) {
        // Permission is granted before the start screen is built, ahead of any location request
        // the screens make.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.button_show_current_velocity_model).performClick();
        ShowCurrentVelocityModelActivity activity = follow(start, ShowCurrentVelocityModelActivity.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling the main looper lets the screen handle the simulated fix before its latitude
        // field is read.
        ShadowLooper.idleMainLooper();
        // String.format uses the default locale, so under Locale.GERMANY 35.6812 is expected as
        // 35,681200; the field must follow the same locale.
        assertEquals(String.format("%.6f", latitude), ((TextView) activity.findViewById(R.id.value_latitude)).getText().toString());
        return activity;
    }

    /**
     * Picks a model by its position in the spinner, then presses the show button.
     */
    static void show(ShowCurrentVelocityModelActivity activity, int model) {
        ((Spinner) activity.findViewById(R.id.spinner_velocity_models)).setSelection(model);
        activity.findViewById(R.id.button_show_velocity_model).performClick();
    }

    @Test
    public void inTokyoModelsAreListedShownWithTheSurfaceLayerAndGiveTheoreticalHvsr() throws Exception {
        ShowCurrentVelocityModelActivity activity = openAt(35.6812, 139.7671);
        Spinner models = activity.findViewById(R.id.spinner_velocity_models);
        // The list is filled only after the lookup, so its count is polled.
        waitFor(() -> models.getCount() == 3);
        assertEquals("CAO, Japanese Government (2017)", models.getItemAtPosition(0));
        assertEquals("HERP (2017, Kanto. Japan)", models.getItemAtPosition(1));
        assertEquals("J-SHIS", models.getItemAtPosition(2));
        assertTrue(activity.findViewById(R.id.button_show_velocity_model).isEnabled());

        VelocityModel1D vm = ((GlobalData) activity.getApplication()).data.mSW1D.mVM;
        show(activity, 0);
        // Model 0 gives six layers, and its first layer takes the 280 m/s named in the AVS30
        // toast.
        waitFor(() -> ShadowToast.showedToast("Number of layers = 6"));
        waitFor(() -> ShadowToast.showedToast("ローム台地 AVS30 = 280.0 m/sec"));
        assertEquals(280, vm.mLayers.get(0).SVelocity, 0);
        assertTrue(vm.bGeomorphology);
        // Layer tops and bottoms are depths: the third layer runs from 50 to 200 m.
        assertEquals(50, vm.mLayers.get(2).Top, 0);
        assertEquals(200, vm.mLayers.get(2).Bottom, 0);
        saveScreen(activity, "velocity-model-cao");

        // Toasts are cleared so the waits below can only be met by the second model shown.
        ShadowToast.reset();
        show(activity, 2);
        waitFor(() -> ShadowToast.showedToast("Number of layers = 30"));
        waitFor(() -> ShadowToast.showedToast("ローム台地 AVS30 = 280.0 m/sec"));
        // The first of the 30 layers is 30 m thick at 280 m/s, matching the AVS30 value in the
        // toast.
        assertEquals(30, vm.mLayers.get(0).Thickness, 0);
        assertEquals(280, vm.mLayers.get(0).SVelocity, 0);
        saveScreen(activity, "velocity-model-jshis");

        // The theoretical H/V comes from the model last shown and opens the spectrum screen with a
        // 100-point curve.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_theoretical_hvsr));
        waitFor(() -> ShadowToast.showedToast("H/V calculation completed !"));
        SpectraActivity spectra = follow(activity, SpectraActivity.class);
        HVSRCurve hv = ((GlobalData) spectra.getApplication()).data.mSW1D.mHVSR;
        assertTrue(hv.bTheoretical);
        assertEquals(100, hv.nHVSR);
        saveScreen(spectra, "spectra-theoretical");
        assertEquals("Theoretical H/V", ((TextView) spectra.findViewById(R.id.spectrum_header)).getText().toString());
        SpectraTest.confirmUpload(spectra, R.id.menu_upload);
        assertTrue(ShadowToast.showedToast("Unable to upload data."));
    }

    @Test
    public void withACommaDecimalLocaleTheModelsAreStillFoundAndFetched() {
        // With commas as decimal marks, the models must still be listed and model 1 fetched.
        Locale.setDefault(Locale.GERMANY);
        ShowCurrentVelocityModelActivity activity = openAt(35.6812, 139.7671);
        Spinner models = activity.findViewById(R.id.spinner_velocity_models);
        waitFor(() -> models.getCount() == 3);
        show(activity, 1);
        waitFor(() -> ShadowToast.showedToast("Number of layers = 6"));
    }

    /** The model rules under jobs 10 and 7: a surface layer over a shallow model, and theoretical H/V. */
    @Test
    public void surfaceLayerOverAShallowModelAndTheoreticalHvsrWithoutObservedPoints() {
        VelocityModel1D vm = new VelocityModel1D();
        vm.mLayers.add(layer(200, 20));
        vm.nLayer = 1;
        // A lone 200 m/s layer 20 m thick stays whole under the new 30 m, 280 m/s surface layer,
        // and the count returned is 2.
        assertEquals(2, vm.addSurfaceLayer(30., 280));
        assertEquals(280, vm.mLayers.get(0).SVelocity, 0);
        assertEquals(200, vm.mLayers.get(1).SVelocity, 0);
        assertEquals(20, vm.mLayers.get(1).Thickness, 0);
        vm.clear();
        vm.mLayers.add(layer(150, 10));
        vm.mLayers.add(layer(180, 15));
        vm.mLayers.add(layer(400, 5));
        vm.nLayer = 3;
        // Here the layers run 0-10, 10-25 and 25-30 m. The 150 and 180 m/s layers are gone, and
        // the 400 m/s layer stays second with its 5 m, again giving 2.
        assertEquals(2, vm.addSurfaceLayer(30., 300));
        assertEquals(30, vm.mLayers.get(0).Thickness, 0);
        assertEquals(400, vm.mLayers.get(1).SVelocity, 0);
        assertEquals(5, vm.mLayers.get(1).Thickness, 0);

        StandardData data = new StandardData();
        data.mSW1D.mVM.mLayers.add(layer(200, 30));
        data.mSW1D.mVM.mLayers.add(layer(800, 99000));
        data.mSW1D.mVM.nLayer = 2;
        // bObserve is set though no observed points are added; the curve must still get its 100
        // points.
        data.mSW1D.mHVSR.bObserve = true;
        // run() rather than start() computes on this thread, so the results can be asserted right
        // after.
        new TheoreticalHVSRThread(new Handler(Looper.getMainLooper()), data).run();
        assertTrue(data.mSW1D.mHVSR.bTheoretical);
        assertEquals(100, data.mSW1D.mHVSR.HVSRs.size());
    }

    static Layer layer(double vs, double thickness) {
        Layer layer = new Layer();
        layer.SVelocity = vs;
        layer.Thickness = thickness;
        layer.setVpAndDensity(false);
        return layer;
    }

    @Test
    public void inTheBayAreaOnlyTheUsgsModelIsListedAndShown() {
        ShowCurrentVelocityModelActivity activity = openAt(37.7749, -122.4194);
        Spinner models = activity.findViewById(R.id.spinner_velocity_models);
        waitFor(() -> models.getCount() == 1);
        assertEquals("USGS Bay Area 3D model (2005, 8.3.0)", models.getItemAtPosition(0));
        show(activity, 0);
        waitFor(() -> ShadowToast.showedToast("Number of layers = 5"));
        // Unlike the Tokyo model, this one is shown with bGeomorphology false.
        assertFalse(((GlobalData) activity.getApplication()).data.mSW1D.mVM.bGeomorphology);
    }

    @Test
    public void outsideEveryRegionNoModelIsListed() throws InterruptedException {
        ShowCurrentVelocityModelActivity activity = openAt(51.5, -0.12);
        // The count is zero before the lookup too, so the test also waits for the database status
        // thread to have started and ended.
        waitFor(() -> ((GlobalData) activity.getApplication()).vmd.getNumberOfAvailableModels() == 0
                && activity.database_status_thread != null && !activity.database_status_thread.isAlive());
        // Idling runs what was posted to the main looper, so the spinner and button reflect the
        // finished lookup.
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinner_velocity_models)).getCount());
        assertFalse(activity.findViewById(R.id.button_show_velocity_model).isEnabled());
    }
}
