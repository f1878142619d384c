/*
 * Checks the rules behind place search, result picking, route planning and guidance. Each test
 * starts from a home activity that NavigationTest.locatedHome has placed on the map, with a
 * shadowed geocoder. search speaks a navigate-to command and insists that the address list ends up
 * on top, while names and selected read that list back. The later tests carry on through the route
 * list into the guidance screen and check how stored map settings, voice commands and GPS fixes
 * shape what it shows and speaks.
 */
package com.brivito.hud.navigation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.enums.PathPlanningStrategy;
import com.amap.api.navi.model.NaviLatLng;
import com.brivito.hud.HudTest;
import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.fragment.AddressesFragment;
import com.brivito.hud.fragment.HomeFragment;
import com.brivito.hud.fragment.NavigationFragment;
import com.brivito.hud.fragment.RoadsFragment;
import com.brivito.hud.host.HostGeocoder;
import com.brivito.hud.host.MapHost;
import com.brivito.hud.library.util.SharedPreferencesUtil;
import com.brivito.hud.util.ConstUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static com.brivito.hud.navigation.NavigationTest.hear;
import static com.brivito.hud.navigation.NavigationTest.listed;
import static com.brivito.hud.navigation.NavigationTest.locatedHome;
import static com.brivito.hud.navigation.NavigationTest.spoken;
import static com.brivito.hud.navigation.NavigationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The rules the search and the guidance rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class NavigationRulesTest {
    private HomeActivity home;

    private void search(String place) throws Exception {
        // The place follows the "navigate to" prefix; the extra two seconds on top of hear's own
        // wait give the search time to return.
        hear("导航到" + place);
        HudTest.idle(2000);
        // Fails at the search itself rather than at a later row lookup when no list appears.
        assertTrue(home.getTopFragment() instanceof AddressesFragment);
    }

    private String names() {
        // Arrays.toString produces the "[a, b]" form that the assertions compare against.
        return Arrays.toString(listed(home, R.id.rv_address, R.id.tv_address_name));
    }

    private boolean[] selected() throws Exception {
        RecyclerView list = home.findViewById(R.id.rv_address);
        // Runs pending tasks so that a key event's selection change is applied before it is read;
        // the list must have at least two laid-out rows.
        HudTest.idle(0);
        return new boolean[]{list.getChildAt(0).isSelected(), list.getChildAt(1).isSelected()};
    }

    @Test
    public void genericWordsAreSearchedAroundTheCarNearestFirstOtherWordsInTheCurrentCity() throws Exception {
        // close to the Jianguomen station, 2 km east of Qianmen
        home = locatedHome(39.9069, 116.4300);
        // in the city, in the list's order; the same chain in Shanghai and Guangzhou is left out
        search("中国石化加油站");
        // A plain brand name keeps the list's own order within the current city. Adding the
        // "nearby" prefix (附近的) below reverses it to nearest first, and the title keeps the phrase
        // exactly as spoken.
        assertEquals("[中国石化加油站(前门东大街), 中国石化加油站(建国门)]", names());
        search("附近的中国石化加油站");
        assertEquals("附近的中国石化加油站", text(home.getTopFragment().getView(), R.id.tv_address_title));
        assertEquals("[中国石化加油站(建国门), 中国石化加油站(前门东大街)]", names());
        search("加油站");
        // A generic word is searched around the car and sorted by distance, so the rows run 247 m,
        // 2.3 km, 7.6 km.
        assertEquals("[中国石化加油站(建国门), 中国石化加油站(前门东大街), 中国石油加油站(西直门)]", names());
        assertEquals("[247米, 2.3公里, 7.6公里]", Arrays.toString(listed(home, R.id.rv_address, R.id.tv_address_distance)));
        // a place of another city is not found from here
        search("外滩");
        // Only the spoken message is checked for a place that is not found from here.
        assertEquals("没有搜到结果，请说取消然后换个地址试试", spoken());
    }

    @Test
    public void pickingPastTheEndSaysHowManyAndKeysWrapAroundTheList() throws Exception {
        home = locatedHome(39.9069, 116.4300);
        search("中国石化加油站");
        // Asks for the ninth row of a two-row list; the app says how many rows there are, and the
        // list stays on top.
        hear("第九个");
        assertEquals("抱歉，当前只有2个地址，选择第几个?", spoken());
        assertTrue(home.getTopFragment() instanceof AddressesFragment);

        // The first row starts out selected. Key 1 moves up and key 3 moves down, and both wrap at
        // the ends of the list.
        assertTrue(Arrays.equals(new boolean[]{true, false}, selected()));
        home.doKeyEvent1();
        assertTrue("previous from the first is the last", Arrays.equals(new boolean[]{false, true}, selected()));
        home.doKeyEvent3();
        assertTrue("next from the last is the first", Arrays.equals(new boolean[]{true, false}, selected()));
        // Moves to the second row, and key 2 confirms it; the destination latitude is then read
        // from ConstUtil.
        home.doKeyEvent3();
        home.doKeyEvent2();
        // The guidance fragment only has to exist here, not be on top.
        assertNotNull(home.findFragment(NavigationFragment.class));
        assertEquals(39.906875, ConstUtil.destinationLatitude, 1e-9);
    }

    @Test
    public void routesFollowTheMapSettingsEachTimeTheyAreCalculated() throws Exception {
        home = locatedHome(39.9069, 116.4300);
        SharedPreferencesUtil settings = SharedPreferencesUtil.getInstance(home);
        // Both avoid-options are stored before the search, so the first route row's label combines
        // them, as the assertion below expects.
        settings.putAvoidHighSpeed(true);
        settings.putAvoidTax(true);
        search("北京饭店");
        hear("第一个");
        assertTrue(home.getTopFragment() instanceof RoadsFragment);
        assertEquals("[不走高速 避免收费, 距离最短]", Arrays.toString(listed(home, R.id.rv_roads, R.id.tv_roads_item_strategy)));
        ((RecyclerView) home.findViewById(R.id.rv_roads)).getChildAt(1).performClick();
        // Gives the chosen route a second to be applied before its strategy is read.
        HudTest.idle(1000);
        AMapNavi navi = AMapNavi.getInstance(home);
        assertEquals(PathPlanningStrategy.SHORTEST_DISTANCE, navi.getNaviPath().getStrategy());

        // These settings change during guidance, and the replan command is expected to read them
        // again.
        settings.putAvoidHighSpeed(false);
        settings.putAvoidTax(false);
        settings.putAvoidJam(true);
        settings.putHighSpeedFirst(true);
        hear("重新规划");
        // one route again, and guidance goes on along it
        assertTrue(home.getTopFragment() instanceof NavigationFragment);
        // Strategies are bit flags, so the expected value ORs congestion avoidance with highway
        // priority.
        assertEquals(PathPlanningStrategy.AVOID_CONGESTION | PathPlanningStrategy.PRIORITISE_HIGHWAY, navi.getNaviPath().getStrategy());
    }

    @Test
    public void oneRouteIsGuidedAtOnceByGpsAndTheModesSwitch() throws Exception {
        // on the latitude of Beijing station: the road grid is the straight line, one route
        home = locatedHome(39.902842, 116.4000);
        search("北京站");
        hear("第一个");
        assertTrue(home.getTopFragment() instanceof NavigationFragment);
        View screen = home.getTopFragment().getView();
        // A fix 0.01° further east at 40 with no city name; the screen shows 40 as the speed and
        // 1.5 km still to go.
        MapHost.fix(home, 39.902842, 116.4100, null, 40);
        HudTest.idle(100);
        assertEquals("40", text(screen, R.id.tv_speed));
        assertEquals("1.5", text(screen, R.id.tv_distance));
        assertEquals("公里", text(screen, R.id.tv_distance_unit));

        // by default (导航时显示地图 off) the figures alone; about 5 km across the map (5公里范围显示 on)
        View map = screen.findViewById(R.id.fl_navigation_map);
        View info = screen.findViewById(R.id.ll_navigation_info);
        // The visibility values are View constants: 8 is GONE and 0 is VISIBLE. The map is hidden
        // and the figures are shown.
        assertEquals("arrow mode", "[8, 0]", Arrays.toString(new int[]{map.getVisibility(), info.getVisibility()}));
        TextureMapView mapView = screen.findViewById(R.id.mapView_navigation);
        AMap aMap = mapView.getMap();
        float follow = aMap.getCameraPosition().zoom;
        // Meters per pixel times half the screen width should be about 5000, so roughly 5 km shows
        // from the centre to the edge, within 50 m.
        assertEquals(5000, aMap.getScalePerPixel() * screen.getWidth() / 2, 50);
        // Each mode switch cycles arrow, then mix, then map, then back to arrow.
        hear("切换模式");
        assertEquals("mix mode", "[0, 0]", Arrays.toString(new int[]{map.getVisibility(), info.getVisibility()}));
        hear("切换模式");
        assertEquals("map mode", "[0, 8]", Arrays.toString(new int[]{map.getVisibility(), info.getVisibility()}));
        hear("切换模式");
        assertEquals("arrow mode", "[8, 0]", Arrays.toString(new int[]{map.getVisibility(), info.getVisibility()}));
        // The route overview shows the map and centres the camera near the route's middle, at
        // longitude 116.4136.
        hear("查看全程");
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals(116.4136, aMap.getCameraPosition().target.longitude, 1e-3);
        // the east-west route fits the map as laid out, 50 px in from each side
        List<NaviLatLng> route = AMapNavi.getInstance(home).getNaviPath().getCoordList();
        NaviLatLng start = route.get(0), end = route.get(route.size() - 1);
        float length = AMapUtils.calculateLineDistance(new LatLng(start.getLatitude(), start.getLongitude()),
                new LatLng(end.getLatitude(), end.getLongitude()));
        // The straight-line route length should span the map width less 100 px, which is 50 px on
        // each side, within 1%.
        assertEquals(length, aMap.getScalePerPixel() * (mapView.getWidth() - 100), length / 100);
        hear("继续导航");
        assertEquals(View.GONE, map.getVisibility());
        // Continuing guidance puts the camera back on the last fix and restores the follow zoom
        // captured before the overview.
        assertEquals(116.4100, aMap.getCameraPosition().target.longitude, 1e-6);
        assertEquals(follow, aMap.getCameraPosition().zoom, 1e-3);
        // One switch from arrow gives mix, "map mode" hides the figures, and "default mode" is
        // expected to give mix here.
        hear("切换模式");
        hear("地图模式");
        assertEquals(View.GONE, info.getVisibility());
        hear("默认模式");
        assertEquals("mix mode", "[0, 0]", Arrays.toString(new int[]{map.getVisibility(), info.getVisibility()}));
        // Zooming in raises the camera zoom by exactly one level over the follow zoom.
        hear("放大地图");
        assertEquals(follow + 1, aMap.getCameraPosition().zoom, 1e-3);

        hear("镜像");
        ImageView shot = screen.findViewById(R.id.iv_navigation_mapView);
        assertEquals(View.VISIBLE, shot.getVisibility());
        // Gives the mirrored screenshot a second to be made and set on the image view.
        HudTest.idle(1000);
        assertNotNull("a processed screenshot of the map", shot.getDrawable());
        hear("关闭镜像");
        assertEquals(View.INVISIBLE, shot.getVisibility());

        hear("停止导航");
        assertTrue(home.getTopFragment() instanceof HomeFragment);
        // Stopping guidance returns home and also turns the mirror off.
        assertFalse(home.isMirror());
    }

    @Test
    public void theStoredSettingsShapeGuidanceAndBackOnTheRouteListGoesHome() throws Exception {
        home = locatedHome(39.9087, 116.3975);
        search("超市");
        // Picking a result with one route row opens the route list, and back from it goes to home,
        // skipping the address list.
        hear("第二个");
        assertTrue(home.getTopFragment() instanceof RoadsFragment);
        home.onBackPressed();
        assertTrue(home.getTopFragment() instanceof HomeFragment);

        SharedPreferencesUtil settings = SharedPreferencesUtil.getInstance(home);
        // These stored settings are set before the second search, so the guidance that follows is
        // expected to start with both the map and the figures shown, zoom 18 with the 5 km view
        // off, and concise spoken prompts.
        settings.putBroadcastMode(1);
        settings.putIsMapLayoutVisible(true);
        settings.putIs5Miles(false);
        settings.putIsEmulateNav(true);
        settings.putEmulateSpeed(120);
        search("超市");
        hear("第二个");
        ((RecyclerView) home.findViewById(R.id.rv_roads)).getChildAt(0).performClick();
        HudTest.idle(1000);
        View screen = home.getTopFragment().getView();
        assertEquals("mix mode", "[0, 0]", Arrays.toString(new int[]{screen.findViewById(R.id.fl_navigation_map).getVisibility(),
                screen.findViewById(R.id.ll_navigation_info).getVisibility()}));
        assertEquals(18f, ((TextureMapView) screen.findViewById(R.id.mapView_navigation)).getMap().getCameraPosition().zoom, 0);
        assertEquals("concise: the distance and the action", "1.7公里后左转", spoken());
    }
}
