/*
 * Stand-in for FastBle's com.clj.fastble.bluetooth.BleGattCallback (library not served): the
 * framework's GATT callback plus the outcome of BleManager.connectDevice.
 */
package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback extends BluetoothGattCallback {

    /** The named device was found and its GATT is connected. */
    public abstract void onConnectSuccess(BluetoothGatt gatt, int status);

    /** Not found or not connected within the time-out, or the connection dropped. */
    public abstract void onConnectFailure(BleException exception);
}
