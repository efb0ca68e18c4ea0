/*
 * The constructor reads the form on the main thread and builds the POST parameters. onPreExecute
 * shows a blocking progress dialog kept on the activity, and doInBackground posts to add_answer.
 * onPostExecute dismisses the dialog, then either passes the parsed answer to answerSent or shows
 * an error toast. Because the constructor reads views, the task must be created on the main
 * thread.
 */
package com.zensadex;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.oo.zensadex.util.JsonHttpClient;
import com.oo.zensadex.util.ZensadexUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends QuestionItem's answer (with its link and location) to the server and hands the stored
 * answer back to the screen.
 */
class SendAnswerTask extends AsyncTask
{
	final QuestionItem activity;
	final List pars = new ArrayList();
	final String url;
	
	SendAnswerTask( QuestionItem activity ) {
		super();
		this.activity = activity;
		// The answer is trimmed, and this task does not check for an empty answer.
		String content = activity.answerEditText.getText().toString().trim();
		// The link travels inside the answer text, on its own line.
		if ( activity.linkText.length() > 0 )
			content += "\n" + activity.linkText;
		boolean showLocation = activity.addLocationToggle.isChecked();
		// A missing user_id preference is sent as 0.
		pars.add( new BasicNameValuePair( "user_id", String.valueOf( activity.prefs.getInt( "user_id", 0 ))));
		pars.add( new BasicNameValuePair( "question_id", String.valueOf( activity.question.getId() )));
		pars.add( new BasicNameValuePair( "content", content ));
		pars.add( new BasicNameValuePair( "show_location", showLocation ? "1" : "0" ));
		// Only a place picked on the map has coordinates; a typed address has none.
		pars.add( new BasicNameValuePair( "latitude", String.valueOf( showLocation && activity.locationAdded == 1 ? activity.locationLatitude : 0 )));
		pars.add( new BasicNameValuePair( "longitude", String.valueOf( showLocation && activity.locationAdded == 1 ? activity.locationLongitude : 0 )));
		pars.add( new BasicNameValuePair( "address", showLocation ? activity.locationAddress : "" ));
		// The endpoint name is appended directly to the server_url string.
		url = activity.getString( R.string.server_url ) + "add_answer";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is stored on the activity so onPostExecute can dismiss it. Because it is not
		// cancelable, back cannot close it mid-send.
		activity.progressDialog = new ProgressDialog( activity );
		activity.progressDialog.setIcon( R.drawable.ic_launcher );
		activity.progressDialog.setTitle( activity.getString( R.string.please_wait ));
		activity.progressDialog.setMessage( activity.getString( R.string.question_item_sending_answer ));
		activity.progressDialog.setIndeterminate( false );
		activity.progressDialog.setCancelable( false );
		activity.progressDialog.show();
	}

	@Override
	protected Object doInBackground( Object[] params ) {
		return new JsonHttpClient().request( url, "POST", pars );
	}

	@Override
	protected void onPostExecute( Object result ) {
		// Dismissed first, so the dialog closes whether the send worked or not.
		activity.progressDialog.dismiss();
		JSONObject json = ( JSONObject )result;
		try {
			// A null result, a success other than 1, or a missing success or answer key (a
			// JSONException) all fall through to the toast.
			if ( json != null && json.getInt( "success" ) == 1 ) {
				activity.answerSent( ZensadexUtils.answerFromJson( json.getJSONObject( "answer" )));
				return;
			}
		} catch ( JSONException e ) {
		}
		// Nothing changes locally; the text stays in the box to send again.
		ZensadexUtils.showCustomToast( activity.getBaseContext(), R.drawable.ic_launcher, activity.getString( R.string.error_message ));
	}
}
