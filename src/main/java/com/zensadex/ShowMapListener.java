package com.zensadex;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class ShowMapListener implements View.OnClickListener {

	final AnswerItem item;
	final Dialog dialog;
	
	ShowMapListener(AnswerItem theItem, Dialog theDialog) {
		item = theItem;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		// Opens the map with the answer's place as its marker.
		Intent intent = new Intent(item, Map.class);
		intent.putExtra("activity", "AnswerItem");
		intent.putExtra("answer_latitude", item.answer.getLocation().latitude);
		intent.putExtra("answer_longitude", item.answer.getLocation().longitude);
		try {
			item.startActivity(intent);
		} catch (Exception e) {}
		dialog.dismiss();
	}
}
