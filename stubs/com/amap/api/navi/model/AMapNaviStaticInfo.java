/*
 * Stand-in for AMap's com.amap.api.navi.model.AMapNaviStaticInfo (SDK not served): only named in AMapNaviListener; the
 * stand-in navigation never reports it.
 */
package com.amap.api.navi.model;

public class AMapNaviStaticInfo {
}
