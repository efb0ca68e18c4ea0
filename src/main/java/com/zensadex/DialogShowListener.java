/*
 * Acts both as the interests dialog's OnShowListener and as the click listener for its three
 * buttons. onShow has to run first: an AlertDialog's buttons exist only once it shows. A listener
 * set on a button directly replaces the default one that would close the dialog.
 */
package com.zensadex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Takes over the interests dialog's buttons once it shows, so "check all" and "uncheck all" act
 * without closing it. "Done" closes it and the interests button shows the choice.
 */
class DialogShowListener implements DialogInterface.OnShowListener, View.OnClickListener {
	
	final Config config;
	final AlertDialog dialog;
	
	DialogShowListener(Config theConfig, AlertDialog theDialog) {
		config = theConfig;
		dialog = theDialog;
	}
	
	@Override
	public void onShow(DialogInterface d) {
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(this);
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(this);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == dialog.getButton(DialogInterface.BUTTON_POSITIVE)) {
			// As in restoreInterests: the first checked interest followed by ",...". With none
			// checked the button keeps its text.
			for (int i = 0; i < config.interestChecked.length; i++) {
				if (config.interestChecked[i]) {
					config.interestsButton.setText(config.interestNames[i] + ",...");
					break;
				}
			}
			dialog.dismiss();
		} else {
			// Negative is "check all", neutral "uncheck all".
			boolean checked = v == dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			for (int i = 0; i < config.interestChecked.length; i++) {
				config.interestChecked[i] = checked;
				dialog.getListView().setItemChecked(i, checked);
			}
		}
	}
}
