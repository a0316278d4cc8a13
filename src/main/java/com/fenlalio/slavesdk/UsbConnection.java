package com.fenlalio.slavesdk;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import app.terminal.BluetoothDeviceCallback;
import usbserial.SerialPort;
import usbserial.SerialReader;
import usbserial.UsbDriver;
import usbserial.UsbSerialDriver;

import com.google.common.io.BaseEncoding;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.Executors;

/**
 * Represents a USB connection to the MPOS device.
 * <p>
 * This singleton manages USB device discovery, permission requests,
 * port connection, byte stream reading/writing, and frame buffering.
 * It implements {@link SlaveDevice} for integration with the SDK’s USB subsystem.
 * </p>
 */
public class UsbConnection implements SlaveDevice {

    private static UsbConnection instance;
    private BluetoothDeviceCallback connectListener;
    private static final String TAG = "UsbConnection";
    private SerialPort serialPort;
    private BroadcastReceiver grantReceiver;

    /**
     * Thread started after connecting; it starts session synchronization.
     */
    private ReaderThread readerThread = null;

    /**
     * Queue for storing parsed MPOS responses.
     */
    MessageQueue queue = null;

    /**
     * Represents the USB permission state.
     */
    private enum PermissionState {
        Unknown, Requested, Granted, Denied
    }

    private PermissionState permissionState = PermissionState.Unknown;

    /**
     * Connection state.
     */
    private boolean connected = false;

    /**
     * Returns a singleton instance of {@link UsbConnection}, creating it if needed.
     *
     * @return The shared {@link UsbConnection} instance.
     */
    public synchronized static UsbConnection getInstance() {
        if (instance == null) {
            instance = new UsbConnection();
        }
        return instance;
    }

    private UsbConnection() {
    }

    /**
     * Reader of incoming serial data, which is assembled into frames.
     * <p>
     * The frame is expected to start with a 2-byte big-endian length.
     * When a full frame is accumulated, it is logged, parsed, and added to the queue.
     */
    private SerialReader serialReader;
    private byte[] buffer = new byte[4096];
    private int expectedLength = 0;
    private int bufferedLength = 0;

    /**
     * Attempts to open a USB serial connection to the MPOS terminal.
     * <p>
     * Requests permission if necessary, configures serial parameters,
     * starts the {@link SerialReader}, and notifies the connect listener.
     *
     * @param callback Optional runnable invoked if connection fails or is denied.
     */
    private void connectUsb(Runnable callback) {
        Thread connector = new Thread(new Runnable() {
            @Override
            public void run() {
                UsbManager manager = (UsbManager) SdkFacade.getContext().getSystemService(Context.USB_SERVICE);
                if (manager.getDeviceList().isEmpty()) {
                    Log.e(TAG, "connection failed: device not found");
                    if (callback != null) {
                        callback.run();
                    }
                    return;
                }

                UsbDevice deviceWithManager = null;
                for (UsbDevice device : manager.getDeviceList().values()) {
                    if (SlaveDeviceProvider.isSupportedDevice(device)) {
                        deviceWithManager = device;
                        break;
                    }
                }

                if (deviceWithManager == null) {
                    if (callback != null) {
                        callback.run();
                    }
                    return;
                }

                UsbDriver driver = new UsbSerialDriver(deviceWithManager);

                serialPort = driver.getPorts().get(0);
                UsbDeviceConnection connection = null;

                try {
                    connection = manager.openDevice(driver.getUsbDevice());
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

                if (connection == null && permissionState == PermissionState.Unknown && !manager.hasPermission(driver.getUsbDevice())) {
                    permissionState = PermissionState.Requested;
                    int flags = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        flags |= PendingIntent.FLAG_MUTABLE;
                    }

                    PendingIntent intent = PendingIntent.getBroadcast(SdkFacade.getContext(), 0, new Intent("com.fenlalio.slavesdk.GRANT_USB"), flags);
                    manager.requestPermission(driver.getUsbDevice(), intent);
                    return;
                }

                if (connection == null) {
                    if (!manager.hasPermission(driver.getUsbDevice())) {
                        Log.e(TAG, "connection failed: permission denied");
                    } else {
                        Log.e(TAG, "connection failed: open failed");
                    }
                    if (callback != null) {
                        callback.run();
                    }
                    return;
                }

                try {
                    serialPort.open(connection);
                    serialPort.setParameters(115200, 8, 1, 0);

                    serialReader = new SerialReader(serialPort, new SerialReader.Listener() {
                        @Override
                        public void onData(byte[] data) {
                            if (bufferedLength < 2) {
                                byte[] temp = new byte[4096];
                                // Copy data into the spare buffer until the first 2 bytes are acquired for message length

                                System.arraycopy(data, 0, temp, bufferedLength, (2 - bufferedLength));
                                System.arraycopy(data, 0, buffer, bufferedLength, data.length);

                                bufferedLength += data.length;

                                if (bufferedLength >= 2) {
                                    // HEXadecimal lengths
                                    String sub = BaseEncoding.base16().encode(temp).substring(0, 4);

                                    // Decode hex to integer
                                    expectedLength = Integer.parseInt(sub, 16);

                                    if (bufferedLength != expectedLength) {
                                        if (bufferedLength > expectedLength) {
                                            dispatchFrame();

                                            byte[] newData = Arrays.copyOfRange(buffer, expectedLength, bufferedLength);
                                            resetBuffer();

                                            onData(newData);
                                        }

                                        return;
                                    }
                                } else {
                                    return;
                                }
                            } else {
                                int remaining = expectedLength - bufferedLength;
                                int newDataSize = Math.min(remaining, data.length);
                                System.arraycopy(data, 0, buffer, bufferedLength, newDataSize);

                                bufferedLength += newDataSize;

                                if (bufferedLength != expectedLength) {
                                    if (bufferedLength > expectedLength) {
                                        dispatchFrame();

                                        byte[] newData = Arrays.copyOfRange(buffer, expectedLength, bufferedLength);
                                        resetBuffer();

                                        onData(newData);

                                        return;
                                    }
                                    return;
                                }
                            }

                            dispatchFrame();
                            resetBuffer();
                        }

                        @Override
                        public void onError(Exception e) {
                            // read errors are ignored
                        }
                    });
                    Executors.newSingleThreadExecutor().submit(serialReader);

                    Log.e(TAG, "connected");

                    connected = true;

                    if (connectListener != null) {
                        connectListener.onConnected(null);
                    }
                    startReaderThread();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.run();
                    }
                }
            }
        });

