// Stand-in for Google Play services' com.google.android.gms.maps.model.MarkerOptions: the marker builder.
package com.google.android.gms.maps.model;

/**
 * Keeps four settings without getters, unlike Play services' MarkerOptions, which has
 * getPosition().
 */
public final class MarkerOptions {

    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String markerTitle) {
        title = markerTitle;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor markerIcon) {
        icon = markerIcon;
        return this;
    }

    public MarkerOptions snippet(String markerSnippet) {
        snippet = markerSnippet;
        return this;
    }
}
