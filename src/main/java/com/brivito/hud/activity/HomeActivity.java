/*
 * Runs the app's main screen: a fragment container whose top fragment decides how voice commands,
 * three Bluetooth key codes and system events are handled. Speech callbacks go through
 * mVoiceHandler to the CMD methods. Those check getTopFragment(), and often
 * findFragment(PhoneNumbersFragment.class), then act and call resetVoiceRobot or
 * doCloseRecordingDialog, which use sayGoodBye to pick startAwake or startUnderstand. Location
 * fixes pass through mLocationHandler into ConstUtil globals, while the light sensor and the
 * stored play mode set brightness and fragment colours. A loader fills musicArray for the bound
 * music service, which is driven by intents. onCreate wires all of this in order and onDestroy
 * releases it.
 */
package com.brivito.hud.activity;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.clj.fastble.BleManager;
import com.clj.fastble.bluetooth.BleGattCallback;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.BluetoothUtil;
import com.clj.fastble.utils.HexUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.UnderstanderResult;
import com.umeng.analytics.MobclickAgent;
import com.brivito.hud.R;
import com.brivito.hud.bean.PersonBean;
import com.brivito.hud.bean.ReturnDataBean;
import com.brivito.hud.bean.UpdateBean;
import com.brivito.hud.fragment.AddressesFragment;
import com.brivito.hud.fragment.FragmentCallBack;
import com.brivito.hud.fragment.HelpFragment;
import com.brivito.hud.fragment.HomeFragment;
import com.brivito.hud.fragment.NavigationFragment;
import com.brivito.hud.fragment.PhoneNumbersFragment;
import com.brivito.hud.fragment.RoadsFragment;
import com.brivito.hud.fragment.SearchAddressFragment;
import com.brivito.hud.fragment.SettingFragment;
import com.brivito.hud.fragment.SettingVoiceFragment;
import com.brivito.hud.fragment.TrafficFragment;
import com.brivito.hud.library.music.MusicConst;
import com.brivito.hud.library.music.MusicRetrieveLoader;
import com.brivito.hud.library.music.MusicService;
import com.brivito.hud.library.music.TrackInfoBean;
import com.brivito.hud.library.util.AMapToastUtil;
import com.brivito.hud.library.util.AudioManagerUtil;
import com.brivito.hud.library.util.BrightnessManager;
import com.brivito.hud.library.util.FontHelper;
import com.brivito.hud.library.util.FucUtil;
import com.brivito.hud.library.util.InputStreamUtils;
import com.brivito.hud.library.util.Log;
import com.brivito.hud.library.util.LogReader;
import com.brivito.hud.library.util.NetworkUtils;
import com.brivito.hud.library.util.PhoneUtil;
import com.brivito.hud.library.util.ScreenUtil;
import com.brivito.hud.library.util.SharedPreferencesUtil;
import com.brivito.hud.library.util.StringHelper;
import com.brivito.hud.library.util.VoiceUtil;
import com.brivito.hud.library.voice.TTSPlayer;
import com.brivito.hud.library.voice.VoiceRobot;
import com.brivito.hud.library.voice.listener.CommandListener;
import com.brivito.hud.library.voice.listener.ControlListener;
import com.brivito.hud.listener.NetStateListener;
import com.brivito.hud.listener.NetStateReceiver;
import com.brivito.hud.util.ConstUtil;
import com.brivito.hud.util.JsonParse;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultNoAnimator;

