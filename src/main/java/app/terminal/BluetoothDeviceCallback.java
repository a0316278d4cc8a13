package app.terminal;

import android.bluetooth.BluetoothDevice;

/**
 * Told when the link to the terminal is up: the Bluetooth device, or null over USB and TCP/IP.
 */
public interface BluetoothDeviceCallback {
    void onConnected(BluetoothDevice device);
}
