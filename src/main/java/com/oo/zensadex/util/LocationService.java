/*
 * Gets a rough device position from Android's LocationManager. The constructor calls
 * refreshLocation at once, which registers this object for updates and reads the last known fix,
 * trying the network provider first and GPS only when the network provider gave no fix. Updates
 * delivered to onLocationChanged are not stored, so lastLocation changes only when refreshLocation
 * runs. getLatLng returns (0, 0) while there is no fix. stopUpdates removes the listener
 * registered by refreshLocation.
 */
package com.oo.zensadex.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.maps.model.LatLng;

public class LocationService extends Service implements LocationListener {

	private final Context context;
	private final boolean active = false;
	private double latitude;
	private double longitude;
	private Location lastLocation;
	private boolean gpsEnabled = false;
	private boolean networkEnabled = false;
	/**
	 * Set to true when either provider is enabled, even if no fix is found, and refreshLocation
	 * never sets it back to false.
	 */
	private boolean locationAvailable = false;

	protected LocationManager locationManager;

	public LocationService(Context context) {
		this.context = context;
		refreshLocation();
	}

	public Location refreshLocation() {
		try {
			locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);            
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (gpsEnabled || networkEnabled) {
				locationAvailable = true;

				if (networkEnabled) {
					// Asks for updates at least 1 ms apart and at least 10 m apart.
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 10, this);
					if (locationManager != null) {
						lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (lastLocation != null) {
							latitude = lastLocation.getLatitude();
							longitude = lastLocation.getLongitude();
						}
					}
				}
				
				// On a repeat call with the network provider disabled, a fix kept from an earlier
				// call makes this skip the GPS lookup.
				if (gpsEnabled && lastLocation == null) {
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 10, this);
						if (locationManager != null) {
						lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if (lastLocation != null) {
							latitude = lastLocation.getLatitude();
							longitude = lastLocation.getLongitude();
						}
					}
				}
			}
		} catch (Exception e) {}
		return lastLocation;
	}

	public LatLng getLatLng() {
		if (lastLocation != null) {
			return new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
		} else {
			// (0, 0) stands for no fix, so callers cannot tell it apart from a real position at
			// those coordinates.
			return new LatLng(0.0, 0.0);
		}
	}

	public boolean isLocationAvailable() {
		return locationAvailable;
	}    

	public void stopUpdates() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

}
