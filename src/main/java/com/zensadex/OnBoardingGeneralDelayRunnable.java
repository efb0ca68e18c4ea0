package com.zensadex;

import android.os.Handler;

class OnBoardingGeneralDelayRunnable implements Runnable {
	
	final QuestionsList list;
	final Handler handler;
	private boolean waited = false;
	
	OnBoardingGeneralDelayRunnable(QuestionsList theQuestionsList, Handler theHandler) {
		list = theQuestionsList;
		handler = theHandler;
	}
	
	@Override
	public void run() {
		// The first run, on its own thread, waits 500 ms and posts this runnable to the handler's
		// thread; the second run, there, shows the general step of the on-boarding.
		if (!waited) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {}
			waited = true;
			handler.post(this);
		} else {
			list.showOnBoardingGeneral();
		}
	}
}
