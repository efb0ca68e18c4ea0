/*
 * Confirm button of History's delete-all dialog. It works on the list of the tab picked by
 * history.mode (0 is my questions, anything else my answers).
 */
package com.zensadex;

import android.app.Dialog;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.oo.zensadex.constants.AppConstants;
import com.oo.zensadex.model.Question;

import java.util.List;

class DeleteAllClickListener implements View.OnClickListener {

	final History history;
	final Dialog dialog;
	
	DeleteAllClickListener(History theHistory, Dialog theDialog) {
		history = theHistory;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		// Every marked row of the current tab is deleted, then selection mode ends and the tab
		// reloads.
		for (Question question : (List<Question>) (history.mode == 0 ? history.questions : history.answers)) {
			if (question.isMarked())
				DeleteQuestionClickListener.deleteItem(history, question);
		}
		// selectionMode is a shared static flag; after clearing it the options menu is invalidated
		// so it is prepared again for normal mode.
		AppConstants.selectionMode = false;
		ActivityCompat.invalidateOptionsMenu(history);
		history.loadItems(true, true);
		dialog.dismiss();
	}
}
