package com.zensadex;

/**
 * Posted by AddQuestionDelayRunnable; runs showOnBoarding on the handler's thread.
 */
class DelayedRefreshRunnable2 implements Runnable {
	
	final AddQuestionDelayRunnable parent;
	
	DelayedRefreshRunnable2(AddQuestionDelayRunnable theParent) {
		parent = theParent;
	}
	
	@Override
	public void run() {
		parent.question.showOnBoarding();
	}
}
