/*
 * Touch listener for a question's text view: it pauses the item's answers refresh on any touch,
 * and lets text that overflows its view keep vertical drags from the parent.
 */
package com.zensadex;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class QuestionTextTouchListener implements View.OnTouchListener {

	final QuestionItem item;
	
	QuestionTextTouchListener(QuestionItem theItem) {
		item = theItem;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		// Any touch on the question text disables answersRefresh and sets reenableRefresh.
		item.answersRefresh.setEnabled(false);
		item.reenableRefresh = true;
		int lineCount = ((TextView) view).getLineCount();
		// Estimated text height, e.g. 10 lines of 40 px give 400 px.
		int textHeight = ((TextView) view).getLineHeight() * lineCount;
		boolean isContentTooBig = false;
		// The estimate ignores padding. For example, 400 px of lines in a 300 px view counts as
		// overflowing.
		if (textHeight > view.getHeight()) {
			isContentTooBig = true;
		} 
		// Keep the parent from stealing the drag while the text itself can scroll
		if (ev.getAction() == MotionEvent.ACTION_MOVE && isContentTooBig) {
			view.getParent().requestDisallowInterceptTouchEvent(true);
		} else {
			view.getParent().requestDisallowInterceptTouchEvent(false);
		}
		// Returning false lets the TextView handle the touch too.
		return false;
	}

}
