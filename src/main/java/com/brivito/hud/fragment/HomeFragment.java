/*
 * Shows the HUD home screen: a voice record button, a settings button, tiles for navigation,
 * phone, music and live traffic, and mirror and Bluetooth toggles. The layout is inflated once and
 * cached. initView binds and colours the widgets, setClickListener routes them to onClick and
 * onCheckedChanged, and setData starts voice wake-up and sets the music label. Taps and toggles
 * either go to the hosting HomeActivity through FragmentCallBack or swap in another fragment with
 * replaceFragment. Outside code pushes state back through the public update and set methods, while
 * the shared MusicConst.mState and ConstUtil.isLocation values decide how music and navigation
 * behave.
 */
package com.brivito.hud.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.app.BaseFragment;
import com.brivito.hud.library.music.MusicConst;
import com.brivito.hud.library.util.AMapToastUtil;
import com.brivito.hud.library.util.FontHelper;
import com.brivito.hud.library.util.FucUtil;
import com.brivito.hud.library.util.Log;
import com.brivito.hud.library.util.SharedPreferencesUtil;
import com.brivito.hud.library.voice.VoiceRobot;
import com.brivito.hud.util.ConstUtil;

/**
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private final static String TAG = HomeFragment.class.getName();

    /**
     * Host activity, cast in onAttach(Activity). Every mirror, Bluetooth, music, phone and dialog
     * action goes through it, so it must be set before initView runs.
     */
    private FragmentCallBack fragmentCallBack;
    /**
     * Application context from onAttach(Context), used for the VoiceRobot and
     * SharedPreferencesUtil singletons so they do not hold on to the activity.
     */
    private Context mContext;
    /**
     * Cached inflated layout; once it is non-null, the widget fields below are bound and the
     * listeners are attached.
     */
    private View rootView;

    private RelativeLayout rl_home_left;
    private RelativeLayout rl_home_navigation;
    private RelativeLayout rl_home_phone;
    private RelativeLayout rl_home_music;
    private RelativeLayout rl_home_traffic;
    private TextView tv_icon_record;
    private TextView tv_awake_hint;
    private TextView tv_icon_setting;
    private TextView tv_icon_home_navigation;
    private TextView tv_navigation_hint;
    private TextView tv_icon_home_phone;
    private TextView tv_phone_hint;
    private TextView tv_icon_home_music;
    private TextView tv_home_music_hint;
    private TextView tv_icon_home_traffic;
    private TextView tv_traffic_hint;
    private CheckBox ck_icon_mirror;
    private CheckBox ck_icon_bluetooth;

    public HomeFragment() {
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Inflation, binding, listener setup and wake-up start run only on the first call; later
        // calls return the same cached view, so none of these steps repeat.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            initView();
            // Listeners are attached after initView so that initView's setChecked on the mirror
            // box does not fire onCheckedChanged and call showMirror during setup.
            setClickListener();
            setData();
        }
        return rootView;
    }

    private void setData() {
        // Starts voice wake-up listening when the layout is first built, then syncs the music hint
        // with the shared player state.
        VoiceRobot.getInstance(mContext).startAwake();
        updateMusicPlayingState();
    }

    public void updateMusicPlayingState() {
        // The label offers the action a tap will perform: pause while MusicConst.mState is
        // playing, play in every other state.
        if (MusicConst.mState == MusicConst.STATE_PLAYING) {
            tv_home_music_hint.setText("\"暂停音乐\"");
        } else {
            tv_home_music_hint.setText("\"播放音乐\"");
        }
    }

    /**
     * Uses the same two labels as updateMusicPlayingState, but follows the caller's flag instead
     * of reading the shared MusicConst state.
     */
    public void updateMusicPlaying(boolean isPlaying) {
        if (isPlaying) {
            tv_home_music_hint.setText("\"暂停音乐\"");
        } else {
            tv_home_music_hint.setText("\"播放音乐\"");
        }
    }

    private void initView() {

        // The icon font is applied to the record icon, the setting icon, the four tile icons and
        // both toggles before their references are stored below.
        FontHelper.applyIconFontTextView(getActivity(), rootView.findViewById(R.id.tv_icon_record));
        FontHelper.applyIconFontTextView(getActivity(), rootView.findViewById(R.id.tv_icon_setting));
        FontHelper.applyIconFontTextView(getActivity(), rootView.findViewById(R.id.tv_icon_home_navigation));
        FontHelper.applyIconFontTextView(getActivity(), rootView.findViewById(R.id.tv_icon_home_phone));
        FontHelper.applyIconFontTextView(getActivity(), rootView.findViewById(R.id.tv_icon_home_music));
        FontHelper.applyIconFontTextView(getActivity(), rootView.findViewById(R.id.tv_icon_home_traffic));
        FontHelper.applyIconFontTextView(getActivity(), rootView.findViewById(R.id.ck_icon_mirror));
        FontHelper.applyIconFontTextView(getActivity(), rootView.findViewById(R.id.ck_icon_bluetooth));

        rl_home_left = rootView.findViewById(R.id.rl_home_left);
        rl_home_navigation = rootView.findViewById(R.id.rl_home_navigation);
        rl_home_phone = rootView.findViewById(R.id.rl_home_phone);
        rl_home_music = rootView.findViewById(R.id.rl_home_music);
        rl_home_traffic = rootView.findViewById(R.id.rl_home_traffic);

        tv_icon_record = rootView.findViewById(R.id.tv_icon_record);
        tv_awake_hint = rootView.findViewById(R.id.tv_awake_hint);
        tv_icon_setting = rootView.findViewById(R.id.tv_icon_setting);
        tv_icon_home_navigation = rootView.findViewById(R.id.tv_icon_home_navigation);
        tv_navigation_hint = rootView.findViewById(R.id.tv_navigation_hint);
        tv_icon_home_phone = rootView.findViewById(R.id.tv_icon_home_phone);
        tv_phone_hint = rootView.findViewById(R.id.tv_phone_hint);
        tv_icon_home_music = rootView.findViewById(R.id.tv_icon_home_music);
        tv_home_music_hint = rootView.findViewById(R.id.tv_home_music_hint);
        tv_icon_home_traffic = rootView.findViewById(R.id.tv_icon_home_traffic);
        tv_traffic_hint = rootView.findViewById(R.id.tv_traffic_hint);
        ck_icon_mirror = rootView.findViewById(R.id.ck_icon_mirror);
        ck_icon_bluetooth = rootView.findViewById(R.id.ck_icon_bluetooth);
        // The Bluetooth toggle stays INVISIBLE, which keeps its layout space, until the host
        // reports a connection; setBluetoothConnected changes it later.
        ck_icon_bluetooth.setVisibility(fragmentCallBack.isBluetoothConnected() ? View.VISIBLE : View.INVISIBLE);

        // Both calls use the fields found above, so they must stay after all the findViewById
        // lines.
        updateViewColorByLight();
        updateMirrorState();
    }

    public void updateMirrorState() {
        // After setup, setChecked notifies onCheckedChanged only if the checked state actually
        // changes, and that handler then passes the same value to showMirror.
        ck_icon_mirror.setChecked(fragmentCallBack.isMirror());
    }

    private void setClickListener() {
        rootView.findViewById(R.id.rl_home_navigation).setOnClickListener(this);
        rootView.findViewById(R.id.rl_home_music).setOnClickListener(this);
        rootView.findViewById(R.id.rl_home_phone).setOnClickListener(this);
        rootView.findViewById(R.id.rl_home_traffic).setOnClickListener(this);
        rootView.findViewById(R.id.tv_icon_record).setOnClickListener(this);
        rootView.findViewById(R.id.tv_icon_setting).setOnClickListener(this);

        ck_icon_mirror.setOnCheckedChangeListener(this);
        ck_icon_bluetooth.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the record and setting ids are icon text views, and the other
        // four are tile layouts.
        switch (v.getId()) {
            case R.id.tv_icon_record: {
                startRecord();
                break;
            }
            case R.id.tv_icon_setting: {
                turnToSetting();
                break;
            }
            case R.id.rl_home_navigation: {
                turnToNavigation();
                break;
            }
            case R.id.rl_home_phone: {
                turnToPhone();
                break;
            }
            case R.id.rl_home_music: {
                turnToMusic();
                break;
            }
            case R.id.rl_home_traffic: {
                turnToTraffic();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Page start and end are reported under the same TAG key, so the analytics library can
        // pair them.
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onResume");
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach");
        super.onAttach(activity);
        // The host must be HomeActivity; any other activity makes this cast throw
        // ClassCastException.
        fragmentCallBack = (HomeActivity) activity;
    }

    /**
     * 启动录音
     */
    private void startRecord() {
        // A record tap goes through VoiceRobot's wake-success path rather than a separate
        // recording call.
        VoiceRobot.getInstance(mContext).setAwakeSuccess();
    }

    /**
     * 跳转到设置界面
     */
    private void turnToSetting() {
        replaceFragment(SettingFragment.newInstance(), false);
    }

    /**
     * 跳转到实况路况页面
     */
    private void turnToTraffic() {
        replaceFragment(TrafficFragment.newInstance(), false);
    }

    /**
     * 显示电话对话框
     */
    private void turnToPhone() {
        fragmentCallBack.showCallRecordingDialog();
    }

    /**
     * 切换音乐播放/暂停
     */
    private void turnToMusic() {
        // Decides from the shared MusicConst.mState. When playing, it stops and relabels to play.
        // Otherwise the label switches to pause only if playSong returns true, so a failed start
        // keeps the play label.
        if (MusicConst.mState == MusicConst.STATE_PLAYING) {
            fragmentCallBack.stopSong();
            tv_home_music_hint.setText("\"播放音乐\"");
        } else {
            if (fragmentCallBack.playSong()) {
                tv_home_music_hint.setText("\"暂停音乐\"");
            }
        }
    }

    /**
     * 跳转到地址查询页面
     */
    private void turnToNavigation() {
        // Navigation opens only when ConstUtil.isLocation is set, and the host dialog is hidden
        // before SearchAddressFragment replaces this one. Otherwise a toast asks the user to
        // enable the network or GPS.
        if (ConstUtil.isLocation) {
            fragmentCallBack.hideDialog();
            replaceFragment(SearchAddressFragment.newInstance(), false);
        } else {
            AMapToastUtil.show(getActivity(), "定位失败，请打开网络或gps后再进入导航");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.ck_icon_mirror: {
                // Every toggle of the mirror box is passed straight to the host.
                fragmentCallBack.showMirror(isChecked);
                break;
            }
            case R.id.ck_icon_bluetooth: {
                // A connect or disconnect is requested only when the saved preference says
                // Bluetooth is on. Otherwise the user sees a toast asking them to turn Bluetooth
                // on, and the host is not called.
                if (SharedPreferencesUtil.getInstance(mContext).getBluetoothOn()) {
                    fragmentCallBack.connectBluetooth(isChecked);
                } else {
                    AMapToastUtil.show(getActivity(), "您没有打开蓝牙，请先打开蓝牙再操作！");
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    public void setRecordingColor(boolean isRecording) {
        // Highlights the record icon while recording; the idle colour comes from FucUtil so it
        // matches the rest of the screen's light-based colours.
        if (isRecording) {
            tv_icon_record.setTextColor(getActivity().getResources().getColor(R.color.colorPressed));
        } else {
            tv_icon_record.setTextColor(FucUtil.getDefaultTextColor(getActivity()));
        }
    }

    public void setBluetoothConnected(boolean isConnected) {
        ck_icon_bluetooth.setVisibility(isConnected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void updateViewColorByLight() {
        // Applies FucUtil's light-dependent background and text colours to the left panel and each
        // of the four tiles. It runs from initView and, as a BaseFragment override, can be called
        // again later to recolour the screen.
        rl_home_left.setBackgroundColor(FucUtil.getDefaultBackgroundColor(getActivity()));
        tv_awake_hint.setTextColor(FucUtil.getDefaultTextColor(getActivity()));
        tv_icon_record.setTextColor(FucUtil.getDefaultTextColor(getActivity()));
        tv_icon_setting.setTextColor(FucUtil.getDefaultTextColor(getActivity()));
        ck_icon_mirror.setTextColor(FucUtil.getDefaultTextColor(getActivity()));
        ck_icon_bluetooth.setTextColor(FucUtil.getDefaultTextColor(getActivity()));

        rl_home_navigation.setBackgroundColor(FucUtil.getDefaultBackgroundColor(getActivity()));
        tv_icon_home_navigation.setTextColor(FucUtil.getDefaultTextColor(getActivity()));
        tv_navigation_hint.setTextColor(FucUtil.getDefaultTextColor(getActivity()));

        rl_home_phone.setBackgroundColor(FucUtil.getDefaultBackgroundColor(getActivity()));
        tv_icon_home_phone.setTextColor(FucUtil.getDefaultTextColor(getActivity()));
        tv_phone_hint.setTextColor(FucUtil.getDefaultTextColor(getActivity()));

        rl_home_music.setBackgroundColor(FucUtil.getDefaultBackgroundColor(getActivity()));
        tv_icon_home_music.setTextColor(FucUtil.getDefaultTextColor(getActivity()));
        tv_home_music_hint.setTextColor(FucUtil.getDefaultTextColor(getActivity()));

        rl_home_traffic.setBackgroundColor(FucUtil.getDefaultBackgroundColor(getActivity()));
        tv_icon_home_traffic.setTextColor(FucUtil.getDefaultTextColor(getActivity()));
        tv_traffic_hint.setTextColor(FucUtil.getDefaultTextColor(getActivity()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context.getApplicationContext();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }
}
