// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    /** newLatLngZoom */
    public static CameraUpdate a(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
