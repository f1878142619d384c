/*
 * On each broadcast, recomputes connectivity as whether the Wi-Fi or the mobile network reports
 * CONNECTED, stores the result in ConstUtil.IsNetConnected and notifies the one optional
 * NetStateListener. getInstance hands out a shared receiver, so setListener replaces the listener
 * for every user of it. Other network types are not checked and count as disconnected.
 */
package com.brivito.hud.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivito.hud.library.util.Log;
import com.brivito.hud.util.ConstUtil;

public class NetStateReceiver extends BroadcastReceiver {

    private static String TAG = NetStateReceiver.class.getName();
    private static NetStateReceiver mNetStateReceiver;
    private NetStateListener mNetStateListener;

    public static NetStateReceiver getInstance() {
        if (mNetStateReceiver == null) {
            mNetStateReceiver = new NetStateReceiver();
        }
        return mNetStateReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "网络状态改变");
        // Starts false; either network alone being CONNECTED makes it true, and a network that is
        // still CONNECTING does not count.
        boolean success = false;

        // get the connectivity manager
        ConnectivityManager connManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // get wifi connection status
        NetworkInfo wifiInfo = connManager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI);

        if (wifiInfo != null && NetworkInfo.State.CONNECTED == wifiInfo.getState()) {
            success = true;
        }

        // get mobile connection status; null on devices without mobile data
        NetworkInfo mobileInfo = connManager.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);

        if (mobileInfo != null && NetworkInfo.State.CONNECTED == mobileInfo.getState()) {
            success = true;
        }

        // The listener runs before the flag is updated, so a listener that reads
        // ConstUtil.IsNetConnected during its callback sees the previous value.
        if (!success) {
            if (mNetStateListener != null) {
                mNetStateListener.connectFailed();
            }
            ConstUtil.IsNetConnected = false;
            android.util.Log.e(TAG, "您的网络连接已中断");
        } else {
            if (mNetStateListener != null) {
                mNetStateListener.connectSuccess();
            }
            ConstUtil.IsNetConnected = true;
            android.util.Log.e(TAG, "您的网络连接已连接");
        }
    }

    public void setListener(NetStateListener netStateListener) {
        mNetStateListener = netStateListener;
    }

    /**
     * After this the flag is still kept up to date; only the callbacks stop.
     */
    public void cancelListener() {
        mNetStateListener = null;
    }
}
