/*
 * Click handler that swaps the current dialog for QuestionItem's address dialog.
 */
package com.zensadex;

import android.app.Dialog;
import android.view.View;

class ShowAddressDialogListener implements View.OnClickListener {

	final QuestionItem item;
	final Dialog dialog;
	
	ShowAddressDialogListener(QuestionItem theItem, Dialog theDialog) {
		item = theItem;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		// Opens the address dialog, then dismisses this one.
		item.showAddressDialog();
		// The dialog given at construction is the one closed.
		dialog.dismiss();
	}
}
