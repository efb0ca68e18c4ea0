package com.zensadex;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal swipe on the my questions list switches to the other tab; anything else is left to the list.
 */
class MyAnswersSwipeDetector implements View.OnTouchListener {
	
	final History history;
	final float minDistance;
	private float downX, downY;
	
	MyAnswersSwipeDetector(History theHistory, Context context) {
		history = theHistory;
		// 50 dp
		minDistance = 50 * context.getResources().getDisplayMetrics().density;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float dx = Math.abs(event.getX() - downX);
				if (dx >= minDistance && dx > Math.abs(event.getY() - downY)) {
					history.btnHistoryMyAnswersOnClick(null);
					// The list gets a cancel instead of the up, so its pending long press and tap are dropped.
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
		}
		return false;
	}
}
