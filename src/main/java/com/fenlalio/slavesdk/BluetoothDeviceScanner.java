/*
 * Finds nearby Bluetooth devices by running classic discovery and, when the adapter supplies an LE
 * scanner, a BLE scan at the same time, and reports each device to a ScanListener once per run.
 * Both paths share the foundDevices list and compare addresses without regard to case, so a device
 * seen by both searches is reported only the first time. startDiscovery registers the broadcast
 * receiver and starts both searches. The classic ACTION_DISCOVERY_FINISHED broadcast ends the run:
 * it stops the BLE scan, clears the list and calls onDiscoveryFinished, while stopDiscovery ends
 * both searches without notifying anyone.
 */
package com.fenlalio.slavesdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

class BluetoothDeviceScanner {

    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * May be null; every use checks for null, and classic discovery still runs without it.
     */
    private BluetoothLeScanner leScanner;

    private ScanListener listener;

    /**
     * Addresses already reported in the current run. Only the discovery-finished broadcast clears
     * it, so a stopDiscovery followed by startDiscovery still suppresses devices found before.
     */
    private List<BluetoothDevice> foundDevices = new ArrayList<>();


    BluetoothDeviceScanner(Context context, ScanListener listener) {
        this.context = context;
        this.listener = listener;

        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        leScanner = bluetoothAdapter.getBluetoothLeScanner();
    }

    void startDiscovery() {
        try {
            // An IllegalArgumentException from registration is swallowed so the adapter search
            // below still starts.
            context.registerReceiver(discoveryReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            context.registerReceiver(discoveryReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        } catch (IllegalArgumentException e) {
            // ignored
        }
        bluetoothAdapter.startDiscovery();
        if (leScanner != null)
            leScanner.startScan(scanCallback);
    }

    /**
     * Unlike the finished broadcast, this path neither clears foundDevices nor calls the listener.
     */
    void stopDiscovery() {
        if (leScanner != null)
            leScanner.stopScan(scanCallback);
        bluetoothAdapter.cancelDiscovery();
        try {
            context.unregisterReceiver(discoveryReceiver);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
    }

    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                boolean deviceExists = false;
                if(device != null){
                    try {
                        // LE-only devices are skipped here and reported only through the BLE
                        // callback.
                        if(device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                            return;
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Same case-insensitive address check as the BLE callback, so a device already
                // reported by either source is not reported again.
                for (int i = 0; i < foundDevices.size(); i++) {
                    if (device.getAddress().equalsIgnoreCase(foundDevices.get(i).getAddress())) {
                        deviceExists = true;
                        break;
                    }
                }
                if (!deviceExists) {
                    foundDevices.add(device);
                    if (listener != null) {
                        listener.onDeviceFound(device);
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                try {
                    context.unregisterReceiver(this);
                } catch (IllegalArgumentException e) {
                    // receiver was not registered
                }
                if (leScanner != null)
                    leScanner.stopScan(scanCallback);
                // Clearing lets the next run report the same devices again.
                foundDevices.clear();
                if (listener != null) {
                    listener.onDiscoveryFinished();
                }
            }
        }
    };

    /**
     * No device-type filter here, so LE-only devices reach the listener only through this
     * callback.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();

            boolean deviceExists = false;
            for (int i = 0; i < foundDevices.size(); i++) {
                if (device.getAddress().equalsIgnoreCase(foundDevices.get(i).getAddress())) {
                    deviceExists = true;
                    break;
                }
            }
            if (!deviceExists) {
                foundDevices.add(device);
                if (listener != null) {
                    listener.onDeviceFound(device);
                }
            }
        }
    };

    interface ScanListener {
        void onDeviceFound(BluetoothDevice device);

        void onDiscoveryFinished();
    }
}
