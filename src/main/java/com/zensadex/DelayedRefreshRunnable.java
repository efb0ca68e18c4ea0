package com.zensadex;

/**
 * Posted by MyZensadexDelayRunnable; runs showOnBoarding on the handler's thread.
 */
class DelayedRefreshRunnable implements Runnable {
	
	final MyZensadexDelayRunnable parent;
	
	DelayedRefreshRunnable(MyZensadexDelayRunnable theParent) {
		parent = theParent;
	}
	
	@Override
	public void run() {
		parent.zensadex.showOnBoarding();
	}
}
