/*
 * Robolectric tests that drive the app's HomeActivity and NotificationService and check what the
 * user would see or hear: spoken text, broadcasts, dialogs, toasts, banner visibility and stream
 * volume. Each UI test first sets home, either from HudTest.bootHome or, in the update tests, from
 * start, which resets statics, points the update check at a local HttpServer made by serve and
 * launches the app. The view, openSetting and network helpers all read that home field. Work done
 * on other threads is awaited in real time with waitFor or a fixed sleep, each followed by
 * HudTest.idle so that results posted to the main looper run.
 */
package com.brivito.hud.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.brivito.hud.HudTest;
import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.fragment.HomeFragment;
import com.brivito.hud.library.util.FucUtil;
import com.brivito.hud.library.util.SharedPreferencesUtil;
import com.brivito.hud.library.wechatnotify.NotificationService;
import com.brivito.hud.util.ConstUtil;
import com.brivito.hud.view.SwitchView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat read-aloud, update check, network banner, volume keys and exit. */
@RunWith(RobolectricTestRunner.class)
public class MiscTest {
    private HomeActivity home;
    /**
     * This holds only the server made by the latest call to serve, so any earlier server has to be
     * stopped before serve is called again, as the second update test does.
     */
    private HttpServer server;

    private View view(int id) {
        return home.findViewById(id);
    }

    /**
     * Idling after each click lets the settings screen and its RecyclerView lay out; without it
     * findViewHolderForAdapterPosition can return null. The tests use row 1 for the screen holding
     * sv_wechat and row 6 for the one holding btn_setting_check_update.
     */
    private void openSetting(int row) throws Exception {
        view(R.id.tv_icon_setting).performClick();
        HudTest.idle(100);
        ((RecyclerView) view(R.id.rv_setting_list)).findViewHolderForAdapterPosition(row).itemView.performClick();
        HudTest.idle(100);
    }

