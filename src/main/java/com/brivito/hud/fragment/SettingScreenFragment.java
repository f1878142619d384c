/*
 * Edits display settings: a SwitchView for keeping the screen on, two SeekBars with text labels
 * for mirror scale and highlight value, and a SegmentControl for display mode. onCreateView
 * inflates the layout only once, then finds the views, registers listeners and loads stored values
 * from SharedPreferencesUtil. Changes are written back to preferences. The screen switch also
 * applies keep-screen-on to the activity, and a display-mode change calls the host activity
 * through fragmentCallBack, which onAttach sets before any view exists.
 */
package com.brivito.hud.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.library.util.FucUtil;
import com.brivito.hud.library.util.Log;
import com.brivito.hud.library.util.ScreenUtil;
import com.brivito.hud.library.util.SharedPreferencesUtil;
import com.brivito.hud.view.SwitchView;
import com.brivito.hud.view.segment.SegmentControl;

import me.yokeyword.fragmentation.SupportFragment;

public class SettingScreenFragment extends SupportFragment implements SwitchView.OnStateChangedListener{

    private static final String TAG = SettingScreenFragment.class.getName();

    private View rootView;
    /**
     * Host activity callback, assigned in onAttach; it stays null until then.
     */
    private FragmentCallBack fragmentCallBack = null;
    private Bundle savedInstanceState;
    private SwitchView sv_screen_always;
    private TextView tv_setting_scale_mirror;
    private TextView tv_setting_highlight_value;
    private SeekBar sb_mirror_scale;
    private SeekBar sb_highlight_value;
    private SegmentControl sc_display_mode;

    public static SettingScreenFragment newInstance() {
        return new SettingScreenFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs only on the first call, so listeners and loaded values come from that pass
        // and the cached view is returned afterwards.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_setting_screen, container, false);
            this.savedInstanceState = savedInstanceState;
            initView();
            setClickListener();
            setData();
        }
        return rootView;
    }

    private void initView() {
        sv_screen_always = rootView.findViewById(R.id.sv_screen_always);
        tv_setting_scale_mirror = rootView.findViewById(R.id.tv_setting_scale_mirror);
        tv_setting_highlight_value = rootView.findViewById(R.id.tv_setting_highlight_value);
        sb_mirror_scale = rootView.findViewById(R.id.sb_mirror_scale);
        sb_highlight_value = rootView.findViewById(R.id.sb_highlight_value);
        sc_display_mode = rootView.findViewById(R.id.sc_display_mode);
    }

    private void setClickListener() {
        sv_screen_always.setOnStateChangedListener(this);
        sb_mirror_scale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last progress this listener saw, starting at 0; onStopTrackingTouch stores it. The
            // label follows every step, but the preference is written once per drag: dragging from
            // 2 to 6 labels the values in between and stores 6 on release.
            int mProgress = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mProgress = progress;
                tv_setting_scale_mirror.setText(FucUtil.getScaleStringByProgress(getActivity(),progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putMirrorScale(mProgress);
            }
        });

        sb_highlight_value.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Same pattern for the highlight bar: the label follows the progress and the
            // preference is written only when the touch ends.
            int mProgress = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mProgress = progress;
                tv_setting_highlight_value.setText(FucUtil.getHighlightValueByProgress(getActivity(),progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putHighlightValue(mProgress);
            }
        });

        sc_display_mode.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putPlayMode(index);
                fragmentCallBack.changeBrightnessBySetting();
            }
        });

    }

    /**
     * Labels are set directly from the stored values because setProgress notifies
     * onProgressChanged only when the value differs from the bar's current progress. A stored
     * value equal to it would otherwise leave the label without that value.
     */
    private void setData() {
        sv_screen_always.setOpened(SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).getScreenAlwaysOn());
        tv_setting_scale_mirror.setText(FucUtil.getScaleStringByProgress(getActivity(), SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).getMirrorScale()));
        tv_setting_highlight_value.setText(FucUtil.getHighlightValueByProgress(getActivity(), SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).getHighlightValue()));
        sb_mirror_scale.setProgress(SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).getMirrorScale());
        sb_highlight_value.setProgress(SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).getHighlightValue());
        sc_display_mode.setCurrentIndex(SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).getPlayMode());

    }

    /**
     * Shows the switch on, stores the preference, and applies keep-screen-on to the current
     * activity. The view argument is not checked, and only sv_screen_always registers this
     * handler.
     */
    @Override
    public void toggleToOn(View view) {
        sv_screen_always.toggleSwitch(true);
        SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putScreenAlwaysOn(true);
        ScreenUtil.setScreenAlwaysOn(getActivity(), true);
    }

    @Override
    public void toggleToOff(View view) {
        sv_screen_always.toggleSwitch(false);
        SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putScreenAlwaysOn(false);
        ScreenUtil.setScreenAlwaysOn(getActivity(), false);
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach");
        super.onAttach(activity);
        // The host must be a HomeActivity, or this cast throws ClassCastException; the segment
        // listener calls this stored reference.
        fragmentCallBack = (HomeActivity) activity;
    }

}
