/*
 * Stand-in for AMap's com.amap.api.navi.AMapNavi (SDK not served). With no road data, routes are computed from the
 * given points: route 0 follows a road grid (east-west first, then north-south, per leg) with the asked strategy;
 * when several are asked, route 1 is the straight line (SHORTEST_DISTANCE). Times come from speeds assumed per
 * strategy. Guidance runs along the selected route by the host's GPS fixes, or emulated at the set speed on
 * main-looper ticks of one second, its texts detailed or concise as the broadcast mode says. Aimless mode reports
 * the host's GPS fixes. Every callback is posted to the main thread, never run inside the call that asked.
 */
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.enums.BroadcastMode;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.enums.PathPlanningStrategy;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AMapNavi {
    private static final int ERROR_POINT = 3;         //起点/终点无效
    private static final double ARRIVE_DISTANCE = 20; //距终点 20 米内算到达
    private static final int TEXT_TYPE_NAVI = 1;      //导航播报
    private static AMapNavi instance;

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> naviPaths = new HashMap<>();
    private final LocationListener fixListener = this::onFix;
    private AMapNaviPath naviPath;
    private boolean aimless;
    private boolean listening;
    private int naviType;           //0：没在导航
    private int emulatorSpeed = 60; //公里/小时
    private int broadcastMode = BroadcastMode.DETAIL;
    private double travelled;       //沿路线已走的米数
    private int spokenStep;         //已播报过的步骤
    private NaviLatLng position;    //导航中的当前位置

    private final Runnable emulatorTick = new Runnable() {
        @Override
        public void run() {
            travelled = Math.min(naviPath.getAllLength(), travelled + emulatorSpeed / 3.6);
            progress(naviPath.pointAt(travelled), emulatorSpeed);
            if (naviType == NaviType.EMULATOR) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private AMapNavi(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context.getApplicationContext());
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    //回调中可能增删监听，遍历副本
    private List<AMapNaviListener> listeners() {
        return new ArrayList<>(listeners);
    }

    /**
     * 巡航模式：把主机的每个 GPS 定位报给 onLocationChange（检测类型 mode 不区分，这里没有电子眼和拥堵数据）
     */
    public void startAimlessMode(int mode) {
        aimless = true;
        updateListening();
    }

    public void stopAimlessMode() {
        aimless = false;
        updateListening();
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        naviType = 0;
        aimless = false;
        updateListening();
        listeners.clear();
        naviPaths.clear();
        naviPath = null;
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Here the flags are ORed together as bits, whereas the real method maps the combination to
     * one of the SDK's numbered planning strategies.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean prioritiseHighway, boolean multipleRoute) {
        return (avoidCongestion ? PathPlanningStrategy.AVOID_CONGESTION : 0)
                | (avoidHighway ? PathPlanningStrategy.AVOID_HIGHWAY : 0)
                | (avoidCost ? PathPlanningStrategy.AVOID_COST : 0)
                | (prioritiseHighway ? PathPlanningStrategy.PRIORITISE_HIGHWAY : 0)
                | (multipleRoute ? PathPlanningStrategy.MULTIPLE_ROUTES : 0);
    }

    /**
     * 起点为空时用主机最近的定位；结果稍后回调
     *
     * @return 起点和终点是否都有
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, final int strategy) {
        final List<NaviLatLng> stops = new ArrayList<>();
        stops.add(from != null && !from.isEmpty() ? from.get(0) : hostPosition());
        if (wayPoints != null) {
            stops.addAll(wayPoints);
        }
        stops.add(to != null && !to.isEmpty() ? to.get(0) : null);
        handler.post(() -> deliverRoutes(stops, strategy));
        return !stops.contains(null);
    }

    /**
     * 从当前位置重新规划到原终点；导航中则在新路线上接着导航
     */
    public boolean reCalculateRoute(int strategy) {
        if (naviPath == null) {
            return false;
        }
        NaviLatLng from = naviType != 0 && position != null ? position : hostPosition();
        List<NaviLatLng> start = new ArrayList<>();
        if (from != null) {
            start.add(from);
        }
        List<NaviLatLng> end = new ArrayList<>();
        end.add(naviPath.getEndPoint());
        return calculateDriveRoute(start, end, null, strategy);
    }

    private NaviLatLng hostPosition() {
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = locationManager.getLastKnownLocation(provider);
            if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                best = fix;
            }
        }
        return best == null ? null : new NaviLatLng(best.getLatitude(), best.getLongitude());
    }

    private void deliverRoutes(List<NaviLatLng> stops, int strategy) {
        naviPaths.clear();
        AMapNaviPath road = stops.contains(null) ? null : buildPath(stops, true, strategy & ~PathPlanningStrategy.MULTIPLE_ROUTES);
        if (road == null) {
            for (AMapNaviListener l : listeners()) {
                l.onCalculateRouteFailure(ERROR_POINT);
            }
            return;
        }
        naviPaths.put(0, road);
        // This stub gives at most two routes, while the real planner can return up to three when
        // several are asked.
        if ((strategy & PathPlanningStrategy.MULTIPLE_ROUTES) != 0) {
            AMapNaviPath line = buildPath(stops, false, PathPlanningStrategy.SHORTEST_DISTANCE);
            if (line.getCoordList().size() != road.getCoordList().size()) {
                naviPaths.put(1, line);
            }
        }
        naviPath = road;
        // 导航中重新规划：在新路线上从头接着导航
        travelled = 0;
        spokenStep = 0;
        for (AMapNaviListener l : listeners()) {
            if (naviPaths.size() > 1) {
                l.onCalculateMultipleRoutesSuccess(new int[]{0, 1});
            } else {
                l.onCalculateRouteSuccess();
            }
        }
    }

    /**
     * 依次连接各点；grid 时每段先东西向再南北向。相距不到 1 米的点合并，只剩一个点则规划失败
     */
    private AMapNaviPath buildPath(List<NaviLatLng> stops, boolean grid, int strategy) {
        List<NaviLatLng> coords = new ArrayList<>();
        List<Boolean> wayPoint = new ArrayList<>();
        for (int i = 0; i < stops.size(); i++) {
            NaviLatLng stop = stops.get(i);
            if (grid && i > 0) {
                addPoint(coords, wayPoint, new NaviLatLng(coords.get(coords.size() - 1).getLatitude(), stop.getLongitude()), false);
            }
            addPoint(coords, wayPoint, stop, i > 0 && i < stops.size() - 1);
        }
        if (coords.size() < 2) {
            return null;
        }
        boolean[] flags = new boolean[coords.size()];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = wayPoint.get(i);
        }
        int speed = (strategy & PathPlanningStrategy.PRIORITISE_HIGHWAY) != 0 ? 80
                : (strategy & (PathPlanningStrategy.AVOID_HIGHWAY | PathPlanningStrategy.AVOID_COST | PathPlanningStrategy.SHORTEST_DISTANCE)) != 0 ? 40 : 50;
        return new AMapNaviPath(coords, flags, strategy, speed);
    }

    private static void addPoint(List<NaviLatLng> coords, List<Boolean> wayPoint, NaviLatLng point, boolean isWayPoint) {
        if (!coords.isEmpty()) {
            NaviLatLng last = coords.get(coords.size() - 1);
            if (AMapUtils.calculateLineDistance(new LatLng(last.getLatitude(), last.getLongitude()), new LatLng(point.getLatitude(), point.getLongitude())) < 1) {
                wayPoint.set(wayPoint.size() - 1, wayPoint.get(wayPoint.size() - 1) || isWayPoint);
                return;
            }
        }
        coords.add(point);
        wayPoint.add(isWayPoint);
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return naviPaths;
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    public boolean selectRouteId(int id) {
        if (!naviPaths.containsKey(id)) {
            return false;
        }
        naviPath = naviPaths.get(id);
        return true;
    }

    /**
     * 详细播报说道路和距离；简洁播报只说距离和动作
     */
    public boolean setBroadcastMode(int mode) {
        broadcastMode = mode;
        return true;
    }

    public void setEmulatorNaviSpeed(int speed) {
        emulatorSpeed = speed;
    }

    public boolean startNavi(final int type) {
        if (naviPath == null) {
            return false;
        }
        handler.removeCallbacks(emulatorTick);
        naviType = type;
        travelled = 0;
        spokenStep = 0;
        updateListening();
        handler.post(() -> {
            if (naviType == type) {
                for (AMapNaviListener l : listeners()) {
                    l.onStartNavi(type);
                }
                progress(naviPath.getStartPoint(), type == NaviType.EMULATOR ? emulatorSpeed : 0);
            }
        });
        if (type == NaviType.EMULATOR) {
            handler.postDelayed(emulatorTick, 1000);
        }
        return true;
    }

    public void stopNavi() {
        naviType = 0;
        handler.removeCallbacks(emulatorTick);
        updateListening();
    }

    private void updateListening() {
        boolean need = aimless || naviType == NaviType.GPS;
        if (need && !listening) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, fixListener, Looper.getMainLooper());
        } else if (!need && listening) {
            locationManager.removeUpdates(fixListener);
        }
        listening = need;
    }

    private void onFix(Location fix) {
        NaviLatLng point = new NaviLatLng(fix.getLatitude(), fix.getLongitude());
        float speed = fix.getSpeed() * 3.6f;
        if (naviType == NaviType.GPS) {
            // 定位吸附到路线上
            travelled = naviPath.project(point);
            progress(naviPath.pointAt(travelled), speed);
        } else if (aimless) {
            for (AMapNaviListener l : listeners()) {
                l.onLocationChange(new AMapNaviLocation(point, speed));
            }
        }
    }

    /**
     * 报位置和引导信息；进入新步骤时播报，走完则到达
     */
    private void progress(NaviLatLng point, float speed) {
        position = point;
        int step = naviPath.stepAt(travelled);
        int icon = naviPath.iconAt(step);
        double stepLeft = naviPath.alongAt(step) - travelled;
        double pathLeft = naviPath.getAllLength() - travelled;
        NaviInfo info = new NaviInfo(icon, (int) stepLeft, naviPath.roadAfter(step), (int) pathLeft, (int) (pathLeft / naviPath.getSpeed()));
        boolean arrived = pathLeft <= ARRIVE_DISTANCE;
        String text = null;
        if (arrived) {
            text = "已到达目的地，本次导航结束";
        } else if (step != spokenStep) {
            spokenStep = step;
            text = broadcastMode == BroadcastMode.CONCISE ? lengthText((int) stepLeft) + "后" + actionText(icon)
                    : "沿当前道路行驶" + (int) stepLeft + "米后" + actionText(icon) + (icon == 15 ? "" : "进入" + naviPath.roadAfter(step));
        }
        int type = naviType;
        if (arrived) {
            stopNavi();
        }
        for (AMapNaviListener l : listeners()) {
            l.onLocationChange(new AMapNaviLocation(point, speed));
            l.onNaviInfoUpdate(info);
            if (text != null) {
                l.onGetNavigationText(TEXT_TYPE_NAVI, text);
            }
            if (arrived) {
                l.onArriveDestination();
                if (type == NaviType.EMULATOR) {
                    l.onEndEmulatorNavi();
                }
            }
        }
    }

    private static String lengthText(int meters) {
        return meters < 1000 ? meters + "米" : new DecimalFormat("0.#").format(meters / 1000.0) + "公里";
    }

    private static String actionText(int icon) {
        switch (icon) {
            case 2:
                return "左转";
            case 3:
                return "右转";
            case 8:
                return "掉头";
            case 10:
                return "到达途经点";
            case 15:
                return "到达目的地";
            default:
                return "直行";
        }
    }
}
