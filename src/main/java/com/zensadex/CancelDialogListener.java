/*
 * Click listener for an AnswerItem dialog button; a tap only dismisses the dialog it was built
 * with.
 */
package com.zensadex;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {

	final AnswerItem item;
	final Dialog dialog;
	
	CancelDialogListener(AnswerItem theItem, Dialog theDialog) {
		item = theItem;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		// Only closes the address dialog.
		dialog.dismiss();
	}
}
