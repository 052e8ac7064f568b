/*
 * Hosts a dispersion-curve plot where taps set the curve's minimum and maximum frequency bounds,
 * with menu actions to truncate the curve or upload it. A button flips the view's bSetFrequency
 * flag, which chooses the bound the next tap moves. onTouchEvent passes the tap to the view's
 * downEvent; when a bound changes, it recomputes the HVSR peak and redraws. The curve and upload
 * state live in the GlobalData application object, which the view also reads directly.
 */
package com.velrivex.waveviewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class DispersionCurveActivity extends AppCompatActivity {
    public static final int REQUEST_UPLOAD_DISPERSION_CURVE = 1;
    public static final int REQUEST_TRUNCATE_DISPERSION_CURVE = 0;

    /**
     * Set to true once any tap moves a frequency bound; it is cleared only on creation.
     */
    boolean bMinMaxFrequencyModified;
    Button btn_set_min_max_frequency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dispersion_curve);

        bMinMaxFrequencyModified = false;

        btn_set_min_max_frequency = findViewById(R.id.button_set_min_max_frequency_dispersion_curve);
        setMinMaxFrequencyEvent(btn_set_min_max_frequency);
    }


////////////////////////////////////////////////////////////////////////////////////////
    private void setMinMaxFrequencyEvent(Button btnSetMinMaxFrequency) {
        // Each click flips bSetFrequency and swaps the button text between two string resources.
        // While the flag is false, taps move the minimum bound; while it is true, they move the
        // maximum. The view is looked up on every click rather than kept in a field.
        btnSetMinMaxFrequency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final DispersionCurveView view_dispersion_curve = findViewById(R.id.DispersionCurveView);
                if(!view_dispersion_curve.bSetFrequency) {
                    btn_set_min_max_frequency.setText(R.string.button_set_min_frequency);
                    view_dispersion_curve.bSetFrequency = true;

                } else {
                    btn_set_min_max_frequency.setText(R.string.button_set_max_frequency);
                    view_dispersion_curve.bSetFrequency = false;
                }
                // Redraws so that the red and green colouring of the two bound lines follows the
                // new flag.
                view_dispersion_curve.invalidate();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            DispersionCurveView dispersion_curve_view = findViewById(R.id.DispersionCurveView);
            // downEvent returns true only when it stored a new bound, so the peak is recomputed
            // and the menus refreshed only then.
            if(dispersion_curve_view.downEvent(x, y)) {
                GlobalData data = (GlobalData) getApplication();
                data.data.mSW1D.mHVSR.PeakFrequency();	//Calculate HVSR period/frequency
                bMinMaxFrequencyModified = true;
                dispersion_curve_view.invalidate();
                invalidateOptionsMenu();	//Enable/disable menus
            }
            return false;

        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_menu_dispersion_curve, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.menu_truncate_dispersion_curve:
                GlobalData globalData = (GlobalData)getApplication();
                // Returns false, leaving the item unhandled, when no data is loaded.
                if(globalData.data == null) return false;
                // When no curve exists, nothing is truncated but the item still counts as handled.
                if(globalData.data.mSW1D.mDC != null) {
                    globalData.data.mSW1D.mDC.Truncate();
                    DispersionCurveView view_dispersion_curve = findViewById(R.id.DispersionCurveView);
                    view_dispersion_curve.invalidate();

                    VelocityModelView view_velocity_model = findViewById(R.id.VelocityModelView);
                    view_velocity_model.invalidate();
                }
                return true;
            case R.id.menu_upload_dispersion_curve:
                // No break follows, so control falls out of the switch to the final return true;
                // the upload itself waits for the dialog.
                showConfirmDialog();
        }
        return true;
    }

    private void showConfirmDialog() {
        // Upload runs only from the OK button; Cancel has an empty listener, so the dialog just
        // closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Are you sure you want to upload data to database ?");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
                Upload();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){

            }
        });

        builder.show();
    }

    private void Upload() {
        // A missing site, XML that could not be built, an absent user or project and a failed
        // server call all end here with the same toast.
        DispersionCurveView dispersion_curve_view = findViewById(R.id.DispersionCurveView);
        if(dispersion_curve_view.Upload() == false) {
            Toast.makeText(this, "Unable to upload data.",
                    Toast.LENGTH_LONG).show();
        }
    }

}
