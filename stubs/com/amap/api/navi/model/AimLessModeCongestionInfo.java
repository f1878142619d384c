/*
 * Stand-in for AMap's com.amap.api.navi.model.AimLessModeCongestionInfo (SDK not served): only named in AMapNaviListener; the
 * stand-in navigation never reports it.
 */
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
