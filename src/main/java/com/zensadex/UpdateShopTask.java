/*
 * Sends the user's shop state to the update_shop endpoint as a POST while an indeterminate
 * progress dialog is shown. The constructor reads every field from the "UserData" preferences:
 * user_id, accessories, accessories_on and score_charge. If the server replies with success 1, its
 * score overwrites the local "score" and the Shop screen redraws it. Any other outcome leaves the
 * preferences untouched.
 */
package com.zensadex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.oo.zensadex.util.JsonHttpClient;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the shop change (owned and worn accessories, the score charged) to the server now, behind
 * a progress dialog, and stores the score the server works out.
 */
class UpdateShopTask extends AsyncTask
{
	final Shop activity;
	final SharedPreferences prefs;
	/**
	 * Built once, in the constructor, and only read by doInBackground.
	 */
	final List pars = new ArrayList();
	final String url;

	/**
	 * Values are captured when the task is created, not when it runs, so preferences saved after
	 * construction are not sent. A missing value is sent as 0 or an empty string.
	 */
	UpdateShopTask( Shop activity ) {
		super();
		this.activity = activity;
		prefs = activity.getSharedPreferences( "UserData", Context.MODE_PRIVATE );
		url = activity.getString( R.string.server_url ) + "update_shop";
		pars.add( new BasicNameValuePair( "user_id", String.valueOf( prefs.getInt( "user_id", 0 ))));
		pars.add( new BasicNameValuePair( "accessories", prefs.getString( "accessories", "" )));
		pars.add( new BasicNameValuePair( "accessories_on", prefs.getString( "accessories_on", "" )));
		pars.add( new BasicNameValuePair( "score_charge", String.valueOf( prefs.getInt( "score_charge", 0 ))));
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog = new ProgressDialog( activity );
		activity.progressDialog.setIcon( R.drawable.ic_launcher );
		activity.progressDialog.setTitle( activity.getString( R.string.please_wait ));
		activity.progressDialog.setIndeterminate( true );
		// A back press can close the dialog, but the request keeps running and onPostExecute still
		// dismisses it.
		activity.progressDialog.setCancelable( true );
		activity.progressDialog.show();
	}

	@Override
	protected Object doInBackground( Object[] params ) {
		return new JsonHttpClient().request( url, "POST", pars );
	}

	@Override
	protected void onPostExecute( Object result ) {
		JSONObject json = ( JSONObject )result;
		// The dialog is dismissed before any parsing, so it closes on success and on failure
		// alike.
		activity.progressDialog.dismiss();
		// A missing or refused reply keeps the local score; the sync sends the change later.
		try {
			if ( json != null && json.getInt( "success" ) == 1 ) {
				// apply() writes to disk in the background, but the new value is already in memory
				// when refreshScore reads it.
				prefs.edit().putInt( "score", json.getInt( "score" )).apply();
				activity.refreshScore();
			}
		} catch ( JSONException e ) {
		}
	}
}
