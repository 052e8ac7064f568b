/*
 * Downloads the J-SHIS reply for the point held in the shared VelocityModelDatabase on a worker
 * thread. It posts the raw XML to the handler as MESSAGE_J_SHIS_SURFACE, so parsing happens on the
 * handler's thread; a failed download posts only a toast.
 */
package com.velrivex.waveviewer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Locale;

public class J_SHIS_SurfaceThread extends VelriVexThread
{
    private VelocityModelDatabase mVelocityModelDatabase;

    public J_SHIS_SurfaceThread(Handler handler, VelocityModelDatabase velocityModelDatabase)
    {
        mHandler = handler;
        mVelocityModelDatabase = velocityModelDatabase;
    }

    public void run ()
    {
        VelriVexServer server = new VelriVexServer();
        // The query puts longitude before latitude and formats with Locale.US, the same way
        // J_SHIS.getURL builds its query.
        String xml = server.getData (mVelocityModelDatabase.jshis_s.sURL + String.format ( Locale.US, "?position=%.6f,%.6f&epsg=4326", mVelocityModelDatabase.dLongitude, mVelocityModelDatabase.dLatitude ) );

        if (xml == null) {
            sendToast("Unable to find geomophorogic information");
            return;
        }

        Message msg = mHandler.obtainMessage (ShowCurrentVelocityModelActivity.MESSAGE_J_SHIS_SURFACE);
        Bundle bundle = new Bundle ();
        bundle.putString(ShowCurrentVelocityModelActivity.XML, xml);

        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

}
