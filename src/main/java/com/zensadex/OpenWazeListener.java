package com.zensadex;

import android.app.Dialog;
import android.view.View;

class OpenWazeListener implements View.OnClickListener {

	final AnswerItem item;
	final Dialog dialog;
	
	OpenWazeListener(AnswerItem theItem, Dialog theDialog) {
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
