/*
 * Stand-in for AMap's com.amap.api.location.AMapLocationClientOption (SDK not served).
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy //高精度：GPS 和网络定位都用
    }

    private boolean needAddress = true;
    private boolean locationCacheEnable = true;
    private boolean onceLocationLatest;
    private long interval = 2000;
    private boolean onceLocation;

    //只有高精度一种模式
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        // The mode argument is ignored in this stub; the real option stores it and also offers the
        // Battery_Saving and Device_Sensors modes.
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean need) {
        needAddress = need;
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    /**
     * 允许用主机缓存的上次定位（getLastKnownLocation）
     */
    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        locationCacheEnable = enable;
        return this;
    }

    public boolean isLocationCacheEnable() {
        return locationCacheEnable;
    }

    /**
     * 单次定位时等到第一个新定位才回调（不用缓存）
     */
    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        onceLocationLatest = latest;
        return this;
    }

    public boolean isOnceLocationLatest() {
        return onceLocationLatest;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }
}
