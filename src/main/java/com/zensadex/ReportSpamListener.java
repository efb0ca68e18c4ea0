/*
 * Click handler for the spam button in AnswerItem's dialog: it reports the answer as spam and
 * closes the dialog.
 */
package com.zensadex;

import android.app.Dialog;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.oo.zensadex.util.ZensadexUtils;

class ReportSpamListener implements View.OnClickListener {

	final AnswerItem item;
	final Dialog dialog;
	
	ReportSpamListener(AnswerItem theItem, Dialog theDialog) {
		item = theItem;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		// The id is queued under the spam keys, a thanks toast shown and the spam menu item hidden.
		ZensadexUtils.addPendingId(item.getApplicationContext(), new String[]{"SPAM_ANSWER_answer_id_primary", "SPAM_ANSWER_answer_id_secondary"}, String.valueOf(item.answer.getId()));
		ZensadexUtils.showCustomToast(item.getBaseContext(), R.drawable.ic_launcher, item.getString(R.string.spam_thank));
		// Both the answer object and the screen's isSpam flag are set before the menu is
		// invalidated, so the rebuilt menu reads the new flag.
		item.answer.setSpam(true);
		item.isSpam = true;
		ActivityCompat.invalidateOptionsMenu(item);
		// The dialog closes last, after all state has changed.
		dialog.dismiss();
	}
}
