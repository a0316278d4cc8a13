package app.terminal;

import android.bluetooth.BluetoothDevice;

/**
 * Single-method callback that hands over one BluetoothDevice per call.
 */
public interface BluetoothDeviceCallback {
    void onDeviceFound(BluetoothDevice device);
}
