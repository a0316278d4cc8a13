package com.fenlalio.slavesdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import app.terminal.BluetoothDeviceCallback;

import java.io.IOException;
import java.util.UUID;

class BluetoothConnectThread extends Thread {
    private static UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothSocket socket;
    private BluetoothDevice device;
    private BluetoothAdapter adapter;
    private ConnectListener listener;

    BluetoothConnectThread(BluetoothDevice device, ConnectListener listener) {
        BluetoothSocket temp = null;
        socket = null;
        this.device = device;
        adapter = BluetoothAdapter.getDefaultAdapter();
        this.listener = listener;

        if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            // LE devices are connected through the Bluetooth manager
            BluetoothConnection.getInstance().addListener(new BluetoothDeviceCallback() {
                @Override
                public void onConnected(BluetoothDevice connectedDevice) {
                    if (BluetoothConnectThread.this.listener != null) {
                        BluetoothConnectThread.this.listener.onConnected(BluetoothConnectThread.this.device);
                    }
                }
            });
            BluetoothConnection.getInstance().connectLe(this.device);
        } else {
            try {
                temp = device.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
                e.printStackTrace();
            }

            socket = temp;
        }
    }

    @Override
    public void run() {
        adapter.cancelDiscovery();

        if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            // Connected through the Bluetooth manager
        } else {
            try {
                socket.connect();
            } catch (IOException connectException) {
                try {
                    socket.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
                return;
            }

            if (socket.isConnected()) {
                BluetoothConnection.getInstance().connectClassic(device, socket);
                if (listener != null) {
                    listener.onConnected(device);
                }
            }
        }
    }

    interface ConnectListener {
        void onConnected(BluetoothDevice device);
    }
}
