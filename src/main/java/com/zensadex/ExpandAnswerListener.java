/*
 * On click, raises the answer field's minimum height to answer_edittext_opened and reveals the
 * attach toggle; nothing here shrinks it back.
 */
package com.zensadex;

import android.view.View;

class ExpandAnswerListener implements View.OnClickListener {

	final QuestionItem item;
	
	ExpandAnswerListener(QuestionItem theItem) {
		item = theItem;
	}
	
	@Override
	public void onClick(View v) {
		item.answerEditText.setMinHeight((int) item.getResources().getDimension(R.dimen.answer_edittext_opened));
		item.answerAttachToggle.setVisibility(View.VISIBLE);
	}
	
}
