/*
 * Listens to the slide-out of History's my questions list; only the end callback acts, setting the
 * list GONE so it no longer takes layout space.
 */
package com.zensadex;

import android.view.View;
import android.view.animation.Animation;

/**
 * When my questions slides out to the left, that list is taken off the screen.
 */
class HideMyQuestionsListener implements Animation.AnimationListener {
	
	final History history;
	
	HideMyQuestionsListener(History theHistory) {
		history = theHistory;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		history.myQuestionsList.setVisibility(View.GONE);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