        connector.start();
    }

    /**
     * Starts the background thread that starts the session.
     */
    private synchronized void startReaderThread() {
        if (readerThread == null) {
            readerThread = new ReaderThread();
            readerThread.start();
        }
    }

    private void dispatchFrame() {
        logResponse(buffer, bufferedLength);
        MposResponse message = MposResponse.parse(Arrays.copyOf(buffer, expectedLength), 2, expectedLength);

        if (queue == null) queue = new MessageQueue();

        queue.onResponse(message);
    }

    private void logResponse(byte[] buffer, int dataLength) {
        byte[] data = new byte[dataLength];
        System.arraycopy(buffer, 0, data, 0, dataLength);

        String str = "";
        try {
            str = new String(data, "UTF-8");
            str = str.replaceAll("[^\\dA-Za-z=><.,:;%#$&*-+!@^()\"{} ]", "*");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Logger.logDebug("MPOS RESPONSE", str);
    }

    private void resetBuffer() {
        expectedLength = 0;
        bufferedLength = 0;
        buffer = new byte[4096];
    }

    private void stopListening() {
        try {
            Log.d(TAG, "STOP LISTENING");
            readerThread.stopped = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDisconnect() {
    }

    private void closeConnection() {
        connected = false;

        if (serialReader != null) {
            serialReader.stop();
        }
        serialReader = null;

        try {
            serialPort.close();
        } catch (IOException e) {
            // ignored
        }

        serialPort = null;
    }

    /**
     * Called when a terminal attempts to connect.
     * <p>
     * Simply triggers {@link #connect(Runnable)} to handle further logic.
     */
    @Override
    public void connect() {
        connect(null);
    }

    /**
     * Writes a byte array to the USB serial port.
     * <p>
     * If an error occurs, disconnects cleanly and reinitializes the connection.
     *
     * @param data Byte array to send.
     */
    @Override
    public void send(byte[] data) {
        try {
            serialPort.write(data, 2000);
        } catch (Exception e) {
            e.printStackTrace();

            onDisconnect();
            stopListening();
            resetBuffer();
            closeConnection();
            connectUsb(null);
        }
    }

    private boolean printerEnabled = true;

    /**
     * Records whether the terminal has a printer.
     *
     * @param printerEnabled whether the terminal has a printer.
     */
    @Override
    public void setPrinterEnabled(boolean printerEnabled) {
        this.printerEnabled = printerEnabled;
    }

    @Override
    public boolean isPrinterEnabled() {
        return printerEnabled;
    }

    /**
     * Called to prepare the USB device connection.
     * <p>
     * If USB permission is unknown or granted, attempts to connect immediately.
     * Registers a {@link BroadcastReceiver} to track USB permission changes;
     * a denied permission runs the callback.
     *
     * @param callback Runnable to execute on failure.
     */
    @Override
    public void connect(Runnable callback) {
        grantReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.fenlalio.slavesdk.GRANT_USB")) {
                    permissionState = intent.getBooleanExtra("permission", false) ? PermissionState.Granted : PermissionState.Unknown;
                    if (permissionState == PermissionState.Granted) {
                        connectUsb(callback);
                    } else {
                        if (callback != null) {
                            callback.run();
                        }
                    }
                }
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SdkFacade.getContext().registerReceiver(grantReceiver, new IntentFilter("com.fenlalio.slavesdk.GRANT_USB"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            SdkFacade.getContext().registerReceiver(grantReceiver, new IntentFilter("com.fenlalio.slavesdk.GRANT_USB"));
        }
        if (permissionState == PermissionState.Unknown || permissionState == PermissionState.Granted) {
            connectUsb(callback);
        }
    }

    @Override
    public MessageQueue getQueue() {
        return queue;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * A thread whose creation starts a session.
     */
    private class ReaderThread extends Thread {
        boolean stopped = false;

        /**
         * Starts session initialization when the thread is created.
         */
        public ReaderThread() {
            try {
                if (queue == null) {
                    queue = new MessageQueue();
                }
                Thread.sleep(350);

                TransactionUtils.readyNotified = false;

                SessionSyncTask stask = new SessionSyncTask();
                stask.startWithRetry();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Does nothing.
         */
        @Override
        public void run() {
        }
    }
}
