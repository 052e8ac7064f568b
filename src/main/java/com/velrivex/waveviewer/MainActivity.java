/*
 * Main screen. TraceView draws waveform data imported from the folder saved in the pref
 * preferences, and the two buttons rescale the amplitude. A touch on a CTB opens CTBActivity, and
 * the options menu switches between single-sensor and multi-sensor tables. The selection mode is
 * kept in the VELRIVEX preferences, and the loaded data sits in GlobalData.wds, shared with other
 * activities through the Application object.
 */
package com.velrivex.waveviewer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity
{
    /**
     * Request codes and selection modes share values: REQUEST_CTB and SELECT_MULTI_SENSOR are 0,
     * and the other two are 1. Each is compared only within its own kind.
     */
    public static final int REQUEST_CTB = 0;
    public static final int SELECT_SINGLE_SENSOR = 1;
    public static final int SELECT_MULTI_SENSOR = 0;
    public static final int REQUEST_FOLDER_AND_FILE_SELECT = 1;

    int iSelectMode;

    Button btn_down, btn_up;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        System.out.printf ("Hello from VelriVex MainActivity\n");
        Administration admin = ((GlobalData)this.getApplication()).admin;
        setTitle (admin.getTitle());

        btn_down = findViewById(R.id.button_down);
        setDownEvent(btn_down);
        btn_up = findViewById(R.id.button_up);
        setUpEvent(btn_up);

        // Multi-sensor is the default when no mode was ever saved; a saved value overrides it
        // before showData passes it to ImportFolders.
        iSelectMode = SELECT_MULTI_SENSOR;
        // 現在の選択モードを`SharedPreferences`から取得
        SharedPreferences preferences = getSharedPreferences("VELRIVEX", Activity.MODE_PRIVATE);
        iSelectMode = preferences.getInt("iSelectMode", iSelectMode);

        showData();
    }

    private void startFolderAndFileSelectActivity ()
    {
        Intent intent = new Intent(this, FolderAndFileSelectActivity.class);
        startActivityForResult (intent, REQUEST_FOLDER_AND_FILE_SELECT);
    }

    /**
     * resultCode is not checked, so returning from folder selection reloads the data even when the
     * user cancelled; returning from CTBActivity does nothing.
     */
    public void onActivityResult (int requestCode, int resultCode, Intent data )
    {
        switch (requestCode) {
            case REQUEST_FOLDER_AND_FILE_SELECT:
                showData();
                break;
        }
    }

    /**
     * Folder settings live in the pref file, unlike the mode, which lives in VELRIVEX. With no
     * saved path, sFolderPath is null and iFolderProperty falls back to FOLDER_DOWNLOAD.
     * ImportFolders receives these values as stored.
     */
    void showData()
    {
        TraceView view = findViewById(R.id.TraceView);

        SharedPreferences preferences = getSharedPreferences("pref", Activity.MODE_PRIVATE);
        String sFolderPath = preferences.getString("sFolderPath", null);
        int iFolderProperty = preferences.getInt("iFolderProperty", FolderAndFileSelectActivity.FOLDER_DOWNLOAD );
        Toast.makeText(this, sFolderPath, Toast.LENGTH_LONG).show();
        System.out.printf ("%s %d\n", sFolderPath, iFolderProperty);

        view.ImportFolders(sFolderPath, iSelectMode, iFolderProperty);
        view.invalidate();  // Redraw view
    }

    /**
     * invalidate schedules a redraw, so the next draw reflects the new amplitude scale.
     */
    private void setDownEvent (Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceView view = findViewById(R.id.TraceView);
                view.amplitudeDown ();
                view.invalidate();  // Redraw view
            }
        });

    }

    private void setUpEvent (Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceView view = findViewById(R.id.TraceView);
                view.amplitudeUp ();
                view.invalidate();  // Redraw view
            }
        });

    }

    /**
     * Only ACTION_DOWN is examined. CTBs are hit-tested in index order, and the first one
     * containing the point opens. The method returns false in every case, so the activity never
     * consumes the touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        GlobalData gdata = (GlobalData) this.getApplication();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Determine whether the CTB was pressed
                for (int i = 0; i <  gdata.wds.nCTBs; i++) {
                    if (gdata.wds.CTBs.get(i).isInOut(x, y)) {
                        Toast.makeText(this, String.format("CTB index = %d", i ), Toast.LENGTH_SHORT ).show();
                        showCTB(i);
                        return false;
                    }
                }
        }
        return false;
    }

    /**
     * The selected CTB data is handed over through GlobalData.pds rather than Intent extras, so it
     * must be assigned before CTBActivity starts.
     */
    void showCTB(int iCTB ) {

        // Create parameters to be inherited to the CTBActivity
        GlobalData gdata = (GlobalData) this.getApplication();
        gdata.pds = gdata.wds.GetCTB (iCTB, iSelectMode );

        Intent intent = new Intent(this, CTBActivity.class);
        startActivityForResult(intent, REQUEST_CTB);
    }


    /**
     * Returning false while no data is loaded keeps the menu from being shown. The sensor-mode
     * items appear only when there is more than one sensor, and their checkmarks mirror
     * iSelectMode.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        GlobalData gdata = (GlobalData) this.getApplication();

        if ( gdata.wds == null )
            return false;

        if (gdata.wds.nSensors > 1) {
            menu.findItem(R.id.menu_select_multi_sensor).setVisible(true);
            menu.findItem(R.id.menu_select_single_sensor).setVisible(true);
        } else {
            menu.findItem(R.id.menu_select_multi_sensor).setVisible(false);
            menu.findItem(R.id.menu_select_single_sensor).setVisible(false);
        }

        if (iSelectMode == SELECT_MULTI_SENSOR) {
            menu.findItem(R.id.menu_select_multi_sensor).setChecked(true);
            menu.findItem(R.id.menu_select_single_sensor).setChecked(false);
        } else {
            menu.findItem(R.id.menu_select_multi_sensor).setChecked(false);
            menu.findItem(R.id.menu_select_single_sensor).setChecked(true);
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.option_menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        GlobalData gdata = (GlobalData) this.getApplication();
        TraceView view = findViewById(R.id.TraceView);

        SharedPreferences pref = getSharedPreferences("VELRIVEX", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();

        switch (item.getItemId())
        {

            case R.id.menu_select_multi_sensor:
                // The table is rebuilt only on an actual mode change, so reselecting the current
                // mode does no work and writes nothing.
                if ( iSelectMode == SELECT_SINGLE_SENSOR ) {
                    gdata.wds.CreateTable (SELECT_MULTI_SENSOR);
                    iSelectMode = SELECT_MULTI_SENSOR;
                    view.invalidate();
                    // 現在の選択モードを`SharedPreferences`に保存
                    edit.putInt("iSelectMode", iSelectMode);
                    edit.commit(); // 保存
                }
                break;

            case R.id.menu_select_single_sensor:
                if ( iSelectMode == SELECT_MULTI_SENSOR ) {
                    gdata.wds.CreateTable (SELECT_SINGLE_SENSOR);
                    iSelectMode = SELECT_SINGLE_SENSOR;
                    view.invalidate();
                    // 現在の選択モードを`SharedPreferences`に保存
                    edit.putInt("iSelectMode", iSelectMode);
                    edit.commit(); // 保存
                }
                break;

            default:
                break;

        }

        // The header is rebuilt for every selected item. invalidate only schedules a redraw, which
        // runs after this method returns and so shows the new header.
        view.sHeader = String.format ("%s : Files=%d Sensors=%d CTBs=%d",
            gdata.wds.sSiteName, gdata.wds.nDataFiles, gdata.wds.nSensors, gdata.wds.nCTBs);

        return true;


    }



}
