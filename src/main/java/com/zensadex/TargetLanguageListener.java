/*
 * Keeps the AnswerItem's target language in step with the translate dialog's target spinner;
 * TranslateClickListener later sends that code as the "to" parameter.
 */
package com.zensadex;

import android.view.View;
import android.widget.AdapterView;

class TargetLanguageListener implements AdapterView.OnItemSelectedListener {

	final AnswerItem item;
	
	TargetLanguageListener(AnswerItem theItem) {
		item = theItem;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The spinner lists Globals' languages in order, so the position picks the target language code.
		item.toLanguage = item.globals.getLanguageAt(position).getCode();
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
