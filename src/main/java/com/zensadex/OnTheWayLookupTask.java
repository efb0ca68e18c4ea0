/*
 * Reverse-geocodes map.userTargetLatLng in the background, taking at most one result. The joined
 * address is then set as the snippet on map.userTargetMarker, and its info window is opened on the
 * UI thread.
 */
package com.zensadex;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

class OnTheWayLookupTask extends AsyncTask<String, Void, String> {
		
		final Map map;
		
		OnTheWayLookupTask(Map theMap) {
			map = theMap;
		}
		
		protected String lookupAddress(String... address) {
		    Geocoder geoCoder = new Geocoder(map.getBaseContext(), Locale.getDefault());    
		    List<Address> list = null;
		    String resultAddress = "";
		    try {
		    	list = geoCoder.getFromLocation(map.userTargetLatLng.latitude, map.userTargetLatLng.longitude, 1);
		    	if ((list != null) && (list.size() > 0)) {
		    		Address result = list.get(0);
		    		boolean firstLine = true;
		    		// Reads address lines until getAddressLine returns null and joins them with ",
		    		// ". For example, "1 Main St" and "Springfield" become "1 Main St,
		    		// Springfield".
		    		for (int i = 0; result.getAddressLine(i) != null; i++) {
		    			if (firstLine == true) {
		    				resultAddress += result.getAddressLine(i);
		    				firstLine = false;
		    			} else {
		    				resultAddress += ", " + result.getAddressLine(i);
		    			}
		    		}
		    	}
		    } catch (IOException e) {}
		    // Empty text, whether from no match or from a swallowed IOException, falls back to the
		    // on_the_way string.
		    if (resultAddress.length() == 0) resultAddress = map.getResources().getString(R.string.on_the_way);
		    return resultAddress;
		}
		
		protected void showAddress(String result) {
			map.userTargetMarker.setSnippet(result);
			map.userTargetMarker.showInfoWindow();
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
