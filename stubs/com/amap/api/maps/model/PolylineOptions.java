/*
 * Stand-in for AMap's com.amap.api.maps.model.PolylineOptions (SDK not served).
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Only points, colour and width exist here; the real class offers more, such as dotted lines and
 * textures.
 */
public class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xff000000;
    private float width = 10f;

    public PolylineOptions addAll(Iterable<LatLng> latLngs) {
        for (LatLng latLng : latLngs) {
            points.add(latLng);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
