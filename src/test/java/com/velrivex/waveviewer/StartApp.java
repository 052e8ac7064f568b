package com.velrivex.waveviewer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app in its host here, as the README says: StartActivity under Robolectric, with the
 * server stand-in of stubs/ on a free port. Prints the title and the toasts, saves the screen.
 * Its name keeps it out of the test run; it runs when named: mvn test -Dtest=StartApp.
 */
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        System.out.println("VelriVex server stand-in: " + System.getProperty("velrivex.server"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            System.out.println("Toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Screen: " + saveScreen(activity, "start").getAbsolutePath());
    }
}
