package com.zensadex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Shows a progress dialog, opens the map with its pin for the answer's place, then dismisses the
 * dialog.
 */
class OpenMapTask extends AsyncTask
{
	final QuestionItem activity;
	
	OpenMapTask( QuestionItem activity ) {
		super();
		this.activity = activity;
	}

    protected String launchMap(String... query)
    {
    	Intent k = new Intent( activity, Map.class );
    	k.putExtra( "activity", "QuestionItem" ); // activity to get back to
    	k.putExtra( "map_pin", "yes" ); // to show pin
    	try {
    		// The map's result comes back through QuestionItem.onActivityResult with request code
    		// 9003.
    		activity.startActivityForResult( k, 9003 ); // request a return code of 9003
    	}
    	catch ( Exception ex ) {
    	}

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
		activity.progressDialog.setCancelable( true );
		activity.progressDialog.show(); 
	}
}
