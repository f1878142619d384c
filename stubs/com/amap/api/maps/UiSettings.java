/*
 * Stand-in for AMap's com.amap.api.maps.UiSettings (SDK not served): which controls the map view draws.
 */
package com.amap.api.maps;

import android.view.View;

public class UiSettings {
    private final View mapView;
    boolean zoomControlsEnabled = true;
    boolean compassEnabled = false;

    UiSettings(View mapView) {
        this.mapView = mapView;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        mapView.invalidate();
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
        mapView.invalidate();
    }
}
