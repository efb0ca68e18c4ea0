package com.zensadex;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Cancel in the GPS dialog (Map and AddQuestion): only closes the dialog.
 */
class MapDialogDismissListener implements View.OnClickListener {

	final Activity activity;
	final Dialog dialog;

	MapDialogDismissListener(Activity theActivity, Dialog theDialog) {
		activity = theActivity;
		dialog = theDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
