/*
 * Refreshes the vote counts of the answer AnswerItem shows. The constructor fixes the answer id
 * and POST parameters. doInBackground sends them, and onPostExecute copies the counts into Globals
 * and onto the screen's answer before redrawing.
 */
package com.zensadex;

import android.os.AsyncTask;

import com.oo.zensadex.util.JsonHttpClient;
import com.oo.zensadex.util.ZensadexUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for the shown answer's current likes and unlikes, stores them in Globals and on
 * the screen's answer, then redraws the screen.
 */
class LoadAnswerLikesTask extends AsyncTask
{
	final AnswerItem activity;
	final List pars = new ArrayList();
	final String url;
	final int answerId;

	LoadAnswerLikesTask( AnswerItem activity ) {
		super();
		this.activity = activity;
		// The id is captured now, so the reply updates the answer that was asked for.
		answerId = activity.answer.getId();
		url = activity.getString( R.string.server_url ) + "get_answer";
		pars.add( new BasicNameValuePair( "user_id", String.valueOf( activity.prefs.getInt( "user_id", 0 ))));
		pars.add( new BasicNameValuePair( "answer_id", String.valueOf( answerId )));
	}

	@Override
	protected Object doInBackground( Object[] params ) {
		return new JsonHttpClient().request( url, "POST", pars );
	}

	@Override
	protected void onPostExecute( Object result ) {
		JSONObject json = ( JSONObject )result;
		// A missing or refused reply changes nothing locally.
		try {
			if ( json != null && json.getInt( "success" ) == 1 ) {
				// Globals reads the counts from the reply itself; the screen's own answer object
				// is set separately below.
				activity.globals.updateAnswerLikes( answerId, json );
				// getString throws when a key is missing, and the catch then skips refreshViews.
				activity.answer.setLikes( ZensadexUtils.parseIntOrZero( json.getString( "likes" )));
				activity.answer.setUnlikes( ZensadexUtils.parseIntOrZero( json.getString( "unlikes" )));
				activity.refreshViews();
			}
		} catch ( JSONException e ) {
		}
	}
}
