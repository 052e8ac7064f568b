package com.velrivex.waveviewer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Fetches the selected velocity model from the server off the UI thread and passes the text to the
 * handler.
 */
public class GetVelocityModelThread extends VelriVexThread {
    private VelocityModelDatabase mVelocityModelDatabase;
    public GetVelocityModelThread(Handler Handler_, VelocityModelDatabase VelocityModelDatabase_){
        mHandler = Handler_;
        mVelocityModelDatabase = VelocityModelDatabase_;
    }
    @Override
    public void run() {
        VelriVexServer si = new VelriVexServer();
        int iModelIndex = mVelocityModelDatabase.iModelIndex;
        String sUrl = mVelocityModelDatabase.models[iModelIndex].getURL(mVelocityModelDatabase.dLatitude, mVelocityModelDatabase.dLongitude);
        String sVelocityModel = si.getData(sUrl);
        // A null result means nothing came back: the user gets a toast and the handler gets no
        // message.
        if (sVelocityModel == null) {
            //エラー
            sendToast("Unable to find velocity model");
            return;
        }
        // Receivers look for what == 1 and find the model text under the "xml" key.
        Message msg = mHandler.obtainMessage(1);
        Bundle bundle = new Bundle();
        bundle.putString("xml", sVelocityModel);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
}
