// Stand-in for Google Play services' com.google.android.gms.maps.model.CircleOptions: the circle builder.
package com.google.android.gms.maps.model;

public final class CircleOptions {

    LatLng center;
    double radius;
    int fillColor;
    int strokeColor;
    float strokeWidth;

    /** center */
    public CircleOptions a(LatLng latLng) {
        center = latLng;
        return this;
    }

    /** radius in metres */
    public CircleOptions a(double metres) {
        radius = metres;
        return this;
    }

    /** fillColor */
    public CircleOptions b(int color) {
        fillColor = color;
        return this;
    }

    /** strokeColor */
    public CircleOptions a(int color) {
        strokeColor = color;
        return this;
    }

    /** strokeWidth */
    public CircleOptions a(float width) {
        strokeWidth = width;
        return this;
    }
}
