/*
 * A background thread that asks the velocity model database for its status once and reports the
 * result to a Handler. The query runs on this thread, and the Handler carries the answer back to
 * the thread that owns it.
 */
package com.velrivex.waveviewer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class DatabaseStatusThread extends VelriVexThread {
    private VelocityModelDatabase mVelocityModelDatabase;

    public DatabaseStatusThread(Handler mHandler, VelocityModelDatabase vmd) {
        super();

        // mHandler is a field inherited from VelriVexThread, so the Handler must be passed in
        // before start() for run() to post to it.
        this.mHandler = mHandler;
        mVelocityModelDatabase = vmd;
    }

    public void run() {
        Message msg;

        // This status call runs off the Handler's thread, which is why the result travels back as
        // a Message rather than a direct call.
        int ret = mVelocityModelDatabase.DatabaseStatus();

        // A positive status goes to the handler with the value under INT_DATA. Zero or negative
        // sends MESSAGE_NO_DATABASE with no data.
        if (ret > 0) {
            msg = mHandler.obtainMessage(ShowCurrentVelocityModelActivity.MESSAGE_FOUND_DATABASE);
            Bundle bundle = new Bundle();
            bundle.putInt(ShowCurrentVelocityModelActivity.INT_DATA, ret);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        } else {
            msg = mHandler.obtainMessage(ShowCurrentVelocityModelActivity.MESSAGE_NO_DATABASE);
            mHandler.sendMessage(msg);
        }
        // The thread ends after one report; a new status check needs a new thread.
        return;
    }
}
