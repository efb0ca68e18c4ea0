/*
 * Runs twice: first on a background thread to wait, then on the handler's thread to show History's
 * on-boarding.
 */
package com.zensadex;

import android.os.Handler;

class HistoryOnBoardingDelayRunnable implements Runnable {
	
	final History history;
	final Handler handler;
	/**
	 * Flips to true once, so the posted run shows the on-boarding instead of waiting again.
	 */
	private boolean waited = false;
	
	HistoryOnBoardingDelayRunnable(History theHistory, Handler theHandler) {
		history = theHistory;
		handler = theHandler;
	}
	
	@Override
	public void run() {
		// The first run, on its own thread, waits 500 ms and posts this runnable to the handler's
		// thread; the second run, there, shows the on-boarding.
		if (!waited) {
			try {
				// An interrupted sleep is ignored; the post still happens.
				Thread.sleep(500);
			} catch (InterruptedException e) {}
			waited = true;
			handler.post(this);
		} else {
			history.showOnBoarding();
		}
	}
}
