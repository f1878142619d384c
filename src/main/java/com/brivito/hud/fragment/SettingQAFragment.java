/*
 * FAQ page: getContent returns the setting_qa string, so newInstance sets no arguments.
 */
package com.brivito.hud.fragment;

import com.brivito.hud.R;

/**
 * 设置里的常见问题页面
 */
public class SettingQAFragment extends SettingContentFragment {

    public static SettingQAFragment newInstance() {
        return new SettingQAFragment();
    }

    @Override
    protected CharSequence getContent() {
        return getString(R.string.setting_qa);
    }
}
