/*
 * A settings screen that reads the voice-related preferences from SharedPreferencesUtil, shows
 * them in three switches, a segmented control and a text row, and writes each change back as soon
 * as it is made. onCreateView builds the view only once, calling initView, setClickListener and
 * setData in that order; setData needs both the views and the selectedNumCloud index that initView
 * prepares. Switch changes arrive through toggleToOn and toggleToOff. The WeChat switch is never
 * flipped there: it opens a dialog pointing to the system notification-listener settings, and only
 * toggleWeChat changes that switch and stores its value. The host activity, cast to HomeActivity
 * in onAttach, is told when the max-sound switch is turned on.
 */
package com.brivito.hud.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.library.util.Log;
import com.brivito.hud.library.util.SharedPreferencesUtil;
import com.brivito.hud.library.voice.TTSPlayer;
import com.brivito.hud.library.voice.VoiceRobot;
import com.brivito.hud.util.ConstUtil;
import com.brivito.hud.view.SwitchView;
import com.brivito.hud.view.segment.SegmentControl;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Listens to its own switches through OnStateChangedListener and to the voicer text row through
 * OnClickListener.
 */
public class SettingVoiceFragment extends SupportFragment implements SwitchView.OnStateChangedListener, View.OnClickListener {
    private static final String TAG = SettingVoiceFragment.class.getName();
    private View rootView;
    private Bundle savedInstanceState;
    private TextView tv_tts_voice;
    private SegmentControl sc_setting_voice_broadcast_mode;//语音播放模式
    private SwitchView sv_awake;
    private SwitchView sv_wechat;
    private SwitchView sv_sound;
    private AlertDialog mShowAllowNotificationAccessDialog;
    private String[] cloudVoicersEntries;
    private String[] cloudVoicersValue;
    private FragmentCallBack fragmentCallBack = null;
    /**
     * Index into both cloudVoicersEntries and cloudVoicersValue, so the two string arrays must
     * have the same length and order; it stays 0 when the stored voicer matches no value.
     */
    private int selectedNumCloud = 0;


    public static SettingVoiceFragment newInstance() {
        return new SettingVoiceFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so a recreated view reuses it, and listeners and
        // stored values are set up only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_setting_voice, container, false);
            this.savedInstanceState = savedInstanceState;
            initView();
            setClickListener();
            setData();
        }
        return rootView;
    }

    private void initView() {
        cloudVoicersEntries = getResources().getStringArray(R.array.voicer_cloud_entries);
        cloudVoicersValue = getResources().getStringArray(R.array.voicer_cloud_values);

        // Every value is checked with no early exit, so the last match wins; with three values and
        // the stored voicer equal to the third, selectedNumCloud becomes 2.
        for (int i = 0; i < cloudVoicersValue.length; i++) {
            if (SharedPreferencesUtil.getInstance(getActivity()).getTtsVoicer().equals(cloudVoicersValue[i])) {
                selectedNumCloud = i;
            }
        }
        sv_awake = rootView.findViewById(R.id.sv_awake);
        sv_wechat = rootView.findViewById(R.id.sv_wechat);
        sv_sound = rootView.findViewById(R.id.sv_sound);
        tv_tts_voice = rootView.findViewById(R.id.tv_tts_voice);
        sc_setting_voice_broadcast_mode = rootView.findViewById(R.id.sc_setting_voice_broadcast_mode);
    }

    private void setClickListener() {
        sv_awake.setOnStateChangedListener(this);
        sv_wechat.setOnStateChangedListener(this);
        sv_sound.setOnStateChangedListener(this);
        tv_tts_voice.setOnClickListener(this);
        // The chosen segment index is stored as the broadcast mode at once, with no confirmation
        // step.
        sc_setting_voice_broadcast_mode.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putBroadcastMode(index);
            }
        });
    }

    private void setData() {
        sv_awake.setOpened(SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).getCanAwake());
        sv_wechat.setOpened(SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).getCanWechat());
        sv_sound.setOpened(SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).getMaxSoundDefault());
        // The label shows the display entry, not the stored value, for the selected index.
        tv_tts_voice.setText("当前为" + cloudVoicersEntries[selectedNumCloud] + ",点击更改");
        sc_setting_voice_broadcast_mode.setCurrentIndex(SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).getBroadcastMode());
    }

    @Override
    public void toggleToOn(View view) {
        // Each case first shows the new switch state, then persists it, then applies it to the
        // running service or host.
        switch (view.getId()) {
            case R.id.sv_awake:
                sv_awake.toggleSwitch(true);
                SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putCanAwake(true);
                VoiceRobot.getInstance(getActivity().getApplicationContext()).startAwake();
                break;
            case R.id.sv_wechat:
                // The switch is left unchanged here; its state follows only a later toggleWeChat
                // call.
                showAllowNotificationAccessDialog();
                break;
            case R.id.sv_sound:
                sv_sound.toggleSwitch(true);
                SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putMaxSoundDefault(true);
                // Only turning the switch on calls the host; turning it off just stores the
                // preference.
                fragmentCallBack.setMaxSound(true);
                break;
        }
    }

    /**
     * Sets the WeChat switch and stores the same value, keeping view and preference in step.
     */
    public void toggleWeChat(boolean isOpen) {
        sv_wechat.toggleSwitch(isOpen);
        SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putCanWechat(isOpen);
    }

    @Override
    public void toggleToOff(View view) {
        switch (view.getId()) {
            case R.id.sv_awake:
                sv_awake.toggleSwitch(false);
                SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putCanAwake(false);
                VoiceRobot.getInstance(getActivity().getApplicationContext()).stopAwake();
                break;
            case R.id.sv_wechat:
                showAllowNotificationAccessDialog();
                break;
            case R.id.sv_sound:
                sv_sound.toggleSwitch(false);
                SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putMaxSoundDefault(false);
                break;
        }
    }

    private void showAllowNotificationAccessDialog() {
        // The dialog is built once and reused; the isShowing check keeps a second tap from showing
        // it again while it is open.
        if (mShowAllowNotificationAccessDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("通知权限获取")
                    .setMessage("允许通知访问权限")
                    .setCancelable(false)
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request is started on the activity, not the fragment, so the
                            // result with ConstUtil.REQ_CODE_INIT_NOTIFICATION is delivered to the
                            // activity's onActivityResult.
                            Intent notificationSettingIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                            try {
                                getActivity().startActivityForResult(notificationSettingIntent, ConstUtil.REQ_CODE_INIT_NOTIFICATION);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getActivity(), "没有找到通知设置", Toast.LENGTH_LONG).show();
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //取消对话框
                            dialog.dismiss();
                        }
                    });
            mShowAllowNotificationAccessDialog = builder.create();
        }
        if (!mShowAllowNotificationAccessDialog.isShowing()) {
            mShowAllowNotificationAccessDialog.show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach");
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than HomeActivity.
        fragmentCallBack = (HomeActivity) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tts_voice:
                //点击进行选择发音人
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("合成发音人选项")
                        .setSingleChoiceItems(cloudVoicersEntries, selectedNumCloud, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putVoicer(cloudVoicersValue[which]);
                                Log.e(TAG, "onClick: " + cloudVoicersValue[which]);
                                selectedNumCloud = which;
                                tv_tts_voice.setText("当前为" + cloudVoicersEntries[selectedNumCloud] + ",点击更改");
                                dialog.dismiss();
                                //重新初始化语音合成
                                TTSPlayer.getInstance(getActivity().getApplicationContext()).init();
                            }
                        }).show();
                break;
            default:
                break;
        }
    }
}
