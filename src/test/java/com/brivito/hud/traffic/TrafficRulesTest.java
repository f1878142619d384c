/*
 * Robolectric tests of what the traffic map rests on: ImageUtils.processMapBitmap's pixel rules
 * for the mirrored screenshot, the pause in camera following while the map is touched, and a
 * screenshot loop that gives an image without a fix and ends when the map is left. The touch
 * helper sends real MotionEvents to the map view, and assertFollowed gives a new fix through
 * MapHost and compares the camera target before and after it.
 */
package com.brivito.hud.traffic;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.brivito.hud.HudTest;
import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.host.MapHost;
import com.brivito.hud.library.util.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What the traffic map rests on: the windscreen screenshot, its loop, and following the car after a touch. */
@RunWith(RobolectricTestRunner.class)
public class TrafficRulesTest {

    @Test
    public void screenshotTurnsTheListedRoadColoursBlackAndKeepsTheRestOpaque() {
        // Eight listed road colours, one near miss that differs from the first by one in blue,
        // white, a half-transparent colour and fully transparent black.
        int[] in = {0xff51656f, 0xff4b606d, 0xff2d5f4a, 0xff4f726a, 0xff235044, 0xff5f5756, 0xff4e7062, 0xff4f6874,
                0xff51656e, 0xffffffff, 0x80336699, 0x00000000};
        Bitmap shot = Bitmap.createBitmap(in.length, 1, Bitmap.Config.ARGB_8888);
        shot.setPixels(in, 0, in.length, 0, 0, in.length, 1);

        // The input is recycled by this call while out stays readable, so out is a separate bitmap
        // and shot must not be used afterwards.
        Bitmap out = ImageUtils.processMapBitmap(shot);
        int[] pixels = new int[in.length];
        out.getPixels(pixels, 0, in.length, 0, 0, in.length, 1);
        // Matching is exact: 0xff51656e keeps its colour; kept pixels are made fully opaque, so
        // 0x80336699 becomes 0xff336699 and transparent 0 becomes opaque black.
        assertArrayEquals(new int[]{0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000,
                0xff51656e, 0xffffffff, 0xff336699, 0xff000000}, pixels);
        assertTrue(shot.isRecycled());
    }

    @Test
    public void aTouchStopsFollowingUntilOneSecondAfterTheLastLift() throws Exception {
        // A fix and 1.5 s of idling before opening the map, then 2 s more, let the camera settle
        // on the car before any touch.
        HomeActivity home = HudTest.bootHome();
        MapHost.fix(home, 39.9087, 116.3975, null, 0);
        HudTest.idle(1500);
        home.findViewById(R.id.rl_home_traffic).performClick();
        HudTest.idle(2000);
        TextureMapView map = home.findViewById(R.id.mapView_traffic);

        // While a finger is down, a new fix leaves the camera where it was.
        touch(map, MotionEvent.ACTION_DOWN);
        assertFollowed(home, map, 39.91, 116.40, false);
        // a lift and a new touch within the second: the resume is cancelled
        touch(map, MotionEvent.ACTION_UP);
        touch(map, MotionEvent.ACTION_DOWN);
        // Real time, not the Robolectric clock: 1.2 s passes the one-second delay, yet the camera
        // must still hold because the second press is still down.
        Thread.sleep(1200);
        assertFollowed(home, map, 39.92, 116.41, false);

        touch(map, MotionEvent.ACTION_UP);
        // Just after the lift the camera still holds; over a second later it follows the next fix.
        assertFollowed(home, map, 39.93, 116.42, false);
        Thread.sleep(1200);
        assertFollowed(home, map, 39.94, 116.43, true);
        home.findViewById(R.id.tv_traffic_icon_back).performClick();
    }

    @Test
    public void theMirrorImageComesWithoutAFixAndNoScreenshotLoopOutlivesTheMap() throws Exception {
        // Mirror is switched on from home and no fix is given before the map opens; awaitImage
        // must still get a screenshot.
        HomeActivity home = HudTest.bootHome();
        home.findViewById(R.id.ck_icon_mirror).performClick();
        home.findViewById(R.id.rl_home_traffic).performClick();
        HudTest.idle(1000);
        assertNotNull(MapHost.awaitImage(home.findViewById(R.id.iv_traffic_mapView)));
        home.findViewById(R.id.tv_traffic_icon_back).performClick();

        // with a fix, the map left again within its first second
        MapHost.fix(home, 39.9087, 116.3975, null, 0);
        HudTest.idle(1500);
        home.findViewById(R.id.rl_home_traffic).performClick();
        HudTest.idle(300);
        home.findViewById(R.id.tv_traffic_icon_back).performClick();
        HudTest.idle(1500);
        Thread.sleep(500);
        assertEquals(0, MapHost.trafficScreenshotLoops());
    }

    private static void touch(View map, int action) {
        // Down time and event time are both now, at 100,100 on the view; dispatchTouchEvent lets
        // the map's own touch handling see the event.
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, 100, 0));
    }

    /** A new fix at lat/lon: does the camera come to it? */
    private static void assertFollowed(HomeActivity home, TextureMapView map, double latitude, double longitude, boolean followed) throws Exception {
        // The target is read ahead of the new fix so a camera that stays still can be told from
        // one that follows.
        LatLng before = map.getMap().getCameraPosition().target;
        MapHost.fix(home, latitude, longitude, null, 20);
        HudTest.idle(100);
        LatLng after = map.getMap().getCameraPosition().target;
        // Following means the target equals the fix to 1e-9; not following means it is unchanged.
        assertEquals(followed ? latitude : before.latitude, after.latitude, 1e-9);
        assertEquals(followed ? longitude : before.longitude, after.longitude, 1e-9);
    }
}
