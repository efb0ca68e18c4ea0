/*
 * When focus leaves the QuestionItem search view, clears the stored searchQuery, hides the search
 * item and empties the view without submitting.
 */
package com.zensadex;

import android.view.View;

class QuestionFocusListener implements View.OnFocusChangeListener {
	
	final QuestionItem item;
	
	QuestionFocusListener(QuestionItem theItem) {
		item = theItem;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			item.searchQuery = "";
			item.setSearchItemVisibility(false);
			item.searchView.setQuery("", false);
		}
	}
}
