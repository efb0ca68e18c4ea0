/*
 * Backs the questions list's refresh, load more and search. The constructor captures the query,
 * the refresh flag and every request parameter on the UI thread, so later changes on the screen
 * don't alter the request. onPostExecute merges the reply into Globals, then rebuilds the list in
 * one of three ways.
 */
package com.zensadex;

import android.os.AsyncTask;

import com.oo.zensadex.model.Answer;
import com.oo.zensadex.model.Question;
import com.oo.zensadex.util.JsonHttpClient;
import com.oo.zensadex.util.ZensadexUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for the questions that fit the user (place, interests, search text), newest first,
 * 25 at a time; "more" (refreshOnLoad false) asks for those older than the oldest one held. The
 * results go into Globals (the pending lists while searching), then the list is rebuilt and the
 * refresh spinner stops.
 */
class FetchQuestionsTask extends AsyncTask
{
	final QuestionsList activity;
	final List pars = new ArrayList();
	final String url;
	/**
	 * True when a search text was given; matches then go to the pending lists instead of the main
	 * ones.
	 */
	final boolean searching;
	final boolean refresh;
	/**
	 * Query at request time, compared in onPostExecute with the current one to tell whether the
	 * reply still belongs to the shown search.
	 */
	final String query;

	FetchQuestionsTask( QuestionsList activity ) {
		super();
		this.activity = activity;
		Globals globals = activity.globals;
		query = activity.searchQuery;
		searching = query.length() != 0;
		refresh = activity.refreshOnLoad;
		url = activity.getString( R.string.server_url ) + "get_questions";

		// Without a fix the last place Globals kept is sent.
		double latitude = globals.getLastLatitude(), longitude = globals.getLastLongitude();
		if ( ZensadexUtils.hasValidLocation( activity.currentLocation )) {
			latitude = activity.currentLocation.latitude;
			longitude = activity.currentLocation.longitude;
		}
		pars.add( new BasicNameValuePair( "user_id", String.valueOf( activity.userPrefs.getInt( "user_id", 0 ))));
		pars.add( new BasicNameValuePair( "latitude", String.valueOf( latitude )));
		pars.add( new BasicNameValuePair( "longitude", String.valueOf( longitude )));
		pars.add( new BasicNameValuePair( "interests", activity.userPrefs.getString( "interests", "" )));
		pars.add( new BasicNameValuePair( "state", activity.userPrefs.getString( "state", "" )));
		pars.add( new BasicNameValuePair( "state_usa", activity.userPrefs.getString( "state_usa", "" )));
		pars.add( new BasicNameValuePair( "search", activity.searchQuery ));
		pars.add( new BasicNameValuePair( "topics", activity.filterActive ? activity.filterSubject : "" ));
		pars.add( new BasicNameValuePair( "ids", globals.joinQuestionIds() ));
		// 0 for a refresh or a search, so the newest come back; for load more it is
		// getTopQuestionId, e.g. top id 812 sends before_id 812.
		pars.add( new BasicNameValuePair( "before_id", String.valueOf( refresh || searching ? 0 : globals.getTopQuestionId() )));
		pars.add( new BasicNameValuePair( "limit", "25" ));
	}

	@Override
	protected Object doInBackground( Object[] params ) {
		return new JsonHttpClient().request( url, "POST", pars );
	}

	@Override
	protected void onPostExecute( Object result ) {
		JSONObject json = ( JSONObject )result;
		Globals globals = activity.globals;
		// Matches of this search reply in reply order, later added to the shown list.
		List pending = new ArrayList();
		// A missing or refused reply changes nothing locally.
		try {
			if ( json != null && json.getInt( "success" ) == 1 ) {
				JSONArray array = json.getJSONArray( "questions" );
				for ( int i = 0; i < array.length(); i++ ) {
					JSONObject item = array.getJSONObject( i );
					Question question = ZensadexUtils.questionFromJson( item, 1 );
					JSONArray answers = item.getJSONArray( "answers" );
					// Held questions and answers keep their local state; only their counts change.
					// While searching, every match, held or not, goes to the pending results.
					if ( globals.hasQuestion( question.getId() )) {
						globals.updateFollowers( question.getId(), item );
						question = globals.getQuestion( question.getId() );
					}
					if ( searching ) {
						globals.addPendingQuestion( question );
						// pending gets the object findPendingQuestion returns from Globals, not
						// the freshly parsed one.
						pending.add( globals.findPendingQuestion( question.getId() ));
					} else {
						globals.addQuestion( question );
					}
					for ( int j = 0; j < answers.length(); j++ ) {
						JSONObject answerItem = answers.getJSONObject( j );
						Answer answer = ZensadexUtils.answerFromJson( answerItem );
						// A held answer only gets its likes updated; a new one goes to the pending
						// answers when its question is pending, otherwise to the main answers.
						if ( globals.hasAnswer( answer.getId() ))
							globals.updateAnswerLikes( answer.getId(), answerItem );
						else if ( globals.hasPendingQuestion( question.getId() ))
							globals.replacePendingAnswer( answer );
						else
							globals.addAnswer( answer );
					}
				}
			}
		} catch ( JSONException e ) {
		}

		// A reply to a query no longer searched is rebuilt as after any load.
		if ( searching && query.equals( activity.searchQuery )) {
			// refreshList would clear the pending results, so they are added to the shown list here.
			for ( Object question : pending )
				if ( !activity.hasQuestion((( Question )question ).getId() ))
					activity.questions.add( question );
			activity.updateListView();
		} else if ( refresh ) {
			activity.refreshList( false );
		} else {
			activity.loadMoreQuestions();
		}
		// The spinner is stopped on every path, a failed request included.
		activity.swipeRefresh.setRefreshing( false );
	}
}
