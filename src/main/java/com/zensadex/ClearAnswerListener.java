package com.zensadex;

import android.app.Dialog;
import android.view.View;

class ClearAnswerListener implements View.OnClickListener {

	final AnswerItem item;
	final Dialog dialog;
	
	ClearAnswerListener(AnswerItem theItem, Dialog theDialog) {
		item = theItem;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		// Waze to the answer's address.
		item.openWaze();
		dialog.dismiss();
	}
}
