/*
 * Robolectric tests of the traffic map fragment reached from home, by its tile and by a voice
 * command. locatedHome sets GPS on or off through MapHost and gives one fix before anything opens.
 * hear sends text through JsonParse and VoiceUtil.handlerResult, as a recognised result would
 * arrive. map and car read the AMap of mapView_traffic, where car expects exactly one screen
 * marker. The first test follows the car, zooms by voice, mirrors and goes back; the second checks
 * the spoken and dialog GPS prompt and the settings intent.
 */
package com.brivito.hud.traffic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.brivito.hud.HudTest;
import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.fragment.HomeFragment;
import com.brivito.hud.fragment.TrafficFragment;
import com.brivito.hud.host.MapHost;
import com.brivito.hud.library.util.VoiceUtil;
import com.brivito.hud.util.JsonParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The traffic map from home: the car followed with traffic on, zoom by voice, mirror, GPS prompt, back. */
@RunWith(RobolectricTestRunner.class)
public class TrafficTest {
    private HomeActivity home;

    /**
     * Sets the home field that map, car and the tests read, so it must run first in each test.
     */
    private HomeActivity locatedHome(boolean gps) throws Exception {
        home = HudTest.bootHome();
        MapHost.gps(home, gps);
        MapHost.fix(home, 39.9087, 116.3975, null, 0);
        // 1.5 s of idle lets the fix reach the app before the map is opened.
        HudTest.idle(1500);
        return home;
    }

    private void hear(String text) throws Exception {
        // The JSON is built by plain concatenation, so text must hold no quote or backslash.
        VoiceUtil.handlerResult(JsonParse.getInstance().ParseReturnDataBean("{\"text\":\"" + text + "\"}"));
        HudTest.idle(100);
    }

    private AMap map() {
        return ((TextureMapView) home.findViewById(R.id.mapView_traffic)).getMap();
    }

    /** The car: the one marker on the map, where the map shows it. */
    private LatLng car() {
        // Fails unless the map shows exactly one marker, so a second marker breaks every position
        // check that uses car.
        assertEquals(1, map().getMapScreenMarkers().size());
        return map().getMapScreenMarkers().get(0).getPosition();
    }

    private static void assertAt(double latitude, double longitude, LatLng at) {
        assertEquals(latitude, at.latitude, 1e-6);
        assertEquals(longitude, at.longitude, 1e-6);
    }

    @Test
    public void trafficTileFollowsTheCarZoomsByVoiceMirrorsAndGoesBack() throws Exception {
        locatedHome(true);
        // With GPS on, opening the map raises no alert, unlike the GPS-off test below.
        home.findViewById(R.id.rl_home_traffic).performClick();
        HudTest.idle(1000);
        assertTrue(home.getTopFragment() instanceof TrafficFragment);
        assertTrue(map().isTrafficEnabled());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // the camera comes to the car a second later, close up
        HudTest.idle(1000);
        assertAt(39.9087, 116.3975, map().getCameraPosition().target);
        assertEquals(18f, map().getCameraPosition().zoom, 0);
        assertAt(39.9087, 116.3975, car());

        // A second fix moves both the car marker and the camera within 100 ms.
        MapHost.fix(home, 39.9200, 116.4100, null, 30);
        HudTest.idle(100);
        assertAt(39.9200, 116.4100, car());
        assertAt(39.9200, 116.4100, map().getCameraPosition().target);

        // Each zoom command moves one step: 18 → 19, then two zoom-outs → 17.
        hear("放大地图");
        assertEquals(19f, map().getCameraPosition().zoom, 0);
        hear("缩小地图");
        hear("缩小地图");
        assertEquals(17f, map().getCameraPosition().zoom, 0);

        ImageView shot = home.findViewById(R.id.iv_traffic_mapView);
        // The screenshot view is invisible until mirror is on; the mirror button both sets home's
        // mirror state and shows the view.
        assertEquals(View.INVISIBLE, shot.getVisibility());
        home.findViewById(R.id.tv_traffic_mirror).performClick();
        assertTrue(home.isMirror());
        assertEquals(View.VISIBLE, shot.getVisibility());
        // the screenshot loop asks about once a second on its own thread; the map answers on the main thread
        BitmapDrawable processed = (BitmapDrawable) MapHost.awaitImage(shot);
        // The processed screenshot is as wide as the map view, so it is not scaled on the way.
        assertEquals(home.findViewById(R.id.mapView_traffic).getWidth(), processed.getBitmap().getWidth());

        home.findViewById(R.id.tv_traffic_icon_back).performClick();
        HudTest.idle(100);
        assertTrue(home.getTopFragment() instanceof HomeFragment);
    }

    @Test
    public void withGpsOffTheVoiceCommandOpensTheMapAndPromptsForGps() throws Exception {
        locatedHome(false);
        // With GPS off the traffic command still opens the map, then both speaks and shows a
        // dialog asking for GPS.
        hear("路况播报");
        assertTrue(home.getTopFragment() instanceof TrafficFragment);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("请先打开gps", shadowOf(tts).getLastSpokenText());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否打开gps？", shadowOf(dialog).getMessage().toString());

        // The positive button starts the system location settings screen; getNextStartedActivity
        // reads the intent Robolectric recorded.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HudTest.idle(0);
        Intent settings = shadowOf(HudTest.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }
}
