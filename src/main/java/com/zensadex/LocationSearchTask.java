/*
 * Geocodes a typed place name and moves the map to it while a progress dialog is shown.
 * onPreExecute creates the dialog and stores it in map.progressDialog. doInBackground returns the
 * first match as a "lat,lng" string, or null. onPostExecute then parses that string and either
 * calls map.newLocationFromSearch or shows location_not_found.
 */
package com.zensadex;

import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.oo.zensadex.util.ZensadexUtils;

import java.io.IOException;
import java.util.List;

class LocationSearchTask extends AsyncTask<String, Void, String> {
		
		final Map map;
		
		LocationSearchTask(Map theMap) {
			map = theMap;
		}
		
		protected String geocodeLocation(String... address) {
			Geocoder geoCoder = new Geocoder(map.getBaseContext());
			try {
				// Only the first argument is used, trimmed, with at most one result requested, so
				// execute must be given at least one string.
				List<Address> list = geoCoder.getFromLocationName(address[0].trim(), 1);
				if ((list != null) && (list.size() > 0)) {
					Address result = list.get(0);
					if (result.hasLatitude() && result.hasLongitude()) {
						// Coordinates reach the UI thread as text, such as "48.85,2.35", which
						// showLocation splits back on the comma.
						return result.getLatitude() + "," + result.getLongitude();
					}
				} 
			} catch (IOException e) {
			} 
			return null;
		}
		
		protected void showLocation(String location) {
			if (location != null) {
				String[] coords = location.split(",");
				LatLng latlng = new LatLng(ZensadexUtils.parseDouble(coords[0]), ZensadexUtils.parseDouble(coords[1]));
				// A parsed point that hasValidLocation rejects gets the same not-found toast as a
				// null result.
				if (ZensadexUtils.hasValidLocation(latlng)) {
					map.newLocationFromSearch(latlng);
				} else {
					ZensadexUtils.showCustomToast(map.getBaseContext(), R.drawable.ic_launcher, map.getResources().getString(R.string.location_not_found));
				}
			} else {
				ZensadexUtils.showCustomToast(map.getBaseContext(), R.drawable.ic_launcher, map.getResources().getString(R.string.location_not_found));
			}
			// Reached on both the found and not-found paths, so the search loses focus and the
			// dialog from onPreExecute is closed.
			map.searchView.clearFocus();
			map.progressDialog.dismiss();
		}
		
		@Override
		protected String doInBackground(String... address) {
			return geocodeLocation(address);
		}
		
		@Override
		protected void onPostExecute(String location) {
			showLocation(location);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			map.progressDialog = new ProgressDialog(map);
			map.progressDialog.setIcon(R.drawable.ic_launcher);
			map.progressDialog.setTitle(map.getString(R.string.please_wait));
			map.progressDialog.setMessage(map.getString(R.string.searching));
			map.progressDialog.setIndeterminate(false);
			map.progressDialog.setCancelable(true);
			map.progressDialog.show();
		}
		
	}
