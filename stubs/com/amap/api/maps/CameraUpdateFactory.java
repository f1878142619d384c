/*
 * Stand-in for AMap's com.amap.api.maps.CameraUpdateFactory (SDK not served).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Only six camera updates are offered here; the real factory also has newLatLng, newLatLngZoom,
 * scrollBy and others.
 */
public class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((cur, w, h) -> position);
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate((cur, w, h) -> new CameraPosition(target, cur.zoom, cur.tilt, cur.bearing));
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    private static CameraUpdate zoomBy(final float step) {
        return new CameraUpdate((cur, w, h) -> new CameraPosition(cur.target, cur.zoom + step, cur.tilt, cur.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((cur, w, h) -> new CameraPosition(cur.target, zoom, cur.tilt, cur.bearing));
    }

    /**
     * 以范围中心为目标，取能让整个范围（四周留 padding 像素）放进视图的最大缩放级别
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((cur, w, h) -> {
            double x1 = AMap.worldX(bounds.southwest.longitude), x2 = AMap.worldX(bounds.northeast.longitude);
            double y1 = AMap.worldY(bounds.northeast.latitude), y2 = AMap.worldY(bounds.southwest.latitude);
            LatLng centre = new LatLng(AMap.latitudeOf((y1 + y2) / 2), (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            double zoomX = log2(Math.max(1, w - 2 * padding) / (AMap.TILE * Math.max(x2 - x1, 1e-9)));
            double zoomY = log2(Math.max(1, h - 2 * padding) / (AMap.TILE * Math.max(y2 - y1, 1e-9)));
            return new CameraPosition(centre, (float) Math.min(zoomX, zoomY), cur.tilt, cur.bearing);
        });
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
