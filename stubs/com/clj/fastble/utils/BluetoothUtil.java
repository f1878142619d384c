/*
 * Stand-in for FastBle's com.clj.fastble.utils.BluetoothUtil (library not served).
 */
package com.clj.fastble.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

public class BluetoothUtil {
    private static final String TAG = "BluetoothUtil";

    /** Logs the UUID of every discovered service and of its characteristics. */
    public static void printServices(BluetoothGatt gatt) {
        for (BluetoothGattService service : gatt.getServices()) {
            Log.i(TAG, "service: " + service.getUuid());
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                Log.i(TAG, "  characteristic: " + characteristic.getUuid());
            }
        }
    }
}
