/*
 * The constructor gathers the question, topic, audience and location choices from AddQuestion into
 * POST parameters. onPreExecute shows a blocking progress dialog, and doInBackground posts them to
 * add_question. onPostExecute saves the returned question locally and calls questionSent, or shows
 * an error toast. The constructor reads views, so the task must be built on the main thread.
 */
package com.zensadex;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.oo.zensadex.util.DatabaseHelper;
import com.oo.zensadex.util.JsonHttpClient;
import com.oo.zensadex.util.ZensadexUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends AddQuestion's question to the server and stores the question it returns in the local
 * database as one of the user's own (mode 0).
 */
class SendQuestionTask extends AsyncTask
{
	final AddQuestion activity;
	final List pars = new ArrayList();
	final String url;

	SendQuestionTask( AddQuestion activity ) {
		super();
		this.activity = activity;
		// A checked toggle without a valid userLocation still sends show_location as 0, with
		// coordinates 0.
		boolean showLocation = activity.addLocationToggle.isChecked() && ZensadexUtils.hasValidLocation( activity.userLocation );
		// The target is a place picked on the map, or else the user's own place when around me is on.
		boolean aroundMe = activity.aroundMeToggle.isChecked() && ZensadexUtils.hasValidLocation( activity.userLocation );
		// Example: around me on and no picked target gives userLocation's coordinates and
		// show_target_location 1. A valid picked target sets it to 1 even with around me off.
		boolean showTarget = ZensadexUtils.hasValidLocation( activity.targetLocation ) || aroundMe;
		// Without any valid target, both coordinates stay 0.
		double targetLatitude = 0, targetLongitude = 0;
		if ( ZensadexUtils.hasValidLocation( activity.targetLocation )) {
			targetLatitude = activity.targetLocation.latitude;
			targetLongitude = activity.targetLocation.longitude;
		}
		else if ( aroundMe ) {
			targetLatitude = activity.userLocation.latitude;
			targetLongitude = activity.userLocation.longitude;
		}
		pars.add( new BasicNameValuePair( "user_id", String.valueOf( activity.prefs.getInt( "user_id", 0 ))));
		pars.add( new BasicNameValuePair( "content", activity.questionEdit.getText().toString().trim() ));
		pars.add( new BasicNameValuePair( "interest", activity.topicKey ));
		// No country sends an empty state.
		pars.add( new BasicNameValuePair( "state", activity.targetCountry != null ? activity.targetCountry.getCode() : "" ));
		// state_usa is filled only when the country code is US and a US state is chosen; otherwise
		// it is empty.
		pars.add( new BasicNameValuePair( "state_usa", activity.targetCountry != null && activity.targetCountry.getCode().equals( "US" ) &&
				activity.targetUsState != null ? activity.targetUsState.getCode() : "" ));
		pars.add( new BasicNameValuePair( "sex", String.valueOf( activity.prefs.getInt( "sex", 0 ))));
		// ages is always sent as 0.
		pars.add( new BasicNameValuePair( "ages", "0" ));
		pars.add( new BasicNameValuePair( "show_location", showLocation ? "1" : "0" ));
		pars.add( new BasicNameValuePair( "latitude", String.valueOf( showLocation ? activity.userLocation.latitude : 0 )));
		pars.add( new BasicNameValuePair( "longitude", String.valueOf( showLocation ? activity.userLocation.longitude : 0 )));
		pars.add( new BasicNameValuePair( "show_target_location", showTarget ? "1" : "0" ));
		pars.add( new BasicNameValuePair( "location_latitude", String.valueOf( targetLatitude )));
		pars.add( new BasicNameValuePair( "location_longitude", String.valueOf( targetLongitude )));
		// radius is sent as stored on the activity, without a check here.
		pars.add( new BasicNameValuePair( "radius", String.valueOf( activity.radius )));
		pars.add( new BasicNameValuePair( "translate", activity.translateToggle.isChecked() ? "1" : "0" ));
		// language is sent even when translate is off.
		pars.add( new BasicNameValuePair( "language", activity.targetLanguage ));
		url = activity.getString( R.string.server_url ) + "add_question";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog = new ProgressDialog( activity );
		activity.progressDialog.setIcon( R.drawable.ic_launcher );
		activity.progressDialog.setTitle( activity.getString( R.string.please_wait ));
		activity.progressDialog.setMessage( activity.getString( R.string.add_question_sending ));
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
		// Dismissed before parsing, so the dialog closes on every outcome.
		activity.progressDialog.dismiss();
		JSONObject json = ( JSONObject )result;
		try {
			// Any failure, including a missing question key, skips the insert. The local database
			// therefore only gets questions the server returned.
			if ( json != null && json.getInt( "success" ) == 1 ) {
				DatabaseHelper.getInstance( activity.getApplicationContext() )
						.insertQuestion( ZensadexUtils.questionFromJson( json.getJSONObject( "question" ), 0 ));
				// questionSent runs only after the local insert has finished.
				activity.questionSent();
				return;
			}
		} catch ( JSONException e ) {
		}
		// Nothing changes locally; the question stays on the screen to send again.
		ZensadexUtils.showCustomToast( activity.getBaseContext(), R.drawable.ic_launcher, activity.getString( R.string.error_message ));
	}
}
