/*
 * Shows one waveform shot and lets the user scale it, step between shots and toggle normalization,
 * all by changing the ShotView found by id. Each button handler looks the view up, calls one of
 * its methods, then invalidates it so onDraw repaints with the new state. The normalize menu item
 * has no state of its own. Its check mark is copied from the view's bNormalize flag whenever the
 * menu is prepared, and toggling the flag calls invalidateOptionsMenu so the two stay in step.
 */
package com.velrivex.waveviewer;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class ShotActivity extends AppCompatActivity {
    Button btn_down;
    Button btn_up;
    Button btn_previous;
    Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shot);
        // The cast needs the application object to be a GlobalData instance, or onCreate throws a
        // ClassCastException.
        GlobalData global = (GlobalData) this.getApplication();
        setTitle(global.admin.getTitle());

        btn_down = findViewById(R.id.button_down);
        setDownEvent(btn_down);

        btn_up = findViewById(R.id.button_up);
        setUpEvent(btn_up);

        btn_previous = findViewById(R.id.button_previous);
        setPreviousEvent(btn_previous);

        btn_next = findViewById(R.id.button_next);
        setNextEvent(btn_next);
    }
    private void setDownEvent(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view is looked up on every click instead of being kept in a field, so the
                // handler always acts on the view in the current layout.
                ShotView shot_view = findViewById(R.id.ShotView);
                shot_view.amplitudeDown();
                // invalidate only schedules onDraw, which reads the changed amplitude. Without it,
                // the change would not show until something else forced a redraw.
                shot_view.invalidate();
            }
        });
    }
    private void setUpEvent(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShotView shot_view = findViewById(R.id.ShotView);
                shot_view.amplitudeUp();
                shot_view.invalidate();
            }
        });
    }
    private void setPreviousEvent(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShotView shot_view = findViewById(R.id.ShotView);
                // The shot index wraps inside ShotView, so pressing previous on the first shot
                // shows the last one.
                shot_view.previousShot();
                shot_view.invalidate();
            }
        });
    }
    private void setNextEvent(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShotView shot_view = findViewById(R.id.ShotView);
                shot_view.nextShot();
                shot_view.invalidate();
            }
        });
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        ShotView view = findViewById(R.id.ShotView);
        // The item is made visible and its check state refreshed each time the menu is prepared,
        // so it always shows the view's current bNormalize.
        menu.findItem(R.id.menu_normalize).setVisible(true);
        menu.findItem(R.id.menu_normalize).setChecked(view.bNormalize);
        return true;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.option_menu_shot, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if( item.getItemId() == R.id.menu_normalize) {
            ShotView shot_view = findViewById(R.id.ShotView);
            // Flips the flag, so each selection alternates between normalized and raw drawing.
            if( shot_view.bNormalize ) shot_view.bNormalize = false;
            else shot_view.bNormalize = true;
            // invalidateOptionsMenu makes onPrepareOptionsMenu run again, which brings the check
            // mark in line with the flipped flag.
            invalidateOptionsMenu();
            shot_view.invalidate();
        }
        // Returns true for every item, so the event counts as handled even for items other than
        // normalize.
        return true;
    }
}
