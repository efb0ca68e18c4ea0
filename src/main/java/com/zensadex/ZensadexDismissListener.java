/*
 * Closes the given dialog on click and leaves the MyZensadex screen running, unlike
 * ZensadexFinishDismissListener.
 */
package com.zensadex;

import android.app.Dialog;
import android.view.View;

class ZensadexDismissListener implements View.OnClickListener {

	final MyZensadex zensadex;
	final Dialog dialog;
	
	ZensadexDismissListener(MyZensadex theZensadex, Dialog theDialog) {
		zensadex = theZensadex;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
