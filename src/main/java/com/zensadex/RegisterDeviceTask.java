/*
 * doInBackground calls cloudClient.register on a worker thread. onPostExecute, back on the main
 * thread, casts the result to a String and stores it as pendingToken.
 */
package com.zensadex;

import android.os.AsyncTask;

/**
 * Registers the device with cloud messaging on a background thread and keeps the device token on
 * Config, which sends it with the new user.
 */
class RegisterDeviceTask extends AsyncTask
{
	final Config activity;

	RegisterDeviceTask( Config activity ) {
		super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground( Object[] params ) {
		return activity.cloudClient.register();
	}

	@Override
	protected void onPostExecute( Object result ) {
		// A null result is stored as a null token.
		activity.pendingToken = ( String )result;
	}
}
