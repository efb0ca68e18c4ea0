// Stand-in for Google Play services' com.google.android.gms.maps.UiSettings (what
// GoogleMap.getUiSettings() returns).
package com.google.android.gms.maps;

public final class UiSettings {

    public boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        // The flag is only stored, and no controls appear.
        zoomControlsEnabled = enabled;
    }
}
