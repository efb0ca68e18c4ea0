/*
 * Click listener holding the Map screen and its exit dialog; it finishes the screen before
 * dismissing the dialog.
 */
package com.zensadex;

import android.app.Dialog;
import android.view.View;

/**
 * Yes in the exit dialog: leaves the map without the pin.
 */
class FinishMapListener implements View.OnClickListener {

	final Map map;
	final Dialog dialog;

	FinishMapListener(Map theMap, Dialog theDialog) {
		map = theMap;
		dialog = theDialog;
	}

	@Override
	public void onClick(View v) {
		map.finish();
		dialog.dismiss();
	}
}
