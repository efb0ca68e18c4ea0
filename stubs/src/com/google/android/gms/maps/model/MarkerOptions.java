// Stand-in for Google Play services' com.google.android.gms.maps.model.MarkerOptions: the marker builder.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;

    /** position */
    public MarkerOptions a(LatLng latLng) {
        position = latLng;
        return this;
    }

    /** title */
    public MarkerOptions a(String markerTitle) {
        title = markerTitle;
        return this;
    }

    /** icon */
    public MarkerOptions a(BitmapDescriptor markerIcon) {
        icon = markerIcon;
        return this;
    }

    /** snippet */
    public MarkerOptions b(String markerSnippet) {
        snippet = markerSnippet;
        return this;
    }
}
