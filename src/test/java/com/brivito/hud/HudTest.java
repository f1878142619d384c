package com.brivito.hud;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Looper;

import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.activity.SplashActivity;
import com.brivito.hud.host.VoiceHost;
import com.brivito.hud.library.music.MusicService;
import com.brivito.hud.library.util.FucUtil;
import com.brivito.hud.library.util.SharedPreferencesUtil;
import com.brivito.hud.util.ConstUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start: what Android itself does for the app and Robolectric
 * leaves out (launching the started activities, binding and starting MusicService), plus putting
 * the app's static state back between runs in one JVM.
 */
public class HudTest {
    /** Pristine values of every non-final static field of the app's and the stand-ins' classes. */
    private static final Map<Field, Object> PRISTINE = new HashMap<>();
    private static final String[] PACKAGES = {"com/brivito/hud", "com/amap", "com/autonavi", "com/iflytek", "com/clj", "me/yokeyword"};

    public static Activity current;
    private static ActivityController<? extends Activity> controller;
    public static MusicService musicService;
    private static int startId;

    /** Puts every static field of the app and the stand-ins back to its value at class load. */
    public static void resetStatics() throws Exception {
        if (PRISTINE.isEmpty()) {
            File root = new File(System.getProperty("hud.classes"));
            for (String pkg : PACKAGES) {
                snapshot(root, new File(root, pkg));
            }
        }
        for (Map.Entry<Field, Object> e : PRISTINE.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        // never the fixed address the code names: a closed port on this machine
        ConstUtil.CHECK_UPDATE_URL = "http://127.0.0.1:9/app/version.txt";
        current = null;
        musicService = null;
    }

    private static void snapshot(File root, File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String path = f.getPath().substring(root.getPath().length() + 1);
            if (f.isDirectory()) {
                snapshot(root, f);
            } else if (path.endsWith(".class") && !path.contains("/R$") && !path.endsWith("/R.class")) {
                Class<?> c;
                try {
                    c = Class.forName(path.replace(".class", "").replace('/', '.'), true, HudTest.class.getClassLoader());
                } catch (Throwable notLoadable) {
                    continue;
                }
                for (Field field : c.getDeclaredFields()) {
                    int m = field.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        PRISTINE.put(field, field.get(null));
                    }
                }
            }
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app as the launcher does and follows the splash to the screen it opens. */
    public static Activity launch() throws Exception {
        VoiceHost.giveSoundLengths(app());
        // a device starts with Android's default media volume (5 of 15), not muted
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        musicService = service.get();
        IBinder binder = musicService.onBind(new Intent(app(), MusicService.class));
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MusicService.class), binder);
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        current = controller.get();
        // the splash waits 500 ms on its own thread before it opens the next screen
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(app()).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        idle(0);
        return current;
    }

    /** The process ends: Android destroys the screen whatever its finish() does. */
    public static void kill() {
        if (controller != null && !current.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Android destroys the screen and makes it anew while the process lives on (a configuration change). */
    public static void recreate() {
        controller.recreate();
        current = controller.get();
    }

    /** A second start of an app that has already run: the welcome screen is not due. */
    public static HomeActivity bootHome() throws Exception {
        resetStatics();
        SharedPreferencesUtil.getInstance(app()).putIsFirstLogin(FucUtil.getVersionName(app()));
        launch();
        return (HomeActivity) current;
    }

    /** Lets ms of time pass on the main thread, doing the host's part for what the app started. */
    public static void idle(long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        boolean more = true;
        while (more) {
            more = false;
            Intent service;
            while ((service = shadowOf(app()).getNextStartedService()) != null) {
                if (musicService != null && service.getComponent() != null
                        && MusicService.class.getName().equals(service.getComponent().getClassName())) {
                    musicService.onStartCommand(service, 0, ++startId);
                    more = true;
                }
            }
            Intent next = shadowOf(app()).peekNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
                shadowOf(app()).getNextStartedActivity();
                open(next);
                more = true;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (cls.isInstance(current) && !current.isFinishing()) {
            // singleTask: the running instance comes to the front again
            return;
        }
        controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
    }
}