    /**
     * The notification carries only a ticker. The app's broadcasts accumulate in the shadow, so
     * this returns the ticker extra of the last broadcast sent so far, or null if the app has sent
     * none.
     */
    private static String post(NotificationService service, String pkg, String ticker) throws Exception {
        Notification n = new Notification();
        n.tickerText = ticker;
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0));
        HudTest.idle(100);
        List<Intent> sent = shadowOf(HudTest.app()).getBroadcastIntents();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getStringExtra("ticker");
    }

    private static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // This is null until the app has created a TextToSpeech.
        return tts == null ? null : shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void weChatReadAloudIsSwitchedOnInVoiceSettingsAndSpeaksWeChatOnly() throws Exception {
        home = HudTest.bootHome();
        openSetting(1);
        view(R.id.sv_wechat).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HudTest.idle(100);
        // Android's notification access screen: the user allows the app and comes back
        ShadowActivity.IntentForResult asked;
        // Confirming the dialog can start more than one activity, so entries are skipped until the
        // notification-access request turns up.
        do {
            asked = shadowOf(home).getNextStartedActivityForResult();
        } while (asked.requestCode != ConstUtil.REQ_CODE_INIT_NOTIFICATION);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", asked.intent.getAction());
        // Listing the service's flattened component under enabled_notification_listeners is what
        // grants access, before the result is delivered as RESULT_OK.
        Settings.Secure.putString(home.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(home, NotificationService.class).flattenToString());
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(((SwitchView) view(R.id.sv_wechat)).isOpened());

        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        post(service, "com.tencent.mm", "张三: 你好");
        assertEquals("张三说 你好", spoken());
        post(service, "com.example.mail", "李四: 开会");
        // The spoken text is unchanged, which shows that the mail app's notification was not read
        // aloud.
        assertEquals("张三说 你好", spoken());
    }

    @Test
    public void weChatTickersAreRewordedAndNothingGoesOutWhileOff() throws Exception {
        HudTest.resetStatics();
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // After resetStatics, read-aloud is off and this first post sends no broadcast at all,
        // hence null.
        assertNull(post(service, "com.tencent.mm", "张三: 你好"));
        SharedPreferencesUtil.getInstance(HudTest.app()).putCanWechat(true);
        // WeChat tickers of the form "name: text" are reworded; a ticker without that prefix, and
        // any other app's ticker, come back unchanged.
        assertEquals("张三发来 [图片]", post(service, "com.tencent.mm", "张三: [图片]"));
        assertEquals("张三发来 [微信红包]恭喜发财", post(service, "com.tencent.mm", "张三: [微信红包]恭喜发财"));
        assertEquals("你有一条新消息", post(service, "com.tencent.mm", "你有一条新消息"));
        assertEquals("李四: [图片]", post(service, "com.example.mail", "李四: [图片]"));
    }

    private String serve(String json) throws Exception {
        // Port 0 lets the OS choose a free port, which the returned URL then carries.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version.txt", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count, not the character count, because the
            // JSON may hold non-ASCII text.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/version.txt";
    }

    /** Starts the app (not the first run) with the update check pointed at url. */
    private void start(String url) throws Exception {
        HudTest.resetStatics();
        ConstUtil.CHECK_UPDATE_URL = url;
        // Storing the current version name under isFirstLogin marks this launch as not the first
        // run.
        SharedPreferencesUtil.getInstance(HudTest.app()).putIsFirstLogin(FucUtil.getVersionName(HudTest.app()));
        home = (HomeActivity) HudTest.launch();
    }

    /** The check runs on its own thread: lets up to 3 s of real time pass until done holds. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        // Sixty waits of 50 ms come to 3 s. The loop returns without failing if done never holds,
        // so the assertions after it then report the failure.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            HudTest.idle(0);
        }
    }

    @Test
    public void aNewerVersionOnTheServerOffersAForcedUpdateAtStart() throws Exception {
        // The server's version 2.5.0 is above the app's, which the next test shows to be 2.4.4
        // since that answer says the app is already current. force:true gives a dialog with only
        // the neutral button and no cancel.
        start(serve("{\"versionStr\":\"2.5.0\",\"force\":true}"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现版本有更新(2.5.0)！", shadowOf(dialog).getTitle().toString());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        server.stop(0);
    }

    @Test
    public void theSameVersionSaysLatestFromAboutAndAnUnreachableServerShowsNothing() throws Exception {
        start(serve("{\"versionStr\":\"2.4.4\"}"));
        openSetting(6);
        view(R.id.btn_setting_check_update).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您的应用已经是最新版本！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        server.stop(0);
        // New toasts are counted from here, so the earlier "already latest" toast does not count
        // against the checks below.
        int toasts = ShadowToast.shownToastCount();
        // With the server stopped, the connection fails, and the check must show neither a toast
        // nor a dialog.
        assertCheckShowsNothing(toasts);

        // an error page in place of the version: nothing shown either
        ConstUtil.CHECK_UPDATE_URL = serve("<html><body>502 Bad Gateway</body></html>");
        assertCheckShowsNothing(toasts);
        server.stop(0);
    }

    /** 检查更新 on the about page, then 1.5 s: no new toast, no dialog. */
    private void assertCheckShowsNothing(int toasts) throws Exception {
        view(R.id.btn_setting_check_update).performClick();
        // The check is expected to show nothing, so there is no condition to poll for and a fixed
        // wait is used instead.
        Thread.sleep(1500);
        HudTest.idle(0);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private void network(boolean up) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Clearing mobile makes wifi the only network that decides whether the device is online.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setActiveNetworkInfo(up ? wifi : null);
        // The banner changes only when the app's receiver gets CONNECTIVITY_ACTION; updating the
        // shadow alone does not notify it.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        HudTest.idle(100);
    }

    @Test
    public void offlineShowsTheBannerWhichOpensWirelessSettingsAndOnlineHidesIt() throws Exception {
        home = HudTest.bootHome();
        network(false);
        assertEquals(View.VISIBLE, view(R.id.tv_network_failed).getVisibility());
        view(R.id.tv_network_failed).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        network(true);
        assertEquals(View.GONE, view(R.id.tv_network_failed).getVisibility());
    }

    @Test
    public void volumeKeysStepTheMediaVolume() throws Exception {
        home = HudTest.bootHome();
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5 leaves room both ways, so one step up gives 6 and one step down gives 5
        // again. true from onKeyDown means the activity consumed the key.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void backElsewhereGoesHomeAndOnHomeTheFirstPressOnlyWarns() throws Exception {
        home = HudTest.bootHome();
        view(R.id.tv_icon_setting).performClick();
        HudTest.idle(100);
        home.onBackPressed();
        HudTest.idle(100);
        assertTrue(home.getTopFragment() instanceof HomeFragment);
        // Going back from settings to home shows no exit warning.
        assertNull(ShadowToast.getTextOfLatestToast());
        // a second press within 2 s would end the process (System.exit), so the test stops here
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void updateIsOfferedOnlyForAHigherVersion() {
        assertTrue(FucUtil.isUpdateForVersion("2.4.5", "2.4.4"));
        assertTrue(FucUtil.isUpdateForVersion("3.0", "2.4.4"));
        // 2.10.0 beats 2.9.9, so the parts are compared as numbers, not as text.
        assertTrue(FucUtil.isUpdateForVersion("2.10.0", "2.9.9"));
        assertFalse(FucUtil.isUpdateForVersion("2.4.4", "2.4.4"));
        assertFalse(FucUtil.isUpdateForVersion("2.4.3", "2.4.4"));
        // A shorter version that matches as far as it goes, such as 2.4 against 2.4.4, is not an
        // update.
        assertFalse(FucUtil.isUpdateForVersion("2.4", "2.4.4"));
        assertFalse(FucUtil.isUpdateForVersion(null, "2.4.4"));
    }
}
