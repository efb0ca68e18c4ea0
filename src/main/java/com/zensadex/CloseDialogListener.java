package com.zensadex;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener for an AnswerItem dialog button whose only effect is to dismiss the dialog it was
 * given.
 */
class CloseDialogListener implements View.OnClickListener {

	final AnswerItem item;
	final Dialog dialog;
	
	CloseDialogListener(AnswerItem theItem, Dialog theDialog) {
		item = theItem;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		// Only closes the dialog; nothing is reported as spam.
		dialog.dismiss();
	}
}
