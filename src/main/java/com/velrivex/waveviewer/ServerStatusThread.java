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
		VelriVexServer sis = new VelriVexServer();
		if (sis.ServerStatus()) {
			Message toMainThread = mHandler.obtainMessage(1);
			Bundle b = new Bundle();
			b.putString("toast", "VelriVex Server is working");
			toMainThread.setData(b);
			mHandler.sendMessage(toMainThread);
		} else
			sendToast("VelriVex Server is not working");
	}
	
	private void sendToast(String s) {
		Message toMainThread = mHandler.obtainMessage(0);
		Bundle b1 = new Bundle();
		b1.putString("toast", s);
		toMainThread.setData(b1);
		mHandler.sendMessage(toMainThread);
	}
}
