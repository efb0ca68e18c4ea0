/*
 * Reverse-geocodes map.pinnedLatLng in the background, writes map.address and map.state from that
 * thread, and shows the text on map.targetMarker from onPostExecute. An empty result gets a
 * placeholder chosen by map.activity.
 */
package com.zensadex;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

class AddressLookupLocaleTask extends AsyncTask<String, Void, String> {
		
		final Map map;
		
		AddressLookupLocaleTask(Map theMap) {
			map = theMap;
		}
		
		protected String lookupAddress(String... address) {
			// Switches the process-wide default locale to US, which also changes every later
			// Locale.getDefault() call in the app.
			Locale.setDefault(Locale.US);
		    Geocoder geoCoder = new Geocoder(map.getBaseContext(), Locale.getDefault());    
		    List<Address> list = null;
		    String resultAddress = "";
		    try {
		    	list = geoCoder.getFromLocation(map.pinnedLatLng.latitude, map.pinnedLatLng.longitude, 1);
		    	if ((list != null) && (list.size() > 0)) {
		    		Address result = list.get(0);
		    		boolean firstLine = true;
		    		// Lines are joined with ", " until getAddressLine returns null; "1 Main St"
		    		// and "Springfield" give "1 Main St, Springfield", and state ends as
		    		// "Springfield".
		    		for (int i = 0; result.getAddressLine(i) != null; i++) {
		    			if (firstLine == true) {
		    				resultAddress += result.getAddressLine(i);
		    				map.state = result.getAddressLine(i);
		    				firstLine = false;
		    			} else {
		    				resultAddress += ", " + result.getAddressLine(i);
		    				map.state = result.getAddressLine(i);
		    			}
		    		}
		    	}
		    } catch (IOException e) {}
		    resultAddress = resultAddress.trim();
		    map.address = resultAddress;
		    if (resultAddress.length() == 0) {
		    	// The placeholder is answer_is_here for the QuestionItem screen and ask_here for
		    	// any other caller.
		    	if (map.activity.equals("QuestionItem")) {
		    		resultAddress = map.getResources().getString(R.string.answer_is_here);	
		    	} else {
		    		resultAddress = map.getResources().getString(R.string.ask_here);
		    	}
		    }
		    return resultAddress;
		}
		
		protected void showAddress(String result) {
			map.targetMarker.setSnippet(result);
			map.targetMarker.showInfoWindow();
		}
		
		@Override
		protected String doInBackground(String... address) {
			return lookupAddress(address);
		}
		
		@Override
		protected void onPostExecute(String result) {
			showAddress(result);
		}
	}
