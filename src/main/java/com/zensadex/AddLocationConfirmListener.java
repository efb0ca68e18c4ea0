/*
 * Confirms a location address typed into a dialog on the QuestionItem screen. Accepted text
 * becomes the item's locationAddress, and the location toggle is checked and labelled with it. A
 * toast follows, then the keyboard is hidden and the dialog closes.
 */
package com.zensadex;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.oo.zensadex.util.ZensadexUtils;

class AddLocationConfirmListener implements View.OnClickListener {

	final QuestionItem item;
	final EditText text;
	final Dialog dialog;
	
	AddLocationConfirmListener(QuestionItem theItem, EditText theText, Dialog theDialog) {
		item = theItem;
		text = theText;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		String locationString = text.getText().toString();
		if (ZensadexUtils.validateInput(item.getApplicationContext(), locationString, 2500)) {
			// locationAdded is set to 2 only on this accepted path; rejected input leaves every
			// item field unchanged.
			item.locationAdded = 2;
			item.locationAddress = locationString;
			item.addLocationToggle.setChecked(true);
			item.addLocationToggle.setText(item.getBaseContext().getString(R.string.location_added) + " (" + item.locationAddress + ")");
			ZensadexUtils.showCustomToast(item.getBaseContext(), R.drawable.ic_launcher, item.getResources().getString(R.string.location_has_been_added));
			ZensadexUtils.hideKeyboard(dialog.getContext(), text);
			dialog.dismiss();
		} else {
			text.requestFocus();
			text.setSelection(text.getText().length());
		}
	}
}
