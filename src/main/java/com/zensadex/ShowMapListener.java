/*
 * Click handler in AnswerItem's dialog that opens the Map screen. It always passes the answer's
 * coordinates, and passes the asker's and target coordinates as the question's sharing flags
 * allow.
 */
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
		// Opens the map with the answer's place as its marker, and the asker's place and target
		// when the question shares them.
		Intent intent = new Intent(item, Map.class);
		// The caller's name travels in the activity extra.
		intent.putExtra("activity", "AnswerItem");
		if (item.question.isShowLocation()) {
			intent.putExtra("user_latitude", item.question.getLocation().latitude);
			intent.putExtra("user_longitude", item.question.getLocation().longitude);
		}
		if (item.question.isShowTargetLocation()) {
			intent.putExtra("target_latitude", item.question.getTargetLocation().latitude);
			intent.putExtra("target_longitude", item.question.getTargetLocation().longitude);
		}
		// These are added unconditionally, so answer.getLocation() must be non-null.
		intent.putExtra("answer_latitude", item.answer.getLocation().latitude);
		intent.putExtra("answer_longitude", item.answer.getLocation().longitude);
		try {
			item.startActivity(intent);
		} catch (Exception e) {}
		// The dialog closes even if the map could not be started.
		dialog.dismiss();
	}
}
