/*
 * Screen for browsing the continuous traces held in the application's GlobalData, drawn by a
 * CTBView. Buttons scale the trace amplitude and toggle whether taps move the gate's top edge or
 * its bottom edge. A tap inside the view moves that edge, sets bGateModified and refreshes the
 * menu. onPrepareOptionsMenu shows each action only when the loaded data supports it. The chosen
 * action runs on the view and opens the H/V spectra, SPAC geometry or shot screen, with its
 * results left in GlobalData.
 */
package com.velrivex.waveviewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

//Continuous Trace Browser
public class CTBActivity extends AppCompatActivity {

    public static final int REQUEST_HVSR = 0;
    public static final int REQUEST_SHOT = 1;
    public static final int REQUEST_SPAC_GEOMETRY = 2;
    Button btn_set_gate, btn_up, btn_down;

    boolean bGateModified = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctb);

        bGateModified = false;

        GlobalData app = (GlobalData) getApplication();
        setTitle(app.admin.getTitle());

        btn_down = findViewById(R.id.button_down);
        setDownEvent(btn_down);

        btn_up = findViewById(R.id.button_up);
        setUpEvent(btn_up);

        btn_set_gate = findViewById(R.id.button_set_gate);
        setSetGateEvent(btn_set_gate);
    }

    private void setDownEvent(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CTBView view = findViewById(R.id.CTBView);
                view.amplitudeDown();
                view.invalidate();
            }
        });
    }

    private void setUpEvent(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CTBView view = findViewById(R.id.CTBView);
                view.amplitudeUp();
                view.invalidate();
            }
        });
    }

    /**
     * Toggles CTBView.bSetGate: when false, taps move the top edge; when true, they move the
     * bottom edge. The label changes with the flag, and the redraw swaps the edge colours.
     */
    private void setSetGateEvent(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CTBView view = findViewById(R.id.CTBView);

                if (!view.bSetGate) {
                    btn_set_gate.setText(R.string.button_set_gate_beginning);
                    view.bSetGate = true;

                } else {
                    btn_set_gate.setText(R.string.button_set_gate_ending);
                    view.bSetGate = false;
                }

                view.invalidate();
            }
        });
    }

    /**
     * Only ACTION_DOWN is handled, and its raw y is passed to CTBView.downEvent, which turns it
     * into a time. The redraw and invalidateOptionsMenu run only if an edge moved, which makes the
     * truncate item visible. Returning false leaves the event unconsumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CTBView view = findViewById(R.id.CTBView);

            if (view.downEvent(x, y)) {

                bGateModified = true;
                view.invalidate();
                invalidateOptionsMenu();
            }
        }

        return false;
    }


    /**
     * Runs again after each invalidateOptionsMenu. H/V needs three-component data, SPAC needs more
     * than one sensor, truncate needs a moved gate edge, and shot cut-out needs at least one
     * detected event. event_detection stays null until the first detection, which counts as zero
     * events.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        GlobalData app = ((GlobalData) getApplication());

        if (app.pds.isThreeComponentData()) {
            menu.findItem(R.id.menu_hvsr).setVisible(true);
        } else {
            menu.findItem(R.id.menu_hvsr).setVisible(false);
        }

        if (app.pds.nSensors > 1) {
            menu.findItem(R.id.menu_spac).setVisible(true);
        } else {
            menu.findItem(R.id.menu_spac).setVisible(false);
        }

        if (!bGateModified) {
            menu.findItem(R.id.menu_truncate).setVisible(false);
        } else {
            menu.findItem(R.id.menu_truncate).setVisible(true);
        }

        CTBView ctb_view = findViewById(R.id.CTBView);
        int nEvent = 0;
        if (ctb_view.event_detection != null) nEvent = ctb_view.event_detection.nEvent;
        if (nEvent > 0) {
            menu.findItem(R.id.menu_shot).setVisible(true);
        } else {
            menu.findItem(R.id.menu_shot).setVisible(false);
        }

        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.option_menu_ctb, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {

        switch (menu.getItemId()) {

            // The count is shown even when it is zero; the view is redrawn only when events were
            // found, so their lines appear.
            case R.id.menu_detect_event:
                CTBView ctb_view1 = findViewById(R.id.CTBView);
                int nEvent = ctb_view1.DetectEvent();
                String msg = String.format("%d events were detected", nEvent);
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                if (nEvent > 0) {
                    ctb_view1.invalidate();
                }
                break;

            // HVSRAnalysis leaves its result in GlobalData for the spectra screen; on false
            // nothing is opened.
            case R.id.menu_hvsr:
                CTBView view = findViewById(R.id.CTBView);
                if (view.HVSRAnalysis()) {
                    Intent intent = new Intent(this, SpectraActivity.class);
                    startActivityForResult(intent, REQUEST_HVSR);
                } else {
                    Toast.makeText(this, "Unable to calculate H/V", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.menu_spac:
                Intent intent1 = new Intent(this, SpacGeometryActivity.class);
                startActivityForResult(intent1, REQUEST_SPAC_GEOMETRY);
                break;

            // After a successful cut, the gate spans the whole new record, so the truncate item is
            // hidden again until an edge is moved.
            case R.id.menu_truncate:
                CTBView ctb_view = findViewById(R.id.CTBView);
                if (ctb_view.Truncate()) {
                    bGateModified = false;
                    ctb_view.invalidate();
                    invalidateOptionsMenu();
                }
                break;

            // The shot screen opens only if at least one shot was stored in GlobalData.shots.
            case R.id.menu_shot:

                CTBView ctb_view_s = findViewById(R.id.CTBView);
                int nEvents = 0;
                if (ctb_view_s.event_detection != null) nEvents = ctb_view_s.event_detection.nEvent;

                if (nEvents > 0) {
                    int nShots = ctb_view_s.CutOutShotRecord();
                    msg = String.format("%d shots were cut out", nShots);
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

                    if (nShots > 0) {
                        Intent intent_shot = new Intent(this, ShotActivity.class);
                        startActivityForResult(intent_shot, REQUEST_SHOT);
                    }
                }
                break;
        }

        return true;
    }
}
