package com.zensadex;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Set on the map in pin mode only: a tap moves the pin there.
 */
class MapClickListener implements GoogleMap.OnMapClickListener {

	final Map map;

	MapClickListener(Map theMap) {
		map = theMap;
	}

	@Override
	public void onMapClick(LatLng point) {
		map.placeMarker(point);
	}
}
