/*
 * Registers the profile entered on the Config screen with the server. The constructor snapshots
 * the form into final fields and a POST parameter list on the UI thread. onPreExecute blocks the
 * screen with a progress dialog, doInBackground sends the request and onPostExecute handles the
 * JSON reply. The same snapshot fields are written to prefs after success, so the stored profile
 * matches what was sent.
 */
package com.zensadex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.oo.zensadex.util.JsonHttpClient;
import com.oo.zensadex.util.ZensadexUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a progress dialog and creates the user on the server from Config's profile. On success the
 * user is stored in prefs "UserData" and the questions list opens; otherwise a toast tells why.
 */
class CreateUserTask extends AsyncTask
{
	final Config activity;
	/**
	 * create_user parameters, filled once in the constructor and only read in doInBackground.
	 */
	final List pars = new ArrayList();
	final String url;
	final String username;
	final int sex;
	final int year;
	final String state;
	final String stateUsa;

	CreateUserTask( Config activity ) {
		super();
		this.activity = activity;
		// The profile is read here, on the UI thread.
		username = activity.usernameField.getText().toString().trim();
		sex = activity.genderSpinner.getSelectedItemPosition();
		year = ZensadexUtils.parseIntOrZero( String.valueOf( activity.yearSpinner.getSelectedItem()));
		// Country and US state go out as codes looked up from the chosen positions: getKind for
		// the country, getCode for the state.
		state = activity.app.getCountryAt( activity.selectedCountry ).getKind();
		stateUsa = activity.app.getStateAt( activity.selectedUsaState ).getCode();
		url = activity.getString( R.string.server_url ) + "create_user";

		pars.add( new BasicNameValuePair( "device_id", activity.deviceId ));
		pars.add( new BasicNameValuePair( "token", activity.pendingToken ));
		pars.add( new BasicNameValuePair( "username", username ));
		pars.add( new BasicNameValuePair( "sex", String.valueOf( sex )));
		pars.add( new BasicNameValuePair( "year", String.valueOf( year )));
		pars.add( new BasicNameValuePair( "state", state ));
		pars.add( new BasicNameValuePair( "state_usa", stateUsa ));
		pars.add( new BasicNameValuePair( "mccmnc_state", activity.countryCode ));
		pars.add( new BasicNameValuePair( "language", activity.prefs.getString( "language", activity.languageCode )));
		// Without a location both coordinates are sent as "0".
		pars.add( new BasicNameValuePair( "latitude", activity.location == null ? "0" : String.valueOf( activity.location.latitude )));
		pars.add( new BasicNameValuePair( "longitude", activity.location == null ? "0" : String.valueOf( activity.location.longitude )));
		pars.add( new BasicNameValuePair( "interests", activity.selectedInterests ));
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog = new ProgressDialog( activity );
		activity.progressDialog.setIcon( R.drawable.ic_launcher );
		activity.progressDialog.setTitle( activity.getString( R.string.please_wait ));
		activity.progressDialog.setIndeterminate( true );
		// Back can't dismiss the dialog, so it stays until onPostExecute dismisses it.
		activity.progressDialog.setCancelable( false );
		activity.progressDialog.show();
	}

	@Override
	protected Object doInBackground( Object[] params ) {
		return new JsonHttpClient().request( url, "POST", pars );
	}

	@Override
	protected void onPostExecute( Object result ) {
		JSONObject json = ( JSONObject )result;
		// It is dismissed before the reply is parsed, so every outcome, a JSON error included,
		// closes it.
		activity.progressDialog.dismiss();
		try {
			// Only success equal to 1 counts; a null reply or any other value goes on to the
			// checks below.
			if ( json != null && json.getInt( "success" ) == 1 ) {
				SharedPreferences.Editor editor = activity.prefs.edit();
				editor.putInt( "user_id", json.getInt( "user_id" ));
				editor.putString( "username", username );
				editor.putInt( "sex", sex );
				editor.putInt( "year", year );
				editor.putString( "created_date", json.getString( "created_date" ));
				editor.putString( "state", state );
				editor.putString( "state_usa", stateUsa );
				editor.putBoolean( "is_user_created", true );
				// apply updates the in-memory prefs at once and writes to disk in the background,
				// so the next screen can read them straight away.
				editor.apply();

				activity.startActivity( new Intent( activity, QuestionsList.class ));
				// Finishing Config takes it off the back stack, so Back from the list doesn't
				// return to the form.
				activity.finish();
				return;
			}
			// optString gives "" when message is absent, so only an explicit username_taken reply
			// gets this toast.
			if ( json != null && "username_taken".equals( json.optString( "message" ))) {
				ZensadexUtils.showCustomToast( activity.getBaseContext(), R.drawable.ic_launcher, activity.getString( R.string.username_taken ));
				return;
			}
		} catch ( JSONException e ) {
		}
		// Reached on a null reply, any other refusal or a JSON error, such as success 1 with
		// user_id missing.
		ZensadexUtils.showCustomToast( activity.getBaseContext(), R.drawable.ic_launcher, activity.getString( R.string.check_connection ));
	}
}
