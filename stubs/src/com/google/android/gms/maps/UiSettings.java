// Stand-in for Google Play services' com.google.android.gms.maps.UiSettings (what GoogleMap.b() returns).
package com.google.android.gms.maps;

public final class UiSettings {

    public boolean zoomControlsEnabled;

    /** setZoomControlsEnabled */
    public void a(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
