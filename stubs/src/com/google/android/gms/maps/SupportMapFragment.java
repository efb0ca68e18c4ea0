// Stand-in for Google Play services' com.google.android.gms.maps.SupportMapFragment: a fragment whose view
// is a plain FrameLayout, holding one GoogleMap stand-in tied to that view.
package com.google.android.gms.maps;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private FrameLayout mapView;
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mapView == null) mapView = new FrameLayout(getActivity());
        return mapView;
    }

    public final GoogleMap getMap() {
        // Never null here, whereas Play services returns null until the fragment's view exists.
        if (mapView == null) mapView = new FrameLayout(getActivity());
        if (map == null) map = new GoogleMap(mapView);
        return map;
    }
}
