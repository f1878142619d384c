/*
 * Stand-in for AMap's com.amap.api.navi.model.AMapNaviLocation (SDK not served): a position while navigating.
 */
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private final NaviLatLng coord;
    private final float speed;

    public AMapNaviLocation(NaviLatLng coord, float speedKmh) {
        this.coord = coord;
        this.speed = speedKmh;
    }

    public NaviLatLng getCoord() {
        return coord;
    }

    /**
     * 速度，公里/小时
     */
    public float getSpeed() {
        return speed;
    }
}
