/*
 * Bluetooth settings page with a switch, a remote-connection label and a list of connected
 * devices. Both switch handlers move the switch, store the choice, ask the host to connect or
 * disconnect, and then call setData. setData rereads the stored flag, the host's
 * isBluetoothConnected and the system's connected GATT devices. Because setData uses the views
 * from onCreateView and the callback from onAttach, it runs only after both.
 */
package com.brivito.hud.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivito.hud.R;
import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.adapter.BleListAdapter;
import com.brivito.hud.library.util.Log;
import com.brivito.hud.library.util.SharedPreferencesUtil;
import com.brivito.hud.util.ConstUtil;
import com.brivito.hud.view.SwitchView;
import com.clj.fastble.BleManager;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 蓝牙设置：开关保存在 SharedPreferencesUtil，打开时连接蓝牙遥控器（蓝牙关着就先请求系统打开），
 * 关闭时断开；下面显示遥控器是否已连接和已连接的设备。
 */
public class SettingBluetoothFragment extends SupportFragment implements SwitchView.OnStateChangedListener, BleListAdapter.OnItemClickListener {
    private static final String TAG = SettingBluetoothFragment.class.getName();
    /**
     * Cached so the views, adapter and listeners are built once per fragment instance.
     */
    private View rootView;
    private SwitchView sv_bluetooth;
    private TextView tv_setting_bluetooth_state;
    private BleListAdapter mAdapter;
    /**
     * Assigned in onAttach; setData dereferences it during the first onCreateView, which comes
     * after onAttach in the fragment lifecycle.
     */
    private FragmentCallBack fragmentCallBack = null;

    public static SettingBluetoothFragment newInstance() {
        return new SettingBluetoothFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_setting_bluetooth, container, false);
            sv_bluetooth = rootView.findViewById(R.id.sv_bluetooth);
            tv_setting_bluetooth_state = rootView.findViewById(R.id.tv_setting_bluetooth_state);
            RecyclerView rv_setting_bluetooth = rootView.findViewById(R.id.rv_setting_bluetooth);
            rv_setting_bluetooth.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAdapter = new BleListAdapter(getActivity());
            mAdapter.setOnItemClickListener(this);
            rv_setting_bluetooth.setAdapter(mAdapter);
            sv_bluetooth.setOnStateChangedListener(this);
            setData();
        }
        return rootView;
    }

    private void setData() {
        // The switch reflects the stored user choice, not whether the adapter is on, so it can
        // read "on" while system Bluetooth is off.
        sv_bluetooth.setOpened(SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).getBluetoothOn());
        tv_setting_bluetooth_state.setText(fragmentCallBack.isBluetoothConnected() ? "遥控器已连接" : "遥控器未连接");
        // 系统记录的已连接 GATT 设备，即连上的遥控器；空列表时 setData 保留原来的行
        BluetoothManager manager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter.setData(manager.getConnectedDevices(BluetoothProfile.GATT));
    }

    @Override
    public void toggleToOn(View view) {
        sv_bluetooth.toggleSwitch(true);
        // The flag is stored before connecting, so the setData call at the end reads the new
        // value.
        SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putBluetoothOn(true);
        // 蓝牙已打开时 initBleManager 直接开始扫描连接；关着时只初始化，系统打开蓝牙后
        // HomeActivity.onActivityResult(REQ_CODE_INIT_BLUETOOTH) 再开始扫描
        fragmentCallBack.initBleManager();
        if (!BleManager.getInstance().isBlueEnable()) {
            // Started through the activity, not the fragment, so the result arrives in the
            // activity's onActivityResult with REQ_CODE_INIT_BLUETOOTH.
            getActivity().startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), ConstUtil.REQ_CODE_INIT_BLUETOOTH);
        }
        // Reads the state only at this moment; nothing in this class refreshes the label or list
        // when a connection completes later.
        setData();
    }

    @Override
    public void toggleToOff(View view) {
        sv_bluetooth.toggleSwitch(false);
        SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).putBluetoothOn(false);
        fragmentCallBack.connectBluetooth(false);
        setData();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only logs the position; a long click does nothing.
        Log.d(TAG, "onItemClick:" + position);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach");
        super.onAttach(activity);
        // A host that is not a HomeActivity throws ClassCastException.
        fragmentCallBack = (HomeActivity) activity;
    }
}
