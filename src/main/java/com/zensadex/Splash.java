/*
 * The screen records when it was shown, gets the app tracker from Globals, and reports start and
 * stop to Google Analytics. Its only outcome is the result code set before finishing.
 */
package com.zensadex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * Shown by QuestionsList (request 9004) when ZensadexUtils.isSplashDue says so. Continue goes on
 * to the list; back cancels, and QuestionsList then closes the app.
 */
public class Splash extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		((Globals) getApplication()).getTracker(TrackerType.APP_TRACKER);
		// Shown now: isSplashDue counts the next day from here.
		getSharedPreferences("UserData", MODE_PRIVATE).edit().putLong("last_splash", System.currentTimeMillis()).apply();
	}

	public void btnSplashContinueOnClick(View v) {
		// The result must be set before finish for the caller to receive it.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back sets RESULT_CANCELED itself instead of using the default handling, so the caller
		// always gets an explicit result.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
