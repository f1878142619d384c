/*
 * Runs one whole trip from Tiananmen: a typed search, backing out, a spoken search, picking a
 * result and a route, then emulated guidance until arrival brings back the home screen. The static
 * helpers are shared with NavigationRulesTest. locatedHome boots the app and gives it a GPS fix,
 * hear delivers a recognized utterance through the speech host, and spoken, text and listed read
 * back the last speech and the on-screen rows.
 */
package com.brivito.hud.navigation;

import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brivito.hud.HudTest;
import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.fragment.AddressesFragment;
import com.brivito.hud.fragment.HomeFragment;
import com.brivito.hud.fragment.NavigationFragment;
import com.brivito.hud.fragment.RoadsFragment;
import com.brivito.hud.fragment.SearchAddressFragment;
import com.brivito.hud.host.HostGeocoder;
import com.brivito.hud.host.MapHost;
import com.brivito.hud.host.VoiceHost;
import com.brivito.hud.library.util.SharedPreferencesUtil;
import com.brivito.hud.util.ConstUtil;
import com.iflytek.cloud.SpeechHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From home, located at Tiananmen: find a place, pick it, pick a route, be guided there (emulated) and home again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class NavigationTest {
    private HomeActivity home;

    static HomeActivity locatedHome(double latitude, double longitude) throws Exception {
        HomeActivity home = HudTest.bootHome();
        VoiceHost.giveSoundLengths(home);
        // GPS is turned on before the fix, which carries a city name and speed 0; the wait of 1.5
        // seconds lets the app take up the position.
        MapHost.gps(home, true);
        MapHost.fix(home, latitude, longitude, "北京市", 0);
        HudTest.idle(1500);
        return home;
    }

    /** Said to the app: to the understander if it listens, else after the wake word. */
    static void hear(String text) throws Exception {
        // The text goes into the JSON without escaping, so a caller can add fields by closing the
        // quote itself.
        String heard = "{\"rc\":\"0\",\"text\":\"" + text + "\"}";
        // If the understander is not listening it returns false, so the wake word is sent first
        // and the utterance is tried again; both of these steps must succeed.
        if (!SpeechHost.understand(heard)) {
            assertTrue(SpeechHost.wake("{\"sst\":\"wakeup\",\"id\":0,\"score\":1500}"));
            HudTest.idle(1000);
            assertTrue(SpeechHost.understand(heard));
        }
        HudTest.idle(1000);
    }

    static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return shadowOf(tts).getLastSpokenText();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String[] listed(HomeActivity home, int listId, int textId) {
        RecyclerView list = home.findViewById(listId);
        // Only laid-out children are read, not every adapter item, so rows scrolled out of view
        // are missed.
        String[] rows = new String[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = text(list.getChildAt(i), textId);
        }
        return rows;
    }

    @Test
    public void searchPickRouteAndBeGuidedToTheDestinationThenHome() throws Exception {
        home = locatedHome(39.9087, 116.3975);
        // Emulated guidance at 120 moves along the route with no further fixes, and the screen
        // then shows 120 as the speed.
        SharedPreferencesUtil.getInstance(home).putIsEmulateNav(true);
        SharedPreferencesUtil.getInstance(home).putEmulateSpeed(120);

        home.findViewById(R.id.rl_home_navigation).performClick();
        assertTrue(home.getTopFragment() instanceof SearchAddressFragment);
        EditText place = home.findViewById(R.id.et_search_address);
        place.setText("天安门");
        // The IME search action on the address field starts the search, just as pressing the
        // keyboard's search key would.
        place.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HudTest.idle(2000);
        assertTrue(home.getTopFragment() instanceof AddressesFragment);
        assertEquals("[天安门广场, 天安门东地铁站]", Arrays.toString(listed(home, R.id.rv_address, R.id.tv_address_name)));
        RecyclerView list = home.findViewById(R.id.rv_address);
        assertEquals("2", text(list.getChildAt(1), R.id.tv_address_number));
        assertEquals("北京市东城区东长安街", text(list.getChildAt(1), R.id.tv_address_detail));
        assertEquals("333米", text(list.getChildAt(1), R.id.tv_address_distance));
        // The prompt spoken with the list gives the number of results found.
        assertEquals("找到2个结果,选择第几个?", spoken());

        home.findViewById(R.id.tv_address_back).performClick();
        assertTrue(home.getTopFragment() instanceof HomeFragment);
        hear("导航到超市");
        HudTest.idle(2000);
        assertEquals("[物美超市(西单店), 京客隆超市(东四店), 家乐福(双井店), 超市发(中关村店)]",
                Arrays.toString(listed(home, R.id.rv_address, R.id.tv_address_name)));
        hear("第二个");
        // The second supermarket is expected at latitude 39.927461.
        assertEquals(39.927461, ConstUtil.destinationLatitude, 1e-9);
        // The guidance fragment already exists under the route list, which is laid over it.
        assertTrue(home.findFragment(NavigationFragment.class) != null);
        // two routes came back and are offered over it: on the grid of roads, and the shortest
        assertTrue(home.getTopFragment() instanceof RoadsFragment);
        assertEquals("[推荐路线, 距离最短]", Arrays.toString(listed(home, R.id.rv_roads, R.id.tv_roads_item_strategy)));
        // The recommended route, at 3.8 km, is longer than the shortest one at 2.7 km.
        assertEquals("[3.8公里, 2.7公里]", Arrays.toString(listed(home, R.id.rv_roads, R.id.tv_roads_item_distance)));
        RecyclerView roads = home.findViewById(R.id.rv_roads);
        roads.getChildAt(0).performClick();
        HudTest.idle(2000);
        assertTrue(home.getTopFragment() instanceof NavigationFragment);
        View screen = home.getTopFragment().getView();
        assertEquals("左转", text(screen, R.id.tv_navigation_action));
        assertEquals("120", text(screen, R.id.tv_speed));
        assertEquals("1.6公里", text(screen, R.id.tv_navigation_distance));
        assertEquals("北向道路", text(screen, R.id.tv_navigation_road));
        assertEquals("3.7", text(screen, R.id.tv_distance));
        // the turn comes after the first road: its guidance is spoken
        HudTest.idle(60_000);
        assertTrue(spoken(), spoken().startsWith("沿当前道路行驶"));

        // Enough further emulated time for arrival, when the app speaks the end of guidance and
        // returns home.
        HudTest.idle(200_000);
        assertTrue(home.getTopFragment() instanceof HomeFragment);
        assertEquals("已到达目的地，本次导航结束", spoken());
    }
}
