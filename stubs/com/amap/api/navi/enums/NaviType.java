/*
 * Stand-in for AMap's com.amap.api.navi.enums.NaviType (SDK not served).
 */
package com.amap.api.navi.enums;

public class NaviType {
    public static final int GPS = 1;      //实时导航
    public static final int EMULATOR = 2; //模拟导航
}
