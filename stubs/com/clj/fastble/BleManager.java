/*
 * Stand-in for FastBle's com.clj.fastble.BleManager (library not served): finds a BLE device by
 * name with the adapter's LE scanner, connects its GATT and subscribes to a characteristic, over
 * android.bluetooth. Only the members this app calls.
 */
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.bluetooth.BleGattCallback;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.exception.BleException;

import java.util.UUID;

public class BleManager {
    private static final String TAG = "BleManager";
    /** Client Characteristic Configuration descriptor, written to switch notifications on. */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final int STATE_DISCONNECTED = 0, STATE_CONNECTING = 1, STATE_CONNECTED = 2,
            STATE_SERVICES_DISCOVERED = 3;

    private static BleManager instance;

    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private int state = STATE_DISCONNECTED;
    private boolean scanning;
    private String deviceName;
    private BleGattCallback gattCallback;
    private BleCharacterCallback characterCallback;
    private UUID notifyUuid;

    public static BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public boolean isBlueEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public boolean isInScanning() {
        return scanning;
    }

    /**
     * Scans for the device called name and connects its GATT. callback hears onConnectSuccess, or
     * onConnectFailure when no connection stands after timeOut ms; a later drop also reaches
     * onConnectFailure. The framework's callbacks (onServicesDiscovered) are passed on to it.
     */
    public void connectDevice(String name, long timeOut, BleGattCallback callback) {
        deviceName = name;
        gattCallback = callback;
        handler.removeCallbacks(timeOutRunnable);
        handler.postDelayed(timeOutRunnable, timeOut);
        scanning = true;
        // null while Bluetooth is off: nothing is found then and the time-out reports it
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.startScan(scanCallback);
        }
    }

    public void stopScan() {
        if (scanning) {
            scanning = false;
            BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
        }
    }

    /**
     * Enables notification of the characteristic (locally and by writing its CCC descriptor on the
     * device); each value the device then notifies is handed to callback.onSuccess.
     */
    public void notifyDevice(String serviceUuid, String characteristicUuid, BleCharacterCallback callback) {
        characterCallback = callback;
        BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
        BluetoothGattCharacteristic characteristic = service == null ? null
                : service.getCharacteristic(UUID.fromString(characteristicUuid));
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
            callback.onFailure(new BleException("无法打开通知: " + characteristicUuid));
            return;
        }
        notifyUuid = characteristic.getUuid();
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    public boolean isServiceDiscovered() {
        return state == STATE_SERVICES_DISCOVERED;
    }

    public boolean isConnected() {
        return state >= STATE_CONNECTED;
    }

    public int getBluetoothState() {
        return state;
    }

    /**
     * Disconnects and closes the GATT, and gives up a connection under way; a closed connection
     * reports nothing more, not even its time-out.
     */
    public void closeBluetoothGatt() {
        handler.removeCallbacks(timeOutRunnable);
        if (gatt != null) {
            BluetoothGatt closing = gatt;
            gatt = null;
            state = STATE_DISCONNECTED;
            closing.disconnect();
            closing.close();
        }
    }

    public void handleException(BleException exception) {
        Log.e(TAG, exception.toString());
    }

    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
            state = STATE_DISCONNECTED;
            gattCallback.onConnectFailure(new BleException("连接超时: " + deviceName));
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (scanning && deviceName.equals(result.getDevice().getName())) {
                stopScan();
                state = STATE_CONNECTING;
                gatt = result.getDevice().connectGatt(context, false, coreGattCallback);
            }
        }
    };

    private final BluetoothGattCallback coreGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (g != gatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                handler.removeCallbacks(timeOutRunnable);
                state = STATE_CONNECTED;
                gattCallback.onConnectSuccess(g, status);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                handler.removeCallbacks(timeOutRunnable);
                gatt = null;
                state = STATE_DISCONNECTED;
                g.close();
                gattCallback.onConnectFailure(new BleException("连接断开: status " + status));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                state = STATE_SERVICES_DISCOVERED;
            }
            gattCallback.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                characterCallback.onFailure(new BleException("通知描述符写入失败: status " + status));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(notifyUuid)) {
                characterCallback.onSuccess(characteristic);
            }
        }
    };
}
