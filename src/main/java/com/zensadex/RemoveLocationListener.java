/*
 * Detaches the location on the QuestionItem screen: locationAddress is emptied and the toggle is
 * unchecked and relabelled add_location. The keyboard is then hidden and the dialog closed; the
 * EditText serves only that keyboard call.
 */
package com.zensadex;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.oo.zensadex.util.ZensadexUtils;

class RemoveLocationListener implements View.OnClickListener {

	final QuestionItem item;
	final Dialog dialog;
	final EditText text;
	
	RemoveLocationListener(QuestionItem theItem, Dialog theDialog, EditText theText) {
		item = theItem;
		dialog = theDialog;
		text = theText;
	}
	
	@Override
	public void onClick(View v) {
		item.locationAddress = "";
		item.addLocationToggle.setChecked(false);
		item.addLocationToggle.setText(item.getBaseContext().getResources().getString(R.string.add_location));
		ZensadexUtils.hideKeyboard(dialog.getContext(), text);
		dialog.dismiss();
	}
}
