/*
 * Usage page: getContent returns the setting_introduction string, so newInstance needs no
 * arguments.
 */
package com.brivito.hud.fragment;

import com.brivito.hud.R;

/**
 * 设置里的使用说明页面
 */
public class SettingIntroductionFragment extends SettingContentFragment {

    public static SettingIntroductionFragment newInstance() {
        return new SettingIntroductionFragment();
    }

    @Override
    protected CharSequence getContent() {
        return getString(R.string.setting_introduction);
    }
}
