/*
 * Focus listener on History's search view; losing focus resets both the stored query and the view
 * text.
 */
package com.zensadex;

import android.view.View;

class HistoryFocusListener implements View.OnFocusChangeListener {
	
	final History history;
	
	HistoryFocusListener(History theHistory) {
		history = theHistory;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// On focus loss the stored query and the view text are cleared; the cleared text reloads
		// the list unfiltered.
		if (!hasFocus) {
			history.searchQuery = "";
			history.searchView.setQuery("", false);
		}
	}
}
