/*
 * Listens to the slide-out of History's my answers list; only the end callback acts, setting the
 * list GONE so it no longer takes space in the layout.
 */
package com.zensadex;

import android.view.View;
import android.view.animation.Animation;

/**
 * When my answers slides out to the right, that list is taken off the screen.
 */
class HideMyAnswersListener implements Animation.AnimationListener {
	
	final History history;
	
	HideMyAnswersListener(History theHistory) {
		history = theHistory;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		history.myAnswersList.setVisibility(View.GONE);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
