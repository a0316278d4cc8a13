/*
 * Keeps one shared connection that passes device lookup, queue access, state checks, disconnects,
 * listener registration and writes to whichever transport is set, a classic socket transport or a
 * GATT transport. Each method checks the classic field before the LE one, so once a classic
 * connection has been started it is the one used. Listeners registered before either transport
 * exists are held and attached when a connect method runs.
 */
package com.fenlalio.slavesdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import app.terminal.BluetoothDeviceCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class BluetoothConnection {
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still get one
     * object.
     */
    private static BluetoothConnection instance = null;
    private ClassicTransport classicTransport;
    private GattTransport leTransport;
    boolean printerEnabled = true;
    /**
     * Grows only while both transports are null; the connect methods replay it onto the new
     * transport before connecting, so callbacks are in place for the first events.
     */
    private List<BluetoothDeviceCallback> pendingListeners = new ArrayList<BluetoothDeviceCallback>();

    public static synchronized BluetoothConnection getInstance() {
        if (instance == null) {
            instance = new BluetoothConnection();
        }
        return instance;
    }

    public BluetoothDevice getDevice() {
        if (classicTransport != null) {
            return classicTransport.getDevice();
        } else if (leTransport != null) {
            return leTransport.getDevice();
        }
        return null;
    }

    MessageQueue getQueue() {
        if (classicTransport != null) {
            return classicTransport.queue;
        } else if (leTransport != null) {
            return leTransport.queue;
        }
        // Callers get null here before any connect method has run.
        return null;
    }

    boolean isConnected() {
        if (classicTransport != null) {
            return classicTransport.isConnected();
        } else if (leTransport != null) {
            return leTransport.isConnected();
        }
        return false;
    }

    void disconnect() {
        if (classicTransport != null) {
            classicTransport.disconnect();
        } else if (leTransport != null) {
            leTransport.disconnect();
        }
    }

    void addListener(BluetoothDeviceCallback l) {
        if (classicTransport != null) {
            classicTransport.addListener(l);
        } else if (leTransport != null) {
            leTransport.addListener(l);
        } else {
            pendingListeners.add(l);
        }
    }

    void connectLe(BluetoothDevice d) {
        leTransport = GattTransport.getInstance();
        for (BluetoothDeviceCallback callback : pendingListeners) {
            leTransport.addListener(callback);
        }
        leTransport.connect(d);
    }

    void connectClassic(BluetoothDevice d, BluetoothSocket s) {
        classicTransport = ClassicTransport.getInstance();
        for (BluetoothDeviceCallback callback : pendingListeners) {
            classicTransport.addListener(callback);
        }
        classicTransport.connect(d, s);
    }

    /**
     * With no transport set the bytes are dropped without error; IOException can come only from
     * the classic write.
     */
    void send(byte[] bytes) throws IOException {
        if (classicTransport != null) {
            classicTransport.write(bytes);
        } else if (leTransport != null) {
            leTransport.send(bytes);
        }
    }

}
