/*
 * Sleeps 500 ms on whatever thread runs it, then posts an AddQuestionOnBoardingRunnable wrapping
 * itself to the handler; an interrupt only ends the wait early.
 */
package com.zensadex;

import android.os.Handler;

class AddQuestionDelayRunnable implements Runnable {
	
	final AddQuestion question;
	final Handler handler;
	
	AddQuestionDelayRunnable(AddQuestion theQuestion, Handler theHandler) {
		question = theQuestion;
		handler = theHandler;
	}
	
	@Override
	public void run() {
    	try {
    		Thread.sleep(500);
    	} catch (InterruptedException e) {}
        handler.post(new AddQuestionOnBoardingRunnable(this));
    }
}
