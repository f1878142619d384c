/*
 * Stand-in for AMap's com.amap.api.maps.model.MarkerOptions (SDK not served).
 */
package com.amap.api.maps.model;

/**
 * Only icon and position exist here, unlike the real options.
 */
public class MarkerOptions {
    private BitmapDescriptor icon;
    private LatLng position;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public LatLng getPosition() {
        return position;
    }
}
