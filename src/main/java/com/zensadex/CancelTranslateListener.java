/*
 * Cancel button of AnswerItem's translate dialog: it unchecks the item's translate toggle, then
 * dismisses the dialog.
 */
package com.zensadex;

import android.app.Dialog;
import android.view.View;

class CancelTranslateListener implements View.OnClickListener {

	final AnswerItem item;
	final Dialog dialog;
	
	CancelTranslateListener(AnswerItem theItem, Dialog theDialog) {
		item = theItem;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		// Cancel: nothing is translated, so the toggle the tap checked is put back.
		item.translateToggle.setChecked(false);
		dialog.dismiss();
	}
}
