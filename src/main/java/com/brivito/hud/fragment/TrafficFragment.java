/*
 * Shows a live traffic map that follows the car by running AMap navigation in aimless mode, and
 * can mirror that map into an ImageView as processed screenshots. onCreateView builds everything
 * once: initView starts aimless mode, registers this fragment as the navigation listener and adds
 * the car marker, then setData applies the host's mirror state, places the marker and, one second
 * later, centres the camera and starts a background loop that requests a map screenshot every
 * second while mirroring is on. Each screenshot comes back through onMapScreenShot, which displays
 * a processed copy and recycles the previous one. Touching the map stops the camera from following
 * until one second after the finger lifts. onDestroy stops the loop, the timer, the map and
 * navigation in turn.
 */
package com.brivito.hud.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviStaticInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.NaviStaticInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.umeng.analytics.MobclickAgent;
import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.app.BaseFragment;
import com.brivito.hud.library.util.AMapToastUtil;
import com.brivito.hud.library.util.FontHelper;
import com.brivito.hud.library.util.FucUtil;
import com.brivito.hud.library.util.GPSManager;
import com.brivito.hud.library.util.ImageUtils;
import com.brivito.hud.library.util.Log;
import com.brivito.hud.library.voice.VoiceRobot;
import com.brivito.hud.util.ConstUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Of the AMapNaviListener callbacks, only onLocationChange and onGetNavigationText do anything;
 * the rest are empty.
 */
public class TrafficFragment extends BaseFragment implements AMapNaviListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, AMap.OnMapScreenShotListener {
    private static final String TAG = TrafficFragment.class.getName();
    private View rootView;
    private Bundle savedInstanceState;
    //是否镜像
    private CheckBox tv_traffic_mirror;
    private TextureMapView mapView_traffic;
    private AMapNavi aMapNavi;
    private AMap aMap;
    private Marker myLocationMarker;
    /**
     * Set false when a touch starts and back to true by the Timer thread DELAY_TIME after the
     * touch ends; read by setData and onLocationChange.
     */
    private boolean isNeedFollow = true;
    private Timer needFollowTimer;
    /**
     * Delay in milliseconds between lifting a finger from the map and the camera following the car
     * again.
     */
    private long DELAY_TIME = 1000L;
    private FragmentCallBack fragmentCallBack = null;
    private ImageView iv_traffic_mapView;
    /**
     * Loop flag for the screenshot thread; onDestroy clears it, which is what ends the loop.
     */
    private boolean isNeedScreenShot = true;
    private Thread screenShotThread;
    private Bitmap processedBitmap;
    /**
     * Holds the bitmap currently shown, so it can be recycled once a newer one replaces it.
     */
    private Bitmap oldBitmap;
    /**
     * Application context from onAttach(Context), used for voice output and the light sensor
     * level.
     */
    private Context mContext;


