/*
 * Checks the server on a background thread and reports the result to the Handler it was given. On
 * success it sends MESSAGE_LOGGED_IN with a confirmation text. On failure, including any network
 * error that ServerStatus absorbs, it sends MESSAGE_TOAST.
 */
package com.velrivex.waveviewer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ServerStatusThread extends Thread {
	private Handler mHandler;
	
	public ServerStatusThread(Handler aHandler) {
		mHandler = aHandler;
	}
	
	@Override
	public void run() {
		VelriVexServer server = new VelriVexServer();
		if (server.ServerStatus()) {
			// The success message also carries its text under the TOAST key, so the receiver can
			// show it.
			Message toMainThread = mHandler.obtainMessage(StartActivity.MESSAGE_LOGGED_IN);
			Bundle bundle = new Bundle();
			bundle.putString(StartActivity.TOAST, "VelriVex Server is working");
			toMainThread.setData(bundle);
			mHandler.sendMessage(toMainThread);
		} else
			sendToast("VelriVex Server is not working");
	}
	
	private void sendToast(String s) {
		Message toMainThread = mHandler.obtainMessage(StartActivity.MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(StartActivity.TOAST, s);
		toMainThread.setData(bundle);
		mHandler.sendMessage(toMainThread);
	}
}
