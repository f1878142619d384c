/*
 * Robolectric tests of the settings screen's rules: route-preference boxes that exclude one
 * another, the play modes with their light level and brightness, the mirror scale bar, switches
 * that need a screen's consent, and showing the welcome screen once per version. Each settings
 * test boots home through HudTest and opens settings with openSettings. It then drives views by
 * click and by the tapRow, drag and brightness helpers of SettingsJobTest. Most checks read both
 * the widget and the value in SharedPreferencesUtil, so the view and storage are seen to agree.
 */
package com.brivito.hud.settings;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivito.hud.HudTest;
import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.activity.WelcomeActivity;
import com.brivito.hud.library.util.FucUtil;
import com.brivito.hud.library.util.SharedPreferencesUtil;
import com.brivito.hud.view.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.brivito.hud.settings.SettingsJobTest.brightness;
import static com.brivito.hud.settings.SettingsJobTest.drag;
import static com.brivito.hud.settings.SettingsJobTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    /**
     * Boots home and clicks the settings icon, then idles 100 ms so the settings views exist
     * before a test looks them up by id.
     */
    private static HomeActivity openSettings() throws Exception {
        HomeActivity home = HudTest.bootHome();
        home.findViewById(R.id.tv_icon_setting).performClick();
        HudTest.idle(100);
        return home;
    }

    /**
     * The cast is unchecked: the id must name a CheckBox in the current layout, else a
     * ClassCastException; an id not in the layout gives a NullPointerException.
     */
    private static boolean checked(HomeActivity home, int id) {
        return ((CheckBox) home.findViewById(id)).isChecked();
    }

    @Test
    public void highwayFirstExcludesAvoidTollAndHighwayButNotAvoidJam() throws Exception {
        HomeActivity home = openSettings();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(home);
        // Clicked in this order, avoid jam stays on, while highway first, clicked last, clears
        // avoid toll and avoid highway in both the boxes and the stored prefs.
        home.findViewById(R.id.ck_setting_map_avoid_jam).performClick();
        home.findViewById(R.id.ck_setting_map_avoid_tax).performClick();
        home.findViewById(R.id.ck_setting_map_avoid_highway).performClick();
        home.findViewById(R.id.ck_setting_map_highway_first).performClick();
        assertTrue(checked(home, R.id.ck_setting_map_avoid_jam) && prefs.getAvoidJam());
        assertFalse(checked(home, R.id.ck_setting_map_avoid_tax) || prefs.getAvoidTax());
        assertFalse(checked(home, R.id.ck_setting_map_avoid_highway) || prefs.getAvoidHighSpeed());
        assertTrue(prefs.getHighSpeedFirst());

        // avoiding tolls drops highway first; turning highway first off leaves the rest
        home.findViewById(R.id.ck_setting_map_avoid_tax).performClick();
        assertFalse(checked(home, R.id.ck_setting_map_highway_first) || prefs.getHighSpeedFirst());
        assertTrue(prefs.getAvoidTax());

        // stored values that conflict: highway first wins when the screen opens
        prefs.putHighSpeedFirst(true);
        // Moving to tab 1 and back to tab 0 reloads the boxes from prefs; with highway first and
        // avoid toll both stored true, the reload keeps highway first and clears avoid toll, and
        // avoid jam is left as it was.
        tapRow(home, 1);
        tapRow(home, 0);
        assertTrue(checked(home, R.id.ck_setting_map_highway_first));
        assertFalse(checked(home, R.id.ck_setting_map_avoid_tax) || prefs.getAvoidTax());
        assertTrue(prefs.getAvoidJam());
    }

    @Test
    public void playModesGiveTheirLevelAndBrightness() throws Exception {
        HomeActivity home = openSettings();
        tapRow(home, 2);
        ViewGroup modes = home.findViewById(R.id.sc_display_mode);
        // day, night, auto (400 lux: normal), highlight
        int[] levels = {1, 0, 1, 2};
        // Expected light level and brightness per play mode index 0 to 3; brightness is on a 0–255
        // scale and divided by 255 at the check, so night's 80 means about 0.314 of full.
        float[] brightness = {255, 80, 255, 255};
        // Modes are clicked in turn, so the stored play mode must follow the child index each time
        // and the previous mode's selection must be replaced.
        for (int mode = 0; mode < 4; mode++) {
            modes.getChildAt(mode).performClick();
            assertTrue(modes.getChildAt(mode).isSelected());
            assertEquals(mode, SharedPreferencesUtil.getInstance(home).getPlayMode());
            assertEquals(levels[mode], FucUtil.getLightLevel(home));
            assertEquals(brightness[mode] / 255f, brightness(home), 0.001f);
        }

        // auto by lux: night below 100, day from the highlight threshold up to 120000
        drag(home, R.id.sb_highlight_value, 0);
        assertEquals("强光阈值：2000lux", ((TextView) home.findViewById(R.id.tv_setting_highlight_value)).getText().toString());
        // Probes both sides of each bound: 99/100 for night to normal, 1999/2000 for normal to
        // highlight, 119999/120000 where the level drops back to normal.
        float[] lux = {99, 100, 1999, 2000, 119999, 120000};
        int[] autoLevels = {0, 1, 1, 2, 2, 1};
        for (int i = 0; i < lux.length; i++) {
            // The lux goes into the message so a failure names its case.
            assertEquals("lux " + lux[i], autoLevels[i], FucUtil.getLightLevelByLux(home, lux[i]));
        }
    }

    @Test
    public void mirrorScaleRunsFromPointFourToOneAndOnlyWhileMirrored() throws Exception {
        HomeActivity home = openSettings();
        tapRow(home, 2);
        TextView label = home.findViewById(R.id.tv_setting_scale_mirror);
        // Default 0.7, progress 100 gives 1.0 and 25 gives 0.55, which fits 0.4 + 0.6 ×
        // progress/100 (25 → 0.4 + 0.15).
        assertEquals("镜像比例：0.7", label.getText().toString());
        drag(home, R.id.sb_mirror_scale, 100);
        assertEquals("镜像比例：1.0", label.getText().toString());
        drag(home, R.id.sb_mirror_scale, 25);
        assertEquals("镜像比例：0.55", label.getText().toString());

        // While mirrored the layout takes the chosen scale and is flipped vertically by a negative
        // Y scale; leaving mirror restores 1 on both axes whatever scale was chosen.
        home.showMirror(true);
        assertEquals(0.55f, home.findViewById(R.id.fl_layout).getScaleX(), 0.001f);
        assertEquals(-0.55f, home.findViewById(R.id.fl_layout).getScaleY(), 0.001f);
        home.showMirror(false);
        assertEquals(1f, home.findViewById(R.id.fl_layout).getScaleX(), 0.001f);
        assertEquals(1f, home.findViewById(R.id.fl_layout).getScaleY(), 0.001f);
    }

    @Test
    public void switchesChangeOnlyWhenTheirScreenAccepts() throws Exception {
        HomeActivity home = openSettings();
        SwitchView emulator = home.findViewById(R.id.sv_emulator);
        // The emulator switch needs no consent: each click flips both the switch and the stored
        // flag.
        emulator.performClick();
        assertTrue(emulator.isOpened() && SharedPreferencesUtil.getInstance(home).getIsEmulateNav());
        emulator.performClick();
        assertFalse(emulator.isOpened() || SharedPreferencesUtil.getInstance(home).getIsEmulateNav());

        // WeChat read-aloud first asks for notification access and stays off
        tapRow(home, 1);
        SwitchView wechat = home.findViewById(R.id.sv_wechat);
        // getLatestDialog gives the newest dialog Robolectric has seen, so this checks that the
        // click raised an AlertDialog that is still showing.
        wechat.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(wechat.isOpened() || SharedPreferencesUtil.getInstance(home).getCanWechat());
    }

    @Test
    public void welcomeShowsOncePerVersion() throws Exception {
        // resetStatics followed by launch acts as a fresh start; with 2.4.3 stored as the
        // first-login value, launch must open WelcomeActivity.
        HudTest.resetStatics();
        SharedPreferencesUtil.getInstance(HudTest.app()).putIsFirstLogin("2.4.3");
        assertTrue(HudTest.launch() instanceof WelcomeActivity);
        // leaving without starting keeps the old version: welcome again
        HudTest.current.finish();
        HudTest.resetStatics();
        assertTrue(HudTest.launch() instanceof WelcomeActivity);
        // Only the start button moves on to HomeActivity, and only after it does a fresh launch
        // skip welcome.
        HudTest.current.findViewById(R.id.btn_welcome_start).performClick();
        HudTest.idle(100);
        assertTrue(HudTest.current instanceof HomeActivity);
        HudTest.resetStatics();
        assertTrue(HudTest.launch() instanceof HomeActivity);
    }
}
