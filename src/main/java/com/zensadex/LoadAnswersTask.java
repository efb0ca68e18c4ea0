/*
 * Loads the answers of QuestionItem's question. Where answers are read and written depends on
 * where the question came from. From "history" they go to questionStore, from a search to Globals'
 * pending answers, otherwise to Globals' main answers. The constructor captures the question id,
 * held answer ids and user id on the UI thread; the parameter list is built in doInBackground.
 */
package com.zensadex;

import android.os.AsyncTask;

import com.oo.zensadex.model.Answer;
import com.oo.zensadex.util.JsonHttpClient;
import com.oo.zensadex.util.ZensadexUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for the answers of QuestionItem's question (sending the ids it holds), stores
 * them where the question came from, then redraws the screen.
 */
class LoadAnswersTask extends AsyncTask
{
	final QuestionItem activity;
	final int questionId;
	final String ids;
	final int userId;
	final String url;
	
	LoadAnswersTask( QuestionItem activity ) {
		super();
		this.activity = activity;
		questionId = activity.question.getId();
		// Ids of the answers already held, sent so the server knows what the screen has.
		ids = activity.getHeldAnswerIds();
		userId = activity.prefs.getInt( "user_id", 0 );
		url = activity.getString( R.string.server_url ) + "get_answers";
	}

	@Override
	protected Object doInBackground( Object[] params ) {
		List pars = new ArrayList();
		pars.add( new BasicNameValuePair( "user_id", String.valueOf( userId )));
		pars.add( new BasicNameValuePair( "question_id", String.valueOf( questionId )));
		pars.add( new BasicNameValuePair( "ids", ids ));
		return new JsonHttpClient().request( url, "POST", pars );
	}

	@Override
	protected void onPostExecute( Object result ) {
		JSONObject json = ( JSONObject )result;
		// A missing or refused reply changes nothing locally.
		try {
			if ( json != null && json.getInt( "success" ) == 1 ) {
				JSONArray array = json.getJSONArray( "answers" );
				// A missing followers key throws here, so no answer is stored.
				int followers = ZensadexUtils.parseIntOrZero( json.getString( "followers" ));
				for ( int i = 0; i < array.length(); i++ ) {
					Answer answer = ZensadexUtils.answerFromJson( array.getJSONObject( i ));
					// Held answers keep their local state (votes, translation); only their counts change.
					Answer held = activity.from.equals( "history" ) ? ( activity.questionStore.answerExists( answer.getId() ) ? activity.questionStore.getAnswer( answer.getId() ) : null )
							: activity.fromSearch ? activity.globals.getPendingAnswer( answer.getId() ) : activity.globals.getAnswer( answer.getId() );
					if ( held != null ) {
						held.setLikes( answer.getLikes() );
						held.setUnlikes( answer.getUnlikes() );
						answer = held;
					}
					// In history an existing DB row is updated and a new one inserted.
					if ( activity.from.equals( "history" )) {
						if ( activity.questionStore.answerExists( answer.getId() ))
							activity.questionStore.updateAnswer( answer );
						else
							activity.questionStore.insertAnswer( answer );
					} else if ( activity.fromSearch ) {
						activity.globals.replacePendingAnswer( answer );
					} else {
						activity.globals.replaceAnswer( answer );
					}
				}
				// Followers go to the matching store: history also updates the question row,
				// search sets only the in-memory question, and otherwise Globals reads the count
				// from the reply.
				if ( activity.from.equals( "history" )) {
					activity.question.setFollowers( followers );
					activity.questionStore.updateQuestion( activity.question );
				} else if ( activity.fromSearch ) {
					activity.question.setFollowers( followers );
				} else {
					activity.globals.updateFollowers( questionId, json );
				}
				// The null check skips the redraw when loadQuestion leaves no question.
				activity.loadQuestion();
				if ( activity.question != null ) {
					activity.refreshViews();
					activity.loadAnswers();
				}
			}
		} catch ( JSONException e ) {
		}
		// The refresh spinner stops on every path, including a failed request or a JSON error.
		activity.answersRefresh.setRefreshing( false );
	}
}
