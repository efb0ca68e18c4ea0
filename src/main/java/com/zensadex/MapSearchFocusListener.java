/*
 * Empties the map's search box, without submitting a query, whenever it loses focus.
 */
package com.zensadex;

import android.view.View;

class MapSearchFocusListener implements View.OnFocusChangeListener {
	
	final Map map;
	
	MapSearchFocusListener(Map theMap) {
		map = theMap;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) map.searchView.setQuery("", false);
	}
}
