/*
 * Stand-in for AMap's com.amap.api.navi.enums.BroadcastMode (SDK not served).
 */
package com.amap.api.navi.enums;

public class BroadcastMode {
    public static final int CONCISE = 1; //简洁播报
    public static final int DETAIL = 2;  //详细播报
}
