/*
 * Opens the Map activity in pin mode for AddQuestion behind a progress dialog. onPreExecute builds
 * the dialog and keeps it in the activity's progressDialog field, doInBackground starts Map under
 * request code 9003, and onPostExecute dismisses that same dialog.
 */
package com.zensadex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

class MapPickerTask extends AsyncTask
{
	final AddQuestion activity;
	
	MapPickerTask( AddQuestion activity ) {
		super();
		this.activity = activity;
	}

    protected String launchMap(String... query)
    {
    	Intent k = new Intent( activity, Map.class );
    	k.putExtra( "activity", "AddQuestion" ); // activity to get back to
    	k.putExtra( "map_pin", "yes" ); // to show pin
    	try {
    		activity.startActivityForResult( k, 9003 ); // request a return code of 9003
    	}
    	catch ( Exception ex ) {
    	}

		// Always null; onPostExecute hands it to dismissProgress, which ignores it.
		return null ;
	}
	
	protected void dismissProgress( String result ) {
		activity.progressDialog.dismiss();
	}
    
	@Override
	protected Object doInBackground(	Object[] params) {
		return launchMap();
	}

	@Override
	protected void onPostExecute(Object result) {
		dismissProgress( (String)result );
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		activity.progressDialog = new ProgressDialog( activity );
		activity.progressDialog.setIcon( R.drawable.ic_launcher );
		activity.progressDialog.setTitle( activity.getString( R.string.please_wait ));
		activity.progressDialog.setMessage( activity.getString( R.string.initializing_map ));
		activity.progressDialog.setIndeterminate( false );
		// Back can dismiss the dialog; no cancel handling is attached to stop the task.
		activity.progressDialog.setCancelable( true );
		activity.progressDialog.show(); 
	}
}
