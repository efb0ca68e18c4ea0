package com.zensadex;

import android.os.Handler;

class MyZensadexDelayRunnable implements Runnable {
	
	final MyZensadex zensadex;
	final Handler handler;
	
	MyZensadexDelayRunnable(MyZensadex theZensadex, Handler theHandler) {
		zensadex = theZensadex;
		handler = theHandler;
	}
	
	@Override
	public void run() {
    	try {
    		// Waits 500 ms, then posts the on-boarding to the handler's thread.
    		Thread.sleep(500);
    	} catch (InterruptedException e) {}
        handler.post(new MyZensadexOnBoardingRunnable(this));
    }
}
