/*
 * Stand-in for AMap's com.amap.api.maps.model.Polyline (SDK not served): a line the map view draws until removed.
 */
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

public class Polyline {
    private final View mapView;
    private final List<Polyline> shown;
    private final PolylineOptions options;

    public Polyline(View mapView, List<Polyline> shown, PolylineOptions options) {
        this.mapView = mapView;
        this.shown = shown;
        this.options = options;
    }

    public void remove() {
        shown.remove(this);
        mapView.invalidate();
    }

    public PolylineOptions getOptions() {
        return options;
    }
}
