/*
 * Sets the questions list's warnOnNextBack back to true when run.
 */
package com.zensadex;

/**
 * Scheduled 2000 ms after the first back press; from then on a back press warns again instead of
 * leaving.
 */
class BackWarningResetRunnable implements Runnable {
	
	final QuestionsList list;
	
	BackWarningResetRunnable(QuestionsList theList) {
		list = theList;
	}
	
	@Override
	public void run() {
		list.warnOnNextBack = true;
	}
}
