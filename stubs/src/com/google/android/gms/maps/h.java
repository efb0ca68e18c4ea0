// Stand-in for Google Play services' GoogleMap.OnMapLoadedCallback under its shrunk name
// com.google.android.gms.maps.h: v_() = onMapLoaded.
package com.google.android.gms.maps;

public interface h {
    void v_();
}
