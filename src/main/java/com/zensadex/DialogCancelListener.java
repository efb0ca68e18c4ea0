/*
 * Click listener for a History dialog button whose only effect is to dismiss the dialog it was
 * given.
 */
package com.zensadex;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {

	final History history;
	final Dialog dialog;
	
	DialogCancelListener(History theHistory, Dialog theDialog) {
		history = theHistory;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		// Only closes the dialog; the question is left untouched.
		dialog.dismiss();
	}
}
