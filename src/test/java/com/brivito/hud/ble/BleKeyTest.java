/*
 * Tests the remote against a BleHost device named youyou: each test boots HomeActivity through
 * HudTest, lets time pass so the app scans and connects, then presses keys by notifying hex
 * values. The same three keys act per screen. On home, 02aa toggles the recording layout, 03aa
 * flips fl_layout vertically and 01aa shows the black screen. On the address list, 01aa and 03aa
 * move the selection and 02aa picks, and during a call 02aa toggles the speaker while the others
 * change nothing.
 */
package com.brivito.hud.ble;

import android.content.Context;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivito.hud.HudTest;
import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.adapter.AddressesAdapter;
import com.brivito.hud.fragment.AddressesFragment;
import com.brivito.hud.fragment.NavigationFragment;
import com.brivito.hud.host.BleHost;
import com.brivito.hud.host.HostGeocoder;
import com.brivito.hud.host.MapHost;
import com.brivito.hud.host.VoiceHost;
import com.brivito.hud.library.util.SharedPreferencesUtil;
import com.brivito.hud.library.util.VoiceUtil;
import com.brivito.hud.util.ConstUtil;
import com.brivito.hud.util.JsonParse;
import com.clj.fastble.BleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The three-key Bluetooth remote: connecting from the settings, the keys per screen, drops. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class BleKeyTest {
    private HomeActivity home;
    private BleHost key;

    private View view(int id) {
        return home.findViewById(id);
    }

    /** Home with the remote connected, as after a start with Bluetooth on in the settings. */
    private void connectedHome() throws Exception {
        // The device is created first, so its advertising is already queued on the main looper
        // when the app starts scanning.
        key = BleHost.device("youyou");
        HudTest.resetStatics();
        // Written after resetStatics, so the app finds Bluetooth on when bootHome starts it.
        SharedPreferencesUtil.getInstance(HudTest.app()).putBluetoothOn(true);
        home = HudTest.bootHome();
        HudTest.idle(1500);
        assertTrue(key.connected());
    }

    /** A press, then the user's hand rests (the app's debounce reads the wall clock). */
    private void press(String hex) throws Exception {
        key.key(hex);
        HudTest.idle(100);
        // The real 250 ms sleep outlasts the 200 ms window in which a burst is ignored, so the
        // next press is not swallowed.
        Thread.sleep(250);
    }

    @Test
    public void bluetoothOnInSettingsConnectsAndTheKeysActOnHome() throws Exception {
        key = BleHost.device("youyou");
        home = HudTest.bootHome();
        VoiceHost.giveSoundLengths(home);
        view(R.id.tv_icon_setting).performClick();
        HudTest.idle(100);
        RecyclerView list = (RecyclerView) view(R.id.rv_setting_list);
        // Row 3 of the settings list is the one that brings up the sv_bluetooth switch clicked
        // next.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        view(R.id.sv_bluetooth).performClick();
        HudTest.idle(1500);
        assertTrue(key.connected());

        home.onBackPressed();
        HudTest.idle(100);
        assertEquals(View.VISIBLE, view(R.id.ck_icon_bluetooth).getVisibility());
        // the Bluetooth icon on home lets the key go, and takes it again
        view(R.id.ck_icon_bluetooth).performClick();
        HudTest.idle(100);
        // BleManager is checked directly, because the icon click lets the key go while the device
        // stays in range and would still count as connected in BleHost.
        assertFalse(BleManager.getInstance().isConnected());
        view(R.id.ck_icon_bluetooth).performClick();
        HudTest.idle(1500);
        assertTrue(BleManager.getInstance().isConnected());
        press("02aa");
        assertEquals(View.VISIBLE, view(R.id.layout_recording).getVisibility());
        press("02aa");
        assertEquals(View.GONE, view(R.id.layout_recording).getVisibility());
        press("03aa");
        // A negative Y scale means fl_layout is flipped vertically.
        assertTrue(view(R.id.fl_layout).getScaleY() < 0);
        press("01aa");
        assertEquals(View.VISIBLE, view(R.id.fl_black_screen).getVisibility());

        // the key goes out of range: the icon hides and the app looks for it again
        key.drop();
        HudTest.idle(100);
        assertEquals(View.INVISIBLE, view(R.id.ck_icon_bluetooth).getVisibility());
        // The device stopped advertising when it left range, so the app is left scanning.
        assertTrue(BleManager.getInstance().isInScanning());
    }

    @Test
    public void onTheAddressListKeysOneAndThreeMoveAndTwoPicks() throws Exception {
        connectedHome();
        VoiceHost.giveSoundLengths(home);
        MapHost.gps(home, true);
        // GPS on and a fix with its city give the address search a place to search from.
        MapHost.fix(home, 39.9087, 116.3975, "北京市", 0);
        HudTest.idle(1500);
        // Hands a recognised "navigate to supermarket" sentence straight to the voice handler,
        // which opens the address list.
        VoiceUtil.handlerResult(JsonParse.getInstance().ParseReturnDataBean("{\"text\":\"导航到超市\"}"));
        HudTest.idle(1000);
        assertTrue(home.getTopFragment() instanceof AddressesFragment);
        AddressesAdapter list = (AddressesAdapter) ((RecyclerView) view(R.id.rv_address)).getAdapter();
        // More than two results are needed so that two presses of 03aa can reach index 2.
        assertTrue(list.getItemCount() > 2);
        assertEquals(0, list.getSelectPosition());
        press("03aa");
        press("03aa");
        // Each 03aa moves the selection down one and each 01aa moves it up one: 0 to 1 to 2, then
        // back to 1.
        assertEquals(2, list.getSelectPosition());
        press("01aa");
        assertEquals(1, list.getSelectPosition());
        press("02aa");
        // the second place is the destination: guidance (with its route choice) follows
        assertTrue(home.findFragment(NavigationFragment.class) != null);
    }

    @Test
    public void withNoResultsKeyOneThenTwoLeavesTheEmptyList() throws Exception {
        connectedHome();
        MapHost.gps(home, true);
        MapHost.fix(home, 39.9087, 116.3975, "北京市", 0);
        HudTest.idle(1500);
        // A place with no search results leaves the list empty.
        VoiceUtil.handlerResult(JsonParse.getInstance().ParseReturnDataBean("{\"text\":\"导航到火星基地\"}"));
        HudTest.idle(1000);
        assertEquals(0, ((RecyclerView) view(R.id.rv_address)).getAdapter().getItemCount());
        press("01aa");
        press("02aa");
        // With nothing to move to or pick, the empty list stays on top.
        assertTrue(home.getTopFragment() instanceof AddressesFragment);
    }

    @Test
    public void duringACallTheKeysServeTheCallNotTheScreen() throws Exception {
        connectedHome();
        // Marks the app as in a call without any call state change from the phone.
        ConstUtil.isOnPhoneState = true;
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        // Read first, so the check holds whichever way the speaker started.
        boolean speaker = audio.isSpeakerphoneOn();
        press("02aa");
        assertEquals(!speaker, audio.isSpeakerphoneOn());
        assertEquals(View.GONE, view(R.id.layout_recording).getVisibility());
        press("01aa");
        press("03aa");
        assertEquals(View.GONE, view(R.id.fl_black_screen).getVisibility());
        assertEquals(1f, view(R.id.fl_layout).getScaleY(), 0);
    }

    @Test
    public void aBurstOfNotificationsWithin200msDoesNothing() throws Exception {
        connectedHome();
        // Two notifications come back to back with no pause, and neither may flip the layout.
        key.key("03aa");
        key.key("03aa");
        HudTest.idle(100);
        Thread.sleep(250);
        assertEquals(1f, view(R.id.fl_layout).getScaleY(), 0);
        // a press after the burst counts again
        press("03aa");
        // The lone press after the pause flips the layout.
        assertTrue(view(R.id.fl_layout).getScaleY() < 0);
    }
}
