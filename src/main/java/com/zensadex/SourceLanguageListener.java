/*
 * Keeps AnswerItem's fromLanguage in step with the source language spinner.
 */
package com.zensadex;

import android.view.View;
import android.widget.AdapterView;

class SourceLanguageListener implements AdapterView.OnItemSelectedListener {

	final AnswerItem item;
	
	SourceLanguageListener(AnswerItem theItem) {
		item = theItem;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The spinner lists Globals' languages in order, so the position picks the source language code.
		item.fromLanguage = item.globals.getLanguageAt(position).getCode();
	}
	
	/**
	 * With nothing selected, fromLanguage keeps its last value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
