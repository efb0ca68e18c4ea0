/*
 * Resets the QuestionsList search once its search view loses focus.
 */
package com.zensadex;

import android.view.View;

class QuestionsListSearchFocusListener implements View.OnFocusChangeListener {
	
	final QuestionsList list;
	
	QuestionsListSearchFocusListener(QuestionsList theList) {
		list = theList;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// On focus loss the stored query and the view text are cleared; the cleared text rebuilds
		// the list from the cache.
		if (!hasFocus) {
			list.searchQuery = "";
			// Passing false sets the text without submitting it as a query.
			list.searchView.setQuery("", false);
		}
	}
}
