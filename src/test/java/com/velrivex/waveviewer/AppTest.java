package com.velrivex.waveviewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.VelriVexStub;

/**
 * Starts the server stand-in of stubs/ on a free port and points the app at it, as the setting
 * velrivex.server does; runs the main looper while the app's worker threads answer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected HttpServer server;
    protected Path uploads;
    private final Locale locale = Locale.getDefault();

    /**
     * The host is set up as a device is: the app's uid has its package, and there is an external
     * volume. Environment.isExternalStorageManager reads both.
     */
    @Before
    public void setUpDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        ShadowEnvironment.addExternalDir("emulated");
    }

    @Before
    public void startServer() throws IOException {
        uploads = Files.createTempDirectory("uploads");
        server = VelriVexStub.start(0, Path.of("stubs/data"), uploads);
        System.setProperty("velrivex.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("velrivex.server");
        Locale.setDefault(locale);
    }

    /** Shows the activity that the given one started last, with its intent, as the app hands it on. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** MainActivity on the record folder of the site, as FolderAndFileSelectActivity leaves it. */
    static MainActivity openSite(String site, boolean realTime) {
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putString("sFolderPath", site).putInt("iFolderProperty", realTime ? 1 : 0).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** CTBActivity on the site's CTB, opened by a tap on it in the drawn MainActivity. */
    static CTBActivity openCTB(String site, boolean realTime, int index) throws IOException {
        MainActivity main = openSite(site, realTime);
        saveScreen(main, "main-" + site);
        CommonTimeBlock ctb = ((GlobalData) main.getApplication()).wds.CTBs.get(index);
        tap(main, (ctb.x1 + ctb.x2) / 2, (ctb.y1 + ctb.y2) / 2);
        return follow(main, CTBActivity.class);
    }

    /** A tap at window coordinates, delivered as the device delivers it. */
    static void tap(Activity activity, float x, float y) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** A tap on the view at the given shares of its width and height. */
    static void tapIn(Activity activity, View view, float width, float height) {
        Rect area = new Rect();
        view.getGlobalVisibleRect(area);
        tap(activity, area.left + area.width() * width, area.top + area.height() * height);
    }

    /** A tap on a log-frequency plot where it draws the frequency f (Hz). */
    static void tapFrequency(Activity activity, View view, DrawingParameter draw, AxisParameter axis, double f) {
        Rect area = new Rect();
        view.getGlobalVisibleRect(area);
        tap(activity, (float) (area.left + draw.xMarginLeft + (Math.log10(f) - axis.xMin) * axis.xScale), area.centerY());
    }

    /**
     * Draws the activity's window, action bar included, to target/screens/<name>.png. It draws
     * twice, as the views set their headers while they draw.
     */
    static File saveScreen(Activity activity, String name) throws IOException {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        ShadowLooper.idleMainLooper();
        window.draw(new Canvas(bitmap));
        File png = new File("target/screens", name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** Runs the main looper's tasks one by one until the condition holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            if (!looper.isIdle()) {
                looper.runOneTask();
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}
