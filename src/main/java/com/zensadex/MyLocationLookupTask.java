/*
 * Reverse-geocodes map.myLatLng in the background, taking at most one result, and sets the joined
 * address as the snippet of map.myLocationMarker on the UI thread.
 */
package com.zensadex;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

class MyLocationLookupTask extends AsyncTask<String, Void, String> {
		
		final Map map;
		
		MyLocationLookupTask(Map theMap) {
			map = theMap;
		}
		
		protected String lookupAddress(String... address) {
		    Geocoder geoCoder = new Geocoder(map.getBaseContext(), Locale.getDefault());    
		    List<Address> list = null;
		    String resultAddress = "";
		    try {
		    	list = geoCoder.getFromLocation(map.myLatLng.latitude, map.myLatLng.longitude, 1);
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
		    // my_location string.
		    if (resultAddress.length() == 0) resultAddress = map.getResources().getString(R.string.my_location);
		    return resultAddress;
		}
		
		protected void showAddress(String result) {
			map.myLocationMarker.setSnippet(result);
			// Unlike the other lookups, only an info window that is already open is refreshed, so
			// a new address never pops one up.
			if (map.myLocationMarker.isInfoWindowShown()) map.myLocationMarker.showInfoWindow();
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
