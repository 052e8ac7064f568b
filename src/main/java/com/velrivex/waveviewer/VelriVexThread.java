/*
 * Thread with an empty run that holds a Handler and a helper that posts a toast text to it.
 * mHandler must be set before sendToast is called.
 */
package com.velrivex.waveviewer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class VelriVexThread extends Thread {
	Handler mHandler;
	
	@Override
	public void run() {
		
	}
	
	void sendToast(String s) {
		Message toMainThread = mHandler.obtainMessage(ShowCurrentVelocityModelActivity.MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(ShowCurrentVelocityModelActivity.TOAST, s);
		toMainThread.setData(bundle);
		mHandler.sendMessage(toMainThread);
	}
}
