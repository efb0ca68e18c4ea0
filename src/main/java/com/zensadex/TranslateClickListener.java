/*
 * Runs the translate request for an AnswerItem when the dialog's confirm button is tapped. onClick
 * closes the dialog and checks the hourly request budget against the answer's length, then starts
 * the task. The task shows a blocking progress dialog, POSTs the text to the server off the main
 * thread, and on the main thread either stores and shows the translation or unchecks the toggle
 * and shows an error toast. The budget is charged only after a successful reply, so failed
 * requests cost nothing.
 */
package com.zensadex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.oo.zensadex.util.JsonHttpClient;
import com.oo.zensadex.util.ZensadexUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The translate dialog's OK: asks the server to translate the answer from the chosen source to the
 * chosen target language, in the background, and shows the result in place of the text.
 */
class TranslateClickListener extends AsyncTask implements View.OnClickListener {

	final AnswerItem item;
	final Dialog dialog;
	
	TranslateClickListener(AnswerItem theItem, Dialog theDialog) {
		item = theItem;
		dialog = theDialog;
	}
	
	@Override
	public void onClick(View v) {
		// The dialog closes on every tap, including the early returns below.
		dialog.dismiss();
		// A task runs once, so a second tap does nothing.
		if (getStatus() != AsyncTask.Status.PENDING)
			return;
		// The budget is checked against the untranslated text's length, which is the same number
		// charged in onPostExecute.
		if (item.globals.isWithinRequestBudget(item.answer.getContent().length())) {
			execute();
		} else {
			ZensadexUtils.showCustomToast(item, R.drawable.ic_launcher, item.getString(R.string.cannot_translate));
			// Unchecking the toggle keeps it consistent with the text that stays untranslated.
			item.translateToggle.setChecked(false);
		}
	}

	@Override
	protected void onPreExecute() {
		item.progressDialog = new ProgressDialog(item);
		item.progressDialog.setIcon(R.drawable.ic_launcher);
		item.progressDialog.setTitle(item.getString(R.string.please_wait));
		item.progressDialog.setMessage(item.getString(R.string.translate_title));
		item.progressDialog.setIndeterminate(false);
		// The progress dialog can't be cancelled, so it stays up until onPostExecute dismisses it.
		item.progressDialog.setCancelable(false);
		item.progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The form fields are the answer's text plus the fromLanguage and toLanguage codes held on
		// the AnswerItem.
		List pars = new ArrayList();
		pars.add(new BasicNameValuePair("content", item.answer.getContent()));
		pars.add(new BasicNameValuePair("from", item.fromLanguage));
		pars.add(new BasicNameValuePair("to", item.toLanguage));
		return new JsonHttpClient().request(item.getString(R.string.server_url) + "translate", "POST", pars);
	}

	@Override
	protected void onPostExecute(Object result) {
		item.progressDialog.dismiss();
		// The result is null or a JSONObject; null takes the failure path below.
		JSONObject json = (JSONObject) result;
		try {
			// A missing "success" or "translated" key throws JSONException, which also ends on the
			// failure path.
			if (json != null && json.getInt("success") == 1) {
				// The translation is kept as the answer's translated text, which refreshViews shows
				// with the toggle checked; it counts against the hour's request budget.
				item.answer.setTranslatedContent(json.getString("translated"));
				item.globals.recordRequest(item.answer.getContent().length());
				item.refreshViews();
				// Returning here skips the failure handling after the try block.
				return;
			}
		} catch (JSONException e) {
		}
		// No connection or a refusal: the text stays untranslated.
		item.translateToggle.setChecked(false);
		ZensadexUtils.showCustomToast(item, R.drawable.ic_launcher, item.getString(R.string.error_message));
	}
}
