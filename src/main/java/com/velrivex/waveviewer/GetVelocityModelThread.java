/*
 * Fetches the selected velocity model on a worker thread. It reads the model index and position
 * from the shared VelocityModelDatabase, asks that model for its request URL and downloads the
 * reply with VelriVexServer. A null reply ends in a toast; otherwise the text is posted to
 * mHandler as MESSAGE_MODEL under the XML key.
 */
package com.velrivex.waveviewer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetVelocityModelThread extends VelriVexThread {
    private VelocityModelDatabase mVelocityModelDatabase;
    public GetVelocityModelThread(Handler handler, VelocityModelDatabase velocityModelDatabase){
        mHandler = handler;
        mVelocityModelDatabase = velocityModelDatabase;
    }
    @Override
    public void run() {
        VelriVexServer server = new VelriVexServer();
        int iModelIndex = mVelocityModelDatabase.iModelIndex;
        String sUrl = mVelocityModelDatabase.models[iModelIndex].getURL(mVelocityModelDatabase.dLatitude, mVelocityModelDatabase.dLongitude);
        String sVelocityModel = server.getData(sUrl);
        if (sVelocityModel == null) {
            //エラー
            sendToast("Unable to find velocity model");
            return;
        }
        Message msg = mHandler.obtainMessage(ShowCurrentVelocityModelActivity.MESSAGE_MODEL);
        Bundle bundle = new Bundle();
        bundle.putString(ShowCurrentVelocityModelActivity.XML, sVelocityModel);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
}
