/*
 * Click listener for a History dialog button that only dismisses the dialog it was given.
 */
package com.zensadex;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {

	final History history;
	final Dialog dialog;
	
	DialogDismissListener(History theHistory, Dialog theDialog) {
		history = theHistory;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		// Only closes the dialog; the marked rows stay marked.
		dialog.dismiss();
	}
}
