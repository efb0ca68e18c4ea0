// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap: draws nothing, but keeps its
// markers, circles, camera, map type and click listener, and tells the loaded callback once its view is shown.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /** Told when a point on the map is clicked: a(point) = onMapClick. */
    public interface OnMapClickListener {
        void a(LatLng point);
    }

    /** Told when a camera move has finished: a() = onFinish. */
    public interface CancelableCallback {
        void a();
    }

    public final List<Marker> markers = new ArrayList<Marker>();
    public final List<Circle> circles = new ArrayList<Circle>();
    public final UiSettings uiSettings = new UiSettings();
    public LatLng cameraTarget;
    public float cameraZoom;
    public int mapType;
    public OnMapClickListener clickListener;

    private final View mapView;

    GoogleMap(View mapView) {
        this.mapView = mapView;
    }

    /** addMarker */
    public Marker a(MarkerOptions options) {
        return new Marker(options, markers);
    }

    /** addCircle */
    public Circle a(CircleOptions options) {
        return new Circle(options, circles);
    }

    /** animateCamera */
    public void a(CameraUpdate update, int durationMs, CancelableCallback callback) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
        if (callback != null) callback.a();
    }

    /** setMapType */
    public void a(int type) {
        mapType = type;
    }

    /** getUiSettings */
    public UiSettings b() {
        return uiSettings;
    }

    /** setOnMapLoadedCallback: the map counts as loaded once its view is attached and laid out. */
    public void a(h callback) {
        mapView.post(new LoadedNotifier(callback));
    }

    /** setOnMapClickListener */
    public void a(OnMapClickListener listener) {
        clickListener = listener;
    }

    private static class LoadedNotifier implements Runnable {

        final h callback;

        LoadedNotifier(h theCallback) {
            callback = theCallback;
        }

        @Override
        public void run() {
            callback.v_();
        }
    }
}
