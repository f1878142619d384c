/*
 * Walks one user session through the settings, display and help screens, from the welcome screen
 * of a first start to a second launch that goes straight home. The static helpers keep each step
 * short. hear fills a ReturnDataBean with text alone and passes it to VoiceUtil without idling, so
 * its effects are asserted at once. tapRow clicks a settings row by adapter position, content
 * finds the fragment in the settings content frame, brightness reads the window's brightness, and
 * drag sets a seek bar and then fires the stop-tracking callback. App statics are reset before
 * each launch, so what the launch shows rests on what earlier steps stored.
 */
package com.brivito.hud.settings;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivito.hud.HudTest;
import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.activity.WelcomeActivity;
import com.brivito.hud.bean.ReturnDataBean;
import com.brivito.hud.fragment.HelpFragment;
import com.brivito.hud.fragment.HomeFragment;
import com.brivito.hud.fragment.SettingAboutFragment;
import com.brivito.hud.fragment.SettingBluetoothFragment;
import com.brivito.hud.fragment.SettingFragment;
import com.brivito.hud.fragment.SettingIntroductionFragment;
import com.brivito.hud.fragment.SettingMapFragment;
import com.brivito.hud.fragment.SettingQAFragment;
import com.brivito.hud.fragment.SettingScreenFragment;
import com.brivito.hud.fragment.SettingVoiceFragment;
import com.brivito.hud.host.VoiceHost;
import com.brivito.hud.library.util.SharedPreferencesUtil;
import com.brivito.hud.library.util.VoiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings, display and help screens as a user uses them: first start, settings rows, map and
 * screen settings, mirror, display modes by voice and by light, help, and the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    static void hear(String text) {
        ReturnDataBean bean = new ReturnDataBean();
        bean.text = text;
        VoiceUtil.handlerResult(bean);
    }

    static void tapRow(HomeActivity home, int row) throws Exception {
        RecyclerView list = home.findViewById(R.id.rv_setting_list);
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder;
        // all seven rows are shown here, as asserted below.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        HudTest.idle(100);
    }

    static Fragment content(HomeActivity home) {
        return home.getTopFragment().getChildFragmentManager().findFragmentById(R.id.fl_setting_content);
    }

    static float brightness(HomeActivity home) {
        return home.getWindow().getAttributes().screenBrightness;
    }

    static void drag(HomeActivity home, int seekBarId, int progress) {
        SeekBar bar = home.findViewById(seekBarId);
        bar.setProgress(progress);
        // setProgress alone does not call onStopTrackingTouch, so it is called explicitly, as
        // releasing the thumb would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void settingsDisplayModesHelpAndWelcome() throws Exception {
        HudTest.resetStatics();
        SensorManager sensors = (SensorManager) HudTest.app().getSystemService(Context.SENSOR_SERVICE);
        // The light sensor is registered before launch so the app can find it; auto mode later
        // depends on it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        assertEquals(WelcomeActivity.class, HudTest.launch().getClass());
        HudTest.current.findViewById(R.id.btn_welcome_start).performClick();
        HudTest.idle(100);
        HomeActivity home = (HomeActivity) HudTest.current;
        VoiceHost.giveSoundLengths(home);
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(home);
        // Starting from the welcome screen stores a version string as the first-login marker, and
        // that marker is what later sends the next launch straight home.
        assertEquals("2.4.4", prefs.getIsFirstLogin());

        home.findViewById(R.id.tv_icon_setting).performClick();
        HudTest.idle(100);
        assertTrue(home.getTopFragment() instanceof SettingFragment);
        // There are seven settings rows, and the map settings show by default.
        assertEquals(7, ((RecyclerView) home.findViewById(R.id.rv_setting_list)).getChildCount());
        assertTrue(content(home) instanceof SettingMapFragment);
        Class<?>[] screens = {SettingVoiceFragment.class, SettingScreenFragment.class, SettingBluetoothFragment.class,
                SettingIntroductionFragment.class, SettingQAFragment.class, SettingAboutFragment.class, SettingMapFragment.class};
        for (int i = 0; i < screens.length; i++) {
            // Rows are visited from 1 round to 0: i = 0 taps row 1 (voice) and i = 6 taps row 0
            // (map). The loop therefore ends on the map settings, which the checkbox steps below
            // need.
            int row = (i + 1) % 7;
            tapRow(home, row);
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(content(home)));
            RecyclerView list = home.findViewById(R.id.rv_setting_list);
            assertTrue(list.findViewHolderForAdapterPosition(row).itemView.isSelected());
        }

        // highway first on, then avoid highway: highway first is cleared, both stored
        home.findViewById(R.id.ck_setting_map_highway_first).performClick();
        assertTrue(prefs.getHighSpeedFirst());
        home.findViewById(R.id.ck_setting_map_avoid_highway).performClick();
        assertTrue(prefs.getAvoidHighSpeed());
        assertFalse(prefs.getHighSpeedFirst());
        assertFalse(((CheckBox) home.findViewById(R.id.ck_setting_map_highway_first)).isChecked());

        // screen settings: display mode night, day; mirror scale 0.4
        tapRow(home, 2);
        ViewGroup modes = home.findViewById(R.id.sc_display_mode);
        // The second display mode (night) sets the brightness to 80/255 (about 0.314) and stores
        // play mode 1; the first (day) sets it back to 1.
        modes.getChildAt(1).performClick();
        assertEquals(80 / 255f, brightness(home), 0.001f);
        assertEquals(1, prefs.getPlayMode());
        modes.getChildAt(0).performClick();
        assertEquals(1f, brightness(home), 0.001f);
        // Progress 0 gives the lowest mirror scale, labelled 0.4.
        drag(home, R.id.sb_mirror_scale, 0);
        assertEquals("镜像比例：0.4", ((TextView) home.findViewById(R.id.tv_setting_scale_mirror)).getText().toString());

        // back home; the mirror checkbox mirrors at that scale
        home.findViewById(R.id.tv_setting_icon_back).performClick();
        assertTrue(home.getTopFragment() instanceof HomeFragment);
        View layout = home.findViewById(R.id.fl_layout);
        home.findViewById(R.id.ck_icon_mirror).performClick();
        // Mirroring scales the layout to 0.4 and flips it vertically through a negative Y scale.
        assertEquals(0.4f, layout.getScaleX(), 0.001f);
        assertEquals(-0.4f, layout.getScaleY(), 0.001f);

        // by voice
        hear("关闭镜像");
        // Only the vertical scale is checked after the mirror is turned off by voice.
        assertEquals(1f, layout.getScaleY(), 0.001f);
        hear("镜像");
        assertEquals(-0.4f, layout.getScaleY(), 0.001f);
        // The black screen shows its overlay and sets the brightness to 0; turning the screen back
        // on hides the overlay and restores 1.
        hear("黑屏");
        assertTrue(home.findViewById(R.id.fl_black_screen).isShown());
        assertEquals(0f, brightness(home), 0.001f);
        hear("亮屏");
        assertFalse(home.findViewById(R.id.fl_black_screen).isShown());
        assertEquals(1f, brightness(home), 0.001f);
        hear("夜间模式");
        assertEquals(80 / 255f, brightness(home), 0.001f);
        hear("白天模式");
        assertEquals(1f, brightness(home), 0.001f);
        // Day mode by voice also stores play mode 0.
        assertEquals(0, prefs.getPlayMode());

        // auto mode: a dark reading turns to night colours and dims
        hear("自动模式");
        TextView settingIcon = home.findViewById(R.id.tv_icon_setting);
        assertEquals(home.getResources().getColor(R.color.defaultTextColor), settingIcon.getCurrentTextColor());
        // In auto mode a reading of 50 from the light sensor is expected to switch to the night
        // text colour and to night brightness.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT)).setValues(new float[]{50f}).build());
        assertEquals(home.getResources().getColor(R.color.defaultNightTextColor), settingIcon.getCurrentTextColor());
        assertEquals(80 / 255f, brightness(home), 0.001f);

        // help icon shows the help; its back returns home
        home.findViewById(R.id.tv_icon_help).performClick();
        assertTrue(home.getTopFragment() instanceof HelpFragment);
        home.findViewById(R.id.tv_help_icon_back).performClick();
        assertTrue(home.getTopFragment() instanceof HomeFragment);

        // the next start goes straight home
        HudTest.resetStatics();
        assertTrue(HudTest.launch() instanceof HomeActivity);
    }
}
