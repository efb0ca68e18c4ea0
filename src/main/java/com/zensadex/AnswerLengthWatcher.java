/*
 * Caps the QuestionItem answer field at 2500 characters while the user types.
 */
package com.zensadex;

import android.text.Editable;
import android.text.TextWatcher;

class AnswerLengthWatcher implements TextWatcher {

	final QuestionItem item;
	
	AnswerLengthWatcher(QuestionItem theAdapter) {
		item = theAdapter;
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// A 2600-character paste is cut to its first 2500 and the cursor moved to the end; setText
		// re-enters this watcher, which then finds the length within bounds.
		if (item.answerEditText.length() > 2500) {
			item.answerEditText.setText(item.answerEditText.getText().subSequence(0, 2500));
			item.answerEditText.setSelection(item.answerEditText.getText().length());
		}
	}

}
