/*
 * Stand-in for AMap's com.amap.api.maps.CameraUpdate (SDK not served): a change of the camera, applied to the
 * current position and the view size.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current, int width, int height);
    }

    private final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }

    CameraPosition apply(CameraPosition current, int width, int height) {
        CameraPosition next = change.apply(current, width, height);
        // 缩放级别限制在 3..20
        float zoom = Math.max(AMap.MIN_ZOOM, Math.min(AMap.MAX_ZOOM, next.zoom));
        return new CameraPosition(next.target, zoom, next.tilt, next.bearing);
    }
}
