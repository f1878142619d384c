/*
 * Stand-in for AMap's com.amap.api.location.AMapLocation (SDK not served): a fix of the host's LocationManager
 * with the city, or an error code when there is none.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 13; //没有可用的定位结果

    private final int errorCode;
    private final String city;

    AMapLocation(Location fix, String city) {
        super(fix);
        this.errorCode = LOCATION_SUCCESS;
        this.city = city;
    }

    AMapLocation(int errorCode) {
        super("");
        this.errorCode = errorCode;
        this.city = "";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }
}
