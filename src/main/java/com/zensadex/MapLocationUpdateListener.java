/*
 * Reads the position from map.locationStatus rather than from the Location passed in, and always
 * stores it in map.myLatLng. Only a valid position closes any showing map.dialog and calls
 * map.updateMyLocation. Provider events are ignored.
 */
package com.zensadex;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.oo.zensadex.util.ZensadexUtils;

class MapLocationUpdateListener implements LocationListener {
	
	final Map map;
	
	MapLocationUpdateListener(Map theMap) {
		map = theMap;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		map.myLatLng = ZensadexUtils.getLatLng(map.locationStatus);
		if (ZensadexUtils.hasValidLocation(map.myLatLng)) {
			if (map.dialog != null) {
    			if (map.dialog.isShowing() == true) map.dialog.dismiss();
    		}
			map.updateMyLocation();
		}
	}
	
	@Override
	public void onProviderDisabled(String provider) {}
	
	@Override
	public void onProviderEnabled(String provider) {}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

}
