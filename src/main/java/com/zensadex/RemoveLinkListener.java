/*
 * Detaches the link on the QuestionItem screen by emptying linkText and unchecking the toggle,
 * then closes the dialog. The EditText is held only to hide the keyboard from it.
 */
package com.zensadex;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.oo.zensadex.util.ZensadexUtils;

class RemoveLinkListener implements View.OnClickListener {

	final QuestionItem item;
	final Dialog dialog;
	final EditText text;
	
	RemoveLinkListener(QuestionItem theItem, Dialog theDialog, EditText theText) {
		item = theItem;
		dialog = theDialog;
		text = theText;
	}
	
	@Override
	public void onClick(View v) {
		item.linkText = "";
		item.addLinkToggle.setChecked(false);
		ZensadexUtils.hideKeyboard(dialog.getContext(), text);
		dialog.dismiss();
	}
}
