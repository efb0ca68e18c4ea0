package com.zensadex;

/**
 * Posted by MyZensadexDelayRunnable; runs showOnBoarding on the handler's thread.
 */
class MyZensadexOnBoardingRunnable implements Runnable {
	
	final MyZensadexDelayRunnable parent;
	
	MyZensadexOnBoardingRunnable(MyZensadexDelayRunnable theParent) {
		parent = theParent;
	}
	
	@Override
	public void run() {
		parent.zensadex.showOnBoarding();
	}
}
