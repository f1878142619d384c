/*
 * Runs one navigation session on an AMap map view. setData registers this fragment as AMapNavi's
 * listener and requests driving routes; the answer arrives either in
 * onCalculateMultipleRoutesSuccess, which pushes RoadsFragment, or in onCalculateRouteSuccess,
 * which starts guidance at once. During guidance, onNaviInfoUpdate fills the action, distance and
 * road views, and onLocationChange moves the car marker and the camera. The display mode lives in
 * the static ConstUtil.NavigationShowMode and is shared with callers; applyMode combines it with
 * isWholeLine to set which panes are visible. Both onAttach overloads must have run before
 * onCreateView, because setData reads fragmentCallBack and mContext.
 */
package com.brivito.hud.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.enums.BroadcastMode;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviStaticInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.NaviStaticInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.umeng.analytics.MobclickAgent;
import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.app.BaseFragment;
import com.brivito.hud.library.util.AMapToastUtil;
import com.brivito.hud.library.util.AMapUtil;
import com.brivito.hud.library.util.FontHelper;
import com.brivito.hud.library.util.FucUtil;
import com.brivito.hud.library.util.ImageUtils;
import com.brivito.hud.library.util.Log;
import com.brivito.hud.library.util.SharedPreferencesUtil;
import com.brivito.hud.library.voice.VoiceRobot;
import com.brivito.hud.util.ConstUtil;
import com.brivito.hud.view.CircleDistanceView;
import com.brivito.hud.view.CircleSpeedView;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航页面: calculates the route from the current position to ConstUtil's destination with the
 * strategy of the map settings, lets RoadsFragment offer several routes, then guides along the
 * chosen one (emulated when the setting says so). ConstUtil.NavigationShowMode decides what shows:
 * mix = map and guidance info, map = the map alone, arrow = the guidance info alone; the screen
 * opens in mix mode when 导航时显示地图 is on, else in arrow mode. Arrival or stopNavi goes back home.
 */
public class NavigationFragment extends BaseFragment implements AMapNaviListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, AMap.OnMapScreenShotListener {
    /**
     * Used both as the log tag and as the analytics page name.
     */
    private static final String TAG = NavigationFragment.class.getName();
    private static final String ARG_WHOLE_LINE = "arg_whole_line";

    private View rootView;
    /**
     * Kept only so that initView can pass it to the map view's onCreate.
     */
    private Bundle savedInstanceState;
    private View fl_navigation_map, ll_navigation_info;
    private TextureMapView mapView_navigation;
    private ImageView iv_navigation_mapView;
    private CheckBox tv_navigation_mirror;
    private TextView tv_navigation_icon_back, tv_navigation_road, tv_navigation_action, tv_navigation_distance;
    private CircleSpeedView csv_navigation_speed;
    private CircleDistanceView cdv_navigation_distance;

    private AMap aMap;
    private AMapNavi aMapNavi;
    private Marker carMarker;
    /**
     * Last known car position. It stays null until drawRoute or onLocationChange sets it, and
     * showWholeLine(false) skips its camera move while it is null.
     */
    private LatLng carLatLng;
    /**
     * Kept so that drawRoute can remove the previous line before drawing a recalculated route.
     */
    private Polyline routeLine;
    /**
     * Null until the first drawRoute; until then showWholeLine(true) only changes visibility.
     */
    private LatLngBounds routeBounds;
    /**
     * Holds the result of startNavi and decides in onCalculateRouteSuccess whether a route is new
     * (start guidance) or a recalculation (redraw only).
     */
    private boolean isGuiding = false;
    /**
     * 查看全程: the camera shows the whole route instead of following the car, and the map shows
     * even in arrow mode.
     */
    private boolean isWholeLine;
    /**
     * The processed screenshot currently shown; it is recycled once a newer one replaces it.
     */
    private Bitmap oldBitmap;

    private FragmentCallBack fragmentCallBack;
    /**
     * Application context from onAttach(Context), so it does not hold on to the activity.
     */
    private Context mContext;

