package com.zensadex;

import android.app.Dialog;
import android.view.View;

/**
 * No in the exit dialog: only closes the dialog; the map stays open.
 */
class MapDialogCloseListener implements View.OnClickListener {

	final Map map;
	final Dialog dialog;

	MapDialogCloseListener(Map theMap, Dialog theDialog) {
		map = theMap;
		dialog = theDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
