package com.velrivex.waveviewer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Test
    public void opens() {
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals("VelriVex WaveViewer", c.get().getTitle().toString());
    }
}
