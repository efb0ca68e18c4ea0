/*
 * Deletes the shown question locally. Only if that succeeds is its id recorded under the
 * QUESTION_DELETED keys through addPendingId and the QuestionItem screen finished. The dialog is
 * dismissed in either case.
 */
package com.zensadex;

import android.app.Dialog;
import android.view.View;

import com.oo.zensadex.util.ZensadexUtils;

class DeleteQuestionListener implements View.OnClickListener {

	final QuestionItem item;
	final Dialog dialog;
	
	DeleteQuestionListener(QuestionItem theItem, Dialog theDialog) {
		item = theItem;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		if (ZensadexUtils.removeQuestionLocally(item.getApplicationContext(), item.question.getId(), true)) {
			ZensadexUtils.addPendingId(item.getApplicationContext(), new String[]{"QUESTION_DELETED_question_id_primary", "QUESTION_DELETED_question_id_secondary"}, String.valueOf(item.question.getId()));
			item.finish();
		}
		dialog.dismiss();
	}
}
