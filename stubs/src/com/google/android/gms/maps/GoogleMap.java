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

    /** Told when a point on the map is clicked. */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /** Told when a camera move has finished. */
    public interface CancelableCallback {
        void onFinish();
    }

    /** Told once the map has loaded. */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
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

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle(options, circles);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
        // The camera moves at once and onFinish runs before this returns, unlike Play services,
        // which animates over the duration and calls back later.
        if (callback != null) callback.onFinish();
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The map counts as loaded once its view is attached and laid out. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        // The callback fires when the view runs the posted task, not after the tiles render as in
        // Play services.
        mapView.post(new LoadedNotifier(callback));
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    private static class LoadedNotifier implements Runnable {

        final OnMapLoadedCallback callback;

        LoadedNotifier(OnMapLoadedCallback theCallback) {
            callback = theCallback;
        }

        @Override
        public void run() {
            callback.onMapLoaded();
        }
    }
}
