/*
 * Confirm button of History's delete dialog for one row. onClick finds the row with questionId in
 * the current tab's list and removes it with the static deleteItem, which DeleteAllClickListener
 * also calls. It then reloads the tab and closes the dialog.
 */
package com.zensadex;

import android.app.Dialog;
import android.view.View;

import com.oo.zensadex.model.Question;
import com.oo.zensadex.util.ZensadexUtils;

import java.util.List;

class DeleteQuestionClickListener implements View.OnClickListener {

	final History history;
	final int questionId;
	final Dialog dialog;
	
	DeleteQuestionClickListener(History theHistory, int theQuestionId, Dialog theDialog) {
		history = theHistory;
		questionId = theQuestionId;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		// If no row has that id nothing is deleted, yet the tab still reloads.
		for (Question question : (List<Question>) (history.mode == 0 ? history.questions : history.answers)) {
			if (question.getId() == questionId) {
				deleteItem(history, question);
				break;
			}
		}
		history.loadItems(true, true);
		dialog.dismiss();
	}

	/**
	 * Removes a row of the current tab from the DB. For my questions the question's id is queued
	 * for deletion on the server; for my answers it is the id of the user's answer shown in the row.
	 */
	static void deleteItem(History history, Question question) {
		if (history.mode == 0) {
			ZensadexUtils.addPendingId(history.getApplicationContext(), new String[]{"QUESTION_DELETED_question_id_primary", "QUESTION_DELETED_question_id_secondary"}, String.valueOf(question.getId()));
		} else if (question.getUserAnswer() != null) {
			ZensadexUtils.addPendingId(history.getApplicationContext(), new String[]{"ANSWER_DELETED_answer_id_primary", "ANSWER_DELETED_answer_id_secondary"}, String.valueOf(question.getUserAnswer().getId()));
		}
		history.database.deleteQuestion(question.getId());
	}
}
