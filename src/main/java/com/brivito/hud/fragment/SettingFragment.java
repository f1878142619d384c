/*
 * Settings screen with a list pane and a content pane. onCreateView builds and caches the frame
 * and wires the back icon. onActivityCreated fills both panes once, and the public
 * switchContentFragment swaps what the content pane shows. The back icon calls setSayGoodBye(true)
 * on the host HomeActivity and swaps in HomeFragment.
 */
package com.brivito.hud.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.library.util.FontHelper;
import com.brivito.hud.library.util.Log;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 设置界面：左边是设置种类列表 SettingListFragment，右边显示所选种类的内容，开始时显示地图设置。
 */
public class SettingFragment extends SupportFragment implements View.OnClickListener {

    private static final String TAG = SettingFragment.class.getName();

    private View rootView;
    private FragmentCallBack fragmentCallBack;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached rootView keeps the back icon's font and listener from the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_setting, container, false);
            FontHelper.applyIconFontTextView(getActivity(), rootView.findViewById(R.id.tv_setting_icon_back));
            rootView.findViewById(R.id.tv_setting_icon_back).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 重建时子fragment由FragmentManager恢复，不再重复添加
        if (findChildFragment(SettingListFragment.class) == null) {
            loadRootFragment(R.id.fl_setting_list, SettingListFragment.newInstance());
            // SettingMapFragment is the content shown before any list item is chosen.
            loadRootFragment(R.id.fl_setting_content, SettingMapFragment.newInstance());
        }
    }

    /**
     * 在右边的内容区显示 fragment，替换原来的内容
     */
    public void switchContentFragment(SupportFragment fragment) {
        // fl_setting_content lives in rootView, so this may only be called after onCreateView has
        // run.
        loadRootFragment(R.id.fl_setting_content, fragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_icon_back:
                // Same exit path as the search page: the host is flagged first, then HomeFragment
                // replaces this screen.
                fragmentCallBack.setSayGoodBye(true);
                replaceFragment(HomeFragment.newInstance(), false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach");
        super.onAttach(activity);
        // A host that is not a HomeActivity throws ClassCastException.
        fragmentCallBack = (HomeActivity) activity;
    }
}
