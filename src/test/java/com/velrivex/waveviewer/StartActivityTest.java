/*
 * Checks the start screen. With a saved user name, password and project id, it logs in on start
 * and shows the user and project in its title. It also reports the server status by toast, names
 * its menu items, and opens the import, velocity-model and login screens. A second test starts
 * with the server stopped and checks that the server menu item runs the status check again.
 */
package com.velrivex.waveviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

public class StartActivityTest extends AppTest {

    @Test
    public void startScreenLogsInWithSavedSettingsAndOpensItsScreens() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes the settings synchronously, so they are in place before the activity is
        // built.
        context.getSharedPreferences("VELRIVEX", Context.MODE_PRIVATE).edit().putString("Username", "alice")
                .putString("Password", "seismic42").putInt("iSelectedProjectID", 102).commit();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Project id 102 must come back as the name after the dash; the title is polled rather
        // than read once.
        waitFor(() -> activity.getTitle().toString().equals("VelriVex : alice-Kanto basin array"));
        assertTrue(ShadowToast.showedToast("VelriVex Server is working"));

        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("Login", menu.findItem(R.id.menu_login).getTitle().toString());
        assertEquals("VelriVex server", menu.findItem(R.id.menu_velrivex_sever).getTitle().toString());

        activity.findViewById(R.id.button_import_atom_data).performClick();
        follow(activity, FolderAndFileSelectActivity.class);
        activity.findViewById(R.id.button_show_current_velocity_model).performClick();
        follow(activity, ShowCurrentVelocityModelActivity.class);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_login));
        follow(activity, LoginActivity.class);
    }

    @Test
    public void serverMenuChecksAgain() throws IOException {
        // Stopping the server before the activity exists makes its start-up status check fail.
        server.stop(0);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> ShadowToast.showedToast("VelriVex Server is not working"));

        startServer();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_velrivex_sever));
        waitFor(() -> ShadowToast.showedToast("VelriVex Server is working"));
    }
}
