package com.zensadex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * OK in the GPS dialog (Map and AddQuestion): closes the dialog and opens the location settings.
 */
class OpenLocationSettingsListener implements View.OnClickListener {

	final Activity activity;
	final Dialog dialog;

	OpenLocationSettingsListener(Activity theActivity, Dialog theDialog) {
		activity = theActivity;
		dialog = theDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		try {
			activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		} catch (Exception e) {
		}
	}
}
