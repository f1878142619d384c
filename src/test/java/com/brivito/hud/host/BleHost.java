package com.brivito.hud.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.brivito.hud.activity.HomeActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothManager;

import java.util.Arrays;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's Bluetooth and the key device (Robolectric's shadows keep the state): it advertises
 * each second while in range and unconnected (or the app closed the connection), accepts a GATT connection, serves the key service
 * and notifies a press once the app wrote the CCC descriptor. GATT events come on a binder thread.
 */
public class BleHost {
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final Handler main = new Handler(Looper.getMainLooper());
    public final BluetoothDevice device;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic keys;
    private BluetoothGatt gatt;
    private boolean inRange = true;

    /** Bluetooth on and a key device called name in range. */
    public static BleHost device(String name) {
        bluetoothOn(true);
        return new BleHost(name);
    }

    public static void bluetoothOn(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    private BleHost(String name) {
        device = ShadowBluetoothDevice.newInstance("C4:BE:84:00:00:01");
        shadowOf(device).setName(name);
        service = new BluetoothGattService(UUID.fromString(HomeActivity.MY_SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        keys = new BluetoothGattCharacteristic(UUID.fromString(HomeActivity.MY_CHARACTERISTIC_UUID),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        keys.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(keys);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        main.post(advertise);
    }

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            if (gatt != null && shadowOf(gatt).isClosed()) {
                // the app closed the connection: the device is free again
                gatt = null;
                ShadowBluetoothManager.reset();
            }
            if (inRange && gatt == null && scanner != null) {
                for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -60, SystemClock.elapsedRealtimeNanos()));
                }
            }
            main.postDelayed(this, 1000);
        }
    };

    /** A new connection from the app: the device answers a moment later, if still in range. */
    private void accept(BluetoothGatt g) {
        shadowOf(g).addDiscoverableService(service);
        shadowOf(g).allowCharacteristicNotification(keys);
        keys.getDescriptor(CCC).setValue(null);
        main.post(() -> {
            if (inRange) {
                gatt = g;
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class))
                        .addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
                binder(() -> shadowOf(g).notifyConnection(device.getAddress()));
            }
        });
    }

    /** The key is pressed: notifies hex (e.g. "02aa") if the app subscribed. */
    public void key(String hex) {
        if (gatt == null || shadowOf(gatt).isClosed() || !Arrays.equals(keys.getDescriptor(CCC).getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            return;
        }
        byte[] value = new byte[hex.length() / 2];
        for (int i = 0; i < value.length; i++) {
            value[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        BluetoothGatt g = gatt;
        binder(() -> {
            keys.setValue(value);
            shadowOf(g).getGattCallback().onCharacteristicChanged(g, keys, value);
        });
    }

    /** The device leaves range: a standing connection drops. */
    public void drop() {
        inRange = false;
        if (gatt != null) {
            BluetoothGatt g = gatt;
            gatt = null;
            ShadowBluetoothManager.reset();
            binder(() -> shadowOf(g).notifyDisconnection(device.getAddress()));
        }
    }

    public boolean connected() {
        return gatt != null;
    }

    private static void binder(Runnable r) {
        Thread t = new Thread(r, "binder");
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
