/*
 * Shows on-boarding through the question field of the runnable that posted it.
 */
package com.zensadex;

/**
 * Posted by AddQuestionDelayRunnable; runs showOnBoarding on the handler's thread.
 */
class AddQuestionOnBoardingRunnable implements Runnable {
	
	final AddQuestionDelayRunnable parent;
	
	AddQuestionOnBoardingRunnable(AddQuestionDelayRunnable theParent) {
		parent = theParent;
	}
	
	@Override
	public void run() {
		parent.question.showOnBoarding();
	}
}
