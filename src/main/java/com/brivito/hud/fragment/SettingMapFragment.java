/*
 * Binds the map settings screen to stored preferences through three SwitchViews and four
 * route-option checkboxes. onCreateView inflates the layout only once. It then finds the views,
 * registers this fragment as the listener for all seven, and loads their state from
 * SharedPreferencesUtil. Each later user change goes through toggleToOn, toggleToOff or
 * onCheckedChanged, which write the new value back to preferences. The checkbox handler also keeps
 * a rule: ck_setting_map_highway_first cannot stay checked together with ck_setting_map_avoid_tax
 * or ck_setting_map_avoid_highway.
 */
package com.brivito.hud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brivito.hud.R;
import com.brivito.hud.library.util.SharedPreferencesUtil;
import com.brivito.hud.view.SwitchView;

import me.yokeyword.fragmentation.SupportFragment;

public class SettingMapFragment extends SupportFragment
        implements SwitchView.OnStateChangedListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = SettingMapFragment.class.getName();

    private View rootView;
    private Bundle savedInstanceState;
    private SwitchView sv_emulator;
    private SwitchView sv_layout_visible;
    private SwitchView sv_layout_distance;
    private CheckBox ck_setting_map_avoid_jam;
    private CheckBox ck_setting_map_avoid_tax;
    private CheckBox ck_setting_map_avoid_highway;
    private CheckBox ck_setting_map_highway_first;

    public static SettingMapFragment newInstance() {
        return new SettingMapFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
                             Bundle savedInstanceState) {
        // Inflation and setup happen only on the first call; returning the cached view keeps the
        // listeners and the values loaded in the first pass.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_setting_map, container, false);
            this.savedInstanceState = savedInstanceState;
            initView();
            setClickListener();
            setData();
        }
        return rootView;
    }

    private void initView() {
        sv_emulator = rootView.findViewById(R.id.sv_emulator);
        sv_layout_visible = rootView.findViewById(R.id.sv_layout_visible);
        sv_layout_distance = rootView.findViewById(R.id.sv_layout_distance);
        ck_setting_map_avoid_jam = rootView.findViewById(R.id.ck_setting_map_avoid_jam);
        ck_setting_map_avoid_tax = rootView.findViewById(R.id.ck_setting_map_avoid_tax);
        ck_setting_map_avoid_highway = rootView.findViewById(R.id.ck_setting_map_avoid_highway);
        ck_setting_map_highway_first = rootView.findViewById(R.id.ck_setting_map_highway_first);
    }

    private void setClickListener() {
        sv_emulator.setOnStateChangedListener(this);
        sv_layout_visible.setOnStateChangedListener(this);
        sv_layout_distance.setOnStateChangedListener(this);
        ck_setting_map_avoid_jam.setOnCheckedChangeListener(this);
        ck_setting_map_avoid_tax.setOnCheckedChangeListener(this);
        ck_setting_map_avoid_highway.setOnCheckedChangeListener(this);
        ck_setting_map_highway_first.setOnCheckedChangeListener(this);
    }

    /**
     * Runs after setClickListener, so any setChecked that changes a box's current state fires
     * onCheckedChanged. That handler writes the value back to preferences and applies the
     * exclusion rule while loading as well.
     */
    private void setData() {
        sv_emulator.setOpened(SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).getIsEmulateNav());
        sv_layout_visible.setOpened(SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).getIsMapLayoutVisible());
        sv_layout_distance.setOpened(SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).getIs5Miles());
        ck_setting_map_avoid_jam.setChecked(SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).getAvoidJam());
        ck_setting_map_avoid_tax.setChecked(SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).getAvoidTax());
        ck_setting_map_avoid_highway.setChecked(SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).getAvoidHighSpeed());
        ck_setting_map_highway_first.setChecked(SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).getHighSpeedFirst());
    }

    /**
     * Called when a switch is turned on. The preference for that switch's id is stored first, then
     * toggleSwitch(true) shows it as on. Ids not listed fall to default and change nothing.
     */
    @Override
    public void toggleToOn(View view) {
        switch (view.getId()) {
            case R.id.sv_emulator:
                SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putIsEmulateNav(true);
                sv_emulator.toggleSwitch(true);
                break;
            case R.id.sv_layout_visible:
                SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putIsMapLayoutVisible(true);
                sv_layout_visible.toggleSwitch(true);
                break;
            case R.id.sv_layout_distance:
                SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putIs5Miles(true);
                sv_layout_distance.toggleSwitch(true);
                break;
            default:
                break;
        }
    }

    /**
     * Counterpart of toggleToOn: stores false for the matching preference and shows the switch
     * off.
     */
    @Override
    public void toggleToOff(View view) {
        switch (view.getId()) {
            case R.id.sv_emulator:
                SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putIsEmulateNav(false);
                sv_emulator.toggleSwitch(false);
                break;
            case R.id.sv_layout_visible:
                SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putIsMapLayoutVisible(false);
                sv_layout_visible.toggleSwitch(false);
                break;
            case R.id.sv_layout_distance:
                SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putIs5Miles(false);
                sv_layout_distance.toggleSwitch(false);
                break;
            default:
                break;
        }
    }

    /**
     * Stores each checkbox's state under its own preference. Checking either avoid box unchecks
     * ck_setting_map_highway_first, and checking highway-first unchecks both avoid boxes;
     * unchecking a box never touches the others.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.ck_setting_map_avoid_jam:
                // The value is read from the checkbox itself. CompoundButton updates its checked
                // state before notifying, so this equals isChecked.
                SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putAvoidJam(ck_setting_map_avoid_jam.isChecked());
                break;
            case R.id.ck_setting_map_avoid_tax:
                // Example: with highway-first checked, checking avoid-tax calls setChecked(false)
                // on highway-first. That call re-enters this method and stores highway-first as
                // false, and only then is avoid-tax stored as true.
                if (isChecked) ck_setting_map_highway_first.setChecked(false);
                SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putAvoidTax(ck_setting_map_avoid_tax.isChecked());
                break;
            case R.id.ck_setting_map_avoid_highway:
                if (isChecked) ck_setting_map_highway_first.setChecked(false);
                SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putAvoidHighSpeed(ck_setting_map_avoid_highway.isChecked());
                break;
            case R.id.ck_setting_map_highway_first:
                // Each avoid box that was checked is cleared, which fires this method again with
                // isChecked false and stores false. Because isChecked is false there, the nested
                // call does not touch highway-first, so there is no loop.
                if (isChecked) {
                    ck_setting_map_avoid_highway.setChecked(false);
                    ck_setting_map_avoid_tax.setChecked(false);
                }
                SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putHighSpeedFirst(ck_setting_map_highway_first.isChecked());
                break;
            default:
                break;
        }
    }

}
