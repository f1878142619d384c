/*
 * Stand-in for AMap's com.amap.api.location.AMapLocationClient (SDK not served), over the host's LocationManager:
 * the fixes GPS and network send while it runs, else (cache allowed) their last known fix; the city comes from the
 * host's Geocoder when an address is asked for. The first result comes a second after startLocation, then one
 * per interval until stopLocation (once mode: one), always on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static final long FIRST_DELAY = 1000L;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private Location latest; //本次定位期间收到的新定位
    private final LocationListener fixListener = fix -> latest = fix;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            AMapLocation result = locate();
            // 先安排下一次，监听者可以在回调里停止或重新开始
            if (option.isOnceLocation()) {
                stopLocation();
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(result);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void startLocation() {
        stopLocation();
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, option.getInterval(), 0, fixListener, Looper.getMainLooper());
            }
        }
        handler.postDelayed(report, FIRST_DELAY);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
        locationManager.removeUpdates(fixListener);
        latest = null;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        Location fix = latest;
        if (fix == null && option.isLocationCacheEnable() && !(option.isOnceLocation() && option.isOnceLocationLatest())) {
            for (String provider : PROVIDERS) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                    fix = last;
                }
            }
        }
        if (fix == null) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        }
        return new AMapLocation(fix, option.isNeedAddress() ? cityOf(fix) : "");
    }

    //地址不可用时城市为空
    private String cityOf(Location fix) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
