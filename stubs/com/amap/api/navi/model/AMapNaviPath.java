/*
 * Stand-in for AMap's com.amap.api.navi.model.AMapNaviPath (SDK not served): a computed drive route. With no road
 * data each straight piece between two corners is one step; the action at its end comes from the turn there.
 */
package com.amap.api.navi.model;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * Unlike the SDK's path, which the navigation engine fills from road data along with its own time
 * estimate, this one is built only from the given corners: lengths are straight-line distances
 * between them, and getAllTime is the total length divided by the fixed speed passed in. For
 * example, 3600 m at 36 km/h (10 m/s) gives 360 s.
 */
public class AMapNaviPath {
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    private final List<NaviLatLng> coords;
    private final int strategy;
    private final double speed;   //假定车速，米/秒
    private final double[] along; //各拐点距起点的路程，米
    private final int[] icons;    //各拐点（步骤终点）的动作

    /**
     * @param coords    起点、拐点、途经点、终点，相邻两点不重合
     * @param wayPoints 与 coords 对应，是途经点的为 true
     */
    public AMapNaviPath(List<NaviLatLng> coords, boolean[] wayPoints, int strategy, int speedKmh) {
        this.coords = coords;
        this.strategy = strategy;
        this.speed = speedKmh / 3.6;
        int n = coords.size();
        along = new double[n];
        icons = new int[n];
        for (int i = 1; i < n; i++) {
            along[i] = along[i - 1] + AMapUtils.calculateLineDistance(latLng(coords.get(i - 1)), latLng(coords.get(i)));
            if (i == n - 1) {
                icons[i] = 15; //到达目的地
            } else if (wayPoints[i]) {
                icons[i] = 10; //到达途经点
            } else {
                double turn = (bearing(i) - bearing(i - 1) + 540) % 360 - 180;
                icons[i] = Math.abs(turn) < 30 ? 9 : Math.abs(turn) > 150 ? 8 : turn > 0 ? 3 : 2;
            }
        }
    }

    private static LatLng latLng(NaviLatLng p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }

    /**
     * 第 i 段（拐点 i 到 i+1）的方位角，正北为 0，顺时针
     */
    private double bearing(int i) {
        NaviLatLng a = coords.get(i), b = coords.get(i + 1);
        double dx = (b.getLongitude() - a.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude()));
        return (Math.toDegrees(Math.atan2(dx, b.getLatitude() - a.getLatitude())) + 360) % 360;
    }

    public int getAllLength() {
        return (int) Math.round(along[along.length - 1]);
    }

    public int getAllTime() {
        return (int) Math.round(along[along.length - 1] / speed);
    }

    public int getStrategy() {
        return strategy;
    }

    public List<NaviLatLng> getCoordList() {
        return coords;
    }

    public NaviLatLng getStartPoint() {
        return coords.get(0);
    }

    public NaviLatLng getEndPoint() {
        return coords.get(coords.size() - 1);
    }

    /**
     * 走了 travelled 米后所在的步骤：该步骤终点的下标（1..n-1）
     */
    public int stepAt(double travelled) {
        int i = 1;
        while (i < along.length - 1 && along[i] <= travelled) {
            i++;
        }
        return i;
    }

    public double alongAt(int vertex) {
        return along[vertex];
    }

    public int iconAt(int vertex) {
        return icons[vertex];
    }

    /**
     * 拐点之后那段路的名字（没有道路数据，按走向命名）；终点之后是"目的地"
     */
    public String roadAfter(int vertex) {
        return vertex >= coords.size() - 1 ? "目的地" : DIRECTIONS[(int) Math.round(bearing(vertex) / 45) % 8] + "向道路";
    }

    public double getSpeed() {
        return speed;
    }

    /**
     * 沿路线走 travelled 米后的位置
     */
    public NaviLatLng pointAt(double travelled) {
        int i = stepAt(travelled);
        double length = along[i] - along[i - 1];
        double t = length <= 0 ? 1 : Math.max(0, Math.min(1, (travelled - along[i - 1]) / length));
        NaviLatLng a = coords.get(i - 1), b = coords.get(i);
        return new NaviLatLng(a.getLatitude() + t * (b.getLatitude() - a.getLatitude()), a.getLongitude() + t * (b.getLongitude() - a.getLongitude()));
    }

    /**
     * 把一个位置投影到路线上最近的一点，返回该点距起点的路程（米）
     */
    public double project(NaviLatLng p) {
        double cos = Math.cos(Math.toRadians(p.getLatitude()));
        double best = Double.MAX_VALUE, result = 0;
        for (int i = 1; i < coords.size(); i++) {
            NaviLatLng a = coords.get(i - 1), b = coords.get(i);
            double ax = (a.getLongitude() - p.getLongitude()) * cos, ay = a.getLatitude() - p.getLatitude();
            double bx = (b.getLongitude() - p.getLongitude()) * cos, by = b.getLatitude() - p.getLatitude();
            double dx = bx - ax, dy = by - ay, len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len2));
            double ex = ax + t * dx, ey = ay + t * dy, d = ex * ex + ey * ey;
            if (d < best) {
                best = d;
                result = along[i - 1] + t * (along[i] - along[i - 1]);
            }
        }
        return result;
    }
}
