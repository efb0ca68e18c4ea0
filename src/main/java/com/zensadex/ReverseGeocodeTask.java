/*
 * Turns the activity's userLocation into a comma-joined address in the background, then shows it
 * on AddQuestion. The text after the address's last comma is treated as a country name, and
 * offerTranslation picks the translate target language from it. The spinner shown in onPreExecute
 * is hidden again in showAddress.
 */
package com.zensadex;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

class ReverseGeocodeTask extends AsyncTask
{
	final AddQuestion activity;
	
	ReverseGeocodeTask( AddQuestion activity ) {
		super();
		this.activity = activity;
	}

	protected String geocode(String... unused)
	{
		String address = "" ;
		
		Geocoder geo = new Geocoder( activity.getBaseContext(), Locale.getDefault()); 
	
		try 
		{
			// Asks for at most one match; on an IOException the address stays empty.
			List<Address> addresses = geo.getFromLocation( activity.userLocation.latitude, activity.userLocation.longitude, 1 );
			  
			if ( addresses != null && !addresses.isEmpty()) {
				Address addressValue = addresses.get( 0 );

				// Iterate over all the address lines
				boolean first = true ;
				// Reads lines from index 0 until getAddressLine returns null, so lines "Main St",
				// "Town", "France" become "Main St, Town, France".
				for( int i = 0 ; addressValue.getAddressLine( i ) != null ; i++ ) {
					if ( first ) {
						address += addressValue.getAddressLine( i ) ;
						first = false ;
					}
					else {
						address += ", " + addressValue.getAddressLine( i ) ;
					}     
				}
			}
			else {
				address = "" ;
			}
		}
		catch ( IOException e ) {
		}
		
		return address;
	}
	
	protected void showAddress( String address ) {

		activity.aroundMeProgress.setVisibility( View.GONE );
		
		// An empty address, from no match or a geocoder failure, hides the Around me title.
		if ( activity.aroundMeToggle.isChecked() && address.length() > 0 ) {
			activity.aroundMeText.setText( address );
			activity.aroundMeTitle.setVisibility( View.VISIBLE );
			
			try {
				// Skips the ", " after the last comma: "Main St, Town, France" gives "France".
				// With no comma, lastIndexOf returns -1, and substring(1) drops the first
				// character.
				String countryName = address.substring( address.lastIndexOf( "," ) + 2 ); // extract country name
				offerTranslation( activity, countryName );
			}
			catch ( Exception exception ) {
			}
		}
		else {
			activity.aroundMeTitle.setVisibility( View.GONE );
		}
		
		if ( activity.addLocationToggle.isChecked() && address.length() > 0 )
			activity.addLocationToggle.setText( activity.getResources().getString( R.string.location_added ) + " (" + address + ")" );
	}

	/**
	 * Sets the translation for the country named as in the list of countries: Around me's address
	 * and the place picked on the Map (AddQuestion.onActivityResult) both end here.
	 */
	static void offerTranslation( AddQuestion activity, String countryName ) {
		String country = activity.app.getCountryCodeByName( countryName );
		
		// An empty result from getCountryCodeByName leaves the translate toggle unchanged.
		if ( country.length() > 0 ) {
			// The saved language defaults to "en" and decides whether only translation, not a
			// language change, is offered.
			String savedLanguage = activity.prefs.getString("language", "en");
	
			if ( activity.app.getCountryLanguage( country ).equals( savedLanguage )) { // same language selected. 
				activity.translateToggle.setText( activity.getString( R.string.translate_only ));
				activity.targetLanguage = savedLanguage;
			}
			else {
				activity.targetLanguage = activity.app.getCountryLanguage( country );
				activity.translateToggle.setText(activity.getString(R.string.translate) +
										 activity.app.getLanguageForCode(activity.targetLanguage));
				activity.translateToggle.setMaxLines( 1 );
				activity.translateToggle.setSingleLine();
				activity.translateToggle.setEllipsize( TextUtils.TruncateAt.END );
				// On-boarding appears only when a different language is offered,
				// translateOnBoardingShown is false, the preference is not set, and no other
				// on-boarding is visible.
				if ( !activity.translateOnBoardingShown && !activity.prefs.getBoolean("on_boarding_add_question_translate", false) &&
					 !activity.onBoardingVisible )
					activity.showOnBoardingTranslate();
			}				
		}
	}
	
	@Override
	protected Object doInBackground(	Object[] params) {
		return geocode( ( String[] )params );
	}

	@Override
	protected void onPostExecute(Object result) {
		showAddress( (String)result );
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// showAddress hides the spinner whether or not it was shown here.
		if ( activity.aroundMeToggle.isChecked() && activity.locationRequested )
			activity.aroundMeProgress.setVisibility( View.VISIBLE );
	}
}