    /**
     * Mirror screenshot loop: about once a second while mirroring, the map is shot and shown
     * processed in iv_navigation_mapView (as on the traffic screen).
     */
    private Runnable screenShotRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop keeps running while mirroring is off; only the screenshot itself is
            // skipped.
            if (fragmentCallBack.isMirror()) {
                aMap.getMapScreenShot(NavigationFragment.this);
            }
            // Reschedules itself on the root view; onDestroy removes it.
            rootView.postDelayed(this, 1000);
        }
    };

    /**
     * @param isShowWholeLine start with the whole route in view (查看全程) instead of following the car
     */
    public static NavigationFragment newInstance(boolean isShowWholeLine) {
        NavigationFragment fragment = new NavigationFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_WHOLE_LINE, isShowWholeLine);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment is built through newInstance.
        isWholeLine = getArguments().getBoolean(ARG_WHOLE_LINE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once per fragment instance. When the fragment shows again after
        // RoadsFragment, the same view is returned and no new route calculation starts.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_navigation, container, false);
            this.savedInstanceState = savedInstanceState;
            initView();
            setData();
        }
        return rootView;
    }

    private void initView() {
        fl_navigation_map = rootView.findViewById(R.id.fl_navigation_map);
        ll_navigation_info = rootView.findViewById(R.id.ll_navigation_info);
        mapView_navigation = rootView.findViewById(R.id.mapView_navigation);
        iv_navigation_mapView = rootView.findViewById(R.id.iv_navigation_mapView);
        tv_navigation_mirror = rootView.findViewById(R.id.tv_navigation_mirror);
        tv_navigation_icon_back = rootView.findViewById(R.id.tv_navigation_icon_back);
        tv_navigation_road = rootView.findViewById(R.id.tv_navigation_road);
        tv_navigation_action = rootView.findViewById(R.id.tv_navigation_action);
        tv_navigation_distance = rootView.findViewById(R.id.tv_navigation_distance);
        csv_navigation_speed = rootView.findViewById(R.id.csv_navigation_speed);
        cdv_navigation_distance = rootView.findViewById(R.id.cdv_navigation_distance);
        FontHelper.applyIconFontTextView(getActivity(), tv_navigation_icon_back);
        FontHelper.applyIconFontTextView(getActivity(), tv_navigation_mirror);

        // The map view's lifecycle has to begin with onCreate before getMap is called.
        mapView_navigation.onCreate(savedInstanceState);
        aMap = mapView_navigation.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // The car marker is added once without a position; drawRoute places it at the route start.
        carMarker = aMap.addMarker(
                new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.car))));

        tv_navigation_icon_back.setOnClickListener(this);
        tv_navigation_mirror.setOnCheckedChangeListener(this);
    }

    private void setData() {
        // The change listener is already registered, so if this changes the box, onCheckedChanged
        // runs and passes the same value back to showMirror.
        tv_navigation_mirror.setChecked(fragmentCallBack.isMirror());
        iv_navigation_mapView.setVisibility(fragmentCallBack.isMirror() ? View.VISIBLE : View.INVISIBLE);
        // Every new navigation screen resets the shared mode from the 导航时显示地图 setting, dropping
        // any mode chosen on an earlier screen.
        ConstUtil.NavigationShowMode = SharedPreferencesUtil.getInstance(mContext).getIsMapLayoutVisible()
                ? ConstUtil.NavigationMixMode : ConstUtil.NavigationArrowMode;
        applyMode();
        updateViewColorByLight();
        rootView.postDelayed(screenShotRunnable, 1000);

        aMapNavi = AMapNavi.getInstance(getActivity());
        // The listener is added before the calculation so that its result callbacks reach this
        // fragment.
        aMapNavi.addAMapNaviListener(this);
        List<NaviLatLng> from = new ArrayList<>();
        from.add(new NaviLatLng(ConstUtil.currentLatitude, ConstUtil.currentLongitude));
        List<NaviLatLng> to = new ArrayList<>();
        // A single start and a single end point, with null for waypoints.
        to.add(new NaviLatLng(ConstUtil.destinationLatitude, ConstUtil.destinationLongitude));
        // 多路线: several routes come back in onCalculateMultipleRoutesSuccess, one alone in
        // onCalculateRouteSuccess.
        aMapNavi.calculateDriveRoute(from, to, null, getStrategy(true));
    }

    /**
     * 路线策略 from the map settings (躲避拥堵, 不走高速, 避免收费, 高速优先).
     */
    private int getStrategy(boolean multipleRoute) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(mContext);
        // The last argument asks AMapNavi for a strategy that yields several routes (true) or one
        // (false).
        return aMapNavi.strategyConvert(sp.getAvoidJam(), sp.getAvoidHighSpeed(), sp.getAvoidTax(), sp.getHighSpeedFirst(), multipleRoute);
    }

    /**
     * Called by RoadsFragment with the route the user tapped.
     */
    public void startNavi(int routeId) {
        // drawRoute reads aMapNavi.getNaviPath(), so the route must be selected before guidance
        // starts.
        aMapNavi.selectRouteId(routeId);
        startGuidance();
    }

    /**
     * 开始导航 on the selected route: emulated at the set speed when the emulator setting is on,
     * else by GPS; spoken in the broadcast mode of the voice settings (0 详细播报, 1 简洁播报).
     */
    private void startGuidance() {
        drawRoute();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(mContext);
        // Any stored value other than 1 gives detailed broadcasting.
        aMapNavi.setBroadcastMode(sp.getBroadcastMode() == 1 ? BroadcastMode.CONCISE : BroadcastMode.DETAIL);
        if (sp.getIsEmulateNav()) {
            aMapNavi.setEmulatorNaviSpeed(sp.getEmulateSpeed());
            isGuiding = aMapNavi.startNavi(NaviType.EMULATOR);
        } else {
            isGuiding = aMapNavi.startNavi(NaviType.GPS);
        }
    }

    /**
     * Draws the selected route and puts the car at its start.
     */
    private void drawRoute() {
        if (routeLine != null) {
            // Without this a recalculated route would be drawn over the old one.
            routeLine.remove();
        }
        List<LatLng> points = new ArrayList<>();
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Every point of the path goes into both the line and the bounds, so the bounds enclose
        // the whole route.
        for (NaviLatLng coord : aMapNavi.getNaviPath().getCoordList()) {
            LatLng latLng = new LatLng(coord.getLatitude(), coord.getLongitude());
            points.add(latLng);
            builder.include(latLng);
        }
        routeBounds = builder.build();
        routeLine = aMap.addPolyline(new PolylineOptions().addAll(points).color(0xFF2196F3).width(12));
        // The car starts at the first point until the first location update arrives.
        carLatLng = points.get(0);
        carMarker.setPosition(carLatLng);
        // The current whole-route choice is applied again to the new route.
        showWholeLine(isWholeLine);
    }

    /**
     * 停止导航, back home.
     */
    public void stopNavi() {
        aMapNavi.stopNavi();
        fragmentCallBack.setSayGoodBye(true);
        replaceFragment(HomeFragment.newInstance(), false);
    }

    /**
     * true: 查看全程, the whole route in view; false: 继续导航, the camera follows the car again at
     * the follow zoom.
     */
    public void showWholeLine(boolean isShow) {
        isWholeLine = isShow;
        // applyMode runs first because isWholeLine makes the map pane visible, and the posted
        // camera move needs that pane laid out.
        applyMode();
        if (isShow && routeBounds != null) {
            // after the layout that the shown map gets: the bounds fit to the map's size
            mapView_navigation.post(new Runnable() {
                @Override
                public void run() {
                    // 50 is the padding in pixels kept between the route and the map edges.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(routeBounds, 50));
                }
            });
        } else if (!isShow && carLatLng != null) {
            // The follow view is north-up and flat: bearing 0 and tilt 0.
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(carLatLng, getFollowZoom(), 0, 0)));
        }
    }

    /**
     * 5公里范围显示 on: the zoom at which about 5 km fit across the map; off: the close zoom 18.
     */
    private float getFollowZoom() {
        if (!SharedPreferencesUtil.getInstance(mContext).getIs5Miles()) {
            return 18;
        }
        // A map hidden in arrow mode has not been laid out: it shows beside the figures, half the screen.
        int width = mapView_navigation.getWidth() > 0 ? mapView_navigation.getWidth() : getResources().getDisplayMetrics().widthPixels / 2;
        // getScalePerPixel is metres per pixel, and each zoom step halves it. Example: 1000 px
        // width at 20 m/px shows 20000 m; 20000 / 5000 = 4 and log2 4 = 2, so the zoom rises by 2
        // and about 5000 m fit across.
        return aMap.getCameraPosition().zoom + (float) (Math.log(aMap.getScalePerPixel() * width / 5000) / Math.log(2));
    }

    /**
     * 重新规划 from the current position with the settings' strategy; while guiding, guidance goes
     * on along the new route.
     */
    public void reCalculateRoute() {
        // This text stays until the next onNaviInfoUpdate or a failure message replaces it.
        tv_navigation_road.setText(R.string.navigation_calculating);
        // false asks for a single route, so the result comes back in onCalculateRouteSuccess and
        // not through RoadsFragment.
        aMapNavi.reCalculateRoute(getStrategy(false));
    }

    public void showMixMode() {
        ConstUtil.NavigationShowMode = ConstUtil.NavigationMixMode;
        applyMode();
    }

    public void showMapMode() {
        ConstUtil.NavigationShowMode = ConstUtil.NavigationMapMode;
        applyMode();
    }

    public void showArrowMode() {
        ConstUtil.NavigationShowMode = ConstUtil.NavigationArrowMode;
        applyMode();
    }

    /**
     * 切换模式: mix -> map -> arrow -> mix (the mode constants are 0, 1, 2).
     */
    public void switchMode() {
        // Example: mode 2 (arrow) gives (2 + 1) % 3 = 0 (mix).
        ConstUtil.NavigationShowMode = (ConstUtil.NavigationShowMode + 1) % 3;
        applyMode();
    }

    private void applyMode() {
        int mode = ConstUtil.NavigationShowMode;
        // The map pane is hidden only in arrow mode without the whole-route view; the info pane is
        // hidden only in map mode.
        fl_navigation_map.setVisibility(mode != ConstUtil.NavigationArrowMode || isWholeLine ? View.VISIBLE : View.GONE);
        ll_navigation_info.setVisibility(mode != ConstUtil.NavigationMapMode ? View.VISIBLE : View.GONE);
    }

    /**
     * 放大地图
     */
    public void zoomInMap() {
        aMap.moveCamera(CameraUpdateFactory.zoomIn());
    }

    /**
     * 缩小地图
     */
    public void zoomOutMap() {
        aMap.moveCamera(CameraUpdateFactory.zoomOut());
    }

    public void updateMirrorState(boolean isChecked) {
        fragmentCallBack.showMirror(isChecked);
        iv_navigation_mapView.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        // The box is resynced from the callback; if that changes its state, onCheckedChanged
        // passes the same value to showMirror again.
        tv_navigation_mirror.setChecked(fragmentCallBack.isMirror());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The user's toggle goes straight to the activity, and the screenshot loop picks it up on
        // its next run.
        fragmentCallBack.showMirror(isChecked);
        iv_navigation_mapView.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_navigation_icon_back) {
            stopNavi();
        }
    }

    /**
     * 根据白天或夜间更改试图颜色
     */
    @Override
    public void updateViewColorByLight() {
        // A light level below 2 switches the map to the night style.
        aMap.setMapType(FucUtil.getLightLevel(mContext) < 2 ? AMap.MAP_TYPE_NIGHT : AMap.MAP_TYPE_NORMAL);
        int arrowColor = FucUtil.getNavigationArrowTextColor(mContext);
        int textColor = FucUtil.getDefaultTextColor(mContext);
        rootView.setBackgroundColor(FucUtil.getNavigationBackgroundColor(mContext));
        tv_navigation_action.setTextColor(arrowColor);
        tv_navigation_distance.setTextColor(arrowColor);
        tv_navigation_road.setTextColor(textColor);
        tv_navigation_icon_back.setTextColor(textColor);
        tv_navigation_mirror.setTextColor(textColor);
        csv_navigation_speed.setColor(textColor);
        cdv_navigation_distance.setColor(textColor);
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        // As on the traffic screen: the new bitmap is shown before the old one is recycled.
        Bitmap processedBitmap = ImageUtils.processMapBitmap(bitmap);
        iv_navigation_mapView.setImageBitmap(processedBitmap);
        if (oldBitmap != null) {
            oldBitmap.recycle();
        }
        oldBitmap = processedBitmap;
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int i) {
    }

    @Override
    public void onCalculateRouteSuccess() {
        // While guiding this is a recalculation: guidance already goes on along the new route.
        if (isGuiding) {
            drawRoute();
        } else {
            // A single route that succeeds before any guidance goes straight to guidance without
            // RoadsFragment.
            startGuidance();
        }
    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
        RoadsFragment roadsFragment = RoadsFragment.newInstance(routeIds);
        // The target lets RoadsFragment call startNavi or stopNavi on this fragment.
        roadsFragment.setTargetFragment(this, 0);
        // RoadsFragment is pushed on top; this fragment stays below it and keeps its view.
        start(roadsFragment);
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        Log.e(TAG, "onCalculateRouteFailure:" + errorCode);
        // Guidance is not started; the spoken prompt points the user to reCalculateRoute or
        // stopNavi by voice.
        tv_navigation_road.setText("路线规划失败");
        AMapToastUtil.show(mContext, "路线规划失败，错误码：" + errorCode);
        VoiceRobot.getInstance(mContext).playText("路线规划失败，您可以说重新规划或者停止导航");
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        // The icon type is used directly as an index into ConstUtil.strActions.
        tv_navigation_action.setText(ConstUtil.strActions[naviInfo.getIconType()]);
        tv_navigation_distance.setText(getLengthSpan(naviInfo.getCurStepRetainDistance()));
        tv_navigation_road.setText(naviInfo.getNextRoadName());
        int retain = naviInfo.getPathRetainDistance();
        String length = AMapUtil.getLengthString(retain);
        String unit = getLengthUnit(retain);
        // The unit is cut off the formatted text. With the formats shown above, "1.2公里" minus 2
        // chars gives "1.2" and "850米" minus 1 gives "850"; this works only while getLengthUnit
        // uses the same 1000 m threshold as getLengthString.
        cdv_navigation_distance.setDistance(length.substring(0, length.length() - unit.length()));
        cdv_navigation_distance.setUnit(unit);
        // The ring shows the share of the route still ahead.
        cdv_navigation_distance.setDistanceProgress((int) (retain * 100L / Math.max(1, aMapNavi.getNaviPath().getAllLength())));
    }

    private static String getLengthUnit(int length) {
        return length < 1000 ? "米" : "公里";
    }

    /**
     * "850米" / "1.2公里" with the unit drawn smaller.
     */
    private static SpannableString getLengthSpan(int length) {
        SpannableString span = new SpannableString(AMapUtil.getLengthString(length));
        // The span covers only the trailing unit characters, found from the length of
        // getLengthUnit's result.
        span.setSpan(FucUtil.getUnitSpan(), span.length() - getLengthUnit(length).length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        if (aMapNaviLocation != null) {
            carLatLng = new LatLng(aMapNaviLocation.getCoord().getLatitude(), aMapNaviLocation.getCoord().getLongitude());
            carMarker.setPosition(carLatLng);
            // In the whole-route view the marker still moves, but the camera stays on the route
            // bounds.
            if (!isWholeLine) {
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(carLatLng));
            }
            // The cast drops any fraction of the speed.
            csv_navigation_speed.setSpeed((int) aMapNaviLocation.getSpeed());
        }
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // Every guidance text is spoken, whatever its type.
        VoiceRobot.getInstance(mContext).playText(text);
    }

    @Override
    public void onArriveDestination() {
        Log.d(TAG, "onArriveDestination");
        // Arrival ends the session the same way as the back icon does.
        stopNavi();
    }

    /**
     * This callback and the empty ones below are required by AMapNaviListener and do nothing here.
     */
    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onStartNavi(int i) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int i) {
    }

    @Override
    public void onGpsOpenStatus(boolean b) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
    }

    @Override
    public void onArriveDestination(NaviStaticInfo naviStaticInfo) {
    }

    @Override
    public void notifyParallelRoad(int i) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void onArriveDestination(AMapNaviStaticInfo aMapNaviStaticInfo) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page start here is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(TAG);
        mapView_navigation.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        mapView_navigation.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view stores its own state in the fragment's bundle.
        mapView_navigation.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The screenshot loop stops before the map view is destroyed, so no shot is requested from
        // a destroyed map.
        rootView.removeCallbacks(screenShotRunnable);
        mapView_navigation.onDestroy();
        // Also when another screen replaces this one (e.g. "导航到..." from here) guidance ends.
        aMapNavi.stopNavi();
        // The navigator is obtained with getInstance and is destroyed only after guidance has
        // stopped.
        aMapNavi.destroy();
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach");
        super.onAttach(activity);
        // The host must be HomeActivity; any other activity makes this cast throw.
        fragmentCallBack = (HomeActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This is the Context overload; fragmentCallBack comes from the Activity overload, and
        // setData needs both.
        mContext = context.getApplicationContext();
    }
}
