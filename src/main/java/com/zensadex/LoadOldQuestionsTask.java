package com.zensadex;

import android.os.AsyncTask;

import com.oo.zensadex.model.Answer;
import com.oo.zensadex.model.Question;
import com.oo.zensadex.util.DatabaseHelper;
import com.oo.zensadex.util.JsonHttpClient;
import com.oo.zensadex.util.ZensadexUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for the user's own questions and the questions the user answered, stores the
 * ones the local DB lacks (mode 0 and mode 1, with their answers), then brings the follower and
 * like counts into History's lists.
 */
class LoadOldQuestionsTask extends AsyncTask
{
	final History activity;
	final List pars = new ArrayList();
	final String url;

	LoadOldQuestionsTask( History activity ) {
		super();
		this.activity = activity;
		url = activity.getString( R.string.server_url ) + "get_history";
		pars.add( new BasicNameValuePair( "user_id", String.valueOf( activity.userPrefs.getInt( "user_id", 0 ))));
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
				List questions = new ArrayList();
				List answers = new ArrayList();
				boolean inserted = store( json.getJSONArray( "questions" ), 0, questions, answers );
				inserted |= store( json.getJSONArray( "answered" ), 1, questions, answers );

				// New rows show after a reload; the counts are then brought into the lists.
				if ( inserted )
					activity.loadItems( true, false );
				for ( Object question : questions )
					activity.updateQuestion(( Question )question );
				for ( Object answer : answers )
					activity.updateAnswer(( Answer )answer );
				activity.loadItems( false, false );
			}
		} catch ( JSONException e ) {
		}
	}

	/**
	 * Inserts the questions and answers the DB lacks and collects all of them; true if any was
	 * inserted.
	 */
	private boolean store( JSONArray array, int mode, List questions, List answers ) throws JSONException {
		DatabaseHelper db = activity.database;
		boolean inserted = false;
		for ( int i = 0; i < array.length(); i++ ) {
			Question question = ZensadexUtils.questionFromJson( array.getJSONObject( i ), mode );
			if ( !db.questionExists( question.getId() )) {
				db.insertQuestion( question );
				inserted = true;
			}
			questions.add( question );
			JSONArray items = array.getJSONObject( i ).getJSONArray( "answers" );
			for ( int j = 0; j < items.length(); j++ ) {
				Answer answer = ZensadexUtils.answerFromJson( items.getJSONObject( j ));
				if ( !db.answerExists( answer.getId() )) {
					db.insertAnswer( answer );
					inserted = true;
				}
				answers.add( answer );
			}
		}
		return inserted;
	}
}
