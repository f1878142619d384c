package com.brivito.hud.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The host's geocoder (Robolectric's keeps its answers per Geocoder object, out of the host's
 * reach): answers the city of the nearest place the host was told of (MapHost.fix), within 50 km.
 * Active through robolectric.properties `shadows=` or @Config(shadows = HostGeocoder.class).
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    private static final List<Object[]> PLACES = new ArrayList<>();

    static void add(double latitude, double longitude, String city) {
        PLACES.add(new Object[]{latitude, longitude, city});
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Object[] nearest = null;
        double best = 0.5; // degrees, about 50 km
        for (Object[] p : PLACES) {
            double d = Math.hypot((double) p[0] - latitude, (double) p[1] - longitude);
            if (d < best) {
                best = d;
                nearest = p;
            }
        }
        if (nearest == null) {
            return Collections.emptyList();
        }
        Address address = new Address(Locale.CHINA);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setLocality((String) nearest[2]);
        return Collections.singletonList(address);
    }

    @Resetter
    public static void reset() {
        PLACES.clear();
    }
}
