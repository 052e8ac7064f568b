/*
 * Lets the user change the maximum phase velocity and frequency of the SPAC analysis, save them
 * and rerun the analysis. The fields start from app.pv_cont. The refresh button writes them back,
 * stores them in shared preferences, recomputes app.spac from the vertical component of app.pds
 * and redraws the coherence and phase velocity views. The dispersion curve menu item passes
 * app.phase_velocity to the 1D model's dispersion curve and opens that screen.
 */
package com.velrivex.waveviewer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class CoherenceEditActivity extends AppCompatActivity {

    private EditText editText_maxPhaseVelocity, editText_maxFrequency;
    private Button buttonReflesh;
    public static final int REQUEST_DISPERSION_CURVE = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coherence_edit);

        GlobalData app = (GlobalData) getApplication();
        editText_maxPhaseVelocity = findViewById(R.id.edit_max_phase_velocity);
        editText_maxPhaseVelocity.setText(String.valueOf(app.pv_cont.pv_end));

        editText_maxFrequency = findViewById(R.id.edit_max_frequency);
        editText_maxFrequency.setText(String.valueOf(app.pv_cont.f_end));

        buttonReflesh = findViewById(R.id.button_reflesh);
        buttonReflesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception, including a number that can't be parsed, ends the refresh with a
                // message. A value parsed before the failure stays set.
                try {
                    GlobalData app = (GlobalData) getApplication();
                    String str;

                    str = editText_maxPhaseVelocity.getText().toString();
                    app.pv_cont.pv_end = Float.parseFloat(str);

                    str = editText_maxFrequency.getText().toString();
                    app.pv_cont.f_end = Float.parseFloat(str);


                    // Preferences are written only after both numbers have parsed.
                    SharedPreferences shared = getSharedPreferences("VELRIVEX", MODE_PRIVATE);
                    app.pv_cont.setPreferences(shared);


                    // A group is built from the uniform UD traces, so SPAC2DAnalysis runs on them
                    // with the stored array parameters and the updated velocity and frequency
                    // limits.
                    WaveformGroup wfg = new WaveformGroup();
                    wfg.Traces = app.pds.GetUniformData(VelriVexWaveformUtility.COMPONENT_UD);
                    wfg.nTraces = wfg.Traces.size();

                    app.spac = wfg.SPAC2DAnalysis(app.spac_para, app.pv_cont);
                    // phase_velocity is set to null each time a new SPAC result is stored, so the
                    // dispersion curve item passes null on until it is set again.
                    app.phase_velocity = null;

                    CoherenceView v1 = findViewById(R.id.CoherenceView);
                    PhaseVelocityView v2 = findViewById(R.id.PhaseVelocityView);
                    v1.invalidate();
                    v2.invalidate();
                } catch (Exception ex) {
                    Toast.makeText(CoherenceEditActivity.this, "Unable to calculate SPAC", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.option_menu_coherence, menu);

        return true;
    }

    /**
     * Returns false without opening anything when app.data is null; when no dispersion curve
     * object exists, the item does nothing but still returns true.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_dispersion_curve:
                GlobalData app = (GlobalData) getApplication();
                if (app.data == null) return false;

                if (app.data.mSW1D.mDC != null) {
                    app.data.mSW1D.mDC.SetPhaseVelocityData(app.phase_velocity);

                    Intent intent = new Intent(getApplicationContext(), DispersionCurveActivity.class);
                    startActivityForResult(intent, REQUEST_DISPERSION_CURVE);
                }
                break;
        }

        return true;
    }
}
