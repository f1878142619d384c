/*
 * Script verbs for the remote key, Bluetooth, the network, notification access, posted
 * notifications, the update server, real-time sleep and volume. One instance keeps the key device,
 * the notification service and the HTTP server across lines, so key and bledrop need an earlier
 * bledevice. Verbs that break out of the switch idle 100 ms and print a Bluetooth summary;
 * updateserver, sleep and volume return with their own output, and an unknown verb returns false
 * so the next area is asked.
 */
package com.brivito.hud.start;

import android.app.Activity;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.brivito.hud.HudTest;
import com.brivito.hud.R;
import com.brivito.hud.StartApp;
import com.brivito.hud.StartCommand;
import com.brivito.hud.adapter.AddressesAdapter;
import com.brivito.hud.host.BleHost;
import com.brivito.hud.library.wechatnotify.NotificationService;
import com.brivito.hud.util.ConstUtil;
import com.clj.fastble.BleManager;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/**
 * Remote-key and other verbs: `bledevice <name>` (Bluetooth on, a key device in range),
 * `bluetooth on|off` (the adapter; answers Android's enable request if one is open), `key <hex>`
 * (a press, e.g. 02aa), `bledrop` (the key leaves range), `net on|off`, `access allow|deny` (the
 * notification access screen), `wechat <package> <ticker>` (a notification posted),
 * `updateserver <json>` (a version server on 127.0.0.1, the update check pointed at it),
 * `sleep <ms>` (real time passes, for the app's own threads), `volume up|down`.
 */
public class BleMiscCommands implements StartCommand {
    /**
     * Replaced on each bledevice, so later presses go to the newest device.
     */
    private BleHost key;
    private NotificationService notifications;
    /**
     * Kept so a new updateserver stops the old server before binding another port.
     */
    private HttpServer server;

    @Override
    public boolean run(StartApp app, String verb, String[] args) throws Exception {
        Activity activity = app.activity();
        switch (verb) {
            case "bledevice":
                key = BleHost.device(args[0]);
                break;
            case "bluetooth":
                BleHost.bluetoothOn(args[0].equals("on"));
                // After the adapter changes, a pending REQ_CODE_INIT_BLUETOOTH request is
                // answered: on counts as allowed.
                answer(activity, ConstUtil.REQ_CODE_INIT_BLUETOOTH, args[0].equals("on"));
                break;
            case "key":
                key.key(args[0]);
                app.idle(100);
                // the hand rests before the next press (the app ignores presses within 200 ms)
                Thread.sleep(250);
                View list = activity.findViewById(R.id.rv_address);
                // The selected row is printed one-based, and only while the address list is on
                // screen: adapter position 0 prints row 1.
                if (list != null && list.isShown()) {
                    app.say("  address list: row " + (((AddressesAdapter) ((RecyclerView) list).getAdapter()).getSelectPosition() + 1) + " selected");
                }
                break;
            case "bledrop":
                key.drop();
                break;
            case "net":
                network(activity, args[0].equals("on"));
                break;
            case "access":
                if (args[0].equals("allow")) {
                    // Allow writes this app's listener into the secure setting before the result
                    // is delivered, so the setting already shows access granted; deny leaves the
                    // setting as it is.
                    Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                            new ComponentName(activity, NotificationService.class).flattenToString());
                }
                answer(activity, ConstUtil.REQ_CODE_INIT_NOTIFICATION, args[0].equals("allow"));
                break;
            case "wechat":
                if (notifications == null) {
                    // The service is built and created once, then reused for later notifications.
                    notifications = Robolectric.buildService(NotificationService.class).create().get();
                }
                Notification n = new Notification();
                // The ticker is every argument after the package, joined with single spaces, so at
                // least one ticker word is needed: "wechat pkg hello world" gives "hello world".
                n.tickerText = String.join(" ", args).substring(args[0].length() + 1);
                // The package is both the package and the op package, with id 1, no tag and the
                // current user.
                notifications.onNotificationPosted(new StatusBarNotification(args[0], args[0], 1, null, 0, 0, n, Process.myUserHandle(), null, 0));
                break;
            case "updateserver":
                if (server != null) {
                    server.stop(0);
                }
                // The whole argument string, joined with single spaces, is the body that every
                // request to /version.txt gets.
                byte[] body = String.join(" ", args).getBytes(StandardCharsets.UTF_8);
                // Port 0 lets the system pick a free port, read back below for the URL.
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/version.txt", exchange -> {
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                    exchange.close();
                });
                server.start();
                // The static URL stays changed for the rest of the run, so later update checks
                // read this server.
                ConstUtil.CHECK_UPDATE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/version.txt";
                app.say("  update check reads " + ConstUtil.CHECK_UPDATE_URL);
                return true;
            case "sleep":
                Thread.sleep(Long.parseLong(args[0]));
                // Unlike wait, only real time passes here; idle(0) follows with no added
                // main-thread time.
                app.idle(0);
                return true;
            case "volume":
                int code = args[0].equals("up") ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN;
                // The key goes to the activity's onKeyDown as a hardware press would, then the
                // music stream's volume is read back.
                activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
                app.say("  media volume: " + ((AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
                return true;
            default:
                return false;
        }
        app.idle(100);
        BleManager ble = BleManager.getInstance();
        app.say("  bluetooth: " + (BluetoothAdapter.getDefaultAdapter().isEnabled() ? "on" : "off")
                + (ble.isConnected() ? ", key connected" : "") + (ble.isInScanning() ? ", scanning" : ""));
        return true;
    }

    /** Android's screen started for requestCode closes: the user allowed or refused. */
    private static void answer(Activity activity, int requestCode, boolean ok) {
        // Pending requests are taken in order until one matches requestCode; the ones before it
        // are dropped, and with no match nothing is answered.
        ShadowActivity.IntentForResult asked;
        while ((asked = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (asked.requestCode == requestCode) {
                Intent shown = shadowOf(HudTest.app()).peekNextStartedActivity();
                // The same intent also waits in the application's queue of started activities;
                // removing it there keeps the two queues in step.
                if (shown != null && shown.filterEquals(asked.intent)) {
                    shadowOf(HudTest.app()).getNextStartedActivity();
                }
                shadowOf(activity).receiveResult(asked.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                return;
            }
        }
    }

    private static void network(Activity activity, boolean up) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is set up as connected or disconnected and mobile is removed, so Wi-Fi alone
        // decides the state.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Down leaves no active network, which NetworkUtils.isConnected reads as not connected.
        shadowOf(cm).setActiveNetworkInfo(up ? wifi : null);
        // The connectivity broadcast makes the app's receivers re-read the state just set.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
