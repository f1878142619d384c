/*
 * Stand-in for AMap's com.amap.api.maps.model.Marker (SDK not served): an icon at a position, drawn by the map
 * view once it has a position.
 */
package com.amap.api.maps.model;

import android.view.View;

public class Marker {
    private final View mapView;
    private final BitmapDescriptor icon;
    private LatLng position;

    public Marker(View mapView, MarkerOptions options) {
        this.mapView = mapView;
        this.icon = options.getIcon();
        this.position = options.getPosition();
    }

    public void setPosition(LatLng position) {
        this.position = position;
        mapView.invalidate();
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
