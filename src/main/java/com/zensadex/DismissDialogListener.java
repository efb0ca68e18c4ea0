/*
 * Click listener for an AnswerItem dialog button whose only effect is to dismiss the dialog it was
 * given.
 */
package com.zensadex;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

	final AnswerItem item;
	final Dialog dialog;
	
	DismissDialogListener(AnswerItem theItem, Dialog theDialog) {
		item = theItem;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		// Only closes the dialog; the answer is left untouched.
		dialog.dismiss();
	}
}
