/*
 * Only dismisses the dialog on click, so the question on the QuestionItem screen is left as it is.
 */
package com.zensadex;

import android.app.Dialog;
import android.view.View;

class SpamCancelListener implements View.OnClickListener {

	final QuestionItem item;
	final Dialog dialog;
	
	SpamCancelListener(QuestionItem theItem, Dialog theDialog) {
		item = theItem;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
