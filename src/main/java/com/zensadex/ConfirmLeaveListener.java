package com.zensadex;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm button of QuestionItem's leave dialog: it finishes the screen, then dismisses the dialog
 * it was given.
 */
class ConfirmLeaveListener implements View.OnClickListener {

	final QuestionItem item;
	final Dialog dialog;
	
	ConfirmLeaveListener(QuestionItem theItem, Dialog theDialog) {
		item = theItem;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		// Closes the screen first, then dismisses the dialog.
		item.finish();
		dialog.dismiss();
	}
}
