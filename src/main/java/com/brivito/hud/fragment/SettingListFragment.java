/*
 * Shows a vertical list of setting categories and swaps the matching settings page into the parent
 * SettingFragment when a row is tapped. onCreateView inflates the layout only once. It then calls
 * initView to build the RecyclerView and adapter, setClickListener to send taps to showContent,
 * and setData to fill the rows and restore the highlighted row. mCurrentPosition holds the
 * selection: setData seeds it, showContent updates it, and onSaveInstanceState writes it into the
 * Bundle that setData reads when the fragment is recreated.
 */
package com.brivito.hud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivito.hud.R;
import com.brivito.hud.adapter.SettingListAdapter;
import com.brivito.hud.bean.SettingListBean;
import com.brivito.hud.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class SettingListFragment extends SupportFragment {

    /**
     * Bundle key under which onSaveInstanceState stores mCurrentPosition and setData reads it
     * back.
     */
    private final static String SAVE_STATE_POSITION = "save_state_position";
    private static final String TAG = SettingListFragment.class.getName();

    /**
     * Cached inflated view; once set, later onCreateView calls return it without rebuilding the
     * list or reading saved state again.
     */
    private View rootView;
    private Bundle savedInstanceState;
    private RecyclerView rv_setting_list;
    private SettingListAdapter mAdapter;
    private List<SettingListBean> mDatas = new ArrayList<>();
    /**
     * Parallel to settingNames: index i gives row i's icon and title. setData loops over this
     * array's length, so settingNames must be at least as long.
     */
    private int[] iconStrIds = {R.string.icon_navigation, R.string.icon_record, R.string.icon_screen,
                R.string.icon_bluetooth, R.string.icon_help, R.string.icon_qa, R.string.icon_about};
    private String[] settingNames = {"地图设置", "语音设置", "屏幕设置", "蓝牙设置", "使用说明", "常见问题", "关于我们"};

    /**
     * Index of the highlighted row; showContent compares taps against it, so it has to match the
     * row the adapter shows as selected.
     */
    private int mCurrentPosition;

    public static SettingListFragment newInstance() {
        return new SettingListFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and initializes. The order matters because setClickListener
        // and setData both use the adapter that initView creates.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_setting_list, container, false);
            this.savedInstanceState = savedInstanceState;
            initView();
            setClickListener();
            setData();
        }
        return rootView;
    }

    private void initView() {
        rv_setting_list = rootView.findViewById(R.id.rv_setting_list);
        rv_setting_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_setting_list.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mAdapter = new SettingListAdapter(getActivity());
        rv_setting_list.setAdapter(mAdapter);
    }

    private void setClickListener() {
        mAdapter.setOnItemClickListener(new SettingListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showContent(position);
            }
            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * Builds one bean per iconStrIds entry, pairing iconStrIds[i] with settingNames[i], and passes
     * the whole list to the adapter before choosing the selected row.
     */
    private void setData() {
        mDatas.clear();
        for (int i = 0; i < iconStrIds.length; i++) {
            SettingListBean bean = new SettingListBean();
            bean.IconTypeId = iconStrIds[i];
            bean.SettingType = settingNames[i];
            mDatas.add(bean);
        }
        mAdapter.setData(mDatas);

        // With saved state the selection comes back from the Bundle, so a saved 3 re-highlights
        // the fourth row; on a fresh start row 0 is selected.
        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getInt(SAVE_STATE_POSITION);
            mAdapter.setSelect(mCurrentPosition);
        }
        else {
            mCurrentPosition = 0;
            mAdapter.setSelect(0);
        }
    }

    private void showContent(int position) {
        // A tap on the row that is already selected does nothing, so the current content page is
        // not rebuilt or replaced.
        if (position != mCurrentPosition) {
            mCurrentPosition = position;
            mAdapter.setSelect(position);
            // Positions 0 to 6 follow the order of settingNames and iconStrIds.
            if (position == 0) {
                // Each branch creates a new page and hands it to the parent, which must be a
                // SettingFragment or the cast throws ClassCastException.
                SettingMapFragment fragment = SettingMapFragment.newInstance();
                ((SettingFragment) getParentFragment()).switchContentFragment(fragment);
            } else if (position == 1) {
                SettingVoiceFragment fragment = SettingVoiceFragment.newInstance();
                ((SettingFragment) getParentFragment()).switchContentFragment(fragment);
            } else if (position == 2) {
                SettingScreenFragment fragment = SettingScreenFragment.newInstance();
                ((SettingFragment) getParentFragment()).switchContentFragment(fragment);
            } else if (position == 3) {
                SettingBluetoothFragment fragment = SettingBluetoothFragment.newInstance();
                ((SettingFragment) getParentFragment()).switchContentFragment(fragment);
            } else if (position == 4) {
                SettingIntroductionFragment fragment = SettingIntroductionFragment.newInstance();
                ((SettingFragment) getParentFragment()).switchContentFragment(fragment);
            } else if (position == 5) {
                SettingQAFragment fragment = SettingQAFragment.newInstance();
                ((SettingFragment) getParentFragment()).switchContentFragment(fragment);
            } else if (position == 6) {
                SettingAboutFragment fragment = SettingAboutFragment.newInstance();
                ((SettingFragment) getParentFragment()).switchContentFragment(fragment);
            } else {
                // Any other position gets a generic content page built with that row's name.
                SettingContentFragment fragment = SettingContentFragment.newInstance(settingNames[position]);
                ((SettingFragment) getParentFragment()).switchContentFragment(fragment);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selection so setData can restore it after the fragment is recreated.
        outState.putInt(SAVE_STATE_POSITION, mCurrentPosition);
    }

}
