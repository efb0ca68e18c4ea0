// Stand-in for Google Play services' com.google.android.gms.maps.model.CircleOptions: the circle builder.
package com.google.android.gms.maps.model;

public final class CircleOptions {

    LatLng center;
    double radius;
    int fillColor;
    int strokeColor;
    /**
     * The stroke defaults to zero colour and width, unlike Play services' black 10-pixel stroke.
     */
    float strokeWidth;

    public CircleOptions center(LatLng latLng) {
        center = latLng;
        return this;
    }

    /** In metres. */
    public CircleOptions radius(double metres) {
        radius = metres;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
