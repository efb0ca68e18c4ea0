// Stand-in for Google Play services' com.google.android.gms.maps.model.LatLng: a point, readable both as
// latitude/longitude and under the shrunk names a/b.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;
    public final double a;
    public final double b;

    public LatLng(double latitude, double longitude) {
        this.latitude = a = latitude;
        this.longitude = b = longitude;
    }
}
