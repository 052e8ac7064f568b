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
		Message toMainThread = mHandler.obtainMessage(0);
		Bundle b1 = new Bundle();
		b1.putString("toast", s);
		toMainThread.setData(b1);
		mHandler.sendMessage(toMainThread);
	}
}
