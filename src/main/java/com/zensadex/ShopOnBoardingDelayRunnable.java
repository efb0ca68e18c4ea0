/*
 * Delays Shop's on-boarding by half a second with one runnable that runs twice, switching threads
 * between the runs.
 */
package com.zensadex;

import android.os.Handler;

class ShopOnBoardingDelayRunnable implements Runnable {
	
	final Shop shop;
	final Handler handler;
	/**
	 * waited never resets, so running the same instance again shows the on-boarding at once.
	 */
	private boolean waited = false;
	
	ShopOnBoardingDelayRunnable(Shop theShop, Handler theHandler) {
		shop = theShop;
		handler = theHandler;
	}
	
	@Override
	public void run() {
		// The first run, on its own thread, waits 500 ms and posts this runnable to the handler's
		// thread; the second run, there, shows the on-boarding.
		if (!waited) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {}
			waited = true;
			handler.post(this);
		} else {
			shop.showOnBoarding();
		}
	}
}
