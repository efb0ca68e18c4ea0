// Stand-in for Google Play services' com.google.android.gms.maps.model.Circle: a circle kept in its map's
// list; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

    public final LatLng center;
    public final double radius;
    public final int fillColor;
    public final int strokeColor;
    public final float strokeWidth;

    private final List<Circle> circles;

    public Circle(CircleOptions options, List<Circle> mapCircles) {
        center = options.center;
        radius = options.radius;
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
        circles = mapCircles;
        circles.add(this);
    }

    public void remove() {
        circles.remove(this);
    }
}
