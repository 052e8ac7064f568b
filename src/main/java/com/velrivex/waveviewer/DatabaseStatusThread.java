package com.velrivex.waveviewer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class DatabaseStatusThread extends VelriVexThread {
    private VelocityModelDatabase mVelocityModelDatabase;

    public DatabaseStatusThread(Handler mHandler, VelocityModelDatabase vmd) {
        super();

        this.mHandler = mHandler;
        mVelocityModelDatabase = vmd;
    }

    public void run() {
        Message msg;

        int ret = mVelocityModelDatabase.DatabaseStatus();

        // A positive status goes to the handler as message 3, with the value under key "int". Zero
        // or negative sends message 4 with no data.
        if (ret > 0) {
            msg = mHandler.obtainMessage(3);
            Bundle bundle = new Bundle();
            bundle.putInt("int", ret);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        } else {
            msg = mHandler.obtainMessage(4);
            mHandler.sendMessage(msg);
        }
        return;
    }
}
