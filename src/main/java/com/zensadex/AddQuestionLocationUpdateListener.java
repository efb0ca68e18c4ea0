/*
 * Keeps the AddQuestion screen's location in step with location updates. Each change stores the
 * position read from locationHelper in userLocation. A valid fix then closes the GPS dialog,
 * updates the state tied to the two location toggles and starts reverse geocoding when either
 * toggle is on. The provider and status callbacks do nothing.
 */
package com.zensadex;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.oo.zensadex.util.ZensadexUtils;

class AddQuestionLocationUpdateListener implements LocationListener
{
	/**
	 * Screen whose fields every callback reads and writes.
	 */
	final AddQuestion activity;

	AddQuestionLocationUpdateListener( AddQuestion activity ) {
		this.activity = activity;
	}
	
	// Called when the location has changed.
	public void onLocationChanged( Location location )
	{		
		// Reads the position from locationHelper, not from the Location passed in.
		activity.userLocation = ZensadexUtils.getLatLng( activity.locationHelper );
		
		// Fixes that are not valid are ignored, so an open GPS dialog stays up.
		if ( ZensadexUtils.hasValidLocation( activity.userLocation )) {
			
			// gpsDialog can be null when no GPS dialog was created, so it is checked before
			// isShowing.
			if ( activity.gpsDialog != null && activity.gpsDialog.isShowing() )
				activity.gpsDialog.dismiss();

			if ( activity.addLocationToggle.isChecked() )
				activity.addLocationToggle.setText( R.string.location_added );
			// A valid fix answers the pending "around me" request, so the flag is cleared.
			if ( activity.aroundMeToggle.isChecked() )
				activity.locationRequested = false ; // got it

			// Geocoding runs only if a toggle needs the address. The empty array is fine because
			// geocode ignores its arguments.
			if ( activity.addLocationToggle.isChecked() || activity.aroundMeToggle.isChecked() ) 
				new ReverseGeocodeTask( activity ).execute( new String[0] ); 
		}
	}

	public void onProviderDisabled( String provider ) {
	}

	public void onProviderEnabled( String provider ) {
	}

	public void onStatusChanged( String provider, int status, Bundle extras ) {
	}
}
