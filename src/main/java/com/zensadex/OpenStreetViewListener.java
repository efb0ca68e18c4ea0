package com.zensadex;

import android.app.Dialog;
import android.view.View;

class OpenStreetViewListener implements View.OnClickListener {

	final AnswerItem item;
	final Dialog dialog;
	
	OpenStreetViewListener(AnswerItem theItem, Dialog theDialog) {
		item = theItem;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		// Street view at the answer's place.
		item.openStreetView();
		dialog.dismiss();
	}
}
