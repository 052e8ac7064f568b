/*
 * Logs in through LoginActivity against the stub server and checks what lands in the VELRIVEX
 * SharedPreferences and in GlobalData's admin. The login runs on the app's worker threads, so its
 * results are awaited with AppTest.waitFor. Only a successful login stores the username and
 * password. OK stores the chosen project, and the activity finishes whether or not a project was
 * chosen.
 */
package com.velrivex.waveviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    /**
     * Fills in both fields and presses login; the answer arrives later, so callers must wait for
     * it.
     */
    LoginActivity login(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_username)).setText(username);
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
        return activity;
    }

    @Test
    public void loginListsProjectsAndOkStoresTheChosenOne() {
        LoginActivity activity = login("alice", "seismic42");
        Spinner projects = activity.findViewById(R.id.spinner_projects);
        // Two spinner entries; the project asked for is at position 1.
        waitFor(() -> projects.getCount() == 2);
        assertTrue(ShadowToast.showedToast("Successfully logged in to alice"));
        assertEquals("Kanto basin array", projects.getItemAtPosition(1));
        SharedPreferences prefs = activity.getSharedPreferences("VELRIVEX", Context.MODE_PRIVATE);
        assertEquals("alice", prefs.getString("Username", null));
        assertEquals("seismic42", prefs.getString("Password", null));

        projects.setSelection(1);
        ((CheckBox) activity.findViewById(R.id.checkbox_public)).setChecked(true);
        activity.findViewById(R.id.button_login_ok).performClick();
        // Position 1 maps to project id 102, as the stub server serves it.
        assertEquals(102, prefs.getInt("iSelectedProjectID", -1));
        assertTrue(prefs.getBoolean("bOpenToPublic", false));
        // The title joins the user name and the project name after "VelriVex : ".
        assertEquals("VelriVex : alice-Kanto basin array", ((GlobalData) activity.getApplication()).admin.getTitle());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefusedAndCancelFinishes() {
        LoginActivity activity = login("alice", "wrong");
        waitFor(() -> ShadowToast.showedToast("Unable to login to the account"));
        SharedPreferences prefs = activity.getSharedPreferences("VELRIVEX", Context.MODE_PRIVATE);
        // A refused login leaves no username stored.
        assertFalse(prefs.contains("Username"));
        activity.findViewById(R.id.button_login_cancel).performClick();
        assertTrue(activity.isFinishing());

        // A fresh screen with no project chosen: OK warns, stores no project id and still
        // finishes.
        LoginActivity unchosen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        unchosen.findViewById(R.id.button_login_ok).performClick();
        assertTrue(ShadowToast.showedToast("No project is selected"));
        assertFalse(prefs.contains("iSelectedProjectID"));
        assertTrue(unchosen.isFinishing());
    }
}
