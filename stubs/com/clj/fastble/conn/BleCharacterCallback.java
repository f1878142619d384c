/*
 * Stand-in for FastBle's com.clj.fastble.conn.BleCharacterCallback (library not served).
 */
package com.clj.fastble.conn;

import android.bluetooth.BluetoothGattCharacteristic;

import com.clj.fastble.exception.BleException;

public interface BleCharacterCallback {

    /** Called with the characteristic each time the device notifies a new value. */
    void onSuccess(BluetoothGattCharacteristic characteristic);

    /** The notification could not be enabled. */
    void onFailure(BleException exception);
}
