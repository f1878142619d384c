/*
 * Shows the version name from FucUtil.getVersionName, formatted through the setting_version
 * string, above a check-update button. A click on the button is handed to the host through
 * FragmentCallBack.checkUpdate, so this fragment makes no network call of its own.
 */
package com.brivito.hud.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.library.util.FucUtil;
import com.brivito.hud.library.util.Log;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 关于我们：显示版本号，点击检查更新由 activity 去检查新版本
 */
public class SettingAboutFragment extends SupportFragment implements View.OnClickListener {

    private static final String TAG = SettingAboutFragment.class.getName();

    private FragmentCallBack fragmentCallBack;

    public static SettingAboutFragment newInstance() {
        return new SettingAboutFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the other settings pages, no view is cached: each onCreateView inflates the
        // layout again and reads the version again.
        View rootView = inflater.inflate(R.layout.fragment_setting_about, container, false);
        ((TextView) rootView.findViewById(R.id.tv_setting_version)).setText(getString(R.string.setting_version, FucUtil.getVersionName(getActivity())));
        rootView.findViewById(R.id.btn_setting_check_update).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting_check_update:
                // fragmentCallBack is assigned in onAttach, which runs before the view exists, so
                // it is set by the time the button can be clicked.
                fragmentCallBack.checkUpdate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach");
        super.onAttach(activity);
        // Requires a HomeActivity host; any other activity throws ClassCastException.
        fragmentCallBack = (HomeActivity) activity;
    }
}
