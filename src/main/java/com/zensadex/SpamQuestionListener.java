/*
 * Reports the shown question as spam by removing it locally. Only if that succeeds is its id
 * queued under the SPAM_QUESTION keys through addPendingId, a spam_thank toast shown and the
 * QuestionItem screen finished. The dialog is dismissed whether or not the removal worked.
 */
package com.zensadex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;

import com.oo.zensadex.util.ZensadexUtils;

class SpamQuestionListener implements View.OnClickListener {

	final QuestionItem item;
	final Dialog dialog;
	
	SpamQuestionListener(QuestionItem theItem, Dialog theDialog) {
		item = theItem;
		dialog = theDialog;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (ZensadexUtils.removeQuestionLocally(item.getApplicationContext(), item.question.getId(), true)) {
			ZensadexUtils.addPendingId(item.getApplicationContext(), new String[]{"SPAM_QUESTION_question_id_primary", "SPAM_QUESTION_question_id_secondary"}, String.valueOf(item.question.getId()));
			ZensadexUtils.showCustomToast(item.getBaseContext(), R.drawable.ic_launcher, item.getString(R.string.spam_thank));
			item.finish();
		}
		dialog.dismiss();
	}
}
