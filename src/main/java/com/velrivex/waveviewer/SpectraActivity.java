/*
 * Hosts SpectrumView and routes user actions to it. The button flips the view's bSetFrequency flag
 * and the button label. A touch-down passes the point to the view and recomputes the HVSR peak
 * frequency when the view reports a change. The menu toggles bParzen and asks before uploading.
 * When an HVSR result exists, onCreate starts DatabaseStatusThread; its answer arrives through
 * mHandlerDatabaseStatus and, once a model is found, makes the velocity-model menu item visible.
 */
package com.velrivex.waveviewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class SpectraActivity extends AppCompatActivity {
    Button btn_set_min_max_frequency;
    /**
     * Set once a touch makes SpectrumView report a change.
     */
    boolean bMinMaxFrequencyModified;
    /**
     * Decides whether the velocity-model menu item is shown in onPrepareOptionsMenu.
     */
    boolean bDatabase=false;

    /**
     * Replaced by a new thread on each checkDatabaseStatus call.
     */
    DatabaseStatusThread database_status_thread = null;
    /**
     * Handler created with the activity, so DatabaseStatusThread messages are handled on that
     * thread. MESSAGE_FOUND_DATABASE carries the model count under INT_DATA. MESSAGE_NO_DATABASE
     * sets the count to 0.
     * bDatabase is only ever set to true here.
     */
    private final Handler mHandlerDatabaseStatus= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final GlobalData globaldata = (GlobalData) getApplication();
            switch (msg.what) {
                case ShowCurrentVelocityModelActivity.MESSAGE_FOUND_DATABASE: // velocity model available
                    Bundle bundle = msg.getData();
                    globaldata.vmd.nAvailableModels = bundle.getInt(ShowCurrentVelocityModelActivity.INT_DATA);
                    Toast.makeText(getApplicationContext(), "Velocity model is available", Toast.LENGTH_SHORT).show();
                    // Nothing here refreshes the menu, so the item appears the next time the menu
                    // is prepared.
                    bDatabase=true;
                    break;
                case ShowCurrentVelocityModelActivity.MESSAGE_NO_DATABASE: // no velocity model
                    globaldata.vmd.nAvailableModels=0;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spectra);

        GlobalData globaldata = (GlobalData) getApplication();
        setTitle(globaldata.admin.getTitle());

        // A new VelocityModelDatabase is made each time the screen is created, so the model count
        // starts fresh before the check.
        globaldata.vmd = new VelocityModelDatabase();
        bMinMaxFrequencyModified = false;
        btn_set_min_max_frequency = findViewById(R.id.button_set_min_max_frequency);
        setMinMaxFrequencyEvent(btn_set_min_max_frequency);
        // The lookup needs the HVSR result; without one, bDatabase stays false and the
        // velocity-model item stays hidden.
        if (globaldata.hvsr != null) checkDatabaseStatus();
    }
    /**
     * Copies the HVSR GPS latitude and longitude into vmd when present; otherwise vmd keeps its
     * own values. It then starts the thread with the handler, so the answer is handled on the
     * thread that created the handler.
     */
    synchronized void checkDatabaseStatus(){
        GlobalData globaldata = (GlobalData) getApplication();
        if (globaldata.hvsr.gps != null){
            globaldata.vmd.dLatitude = globaldata.hvsr.gps.dLatitude;
            globaldata.vmd.dLongitude = globaldata.hvsr.gps.dLongitude;
        }
        database_status_thread = new DatabaseStatusThread(mHandlerDatabaseStatus, globaldata.vmd);
        database_status_thread.start();
    }
    private void setMinMaxFrequencyEvent(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final SpectrumView view = findViewById(R.id.SpectrumView);

                // Each click flips bSetFrequency and shows the other label: true pairs with
                // button_set_min_frequency, false with button_set_max_frequency.
                if(view.bSetFrequency == false){
                    btn_set_min_max_frequency.setText(R.string.button_set_min_frequency);
                    view.bSetFrequency = true;
                }
                else if(view.bSetFrequency == true){
                    btn_set_min_max_frequency.setText(R.string.button_set_max_frequency);
                    view.bSetFrequency = false;
                }

                // Redraws so the view reflects the new mode.
                view.invalidate();

            }
        });
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final SpectrumView view = findViewById(R.id.SpectrumView);
        // The check mark mirrors the view's bParzen each time the menu is prepared.
        menu.findItem(R.id.menu_parzen).setVisible(true);
        menu.findItem(R.id.menu_parzen).setChecked(view.bParzen);

        menu.findItem(R.id.menu_show_velocity_model).setVisible(bDatabase);
        return true;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.option_menu_spectrum, menu); //inflate the menu; this adds items to the action bar if it is present.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Flips bParzen; invalidateOptionsMenu then reruns onPrepareOptionsMenu so the check
            // mark follows, and the view redraws.
            case R.id.menu_parzen:
                final SpectrumView view = findViewById(R.id.SpectrumView);
                if (view.bParzen) {
                    view.bParzen = false;
                }
                else {
                    view.bParzen = true;
                }
                invalidateOptionsMenu(); //refresh menu
                view.invalidate();
                break;
            case R.id.menu_show_velocity_model:
            {
                Intent intentShowVelocityModel = new Intent(getApplicationContext(), ShowCurrentVelocityModelActivity.class);
                startActivityForResult(intentShowVelocityModel, StartActivity.REQUEST_SHOW_CURRENT_VELOCITY_MODEL);
            }
                break;
            case R.id.menu_upload:
            {
                // The upload waits for confirmation in the dialog.
                showConfirmDialog();
                break;
            }
            default:
                break;
        }
        return true;
    }
    /**
     * Only failure is reported; a successful upload shows nothing.
     */
    private void Upload(){
        final SpectrumView view = findViewById(R.id.SpectrumView);
        boolean bSuccess = view.Upload();
        if(bSuccess==false){
            Toast.makeText(this, "Unable to upload data.", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * OK calls Upload from the dialog callback; Cancel only closes the dialog.
     */
    private void showConfirmDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Are you sure you want to upload data to database ?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        Upload();
                    }
                }
        );
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }
        );
        builder.show();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        final int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final SpectrumView view = findViewById(R.id.SpectrumView);
                boolean bUpdate = view.downEvent(x, y);
                // When the view accepts the touch, the HVSR peak frequency is recomputed, the view
                // is redrawn and the menu is refreshed.
                if (bUpdate) {
                    GlobalData globaldata = (GlobalData) getApplication();
                    globaldata.data.mSW1D.mHVSR.PeakFrequency();
                    bMinMaxFrequencyModified = true;
                    view.invalidate();
                    invalidateOptionsMenu();
                }
            }
            break;
        }
        // Returning false reports every event as not handled by the activity.
        return false;
    }
}