    public static TrafficFragment newInstance() {
        return new TrafficFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and set up only once per fragment instance; later calls return the
        // same rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_traffic, container, false);
            this.savedInstanceState = savedInstanceState;
            initView();
            setOnclickListener();
            setData();
        }
        return rootView;
    }

    private void initView() {
        tv_traffic_mirror = rootView.findViewById(R.id.tv_traffic_mirror);
        FontHelper.applyIconFontTextView(getActivity(), rootView.findViewById(R.id.tv_traffic_icon_back));
        FontHelper.applyIconFontTextView(getActivity(), tv_traffic_mirror);

        mapView_traffic = rootView.findViewById(R.id.mapView_traffic);
        iv_traffic_mapView = rootView.findViewById(R.id.iv_traffic_mapView);
        //显示地图
        mapView_traffic.onCreate(savedInstanceState);
        if (aMap == null) {
            aMapNavi = AMapNavi.getInstance(getActivity());
            // Aimless mode runs navigation without a route, so the listener added next receives
            // location and spoken-text callbacks.
            aMapNavi.startAimlessMode(3);
            aMapNavi.addAMapNaviListener(this);
            aMap = mapView_traffic.getMap();
            // The day or night map style is chosen half a second after the map is created.
            mapView_traffic.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateViewColorByLight();
                }
            }, 500L);

            // The marker is added without a position; setData or onLocationChange places it.
            myLocationMarker = aMap.addMarker(
                    new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.car))));
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setCompassEnabled(true);
            aMap.setTrafficEnabled(true);
            setMapInteractiveListener();
        }
    }

    private void setOnclickListener() {
        rootView.findViewById(R.id.tv_traffic_icon_back).setOnClickListener(this);
        tv_traffic_mirror.setOnCheckedChangeListener(this);
    }

    private void setData() {
        // The checkbox and the mirror image start from the host's mirror state, not from any saved
        // state of this fragment.
        tv_traffic_mirror.setChecked(fragmentCallBack.isMirror());
        if (fragmentCallBack.isMirror()) {
            iv_traffic_mapView.setVisibility(View.VISIBLE);
        } else {
            iv_traffic_mapView.setVisibility(View.INVISIBLE);
        }
        // A coordinate of 0.0 means no fix yet. In that case the marker stays where it is and the
        // camera is not moved; the screenshot thread starts either way.
        final boolean hasFix = 0.0 != ConstUtil.currentLatitude && 0.0 != ConstUtil.currentLongitude;
        final LatLng latLng = new LatLng(ConstUtil.currentLatitude, ConstUtil.currentLongitude);
        if (hasFix) {
            myLocationMarker.setPosition(latLng);
        }
        // isNeedFollow starts true, so on first creation this runs unless a touch has already
        // cleared it.
        if (isNeedFollow) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Nothing starts once the screen has been left within that second.
                    if (!isAdded()) {
                        return;
                    }
                    if (hasFix) {
                        // Zoom 18 with tilt 0 and bearing 0, giving a flat north-up view centred
                        // on the last known position.
                        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18, 0, 0)), null);
                    }
                    isNeedScreenShot = true;
                    // The thread only requests screenshots; the bitmap arrives later in
                    // onMapScreenShot. An interrupt during sleep is caught and the loop checks
                    // isNeedScreenShot again, so only clearing that flag stops it.
                    screenShotThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (isNeedScreenShot) {
                                try {
                                    if (fragmentCallBack.isMirror()) {
                                        screenShot();
                                    }
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    screenShotThread.start();
                }
            }, 1000);
        }
        // If GPS is off, the user is prompted by voice and dialog right after the view is set up.
        AlertOpenGps(!GPSManager.isOpen(getActivity()));
    }

    /**
     * Calling setChecked last fires onCheckedChanged when the checkbox state differs, which calls
     * showMirror and sets the image visibility a second time.
     */
    public void updateMirrorState(boolean isChecked) {
        fragmentCallBack.showMirror(isChecked);
        if (isChecked) {
            iv_traffic_mapView.setVisibility(View.VISIBLE);
        } else {
            iv_traffic_mapView.setVisibility(View.INVISIBLE);
        }
        tv_traffic_mirror.setChecked(fragmentCallBack.isMirror());
    }

    private void setMapInteractiveListener() {
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // Pressing down cancels any pending resume and stops following at once; lifting
                // starts a new one-second countdown.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        clearTimer();
                        isNeedFollow = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        startTimerSomeTimeLater();
                        break;
                }
            }
        });
    }

    private void clearTimer() {
        if (needFollowTimer != null) {
            needFollowTimer.cancel();
            needFollowTimer = null;
        }
    }

    /**
     * Each lift replaces the pending timer, so with a lift at 0 s, a new touch at 0.5 s and a lift
     * at 0.8 s, following resumes at 1.8 s.
     */
    private void startTimerSomeTimeLater() {
        clearTimer();
        needFollowTimer = new Timer();
        needFollowTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                isNeedFollow = true;
            }
        }, DELAY_TIME);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view statistics are paired: onPageStart here, onPageEnd in onPause.
        MobclickAgent.onPageStart(TAG); //统计页面
        mapView_traffic.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        mapView_traffic.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView_traffic.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is cleared before the interrupt, so the woken thread leaves the loop instead of
        // sleeping again.
        isNeedScreenShot = false;
        if (screenShotThread != null) {
            screenShotThread.interrupt();
        }
        clearTimer();
        mapView_traffic.onDestroy();
        // Aimless mode is stopped before the navigation instance is destroyed.
        aMapNavi.stopAimlessMode();
        aMapNavi.destroy();
    }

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
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        // A null location only shows a toast; the marker and camera keep their last position.
        if (aMapNaviLocation != null) {
            final LatLng latLng = new LatLng(aMapNaviLocation.getCoord().getLatitude(), aMapNaviLocation.getCoord().getLongitude());
            myLocationMarker.setPosition(latLng);
            if (isNeedFollow) {
                // changeLatLng moves only the centre, keeping any zoom set by the user.
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        } else {
            AMapToastUtil.show(getActivity(), "定位出现异常");
        }
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // Spoken guidance from aimless navigation is passed straight to VoiceRobot; the type
        // argument is ignored.
        VoiceRobot.getInstance(mContext).playText(text);
    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteSuccess() {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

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
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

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
    public void onCalculateMultipleRoutesSuccess(int[] ints) {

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

    /**
     * Speaks a GPS prompt, then shows a dialog whose positive button opens the GPS settings; the
     * negative button only closes it.
     */
    private void AlertOpenGps(boolean isNeedOpen) {
        if (isNeedOpen) {
            VoiceRobot.getInstance(mContext).playText("请先打开gps");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("是否打开gps？");

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.setPositiveButton("打开", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GPSManager.openGpsSetting(getActivity());
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_traffic_icon_back:
                back();
                break;
        }
    }

    /**
     * Sets the host's goodbye flag before replacing this screen with a new HomeFragment.
     */
    public void back() {
        fragmentCallBack.setSayGoodBye(true);
        replaceFragment(HomeFragment.newInstance(), false);
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach");
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not HomeActivity.
        fragmentCallBack = (HomeActivity) activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Tells the host first, then shows the mirror image only while mirroring is checked.
        fragmentCallBack.showMirror(isChecked);
        if (isChecked) {
            iv_traffic_mapView.setVisibility(View.VISIBLE);
        } else {
            iv_traffic_mapView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 放大地图
     */
    public void zoomInMap() {
        // aMap is null until initView has run, so zooming before then does nothing.
        if (aMap != null) {
            aMap.moveCamera(CameraUpdateFactory.zoomIn());
        }
    }

    /**
     * 缩小地图
     */
    public void zoomOutMap() {
        if (aMap != null) {
            aMap.moveCamera(CameraUpdateFactory.zoomOut());
        }
    }

    @Override
    public void updateViewColorByLight() {
        // A light level below 2 selects the night map style; at level 1 it is night, at level 2 or
        // higher it is normal.
        if (FucUtil.getLightLevel(mContext) < 2) {
            aMap.setMapType(AMap.MAP_TYPE_NIGHT);
        } else {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Called from the screenshot thread; it only queues a request, with this fragment as the
     * callback.
     */
    private void screenShot() {
        aMap.getMapScreenShot(this);
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        // The new bitmap is set on the ImageView before the previous one is recycled, so the view
        // never shows a recycled bitmap.
        if (iv_traffic_mapView != null) {
            processedBitmap = ImageUtils.processMapBitmap(bitmap);
            iv_traffic_mapView.setImageBitmap(processedBitmap);
            if (oldBitmap != null) {
                oldBitmap.recycle();
            }
            oldBitmap = processedBitmap;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context is kept so voice output and light checks do not depend on the
        // activity's lifetime.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Only the single-argument screenshot callback handles bitmaps; this overload does nothing.
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap, int i) {

    }
}
