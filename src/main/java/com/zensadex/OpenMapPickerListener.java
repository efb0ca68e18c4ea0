/*
 * Starts an OpenMapTask for the QuestionItem screen when connectionChecker reports a connection,
 * and shows the check_connection toast otherwise. The dialog is dismissed in both cases.
 */
package com.zensadex;

import android.app.Dialog;
import android.view.View;

import com.oo.zensadex.util.ZensadexUtils;

class OpenMapPickerListener implements View.OnClickListener {

	final QuestionItem item;
	final Dialog dialog;
	
	OpenMapPickerListener(QuestionItem theItem, Dialog theDialog) {
		item = theItem;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		if (item.connectionChecker.isConnected() == true) {
			new OpenMapTask(item).execute(new String[0]);
		} else {
			ZensadexUtils.showCustomToast(item.getBaseContext(), R.drawable.ic_launcher, item.getString(R.string.check_connection));
		}
		dialog.dismiss();
	}
}
