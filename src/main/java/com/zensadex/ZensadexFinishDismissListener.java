/*
 * Finishes the MyZensadex activity, then dismisses the dialog; finish only schedules the teardown,
 * so the dismiss call still runs.
 */
package com.zensadex;

import android.app.Dialog;
import android.view.View;

class ZensadexFinishDismissListener implements View.OnClickListener {

	final MyZensadex zensadex;
	final Dialog dialog;
	
	ZensadexFinishDismissListener(MyZensadex theZensadex, Dialog theDialog) {
		zensadex = theZensadex;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		zensadex.finish();
		dialog.dismiss();
	}
}
