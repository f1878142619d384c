/*
 * Stand-in for AMap's com.amap.api.services.core.PoiItem (SDK not served): one place found by the POI search.
 */
package com.amap.api.services.core;

public class PoiItem {
    private final LatLonPoint point;
    private final String title;
    private final String snippet;

    public PoiItem(LatLonPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 地址
     */
    public String getSnippet() {
        return snippet;
    }
}
