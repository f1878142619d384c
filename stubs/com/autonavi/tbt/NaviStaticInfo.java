/*
 * Stand-in for AMap's com.autonavi.tbt.NaviStaticInfo (SDK not served): only named in AMapNaviListener; the stand-in
 * navigation never reports it.
 */
package com.autonavi.tbt;

public class NaviStaticInfo {
}
