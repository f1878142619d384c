package com.brivito.hud.host;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

import com.brivito.hud.HudTest;
import com.brivito.hud.fragment.TrafficFragment;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the map features: where the device is (a fix from the GPS when it is on, and
 * from the network) and what its geocoder says the city there is; GPS on or off in the settings.
 */
public class MapHost {

    /** The device is at lat/lon (city: the geocoder's answer there, null for none), moving at speed km/h. */
    public static void fix(Context context, double latitude, double longitude, String city, float speed) {
        if (city != null) {
            HostGeocoder.add(latitude, longitude, city);
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                Location location = new Location(provider);
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                location.setAccuracy(LocationManager.GPS_PROVIDER.equals(provider) ? 10 : 50);
                location.setSpeed(speed / 3.6f);
                location.setTime(System.currentTimeMillis());
                location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(manager).simulateLocation(location);
            }
        }
    }

    /** The mirror's image: up to 3 s of real time pass until the screenshot loop, on its own thread, has set one. */
    public static Drawable awaitImage(ImageView image) throws Exception {
        for (long end = System.currentTimeMillis() + 3000; image.getDrawable() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            HudTest.idle(0);
        }
        return image.getDrawable();
    }

    /** How many threads run the traffic map's code: its screenshot loops. */
    public static long trafficScreenshotLoops() {
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(TrafficFragment.class.getName()))).count();
    }

    /** GPS on or off in the location settings. */
    public static void gps(Context context, boolean on) {
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }
}
