// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker: a marker kept in its map's
// list; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    public final LatLng position;
    public final String title;
    public final BitmapDescriptor icon;
    public String snippet;
    public boolean infoWindowShown;

    private final List<Marker> markers;

    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        position = options.position;
        title = options.title;
        icon = options.icon;
        snippet = options.snippet;
        markers = mapMarkers;
        markers.add(this);
    }

    public void remove() {
        markers.remove(this);
        infoWindowShown = false;
    }

    public void setSnippet(String markerSnippet) {
        snippet = markerSnippet;
    }

    public String getSnippet() {
        return snippet;
    }

    public void showInfoWindow() {
        // Other markers' info windows stay open here, while Play services shows only one at a
        // time.
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
