/*
 * Confirms a link typed into a dialog on the QuestionItem screen. Accepted input is stored in the
 * item's linkText and shown in the label of its link toggle. A toast follows, then the keyboard is
 * hidden and the dialog dismissed.
 */
package com.zensadex;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.oo.zensadex.util.ZensadexUtils;

class AddLinkConfirmListener implements View.OnClickListener {

	final QuestionItem item;
	final EditText text;
	final Dialog dialog;
	
	AddLinkConfirmListener(QuestionItem theItem, EditText theText, Dialog theDialog) {
		item = theItem;
		text = theText;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		String linkString = text.getText().toString();
		if (ZensadexUtils.validateInput(item.getApplicationContext(), linkString, 2500)) {
			item.linkText = linkString;
			item.addLinkToggle.setChecked(true);
			item.addLinkToggle.setText(item.getBaseContext().getString(R.string.link_added) + " (" + item.linkText + ")");
			ZensadexUtils.showCustomToast(item.getBaseContext(), R.drawable.ic_launcher, item.getResources().getString(R.string.link_has_been_added));
			ZensadexUtils.hideKeyboard(dialog.getContext(), text);
			dialog.dismiss();
		} else {
			// Rejected input keeps the dialog open, with focus and the cursor placed at the end of
			// the text so it can be corrected.
			text.requestFocus();
			text.setSelection(text.getText().length());
		}
	}
}