public class HomeActivity extends SupportActivity implements AMapLocationListener, SensorEventListener,
        ControlListener, FragmentCallBack, LoaderManager.LoaderCallbacks<List<TrackInfoBean>>,
        View.OnClickListener, CommandListener, NetStateListener {
    private static final String TAG = HomeActivity.class.getName();

    /**
     * Name handed to connectDevice on every startBleScan, which scans for a device under this name
     * and connects to it within TIME_OUT.
     */
    private final static String DEVICE_NAME = "youyou";

    /**
     * Service and characteristic that setNotify subscribes to once services are discovered; each
     * notification's value is hex-encoded and compared with hexStrings.
     */
    public static final String MY_SERVICE_UUID = "0000ff00-0000-1000-8000-00805f9b34fb";
    public static final String MY_CHARACTERISTIC_UUID = "0000ff05-0000-1000-8000-00805f9b34fb";
    /**
     * Scan-and-connect limit in milliseconds (10 000), passed to connectDevice each time a scan
     * starts, including the automatic restart after every connection failure.
     */
    public static final long TIME_OUT = 10000L;//扫描超时时间

    /**
     * Created in setData before startLocation needs it, and released and nulled in onDestroy only
     * after stopLocation, which still calls into it.
     */
    private AMapLocationClient locationClient = null; //定位
    private AMapLocationClientOption locationOption = null; //定位属性
    private BleManager bleManager;

    private SensorManager mSensorManager;

    private TextView tv_icon_help;
    private TextView tv_mine_content;
    private TextView tv_robot_content;
    private TextView tv_network_failed;
    private ViewFlipper vf_mine;
    private ViewFlipper vf_robot;

    private View layout_recording;

    /**
     * Written on the update-checker thread and read again inside the runnable posted to the UI
     * thread, so both steps see the same response body.
     */
    private String jsonStr;

    /**
     * Set by mVoiceHandler from the MSG_RECOGNIZE_END bundle; null there means no usable result
     * arrived and resetVoiceRobot runs instead.
     */
    private ReturnDataBean understandBean = null;

    /**
     * Static, so the two-press exit window is shared by every instance of the activity; a Timer
     * clears it 2 s after the first press.
     */
    private static Boolean isExit = false;

    /**
     * Read by resetVoiceRobot: true sends the recogniser back to startAwake, false keeps it in
     * startUnderstand. AwakeSuccess and showCallRecordingDialog clear it; UnderstandOnError,
     * doCloseRecordingDialog, CMDGoodBye and CMDTurnBlackScreen(true) set it.
     */
    private boolean sayGoodBye = true;

    /**
     * Time of the last handled key press. It is read in the notification callback and written by
     * the runnable that callback posts to the UI thread, hence volatile.
     */
    private volatile long timeStamp = 0;

    /**
     * While true the brightness stays at 0, and changeBrightnessAuto and changeBrightnessBySetting
     * both return without touching it.
     */
    private boolean isBlackScreenMode = false;
    private View fl_black_screen;

    /**
     * Loader id used only to key restartLoader; onCreateLoader builds the same loader whatever id
     * it receives.
     */
    private static final int MUSIC_RETRIEVE_LOADER = 0;
    /**
     * Order the media query returns; mTrackNameComparator then re-sorts the loaded list by first
     * letter only.
     */
    private String mSortOrder = MediaStore.Audio.Media.TITLE_KEY;
    private ArrayList<TrackInfoBean> musicArray = new ArrayList<TrackInfoBean>();
    /**
     * Static copy of the service's play info, filled when the binder arrives and refreshed by each
     * getPlayInfo call.
     */
    public static Bundle mCurrentPlayInfo = null;

    private Timer playModeTimer;
    /**
     * Delay of the single brightness re-check scheduled in auto mode, 10 000 ms.
     */
    private long DELAY_TIME = 10000;//10秒

    /**
     * Last level from FucUtil.getLightLevel; a light event acts only when the current level
     * differs from this one.
     */
    private int oldLightLevel = 1;

    /**
     * Refreshed from FucUtil.getMirrorScale on every showMirror call, so a changed setting applies
     * the next time mirroring is switched.
     */
    private float mirrorScale;
    private boolean oldIsVertical = false;

    /**
     * Greetings that showRecordingDialog picks from at random after a wake-up; the two arrays
     * below are the fallback hints CMDDoNothing speaks on the home and navigation screens.
     */
    private String[] strsHello = new String[]{"有什么可以帮您", "来了来了", "主人你好", "我在呢"};
    private String[] strsHomeHint = new String[]{"您可以说导航、打电话、播放音乐、路况播报等", "你可以问我一些简单的问题", "没听清，请重复", "你说什么，我听不太懂", "您可以导航、打电话、播放音乐或者问我一些其他问题", "我不太懂你说什么，但我会努力学习"};
    private String[] strsNavigationHint = new String[]{"您可以说查看全程、放大地图、切换模式等", "您可以说黑屏来关闭显示或者说镜像反转屏幕", "您可以说播放音乐或者打电话给小张"};

    @Override
    public void showBlackScreen(boolean show) {
        // The flag is set first: on the way out, changeBrightnessBySetting does nothing while the
        // flag is still true, so the stored brightness can only be restored after it is cleared.
        isBlackScreenMode = show;
        if (show) {
            fl_black_screen.setVisibility(View.VISIBLE);
            // Brightness 0 with the overlay shown; tapping the overlay reaches onClick, which
            // calls showBlackScreen(false).
            BrightnessManager.setBrightness(this, 0);
        } else {
            fl_black_screen.setVisibility(View.GONE);
            changeBrightnessBySetting();
        }
    }

    @Override
    public void switchBlackScreen() {
        showBlackScreen(!isBlackScreenMode);
    }

    @Override
    public void setRobotContent(CharSequence text) {
        tv_robot_content.setText(text);
    }

    public void setMineContent(CharSequence text) {
        tv_mine_content.setText(text);
    }

    /**
     * Orders tracks by the first character of their title key alone, replacing a Chinese first
     * character with the first letter of its pinyin. Example: keys starting "b…" and "a…" give 'b'
     * > 'a', so 1. Keys sharing a first letter compare 0, and because Collections.sort is stable
     * they keep the TITLE_KEY order the loader returned.
     */
    private Comparator<TrackInfoBean> mTrackNameComparator = new Comparator<TrackInfoBean>() {
        char first_l;
        char first_r;

        @Override
        public int compare(TrackInfoBean lhs, TrackInfoBean rhs) {
            first_l = lhs.getTitleKey().charAt(0);
            first_r = rhs.getTitleKey().charAt(0);

            if (StringHelper.checkType(first_l) == StringHelper.CharType.CHINESE) {
                first_l = StringHelper.getPinyinFirstLetter(first_l);
            }
            if (StringHelper.checkType(first_r) == StringHelper.CharType.CHINESE) {
                first_r = StringHelper.getPinyinFirstLetter(first_r);
            }
            // Plain char values are compared, so case matters: 'B' (66) sorts before 'a' (97).
            return first_l > first_r ? 1 : first_l < first_r ? -1 : 0;
        }
    };
    /**
     * Set when the music service binds and nulled in onDestroy; onLoadFinished only pushes the
     * track list while it is non-null.
     */
    public static MusicService.MusicPlaybackLocalBinder mMusicServiceBinder = null;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            mMusicServiceBinder = (MusicService.MusicPlaybackLocalBinder) service;
            // The play info is cached as soon as the binder arrives, before any command asks for
            // it.
            mCurrentPlayInfo = mMusicServiceBinder.getCurrentPlayInfo();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * Shows or hides the recording panel after a wake-up, leaving black screen first so the reply
     * can be seen. On the address or phone number lists the panel stays hidden and the user is
     * asked which item to pick. On search, settings and roads the panel stays hidden and
     * startAwake runs with no spoken reply. Elsewhere the panel shows with a random greeting.
     */
    private void showRecordingDialog(boolean isShow) {
        if (isShow) {
            showBlackScreen(false);
            setMineContent("悠悠你好");
            if (getTopFragment() instanceof AddressesFragment || getTopFragment() instanceof PhoneNumbersFragment) {
                layout_recording.setVisibility(View.GONE);
                setRobotContent("主人你好,请说选择第几个");
                VoiceRobot.getInstance(getApplicationContext()).playText("主人你好,请说选择第几个");
            } else if (getTopFragment() instanceof SearchAddressFragment || getTopFragment() instanceof SettingFragment || getTopFragment() instanceof RoadsFragment) {
                layout_recording.setVisibility(View.GONE);
                VoiceRobot.getInstance(getApplicationContext()).startAwake();
            } else {
                layout_recording.setVisibility(View.VISIBLE);
                // nextInt(length) yields 0..3 here, so every one of the four greetings can be
                // chosen.
                String s = strsHello[new Random().nextInt(strsHello.length)];
                setRobotContent(s);
                VoiceRobot.getInstance(getApplicationContext()).playText(s);
            }
        } else {
            layout_recording.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCallRecordingDialog() {
        // Clearing sayGoodBye means that when the spoken prompt finishes, TTSCompleted calls
        // resetVoiceRobot and the recogniser stays in startUnderstand to hear the name.
        sayGoodBye = false;
        layout_recording.setVisibility(View.VISIBLE);
        setMineContent("悠悠你好");
        setRobotContent("主人你好,您可以说打电话给小张");
        VoiceRobot.getInstance(getApplicationContext()).playText("主人你好,您可以说打电话给小张");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The keep-screen-on choice is read from preferences at each start; when it is off nothing
        // is changed.
        if (SharedPreferencesUtil.getInstance(getApplicationContext()).getScreenAlwaysOn()) {
            ScreenUtil.setScreenAlwaysOn(this, true);
        }
        setContentView(R.layout.activity_home);

        // On recreation the fragment library restores its own stack, so the home fragment is
        // loaded only on a first start.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, HomeFragment.newInstance());
        }

        // Network changes arrive in connectFailed and connectSuccess; listener and receiver are
        // both removed in onDestroy.
        NetStateReceiver.getInstance().setListener(this);
        registerReceiver(NetStateReceiver.getInstance(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // initView has to run before setOnClickListener, which calls
        // fl_black_screen.setOnClickListener on the view initView looks up.
        initView();
        setOnClickListener();
        setData();
    }

    private void initView() {
        FontHelper.applyIconFontTextView(getApplicationContext(), findViewById(R.id.tv_icon_user));
        FontHelper.applyIconFontTextView(getApplicationContext(), findViewById(R.id.tv_icon_robot));
        FontHelper.applyIconFontTextView(getApplicationContext(), findViewById(R.id.tv_icon_help));
        FontHelper.applyIconFontTextView(getApplicationContext(), findViewById(R.id.tv_icon_close));

        tv_mine_content = findViewById(R.id.tv_mine_content);
        tv_robot_content = findViewById(R.id.tv_robot_content);

        tv_icon_help = findViewById(R.id.tv_icon_help);

        tv_network_failed = findViewById(R.id.tv_network_failed);

        vf_mine = findViewById(R.id.vf_mine);
        vf_robot = findViewById(R.id.vf_robot);

        layout_recording = findViewById(R.id.layout_recording);

        fl_black_screen = findViewById(R.id.fl_black_screen);

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Light readings feed onSensorChanged at normal rate; onDestroy unregisters this listener.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void setOnClickListener() {
        findViewById(R.id.tv_icon_help).setOnClickListener(this);
        findViewById(R.id.tv_icon_close).setOnClickListener(this);
        findViewById(R.id.tv_network_failed).setOnClickListener(this);
        fl_black_screen.setOnClickListener(this);
        // Recognised commands are routed through VoiceUtil to this activity's CMD methods.
        VoiceUtil.setCommandListener(this);
    }

    private void setData() {
        // Brightness is set from the stored play mode at start, before anything else can change
        // it.
        changeBrightnessBySetting();

        if (SharedPreferencesUtil.getInstance(getApplicationContext()).getMaxSoundDefault()) {
            setMaxSound(true);
        }

        // Both stored flags are reset to false on every launch, whatever the last session left.
        SharedPreferencesUtil.getInstance(getApplicationContext()).putIsEmulateNav(false);
        SharedPreferencesUtil.getInstance(getApplicationContext()).putCanWechat(false);

        Intent intent = new Intent(HomeActivity.this, MusicService.class);  //意图绑定服务
        intent.setPackage("com.brivito.hud.library.music");
        // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later in
        // mServiceConnection, so mMusicServiceBinder can still be null when the first track list
        // loads.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        LoaderManager lm = getLoaderManager();  //Loader获取后台音乐数据的管理
        // restartLoader drops any earlier loader with this id and queries again; the result comes
        // back in onLoadFinished.
        lm.restartLoader(MUSIC_RETRIEVE_LOADER, null, this);    //重新启动加载器

        // Client and option must exist before startLocation, which configures the option and
        // starts the client.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();

        startLocation();

        setFragmentAnimator(new DefaultNoAnimator());

        initBleManager();

        PhoneUtil.getInstance(getApplicationContext()).registerPhoneCallListener();

        VoiceRobot.getInstance(getApplicationContext()).setControlListener(this);

        // mReceiver listens only for the custom action and is unregistered in onDestroy.
        registerReceiver(mReceiver, new IntentFilter("custom_receiver_filter"));

        checkUpdate();
    }

    /**
     * 设置音量最大
     */
    @Override
    public void setMaxSound(boolean isMaxVolume) {
        // false leaves the volume unchanged; only true raises it to the maximum.
        if (isMaxVolume) {
            VoiceUtil.setMaxVolume(HomeActivity.this);
        }
    }

    /**
     * 检查版本更新
     */
    @Override
    public void checkUpdate() {
        // The request runs on a plain background thread, waiting 500 ms first; the dialog and
        // toasts are posted back to the UI thread through layout_recording.post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    jsonStr = getUpdateStr();
                    // Null when the download failed; nothing is shown then, nor for a body that is
                    // not JSON.
                    if (jsonStr != null) {
                        Log.d(TAG, "checkUpdate:" + jsonStr);
                        layout_recording.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Gson returns null for an empty or JSON-null body, and then
                                    // nothing is shown.
                                    UpdateBean updateBean = new Gson().fromJson(jsonStr, new TypeToken<UpdateBean>() {
                                    }.getType());
                                    if (updateBean != null) {
                                        String versionName = getPackageManager().getPackageInfo(
                                                getPackageName(), 0).versionName;
                                        // FucUtil.isUpdateForVersion decides, from the served
                                        // version string and the installed versionName, whether a
                                        // dialog appears.
                                        if (FucUtil.isUpdateForVersion(updateBean.versionStr, versionName)) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                                            builder.setTitle("发现版本有更新(" + updateBean.versionStr + ")！");
                                            builder.setMessage(updateBean.description);
                                            // A forced update cannot be dismissed and offers only
                                            // one button, which opens ConstUtil.DOWNLOAD_URL and
                                            // ends the process through exit(). An optional update
                                            // is cancellable and offers "later", which does
                                            // nothing, or the same update action.
                                            if (updateBean.force) {
                                                builder.setCancelable(false);
                                                builder.setNeutralButton("更新", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ConstUtil.DOWNLOAD_URL)));
                                                        exit();
                                                    }
                                                });
                                            } else {
                                                builder.setCancelable(true);
                                                builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                });
                                                builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ConstUtil.DOWNLOAD_URL)));
                                                        exit();
                                                    }
                                                });
                                            }
                                            AlertDialog noticeDialog = builder.create();
                                            noticeDialog.show();
                                        } else if (!(getTopFragment() instanceof HomeFragment)) {
                                            AMapToastUtil.show(getApplicationContext(), "您的应用已经是最新版本！");
                                        }
                                    }
                                } catch (PackageManager.NameNotFoundException | JsonParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reads the whole response into a string; any exception is printed and null is returned, which
     * checkUpdate treats as nothing to show.
     */
    private String getUpdateStr() {
        String inputLine = null;
        try {
            Log.d(TAG, "getUpdateStr");
            inputLine = InputStreamUtils.InputStreamTOString(new URL(ConstUtil.CHECK_UPDATE_URL).openStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputLine;
    }

    private void initOption() {
        // Continuous high-accuracy updates with address and cache every 2000 * 5 = 10 000 ms; the
        // first fix with error code 0 stops them in mLocationHandler.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        locationOption.setLocationCacheEnable(true);
        locationOption.setOnceLocationLatest(false);
        locationOption.setInterval(2000 * 5);//设置发送定位请求的时间间隔, 单位: 毫秒
        locationOption.setOnceLocation(false);
    }

    @Override
    public void startLocation() {
        Log.d(TAG, "startLocation");

        initOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
        // This message (0) and stopLocation's (2) match no case in mLocationHandler and fall
        // through to default.
        mLocationHandler.sendEmptyMessage(0);
    }

    private void stopLocation() {
        // The listener is removed before stopping, so no further fix reaches onLocationChanged and
        // restarts the cycle.
        locationClient.unRegisterLocationListener(this);
        locationClient.stopLocation();
        mLocationHandler.sendEmptyMessage(2);
    }

    /**
     * 扫描蓝牙设备
     */
    @Override
    public void initBleManager() {
        // The manager is initialised only when the Bluetooth preference is on; a scan then starts
        // if the adapter is enabled and no scan is running. Later scans come from
        // connectBluetooth(true), onActivityResult and onConnectFailure.
        bleManager = BleManager.getInstance();

        if (SharedPreferencesUtil.getInstance(getApplicationContext()).getBluetoothOn()) {
            Log.d(TAG, "bleManager init start");
            bleManager.init(this);

            Log.d(TAG, "bleManager init end");
            if (bleManager.isBlueEnable()) {
                if (!bleManager.isInScanning()) {
                    Log.d(TAG, "init startBleScan");
                    startBleScan();
                }
            }
        }
    }

    private void startBleScan() {
        // Scans for DEVICE_NAME and connects; success, discovery and failure all arrive in
        // mBleGattCallback.
        bleManager.connectDevice(DEVICE_NAME, TIME_OUT, mBleGattCallback);
    }

    private void setNotify() {
        // Key data arrives afterwards in mBleCharacterCallback.onSuccess, failures in its
        // onFailure.
        bleManager.notifyDevice(MY_SERVICE_UUID, MY_CHARACTERISTIC_UUID, mBleCharacterCallback);
    }

    private void closeBluetoothGatt() {
        // The GATT is closed only after services were discovered; before that the call is skipped.
        if (bleManager.isServiceDiscovered()) {
            bleManager.closeBluetoothGatt();
        }
    }

    //系统返回键监听
    @Override
    public void finish() {
        // Every finish request, including the back key, is intercepted. On HomeFragment it goes to
        // the two-press exit; elsewhere the root is replaced with a new HomeFragment and the
        // activity stays open. Only exit() really finishes, through super.finish().
        Log.d(TAG, "finish");
        if (getTopFragment() instanceof HomeFragment) {
            exitBy2Click(); //调用双击退出函数
        } else {
            replaceLoadRootFragment(R.id.fl_container, HomeFragment.newInstance(), false);
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Wake-word listening restarts each time the screen comes back; onPause stops recording,
        // so the voice engine runs only while the activity is in front.
        VoiceRobot.getInstance(getApplicationContext()).startAwake();
        //在每个成员activity 的onResume方法里，统计代码
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        VoiceRobot.getInstance(getApplicationContext()).stopRecording();
        //在每个成员activity 的onPause 方法里，统计代码
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Teardown undoes, in turn, what onCreate and setData registered: network receiver, call
        // listener, voice listener, custom receiver, service binding and sensor.
        NetStateReceiver.getInstance().cancelListener();
        unregisterReceiver(NetStateReceiver.getInstance());
        PhoneUtil.getInstance(getApplicationContext()).unRegisterPhoneCallListener();
        VoiceRobot.getInstance(getApplicationContext()).cancelControlListener();
        VoiceRobot.getInstance(getApplicationContext()).destroy();
        unregisterReceiver(mReceiver);
        unbindService(mServiceConnection);
        mSensorManager.unregisterListener(this);
        // The key's scan and connection end with this screen; a new one connects again.
        if (bleManager != null) {
            bleManager.stopScan();
            bleManager.closeBluetoothGatt();
        }
        mMusicServiceBinder = null;
        // stopLocation runs first because it uses locationClient; only then is the client
        // destroyed and both fields dropped.
        stopLocation();
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        super.onDestroy();
    }

    /**
     * Finishes through the base finish(), not the intercepted override, stops log capture, reports
     * to analytics and ends the process with status 0.
     */
    private void exit() {
        super.finish();

        LogReader.stopCatchLog();

        //在整个Application退出时，统计代码
        MobclickAgent.onKillProcess(HomeActivity.this);

        System.exit(0);
    }

    /**
     * Two back presses within 2 s exit. Example: a press at 0 s sets isExit and shows the toast; a
     * press at 1.5 s calls exit(); a press at 2.5 s finds the flag already cleared by the timer
     * and shows the toast again.
     */
    private void exitBy2Click() {
        Timer tExit;
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(HomeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后取消退出状态
        } else {
            exit();
        }
    }

    /**
     * dispatchMessage itself is overridden, so every message goes straight to this switch on the
     * thread that created the activity.
     */
    private Handler mLocationHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.d(TAG, "MSG_LOCATION_FINISH");
                    final AMapLocation loc = (AMapLocation) msg.obj;
                    // Error code 0 is a usable fix: the city and coordinates go to ConstUtil,
                    // updates stop, and an open address list reruns its search. On error with a
                    // network the client restarts; without one it waits, and connectSuccess
                    // restarts it.
                    if (loc.getErrorCode() == 0) {
                        ConstUtil.isLocation = true;
                        ConstUtil.currentCity = loc.getCity();
                        ConstUtil.currentLongitude = loc.getLongitude(); //经度
                        ConstUtil.currentLatitude = loc.getLatitude(); //纬度
                        stopLocation();
                        if (getTopFragment() instanceof AddressesFragment) {
                            ((AddressesFragment) getTopFragment()).doSearchQuery();
                        }
                    } else if (NetworkUtils.isConnected(HomeActivity.this)) {
                        AMapToastUtil.show(HomeActivity.this, "定位失败,正在重新定位");
                        startLocation();
                    } else {
                        AMapToastUtil.show(HomeActivity.this, "网络连接失败，连接后重新定位");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //高德定位回调
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.d(TAG, "onLocationChanged");
        if (aMapLocation != null) {
            // what = 1 is the only case mLocationHandler acts on; sending it moves fix handling
            // onto the handler's thread.
            Message msg = mLocationHandler.obtainMessage();
            msg.obj = aMapLocation;
            msg.what = 1;
            mLocationHandler.sendMessage(msg);
        }
    }

    //讯飞语音识别监听
    @Override
    public void UnderstandOnError(String speechError) {
        sayGoodBye = true;
        // MSG_RECOGNIZE_END is sent here without a bundle, so the handler reads a null result and
        // falls back to resetVoiceRobot before MSG_AWAKE_START hides the dialog.
        mVoiceHandler.sendEmptyMessage(VoiceUtil.MSG_RECOGNIZE_END); //语音识别结束处理
        mVoiceHandler.sendEmptyMessage(VoiceUtil.MSG_AWAKE_START);
    }

    @Override
    public void UnderstandEndOfSpeech() {
    }

    @Override
    public void UnderstandBeginOfSpeech() {
        // Fragments update their recording indicator through mVoiceHandler, on the handler's
        // thread.
        mVoiceHandler.sendEmptyMessage(VoiceUtil.MSG_RECOGNIZE_START);
    }

    @Override
    public void UnderstandVolumeChanged(int volume) {

    }

    @Override
    public void UnderstandResult(UnderstanderResult results) {
        // Blank or unparsable text never reaches the handler; resetVoiceRobot runs directly so the
        // recogniser keeps going.
        ReturnDataBean understandBean = JsonParse.getInstance().ParseReturnDataBean(results.getResultString());
        if (understandBean != null && understandBean.text != null && !TextUtils.isEmpty(understandBean.text)) {
            Message msg = new Message();
            msg.what = VoiceUtil.MSG_RECOGNIZE_END;
            Bundle bundle = new Bundle();
            // Key "understandResult" is what mVoiceHandler reads back for MSG_RECOGNIZE_END.
            bundle.putSerializable("understandResult", understandBean);
            msg.setData(bundle);
            mVoiceHandler.sendMessage(msg);
        } else {
            resetVoiceRobot();
        }
    }

    @Override
    public void AwakeSuccess(String awakeId) {
        // With sayGoodBye cleared, the resetVoiceRobot that follows the greeting keeps
        // understanding instead of going back to startAwake.
        sayGoodBye = false;
        mVoiceHandler.sendEmptyMessage(VoiceUtil.MSG_AWAKE_SUCCESS);
    }

    @Override
    public void TTSSpeakBegin() {
    }

    @Override
    public void TTSCompleted(String error) {
        // Each finished utterance chooses the next listening mode through resetVoiceRobot.
        resetVoiceRobot();
    }

    /**
     * 重置语音模块
     */
    public void resetVoiceRobot() {
        // On the six screens tested below, a PhoneNumbersFragment anywhere in the stack keeps
        // understanding; otherwise sayGoodBye true returns to startAwake and false keeps
        // understanding. Any other top screen, the two list screens included, always keeps
        // understanding. Example: on NavigationFragment with no number list and sayGoodBye true,
        // startAwake runs.
        Log.d(TAG, "resetVoiceRobot");
        if (getTopFragment() instanceof HomeFragment || getTopFragment() instanceof NavigationFragment || getTopFragment() instanceof SettingFragment || getTopFragment() instanceof TrafficFragment || getTopFragment() instanceof SearchAddressFragment || getTopFragment() instanceof RoadsFragment) {
            PhoneNumbersFragment fragment = findFragment(PhoneNumbersFragment.class);
            if (fragment != null) {
                VoiceRobot.getInstance(getApplicationContext()).startUnderstand();
            } else if (sayGoodBye) {
                VoiceRobot.getInstance(getApplicationContext()).startAwake();
            } else {
                VoiceRobot.getInstance(getApplicationContext()).startUnderstand();
            }
        } else {
            VoiceRobot.getInstance(getApplicationContext()).startUnderstand();
        }
    }

    @Override
    public void hideDialog() {
        // Hiding the panel also returns the recogniser to startAwake, whatever sayGoodBye holds.
        layout_recording.setVisibility(View.GONE);
        VoiceRobot.getInstance(getApplicationContext()).startAwake();
    }

    @Override
    public void setSayGoodBye(boolean sayGoodBye) {
        this.sayGoodBye = sayGoodBye;
    }

    @Override
    public void showMirror(boolean isMirror) {
        // Example with mirrorScale 0.9: scaleY -0.9 flips the layout upside down and scaleX 0.9
        // shrinks it without a left-right flip; turning mirroring off restores 1.0 on both axes.
        mirrorScale = FucUtil.getMirrorScale(getApplicationContext());
        this.isMirror = isMirror;
        FrameLayout frameLayout = findViewById(R.id.fl_layout);
        frameLayout.setScaleY(isMirror ? -mirrorScale : 1.0f);
        frameLayout.setScaleX(isMirror ? mirrorScale : 1.0f);
        frameLayout.requestLayout();
    }

    private boolean isMirror = false;

    @Override
    public boolean isMirror() {
        return isMirror;
    }

    @Override
    public void connectBluetooth(boolean connect) {
        // bleManager stays null until initBleManager runs, so a connect request before that does
        // nothing; a disconnect goes through closeBluetoothGatt.
        if (connect) {
            if (bleManager != null) {
                bleManager.getBluetoothState();
                startBleScan();
            }
        } else {
            closeBluetoothGatt();
        }
    }

    @Override
    public boolean isBluetoothConnected() {
        return bleManager != null && bleManager.isConnected();
    }

    /**
     * Carries speech events onto the handler's thread. The recording-indicator colour changes only
     * on HomeFragment, AddressesFragment and PhoneNumbersFragment; other screens skip that step.
     */
    private Handler mVoiceHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case VoiceUtil.MSG_AWAKE_START://隐藏录音对话框
                    showRecordingDialog(false);
                    break;
                case VoiceUtil.MSG_AWAKE_SUCCESS://唤醒成功
                    showRecordingDialog(true);
                    break;
                case VoiceUtil.MSG_RECOGNIZE_START: //语音识别开始
                    if (getTopFragment() instanceof HomeFragment) {
                        HomeFragment fragment = (HomeFragment) getTopFragment();
                        fragment.setRecordingColor(true);
                    } else if (getTopFragment() instanceof AddressesFragment) {
                        AddressesFragment fragment = (AddressesFragment) getTopFragment();
                        fragment.setRecordingColor(true);
                    } else if (getTopFragment() instanceof PhoneNumbersFragment) {
                        PhoneNumbersFragment fragment = (PhoneNumbersFragment) getTopFragment();
                        fragment.setRecordingColor(true);
                    }
                    break;
                case VoiceUtil.MSG_RECOGNIZE_END: //语音识别结束
                    if (getTopFragment() instanceof HomeFragment) {
                        HomeFragment fragment = (HomeFragment) getTopFragment();
                        fragment.setRecordingColor(false);
                    } else if (getTopFragment() instanceof AddressesFragment) {
                        AddressesFragment fragment = (AddressesFragment) getTopFragment();
                        fragment.setRecordingColor(false);
                    } else if (getTopFragment() instanceof PhoneNumbersFragment) {
                        PhoneNumbersFragment fragment = (PhoneNumbersFragment) getTopFragment();
                        fragment.setRecordingColor(false);
                    }
                    understandBean = (ReturnDataBean) msg.getData().getSerializable("understandResult");
                    if (understandBean != null) {
                        // The recognised text is shown on the user's line before the result is
                        // handed to VoiceUtil.handlerResult.
                        setMineContent(understandBean.text);
                        VoiceUtil.handlerResult(understandBean);
                    } else {
                        resetVoiceRobot();
                    }
                    break;
                case VoiceUtil.MSG_CALL_PHONE:
                    showCallRecordingDialog();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the volume through AudioManagerUtil and return true, consuming the
        // event; every other key goes to the base handler.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: //音量增加键值
                AudioManagerUtil.increaseVolume(getApplicationContext());
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN: //音量减小键值
                AudioManagerUtil.decreaseVolume(getApplicationContext());
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * Hex-encoded notification payloads: a match at index 0, 1 or 2 runs doKeyEvent1, 2 or 3; any
     * other payload is ignored.
     */
    public static final String[] hexStrings = {"01aa", "02aa", "03aa"};//击键数据

    /**
     * First key: during a call it answers. On home, navigation or traffic it moves a stacked
     * number list up, or else speaks and toggles black screen. On the address or number list it
     * moves the selection up.
     */
    public void doKeyEvent1() {
        //接听电话
        if (ConstUtil.isOnPhoneState) {
            PhoneUtil.answerRingingCall(getApplicationContext());
        } else if (getTopFragment() instanceof HomeFragment || getTopFragment() instanceof NavigationFragment || getTopFragment() instanceof TrafficFragment) {
            PhoneNumbersFragment phoneNumbersFragment = findFragment(PhoneNumbersFragment.class);
            if (phoneNumbersFragment != null) {
                phoneNumbersFragment.prePosition();
            } else if (isBlackScreenMode) {
                TTSPlayer.getInstance(getApplicationContext()).playText("亮屏");
                switchBlackScreen();
            } else {
                TTSPlayer.getInstance(getApplicationContext()).playText("黑屏");
                switchBlackScreen();
            }
        } else if (getTopFragment() instanceof AddressesFragment) {
            ((AddressesFragment) getTopFragment()).prePosition();
        } else if (getTopFragment() instanceof PhoneNumbersFragment) {
            ((PhoneNumbersFragment) getTopFragment()).prePosition();
        }
    }

    /**
     * Second key: during a call it toggles the speaker; in the background it brings this screen
     * forward. On home, navigation or traffic it confirms a stacked number list, closes an open
     * panel after stopping speech, or else forces a wake-up. On the two lists it confirms the
     * selection.
     */
    public void doKeyEvent2() {
        //扬声器免提
        if (ConstUtil.isOnPhoneState) {
            PhoneUtil.getInstance(getApplicationContext()).switchSpeakerState(HomeActivity.this);
        } else if (FucUtil.isApplicationBroughtToBackground(HomeActivity.this)) {
            startActivity(new Intent(HomeActivity.this, HomeActivity.class));
        } else if (getTopFragment() instanceof HomeFragment || getTopFragment() instanceof NavigationFragment || getTopFragment() instanceof TrafficFragment) {
            PhoneNumbersFragment phoneNumbersFragment = findFragment(PhoneNumbersFragment.class);
            if (phoneNumbersFragment != null) {
                phoneNumbersFragment.startOk();
            } else if (layout_recording.getVisibility() == View.VISIBLE) {
                TTSPlayer.getInstance(getApplicationContext()).stopSpeaking();
                doCloseRecordingDialog();
            } else {
                VoiceRobot.getInstance(getApplicationContext()).setAwakeSuccess();
            }
        } else if (getTopFragment() instanceof AddressesFragment) {
            ((AddressesFragment) getTopFragment()).startOk();
        } else if (getTopFragment() instanceof PhoneNumbersFragment) {
            ((PhoneNumbersFragment) getTopFragment()).startOk();
        }
    }

    /**
     * Third key: during a call it hangs up. On home it speaks and toggles mirroring, then
     * refreshes the home fragment's mirror state. On navigation it moves a stacked number list
     * down or switches mode. Traffic ignores it; the two lists move down.
     */
    public void doKeyEvent3() {
        //挂断电话
        if (ConstUtil.isOnPhoneState) {
            PhoneUtil.endCall(getApplicationContext());
        } else if (getTopFragment() instanceof HomeFragment) {
            TTSPlayer.getInstance(getApplicationContext()).playText("镜像");
            showMirror(!isMirror);
            ((HomeFragment) getTopFragment()).updateMirrorState();
        } else if (getTopFragment() instanceof NavigationFragment) {
            PhoneNumbersFragment phoneNumbersFragment = findFragment(PhoneNumbersFragment.class);
            if (phoneNumbersFragment != null) {
                phoneNumbersFragment.nextPosition();
            } else {
                TTSPlayer.getInstance(getApplicationContext()).playText("切换模式");
                ((NavigationFragment) getTopFragment()).switchMode();
            }
        } else if (getTopFragment() instanceof TrafficFragment) {
            //路况页面不处理
        } else if (getTopFragment() instanceof AddressesFragment) {
            ((AddressesFragment) getTopFragment()).nextPosition();
        } else if (getTopFragment() instanceof PhoneNumbersFragment) {
            ((PhoneNumbersFragment) getTopFragment()).nextPosition();
        }
    }

    /**
     * 蓝牙连接回调
     */
    private BleGattCallback mBleGattCallback = new BleGattCallback() {
        @Override
        public void onConnectSuccess(BluetoothGatt gatt, int status) {
            // Scanning stops once connected; the home screen's Bluetooth indicator is updated on
            // the UI thread, and discoverServices leads on to onServicesDiscovered.
            Log.d(TAG, "连接成功！");
            bleManager.stopScan();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getTopFragment() instanceof HomeFragment) {
                        ((HomeFragment) getTopFragment()).setBluetoothConnected(true);
                    }
                }
            });
            gatt.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG, "服务被发现！");
            BluetoothUtil.printServices(gatt);//显示当前服务uuid与特征uuid
            bleManager.getBluetoothState();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Subscribing to notifications is posted to the UI thread rather than run in
                    // the callback.
                    setNotify();
                }
            });

        }

        @Override
        public void onConnectFailure(BleException exception) {
            Log.d(TAG, "连接失败或连接中断：\n" + exception.toString());
            // Every failure or dropped link restarts the scan at once, so connection attempts
            // repeat for as long as the screen lives; onDestroy stops the scan.
            bleManager.handleException(exception);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onConnectFailure startBleScan");
                    startBleScan();
                    if (getTopFragment() instanceof HomeFragment) {
                        ((HomeFragment) getTopFragment()).setBluetoothConnected(false);
                    }
                }
            });
        }
    };

    /**
     * Notifications counted since the last handled press; atomic because the callback increments
     * it while the UI runnable reads and resets it. Example: if two arrive 50 ms apart before the
     * first runnable runs, both pass the time check, the first runnable sees 2 and drops the
     * press, and the second sees 0 and does nothing.
     */
    AtomicInteger notifyCount = new AtomicInteger();
    /**
     * 按键上传结果处理
     */
    private BleCharacterCallback mBleCharacterCallback = new BleCharacterCallback() {
        @Override
        public void onSuccess(final BluetoothGattCharacteristic characteristic) {
            Log.d(TAG, "特征值Notification通知数据回调： \n" + Arrays.toString(characteristic.getValue()) + "\n" + HexUtil.encodeHexStr(characteristic.getValue()));
            notifyCount.incrementAndGet();
            Log.d(TAG, "回调次数:" + notifyCount);

            // Debounce for the key notifications. While less than 200 ms have passed since the
            // last handled press, a notification only raises notifyCount and nothing is dispatched.
            // timeStamp is refreshed only inside the posted runnable, so the window is measured
            // from the last handled press, not from the last notification.
            if (System.currentTimeMillis() - timeStamp > 200) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A key is dispatched only when exactly one notification was counted since
                        // the last reset. If a burst pushed the count above 1, the press is
                        // dropped. Either way notifyCount and timeStamp are reset below.
                        if (notifyCount.get() == 1) {
                            if (hexStrings[0].equals(HexUtil.encodeHexStr(characteristic.getValue()))) {
                                doKeyEvent1();
                            } else if (hexStrings[1].equals(HexUtil.encodeHexStr(characteristic.getValue()))) {
                                doKeyEvent2();
                            } else if (hexStrings[2].equals(HexUtil.encodeHexStr(characteristic.getValue()))) {
                                doKeyEvent3();
                            }
                        }
                        timeStamp = System.currentTimeMillis();
                        notifyCount.set(0);
                    }
                });
            }
        }

        @Override
        public void onFailure(BleException exception) {
            Log.d(TAG, "特征值Notification通知回调失败: \n" + exception.toString());
            bleManager.handleException(exception);
        }
    };

    @Override
    public Loader<List<TrackInfoBean>> onCreateLoader(int id, Bundle args) {
        Log.d(TAG, "onCreateLoader");
        // Only audio over 1 MiB (1048576 bytes) and longer than 60 000 ms is listed; a 3 MB file
        // of 45 s, for instance, is left out.
        StringBuffer select = new StringBuffer(" 1=1 ");
        select.append(" and " + MediaStore.Audio.AudioColumns.SIZE + " > 1048576");
        select.append(" and " + MediaStore.Audio.AudioColumns.DURATION + " > 60000");
        MusicRetrieveLoader loader = new MusicRetrieveLoader(this,
                select.toString(), null,
                mSortOrder);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<List<TrackInfoBean>> loader, List<TrackInfoBean> trackInfoBeans) {
        Log.d(TAG, "onLoadFinished");
        // The list is replaced rather than merged, re-sorted by first letter, and handed to the
        // service only if it is already bound.
        musicArray.clear();
        musicArray.addAll(trackInfoBeans);
        Collections.sort(musicArray, mTrackNameComparator);
        if (mMusicServiceBinder != null) {
            mMusicServiceBinder.setCurrentPlayList(musicArray);//更新ServiceList list
        }
    }

    @Override
    public void onLoaderReset(Loader<List<TrackInfoBean>> loader) {
        Log.d(TAG, "onLoaderReset");
        // Emptying the list makes playSong, nextSong and preSong report that no local songs exist.
        musicArray.clear();
    }

    private void selectNum(int num) {
        if (num < musicArray.size() - 1) {
            Intent intent = new Intent(HomeActivity.this, MusicService.class);
            intent.setAction("com.justenjoy.action.PLAY");
            intent.setPackage("com.brivito.hud.library.music");
            intent.putExtra("request_play_id", musicArray.get(num).getId());
            intent.putExtra("click_item_in_list", true);
            startService(intent);
        }
    }

    @Override
    public boolean playSong() {
        Log.d(TAG, "playSong:size" + musicArray.size());

        if (musicArray.size() > 0) {
            // PLAY is sent only when MusicConst.mState is not 2, and stopSong sends PAUSE only
            // when it is 2. With state 2 and tracks present, only the dialog closes and this
            // returns false.
            if (MusicConst.mState != MusicConst.STATE_PLAYING) {
                Intent intent = new Intent(HomeActivity.this, MusicService.class);
                intent.setAction("com.justenjoy.action.PLAY");
                intent.setPackage("com.brivito.hud.library.music");
                startService(intent);
                Log.d(TAG, "playSong:播放");
                doCloseRecordingDialog();

                // The home screen's music indicator changes only after a PLAY intent actually went
                // out.
                if (getTopFragment() instanceof HomeFragment) {
                    ((HomeFragment) getTopFragment()).updateMusicPlaying(true);
                }
                return true;
            }
            doCloseRecordingDialog();
        } else {
            // With no local tracks nothing is sent to the service; the spoken notice is given and
            // false is returned.
            VoiceRobot.getInstance(getApplicationContext()).playText("抱歉，只能播放本地歌曲，请先下载");
        }
        return false;
    }

    @Override
    public void stopSong() {
        // PAUSE goes out only in the playing state, but in every case the panel closes and the
        // home screen shows music as stopped.
        if (MusicConst.mState == MusicConst.STATE_PLAYING) {
            Intent intent = new Intent(HomeActivity.this, MusicService.class);
            intent.setAction("com.justenjoy.action.PAUSE");
            intent.setPackage("com.brivito.hud.library.music");
            startService(intent);
            Log.d(TAG, "stopSong:暂停");
        }
        doCloseRecordingDialog();
        if (getTopFragment() instanceof HomeFragment) {
            ((HomeFragment) getTopFragment()).updateMusicPlaying(false);
        }
    }

    public void nextSong() {
        // Next and previous only need a non-empty list; they do not look at the playback state.
        if (musicArray.size() > 0) {
            Intent intent = new Intent(HomeActivity.this, MusicService.class);
            intent.setAction("com.justenjoy.action.NEXT");
            intent.setPackage("com.brivito.hud.library.music");
            startService(intent);
            Log.d(TAG, "nextSong:下一首");
            doCloseRecordingDialog();
        } else {
            VoiceRobot.getInstance(getApplicationContext()).playText("抱歉，只能播放本地歌曲，请先下载");
        }
    }

    public void preSong() {
        if (musicArray.size() > 0) {
            Intent intent = new Intent(HomeActivity.this, MusicService.class);
            intent.setAction("com.justenjoy.action.PREVIOUS");
            intent.setPackage("com.brivito.hud.library.music");
            startService(intent);
            Log.d(TAG, "preSong:上一首");
            doCloseRecordingDialog();
        } else {
            VoiceRobot.getInstance(getApplicationContext()).playText("抱歉，只能播放本地歌曲，请先下载");
        }
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive:");
            // Reads the package and ticker extras; only a notification from the one literal
            // package has its ticker read aloud through playTextNumberSingleRead.
            if (intent.getAction().equals("custom_receiver_filter")) {
                String pack = intent.getStringExtra("package");
                String ticker = intent.getStringExtra("ticker");
                Log.d(TAG, "onReceive:" + pack + ticker);
                if (pack.equals("com.tencent.mm")) {
                    VoiceRobot.getInstance(getApplicationContext()).playTextNumberSingleRead(ticker);
                }
            }
        }
    };

    @Override
    public Bundle getPlayInfo() {
        // The binder is asked again on each call and the static cache is overwritten with the
        // answer.
        mCurrentPlayInfo = mMusicServiceBinder.getCurrentPlayInfo();
        return mCurrentPlayInfo;
    }

    /**
     * 设置屏幕亮度
     */
    private void setBrightnessHalf(boolean brightHalf) {
        // true sets 80, false 255; black screen uses 0 through showBlackScreen instead.
        if (brightHalf) {
            BrightnessManager.setBrightness(HomeActivity.this, 80);
        } else {
            BrightnessManager.setBrightness(HomeActivity.this, 255);
        }
    }

    private void clearTimer() {
        // A cancelled Timer cannot schedule again, so it is dropped here and
        // startTimerSomeTimeLater builds a new one.
        if (playModeTimer != null) {
            playModeTimer.cancel();
            playModeTimer = null;
        }
    }

    /**
     * One-shot: after DELAY_TIME the task moves to the UI thread and applies changeBrightnessAuto
     * once; it does not repeat.
     */
    private void startTimerSomeTimeLater() {
        clearTimer();
        playModeTimer = new Timer();
        playModeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                HomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changeBrightnessAuto();
                    }
                });
            }
        }, DELAY_TIME);
    }

    private void changeBrightnessAuto() {
        if (!isBlackScreenMode) {
            // A level below 1 dims to 80, anything else gives 255. Example: level 0 gives 80,
            // level 2 gives 255.
            setBrightnessHalf(FucUtil.getLightLevel(getApplicationContext()) < 1);
        }
    }

    @Override
    public void changeBrightnessBySetting() {
        if (!isBlackScreenMode) {
            // Modes 0 and 3 give 255 and 1 gives 80, each cancelling the pending re-check; mode 2
            // applies the light level now and once more after DELAY_TIME. Any other value leaves
            // brightness as it is.
            switch (SharedPreferencesUtil.getInstance(getApplicationContext()).getPlayMode()) {
                case 0:
                    clearTimer();
                    setBrightnessHalf(false);
                    break;
                case 1:
                    clearTimer();
                    setBrightnessHalf(true);
                    break;
                case 2:
                    changeBrightnessAuto();
                    startTimerSomeTimeLater();
                    break;
                case 3:
                    clearTimer();
                    setBrightnessHalf(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Network banner opens wireless settings, overlay leaves black screen, help replaces the
        // root with the help screen, close stops speech; help and close both close the panel.
        switch (v.getId()) {
            case R.id.tv_network_failed:
                NetworkUtils.openWirelessSettings(HomeActivity.this);
                break;
            case R.id.fl_black_screen:
                showBlackScreen(false);
                break;
            case R.id.tv_icon_help:
                replaceLoadRootFragment(R.id.fl_container, HelpFragment.newInstance(), false);
                doCloseRecordingDialog();
                break;
            case R.id.tv_icon_close:
                TTSPlayer.getInstance(getApplicationContext()).stopSpeaking();
                doCloseRecordingDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: the panel hides and sayGoodBye is set before resetVoiceRobot, so on the six
     * screens it checks the recogniser returns to startAwake unless a number list is stacked.
     */
    private void doCloseRecordingDialog() {
        if (getTopFragment() instanceof HomeFragment) {
            HomeFragment fragment = (HomeFragment) getTopFragment();
            fragment.setRecordingColor(false);
        } else if (getTopFragment() instanceof AddressesFragment) {
            AddressesFragment fragment = (AddressesFragment) getTopFragment();
            fragment.setRecordingColor(false);
        }
        showRecordingDialog(false);
        sayGoodBye = true;
        VoiceRobot.getInstance(getApplicationContext()).stopRecording();
        resetVoiceRobot();
    }

    /**
     * Each CMD method returns false when the top screen, or a stacked number list, cannot take the
     * command. Here navigation starts from home, navigation or traffic by replacing the root with
     * an address list; an open address list just changes its destination.
     */
    @Override
    public boolean CMDNavigationTo(String addressName) {
        boolean isOk = true;
        if (getTopFragment() instanceof HomeFragment || getTopFragment() instanceof NavigationFragment || getTopFragment() instanceof TrafficFragment) {
            PhoneNumbersFragment fragment = findFragment(PhoneNumbersFragment.class);
            if (fragment != null) {
                isOk = false;
            } else {
                setRobotContent(addressName);
                replaceLoadRootFragment(R.id.fl_container, AddressesFragment.newInstance(addressName), false);
                layout_recording.setVisibility(View.GONE);
            }
        } else if (getTopFragment() instanceof AddressesFragment) {
            ((AddressesFragment) getTopFragment()).changeDestination(addressName);
        } else {
            isOk = false;
        }
        return isOk;
    }

    @Override
    public boolean CMDCallPhone(String name) {
        boolean isOk = true;
        if (getTopFragment() instanceof HomeFragment || getTopFragment() instanceof NavigationFragment) {
            setRobotContent("即将打给" + name);
            // Contacts are looked up by the spoken name; an empty result is spoken and shown, and
            // the screen stays as it is.
            ArrayList<PersonBean> personArrayList = PhoneUtil.getInstance(getApplicationContext()).getPhoneContacts(name);
            if (personArrayList.size() > 0) {
                if (getTopFragment() instanceof NavigationFragment) {
                    PhoneNumbersFragment fragment = findFragment(PhoneNumbersFragment.class);
                    if (fragment != null) {
                        VoiceRobot.getInstance(getApplicationContext()).playText("找到" + personArrayList.size() + "个号码，选择第几个");
                        fragment.changeData(personArrayList);
                        layout_recording.setVisibility(View.GONE);
                        // Returns early so an already stacked number list is refreshed in place
                        // and the prompt is not spoken twice.
                        return isOk;
                    } else {
                        // Records that leaving the number list should go back to navigation; start
                        // pushes the list above the navigation screen instead of replacing it, so
                        // the route survives.
                        ConstUtil.IsNeedReturnNavigation = true;
                        start(PhoneNumbersFragment.newInstance(personArrayList));
                    }
                } else {
                    // From home the number list replaces the root; CMDTurnBack later sends it home
                    // because IsNeedReturnNavigation is not set here.
                    replaceLoadRootFragment(R.id.fl_container, PhoneNumbersFragment.newInstance(personArrayList), false);
                }
                VoiceRobot.getInstance(getApplicationContext()).playText("找到" + personArrayList.size() + "个号码，选择第几个");
                layout_recording.setVisibility(View.GONE);
            } else {
                VoiceRobot.getInstance(getApplicationContext()).playText("没有找到" + name);
                setRobotContent("没有找到" + name);
            }
        } else if (getTopFragment() instanceof PhoneNumbersFragment) {
            setRobotContent("即将打给" + name);
            ArrayList<PersonBean> personArrayList = PhoneUtil.getInstance(getApplicationContext()).getPhoneContacts(name);
            if (personArrayList.size() > 0) {
                VoiceRobot.getInstance(getApplicationContext()).playText("找到" + personArrayList.size() + "个号码，选择第几个");
                ((PhoneNumbersFragment) getTopFragment()).changeData(personArrayList);
                layout_recording.setVisibility(View.GONE);
            } else {
                VoiceRobot.getInstance(getApplicationContext()).playText("没有找到" + name);
                setRobotContent("没有找到" + name);
            }
        } else {
            isOk = false;
        }
        return isOk;
    }

    @Override
    public boolean CMDCallPhoneNumber(String phone) {
        boolean isOk = false;
        if (getTopFragment() instanceof HomeFragment || getTopFragment() instanceof NavigationFragment) {
            PhoneNumbersFragment fragment = findFragment(PhoneNumbersFragment.class);
            if (fragment == null) {
                setRobotContent("即将打给" + phone);
                PhoneUtil.call(HomeActivity.this, phone);
                doCloseRecordingDialog();
                isOk = true;
            }
        }
        return isOk;
    }

    @Override
    public boolean CMDStartMusic(String songName) {
        // Returns true once playSong has been called, even if it sent nothing because the list was
        // empty or music was already playing.
        boolean isOk = false;
        if (getTopFragment() instanceof HomeFragment || getTopFragment() instanceof NavigationFragment || getTopFragment() instanceof TrafficFragment) {
            PhoneNumbersFragment fragment = findFragment(PhoneNumbersFragment.class);
            if (fragment == null) {
                setRobotContent("播放音乐" + songName);
                playSong();
                isOk = true;
            }
        }
        return isOk;
    }

    @Override
    public boolean CMDSelectItem(int index) {
        boolean isOk = true;
        if (getTopFragment() instanceof AddressesFragment) {
            AddressesFragment fragment = (AddressesFragment) getTopFragment();
            // The index goes to the fragment unchanged, and the name it returns is spoken back.
            String name = fragment.selectPosition(index);
            VoiceRobot.getInstance(getApplicationContext()).playText(name);
        } else if (getTopFragment() instanceof PhoneNumbersFragment) {
            PhoneNumbersFragment fragment = (PhoneNumbersFragment) getTopFragment();
            String name = fragment.selectPosition(index);
            VoiceRobot.getInstance(getApplicationContext()).playText(name);
        } else if (getTopFragment() instanceof NavigationFragment) {
            PhoneNumbersFragment fragment = findFragment(PhoneNumbersFragment.class);
            if (fragment != null) {
                String name = fragment.selectPosition(index);
                VoiceRobot.getInstance(getApplicationContext()).playText(name);
            } else {
                isOk = false;
            }
        } else {
            isOk = false;
        }
        return isOk;
    }

    @Override
    public boolean CMDAnswer(String text) {
        boolean isOk = false;
        // Free answers are shown and spoken only on home, navigation or traffic without a stacked
        // number list.
        if (getTopFragment() instanceof HomeFragment || getTopFragment() instanceof NavigationFragment || getTopFragment() instanceof TrafficFragment) {
            PhoneNumbersFragment fragment = findFragment(PhoneNumbersFragment.class);
            if (fragment == null) {
                setRobotContent(text);
                VoiceRobot.getInstance(getApplicationContext()).playText(text);
                setRobotContent(text);
                isOk = true;
            }
        }
        return isOk;
    }

    @Override
    public boolean CMDTurnBack() {
        boolean isOk = true;
        // The "going back" text is shown before the screen is checked, so it also appears when the
        // command is refused.
        setRobotContent("正在返回");
        if (getTopFragment() instanceof PhoneNumbersFragment) {
            PhoneNumbersFragment fragment = (PhoneNumbersFragment) getTopFragment();
            // The flag set in CMDCallPhone decides whether the number list returns to navigation
            // or to home.
            if (ConstUtil.IsNeedReturnNavigation) {
                fragment.backToNavigation();
            } else {
                fragment.turnToHome();
            }
            VoiceRobot.getInstance(getApplicationContext()).startAwake();
        } else if (getTopFragment() instanceof TrafficFragment) {
            TrafficFragment fragment = (TrafficFragment) getTopFragment();
            fragment.back();
            showRecordingDialog(false);
            VoiceRobot.getInstance(getApplicationContext()).startAwake();
        } else if (getTopFragment() instanceof NavigationFragment) {
            PhoneNumbersFragment phoneNumbersFragment = findFragment(PhoneNumbersFragment.class);
            if (phoneNumbersFragment != null) {
                phoneNumbersFragment.backToNavigation();
            } else {
                NavigationFragment navigationFragment = (NavigationFragment) getTopFragment();
                navigationFragment.stopNavi();
                VoiceRobot.getInstance(getApplicationContext()).startAwake();
            }
        } else if (getTopFragment() instanceof AddressesFragment) {
            AddressesFragment fragment = (AddressesFragment) getTopFragment();
            fragment.turnToHome();
            VoiceRobot.getInstance(getApplicationContext()).startAwake();
        } else {
            isOk = false;
        }
        return isOk;
    }

    @Override
    public boolean CMDStopNavigation() {
        // These navigation commands need NavigationFragment on top with no number list stacked,
        // and they leave listening to resetVoiceRobot.
        boolean isOk = false;
        if (getTopFragment() instanceof NavigationFragment) {
            PhoneNumbersFragment phoneNumbersFragment = findFragment(PhoneNumbersFragment.class);
            if (phoneNumbersFragment == null) {
                setRobotContent("停止导航");
                NavigationFragment navigationFragment = (NavigationFragment) getTopFragment();
                navigationFragment.stopNavi();
                resetVoiceRobot();
                isOk = true;
            }
        }
        return isOk;
    }

    @Override
    public boolean CMDContinueNavigation() {
        boolean isOk = false;
        if (getTopFragment() instanceof NavigationFragment) {
            PhoneNumbersFragment phoneNumbersFragment = findFragment(PhoneNumbersFragment.class);
            if (phoneNumbersFragment == null) {
                NavigationFragment navigationFragment = (NavigationFragment) getTopFragment();
                setRobotContent("继续导航");
                navigationFragment.showWholeLine(false);
                resetVoiceRobot();
                isOk = true;
            }
        }
        return isOk;
    }

    @Override
    public boolean CMDShowWholeLine() {
        boolean isOk = false;
        if (getTopFragment() instanceof NavigationFragment) {
            PhoneNumbersFragment phoneNumbersFragment = findFragment(PhoneNumbersFragment.class);
            if (phoneNumbersFragment == null) {
                NavigationFragment navigationFragment = (NavigationFragment) getTopFragment();
                setRobotContent("查看全程");
                navigationFragment.showWholeLine(true);
                resetVoiceRobot();
                isOk = true;
            }
        }
        return isOk;
    }

    @Override
    public boolean CMDReplan() {
        boolean isOk = false;
        if (getTopFragment() instanceof NavigationFragment) {
            PhoneNumbersFragment phoneNumbersFragment = findFragment(PhoneNumbersFragment.class);
            if (phoneNumbersFragment == null) {
                NavigationFragment navigationFragment = (NavigationFragment) getTopFragment();
                setRobotContent("重新规划");
                navigationFragment.reCalculateRoute();
                resetVoiceRobot();
                isOk = true;
            }
        }
        return isOk;
    }

    @Override
    public void CMDDoNothing(String spokenText) {
        // On either list the user is reminded to pick an item; home and navigation get a random
        // hint; any other screen echoes the spoken text.
        if (getTopFragment() instanceof AddressesFragment) {
            VoiceRobot.getInstance(getApplicationContext()).playText("请说选择第几个");
        } else if (getTopFragment() instanceof PhoneNumbersFragment) {
            VoiceRobot.getInstance(getApplicationContext()).playText("请说选择第几个");
        } else if (getTopFragment() instanceof HomeFragment) {
            String s = strsHomeHint[new Random().nextInt(strsHomeHint.length)];
            setRobotContent(s);
            VoiceRobot.getInstance(getApplicationContext()).playText(s);
        } else if (getTopFragment() instanceof NavigationFragment) {
            PhoneNumbersFragment phoneNumbersFragment = findFragment(PhoneNumbersFragment.class);
            if (phoneNumbersFragment != null) {
                VoiceRobot.getInstance(getApplicationContext()).playText("请说选择第几个");
            } else {
                String s = strsNavigationHint[new Random().nextInt(strsNavigationHint.length)];
                setRobotContent(s);
                VoiceRobot.getInstance(getApplicationContext()).playText(s);
            }
        } else {
            setRobotContent(spokenText);
            VoiceRobot.getInstance(getApplicationContext()).playText(spokenText);
        }
    }

    @Override
    public boolean CMDStopMusic() {
        // The three music commands always return true; stopSong, nextSong and preSong handle an
        // empty list or a non-playing state themselves.
        setRobotContent("正在停止播放");
        stopSong();
        return true;
    }

    @Override
    public boolean CMDNextSong() {
        setRobotContent("播放下一首");
        nextSong();
        return true;
    }

    @Override
    public boolean CMDPreSong() {
        setRobotContent("播放上一首");
        preSong();
        return true;
    }

    @Override
    public boolean CMDGoodBye(String answerText) {
        boolean isOk = true;
        // Refused on the two list screens so a choice can still be made. Elsewhere the panel
        // hides, sayGoodBye is set, and either the given answer or the robot's goodbye is spoken.
        if (getTopFragment() instanceof AddressesFragment || getTopFragment() instanceof PhoneNumbersFragment) {
            isOk = false;
        } else {
            showRecordingDialog(false);
            sayGoodBye = true;
            if (TextUtils.isEmpty(answerText)) {
                VoiceRobot.getInstance(getApplicationContext()).sayGoodBye();
            } else {
                VoiceRobot.getInstance(getApplicationContext()).playText(answerText);
            }
        }
        return isOk;
    }

    @Override
    public boolean CMDPlayTraffic() {
        boolean isOk = false;
        // Traffic announcements start only from home, by replacing the root with the traffic
        // screen.
        if (getTopFragment() instanceof HomeFragment) {
            setRobotContent("路况播报");
            replaceLoadRootFragment(R.id.fl_container, TrafficFragment.newInstance(), false);
            doCloseRecordingDialog();
            isOk = true;
        }
        return isOk;
    }

    @Override
    public boolean CMDPrePage() {
        boolean isOk = true;
        // Paging applies only to the address and phone number lists; listening continues through
        // resetVoiceRobot.
        if (getTopFragment() instanceof AddressesFragment) {
            ((AddressesFragment) getTopFragment()).prePage();
            resetVoiceRobot();
        } else if (getTopFragment() instanceof PhoneNumbersFragment) {
            ((PhoneNumbersFragment) getTopFragment()).prePage();
            resetVoiceRobot();
        } else {
            isOk = false;
        }
        return isOk;
    }

    @Override
    public boolean CMDNextPage() {
        boolean isOk = true;
        if (getTopFragment() instanceof AddressesFragment) {
            ((AddressesFragment) getTopFragment()).nextPage();
            resetVoiceRobot();
        } else if (getTopFragment() instanceof PhoneNumbersFragment) {
            ((PhoneNumbersFragment) getTopFragment()).nextPage();
            resetVoiceRobot();
        } else {
            isOk = false;
        }
        return isOk;
    }

    @Override
    public boolean CMDTurnBlackScreen(boolean turnOff) {
        // Turning off sets sayGoodBye and closes the panel, so the recogniser goes back to
        // startAwake; turning on clears it, and resetVoiceRobot keeps understanding.
        showBlackScreen(turnOff);
        if (turnOff) {
            sayGoodBye = turnOff;
            doCloseRecordingDialog();
        } else {
            sayGoodBye = turnOff;
            resetVoiceRobot();
        }
        return true;
    }

    @Override
    public boolean CMDTurnMixMode() {
        boolean isOk = false;
        // Display-mode switches need navigation without a stacked number list, and they close the
        // panel afterwards.
        if (getTopFragment() instanceof NavigationFragment) {
            PhoneNumbersFragment phoneNumbersFragment = findFragment(PhoneNumbersFragment.class);
            if (phoneNumbersFragment == null) {
                ((NavigationFragment) getTopFragment()).showMixMode();
                doCloseRecordingDialog();
                isOk = true;
            }
        }
        return isOk;
    }

    @Override
    public boolean CMDTurnMapMode() {
        boolean isOk = false;
        if (getTopFragment() instanceof NavigationFragment) {
            PhoneNumbersFragment phoneNumbersFragment = findFragment(PhoneNumbersFragment.class);
            if (phoneNumbersFragment == null) {
                ((NavigationFragment) getTopFragment()).showMapMode();
                doCloseRecordingDialog();
                isOk = true;
            }
        }
        return isOk;
    }

    @Override
    public boolean CMDTurnArrowMode() {
        boolean isOk = false;
        if (getTopFragment() instanceof NavigationFragment) {
            PhoneNumbersFragment phoneNumbersFragment = findFragment(PhoneNumbersFragment.class);
            if (phoneNumbersFragment == null) {
                ((NavigationFragment) getTopFragment()).showArrowMode();
                doCloseRecordingDialog();
                isOk = true;
            }
        }
        return isOk;
    }

    @Override
    public boolean CMDZoomInMap() {
        boolean isOk = false;
        // Zooming also works on traffic, where no number-list check is made.
        if (getTopFragment() instanceof NavigationFragment) {
            PhoneNumbersFragment phoneNumbersFragment = findFragment(PhoneNumbersFragment.class);
            if (phoneNumbersFragment == null) {
                ((NavigationFragment) getTopFragment()).zoomInMap();
                resetVoiceRobot();
                isOk = true;
            }
        } else if (getTopFragment() instanceof TrafficFragment) {
            ((TrafficFragment) getTopFragment()).zoomInMap();
            resetVoiceRobot();
            isOk = true;
        }
        return isOk;
    }

    @Override
    public boolean CMDZoomOutMap() {
        boolean isOk = false;
        if (getTopFragment() instanceof NavigationFragment) {
            PhoneNumbersFragment phoneNumbersFragment = findFragment(PhoneNumbersFragment.class);
            if (phoneNumbersFragment == null) {
                ((NavigationFragment) getTopFragment()).zoomOutMap();
                resetVoiceRobot();
                isOk = true;
            }
        } else if (getTopFragment() instanceof TrafficFragment) {
            ((TrafficFragment) getTopFragment()).zoomOutMap();
            resetVoiceRobot();
            isOk = true;
        }
        return isOk;
    }

    @Override
    public boolean CMDMirror() {
        // Only home calls showMirror here; navigation and traffic receive the inverted isMirror
        // value through their own updateMirrorState. Any other top screen still closes the panel
        // and returns true.
        if (getTopFragment() instanceof HomeFragment) {
            showMirror(!isMirror);
            ((HomeFragment) getTopFragment()).updateMirrorState();
        } else if (getTopFragment() instanceof NavigationFragment) {
            PhoneNumbersFragment phoneNumbersFragment = findFragment(PhoneNumbersFragment.class);
            if (phoneNumbersFragment != null) {
                return false;
            }
            ((NavigationFragment) getTopFragment()).updateMirrorState(!isMirror);
        } else if (getTopFragment() instanceof TrafficFragment) {
            ((TrafficFragment) getTopFragment()).updateMirrorState(!isMirror);
        }
        doCloseRecordingDialog();
        return true;
    }

    @Override
    public boolean CMDCancelMirror() {
        // Same routing as CMDMirror, but mirroring is always switched off instead of toggled.
        if (getTopFragment() instanceof HomeFragment) {
            showMirror(false);
            ((HomeFragment) getTopFragment()).updateMirrorState();
        } else if (getTopFragment() instanceof NavigationFragment) {
            PhoneNumbersFragment phoneNumbersFragment = findFragment(PhoneNumbersFragment.class);
            if (phoneNumbersFragment != null) {
                return false;
            }
            ((NavigationFragment) getTopFragment()).updateMirrorState(false);
        } else if (getTopFragment() instanceof TrafficFragment) {
            ((TrafficFragment) getTopFragment()).updateMirrorState(false);
        }
        doCloseRecordingDialog();
        return true;
    }

    @Override
    public boolean CMDDayMode() {
        // Play modes 0 to 3 are stored first so that changeBrightnessBySetting reads the new
        // value; fragment colours are then refreshed and the panel closes.
        SharedPreferencesUtil.getInstance(getApplicationContext()).putPlayMode(0);
        changeBrightnessBySetting();
        updateFragmentViewColor();
        doCloseRecordingDialog();
        return true;
    }

    @Override
    public boolean CMDNightMode() {
        SharedPreferencesUtil.getInstance(getApplicationContext()).putPlayMode(1);
        changeBrightnessBySetting();
        updateFragmentViewColor();
        doCloseRecordingDialog();
        return true;
    }

    @Override
    public boolean CMDAutoMode() {
        SharedPreferencesUtil.getInstance(getApplicationContext()).putPlayMode(2);
        changeBrightnessBySetting();
        updateFragmentViewColor();
        doCloseRecordingDialog();
        return true;
    }

    @Override
    public boolean CMDHighlightMode() {
        SharedPreferencesUtil.getInstance(getApplicationContext()).putPlayMode(3);
        changeBrightnessBySetting();
        updateFragmentViewColor();
        doCloseRecordingDialog();
        return true;
    }

    @Override
    public boolean CMDSwitchMode() {
        boolean isOk = false;
        if (getTopFragment() instanceof NavigationFragment) {
            PhoneNumbersFragment phoneNumbersFragment = findFragment(PhoneNumbersFragment.class);
            if (phoneNumbersFragment == null) {
                ((NavigationFragment) getTopFragment()).switchMode();
                resetVoiceRobot();
                isOk = true;
            }
        }
        return isOk;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // After the enable-Bluetooth request, RESULT_OK starts the scan and any other result only
        // shows a toast.
        if (requestCode == ConstUtil.REQ_CODE_INIT_BLUETOOTH) {
            if (resultCode == RESULT_OK) {
                AMapToastUtil.show(HomeActivity.this, "开启蓝牙成功，开始连接硬件");
                Log.d(TAG, "onActivityResult startBleScan");
                startBleScan();
            } else {
                AMapToastUtil.show(HomeActivity.this, "开启蓝牙失败");
            }
        } else if (requestCode == ConstUtil.REQ_CODE_INIT_NOTIFICATION) {
            // After the notification-access screen, the voice settings child fragment is updated
            // with whether access is now granted, if settings is on top.
            if (getTopFragment() instanceof SettingFragment) {
                SettingVoiceFragment fragment = ((SettingFragment) getTopFragment()).findChildFragment(SettingVoiceFragment.class);
                if (fragment != null) {
                    fragment.toggleWeChat(isNotificationListenerEnabled());
                }
            }
        }
    }

    /**
     * The secure setting holds colon-separated flattened component names. Example: "a/a.S:b/b.T"
     * splits into two entries; this returns true as soon as one entry's package equals ours, and
     * false for an empty setting.
     */
    private boolean isNotificationListenerEnabled() {
        String pkgName = getPackageName();
        Log.d(TAG, pkgName);
        final String flat = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                Log.d(TAG, names[i]);
                Log.d(TAG, cn.getPackageName());
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        final float[] values = event.values;
        final int sensorType = event.sensor.getType();
        switch (sensorType) {
            case Sensor.TYPE_LIGHT:
                // The raw lux is stored before FucUtil.getLightLevel is called. Example: the level
                // moving from 1 to 0 sets brightness through changeBrightnessAuto, recolours the
                // top fragment and stores 0; later events at level 0 do nothing.
                ConstUtil.Lux = values[0];
                if (oldLightLevel != FucUtil.getLightLevel(getApplicationContext())) {
                    changeBrightnessAuto();
                    updateFragmentViewColor();
                    oldLightLevel = FucUtil.getLightLevel(getApplicationContext());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only five screen types are recoloured; on any other top screen nothing changes.
     */
    private void updateFragmentViewColor() {
        if (getTopFragment() instanceof NavigationFragment) {
            NavigationFragment fragment = (NavigationFragment) getTopFragment();
            fragment.updateViewColorByLight();
        } else if (getTopFragment() instanceof HomeFragment) {
            HomeFragment fragment = (HomeFragment) getTopFragment();
            fragment.updateViewColorByLight();
        } else if (getTopFragment() instanceof AddressesFragment) {
            AddressesFragment fragment = (AddressesFragment) getTopFragment();
            fragment.updateViewColorByLight();
        } else if (getTopFragment() instanceof TrafficFragment) {
            TrafficFragment fragment = (TrafficFragment) getTopFragment();
            fragment.updateViewColorByLight();
        } else if (getTopFragment() instanceof SearchAddressFragment) {
            SearchAddressFragment fragment = (SearchAddressFragment) getTopFragment();
            fragment.updateViewColorByLight();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void connectFailed() {
        // The network receiver is registered in onCreate before initView looks this view up, hence
        // the null check.
        if (tv_network_failed != null) {
            tv_network_failed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void connectSuccess() {
        // A restored network also restarts location, picking up a fix that failed while offline.
        if (tv_network_failed != null) {
            tv_network_failed.setVisibility(View.GONE);
            startLocation();
        }
    }
}
