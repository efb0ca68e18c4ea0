/*
 * Confirm button of AnswerItem's delete dialog, for an answer opened from history. It removes the
 * answer from the DB. It also removes the question when the user has no answer left to it and the
 * question is stored with mode 1. Last it queues the answer id under the two deletion keys and
 * closes the screen.
 */
package com.zensadex;

import android.app.Dialog;
import android.view.View;

import com.oo.zensadex.model.Answer;
import com.oo.zensadex.util.DatabaseHelper;
import com.oo.zensadex.util.ZensadexUtils;

class DeleteAnswerListener implements View.OnClickListener {

	final AnswerItem item;
	final Dialog dialog;
	
	DeleteAnswerListener(AnswerItem theItem, Dialog theDialog) {
		item = theItem;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		// Only answers from history get here: the answer leaves the DB, its id is queued under the
		// deletion keys and the screen closes.
		DatabaseHelper db = DatabaseHelper.getInstance(item.getApplicationContext());
		db.deleteAnswer(item.answer.getId());
		// As on a my-answers row in History, the question leaves my answers with my last answer to it.
		boolean answered = false;
		// answered turns true if any answer still stored for the question has the current user_id;
		// with two of my answers, deleting one keeps the question.
		for (Object other : db.getAnswersForQuestion(item.answer.getQuestionId()))
			answered |= ((Answer) other).getUser().getPhpId() == item.prefs.getInt("user_id", 0);
		// Only a question stored with mode 1 is removed; any other mode stays even with no answer
		// of mine.
		if (!answered && db.getQuestion(item.answer.getQuestionId()).getMode() == 1)
			db.deleteQuestion(item.answer.getQuestionId());
		ZensadexUtils.addPendingId(item.getApplicationContext(), new String[]{"ANSWER_DELETED_answer_id_primary", "ANSWER_DELETED_answer_id_secondary"}, String.valueOf(item.answer.getId()));
		dialog.dismiss();
		item.finish();
	}
}
