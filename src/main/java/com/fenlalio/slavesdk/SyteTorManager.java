/*
 * Keeps one USB link to a peer device through the comm library and turns its byte stream into
 * MposResponse objects on a MessageQueue. connect() registers a receiver for the USB permission
 * answer and calls connectUsb. On a worker thread, connectUsb drops any earlier link, picks a peer
 * passing isPax(), asks for permission when needed, connects, and starts ListenThread to read
 * length-prefixed messages. send() writes to the link and, on failure, tears everything down and
 * reconnects. activeConnection, listenThread and queue are shared across the caller, worker and
 * listener threads.
 */
package com.fenlalio.slavesdk;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import com.google.common.io.BaseEncoding;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import app.terminal.BluetoothDeviceCallback;
import comm.CommInterface;
import comm.CommState;
import commexception.CommException;
import sytetor.CommFactory;
import sytetor.CommLog;

public class SyteTorManager implements SlaveDevice {

    private static SyteTorManager instance;
    /**
     * Peer chosen by findPaxDevice, or null when none was found.
     */
    private CommInterface.PeerDevice deviceInfo;
    /**
     * startListening creates this only when null, and resetState and connectUsb null it, so each
     * connect can start one new listener.
     */
    private ListenThread listenThread = null;
    /**
     * The connected CommInterface, or null; ListenThread, send and isConnected all read it.
     */
    private CommState activeConnection;
    private BluetoothDeviceCallback callback;
    private BroadcastReceiver usbReceiver;
    /**
     * Unknown lets connectUsb ask for USB permission, Requested makes connect() only wait for the
     * broadcast, and Granted skips the permission check; a denial goes back to Unknown, so the
     * next connect asks again.
     */
    private PermissionState permissionState = PermissionState.Unknown;

    private enum PermissionState {
        Unknown, Requested, Granted, Denied
    }

    /**
     * Created lazily by ListenThread and dropped on every reset, so getQueue can return null.
     */
    MessageQueue queue = null;

    boolean printerEnabled = true;

    private CommInterface connection;

    private SyteTorManager() {
        this.connection = CommFactory.forContext(SdkFacade.getContext()).build();
        CommLog.setLevel(CommLog.Level.DEBUG_LEVEL_NONE);
    }

    /**
     * The null check sits inside a synchronized method, so two callers cannot both start a
     * listener.
     */
    private synchronized void startListening() {
        if (listenThread == null) {
            listenThread = new ListenThread();
            listenThread.start();
        }
    }

    private class ListenThread extends Thread {

        boolean stopRequested = false;

        /**
         * This runs on the caller's thread before start(): it makes the queue if needed, waits 350
         * ms, clears TransactionUtils.readyNotified and starts a SessionSyncTask with retry.
         */
        public ListenThread() {
            try {
                if (queue == null) {
                    queue = new MessageQueue();
                }
                Thread.sleep(350);
                TransactionUtils.readyNotified = false;
                SessionSyncTask syncTask = new SessionSyncTask();
                syncTask.startWithRetry();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {

            Log.d("COMM LOG", "START LISTENING THREAD");
            // data collects one whole message; only the first two bytes of sizeData matter, as the
            // length header.
            byte data[] = new byte[4096];
            byte sizeData[] = new byte[4096];
            // Without a connection, the thread only starts a new connect attempt and ends without
            // reading.
            if (activeConnection == null) {
                connect();
                return;
            }
            activeConnection.setRecvTimeout(120000);

            // bytes of the current message received so far
            int position = 0;
            // bytes received past the current message: the start of the next one
            byte[] pending = new byte[0];
            // stopRequested is checked once per pass, so a stop takes effect only after the
            // current recv returns.
            while (!stopRequested) {
                try {

                    int messageLength = 0;
                    // Leftover bytes are handled before reading again, so the start of a following
                    // message is not lost.
                    byte firstCommResponse[] = pending.length > 0 ? pending : activeConnection.recv();
                    pending = new byte[0];
                    if (firstCommResponse.length > 0) {

                        // the first two bytes hold the message length as hex
                        int copyLengh = Math.min(2 - position, firstCommResponse.length);
                        // If a read brings fewer than two bytes, position stays below 2 and the
                        // next pass adds the rest of the header at that offset.
                        System.arraycopy(firstCommResponse, 0, sizeData, position, copyLengh);
                        System.arraycopy(firstCommResponse, 0, data, position, firstCommResponse.length);
                        position += firstCommResponse.length;

                        if (position >= 2) {

                            // The two header bytes are hex-encoded and read back as a number: 0x00
                            // 0x1A gives "001A", so messageLength is 26, counting the header,
                            // since the message spans data[0..messageLength).
                            messageLength = Integer.parseInt(BaseEncoding.base16().encode(sizeData).substring(0, 4), 16);
                            // Extra bytes go to pending: with messageLength 26 and 30 bytes read,
                            // bytes 26 to 29 are kept and position drops to 26.
                            if (position > messageLength) {
                                pending = Arrays.copyOfRange(data, messageLength, position);
                                position = messageLength;
                            }

                            if (position < messageLength) {

                                // The rest must arrive within 5000 ms; each read copies only what
                                // is still missing and keeps its remainder in pending. If the
                                // deadline passes first, the shorter message is still logged and
                                // parsed.
                                long timeout = System.currentTimeMillis() + 5000;

                                do {
                                    byte nextCommResponse[] = activeConnection.recv();
                                    copyLengh = messageLength - position < nextCommResponse.length ? messageLength - position : nextCommResponse.length;
                                    System.arraycopy(nextCommResponse, 0, data, position, copyLengh);
                                    position += copyLengh;
                                    pending = Arrays.copyOfRange(nextCommResponse, copyLengh, nextCommResponse.length);
                                } while ((position < messageLength) && (System.currentTimeMillis() < timeout));
                            }
                            logResponse(data, position);
                            MposResponse response = MposResponse.parse(data, 2, position);
                            if (queue == null) {
                                queue = new MessageQueue();
                            }
                            queue.onResponse(response);
                            position = 0;
                            data = new byte[4096];
                            sizeData = new byte[4096];
                        }
                    } else {
                        Thread.sleep(200);
                    }
                } catch (Exception e) {
                    // A failure drops the partial message and restarts with empty buffers; pending
                    // is kept.
                    e.printStackTrace();
                    Log.d("COMM LOG", "CLEAN BUFFER");
                    data = new byte[4096];
                    sizeData = new byte[4096];
                    position = 0;
                }
            }
            Log.d("COMM LOG", "STOP LISTENING flag=" + stopRequested);
        }
    }

    /**
     * Copies the first position bytes, decodes them as UTF-8 and replaces every character outside
     * a fixed set of letters, digits, spaces and punctuation with '*' before logging.
     */
    private void logResponse(byte[] buffer, int position) {
        byte[] data = new byte[position];
        System.arraycopy(buffer, 0, data, 0, position);

        String strRes = "";
        try {
            strRes = new String(data, "UTF-8");
            strRes = strRes.replaceAll("[^\\dA-Za-z=><.,:;%#$&*-+!@^()\"{} ]", "*");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.logDebug("MPOS RESPONSE", strRes);
    }

    /**
     * Resets the link, ignoring failure, then forgets the connection, listener and queue and
     * builds a new CommInterface; the old listener is not signalled here, which is left to
     * stopListening.
     */
    private void resetState() {
        try {
            Log.d("COMM LOG", "RESET");
            activeConnection.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        activeConnection = null;
        listenThread = null;
        queue = null;
        connection = CommFactory.forContext(SdkFacade.getContext()).build();
    }

    private void stopListening() {
        try {
            Log.d("COMM LOG", "STOP LISTENING");
            listenThread.stopRequested = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelReceive() {
        try {
            Log.d("COMM LOG", "CANCEL RECEIVE");
            activeConnection.cancelRecv();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disconnectDevice() {
        try {
            Log.d("COMM LOG", "DISCONNECT");
            if (activeConnection != null) activeConnection.disconnect();
            activeConnection = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized SyteTorManager getInstance() {
        if (instance == null) instance = new SyteTorManager();
        return instance;
    }

    private void findPaxDevice() {
        // Cleared first, so a search that finds nothing leaves null, which connectUsb checks.
        deviceInfo = null;

        ArrayList<CommInterface.PeerDevice> pcds;
        pcds = connection.getPeerDevices();
        if (pcds.size() == 0) return;
        for (int i = 0; i < pcds.size(); i++) {
            if (pcds.get(i).isPax()) {
                deviceInfo = pcds.get(i);
                break;
            }
        }
    }

    /**
     * Runs the whole connect on a new thread, so the caller does not wait on USB; onFailure, when
     * given, runs on that thread if no device is found or the connect fails.
     */
    private void connectUsb(Runnable onFailure) {

        new Thread(new Runnable() {
            public void run() {

                if (activeConnection != null) {
                    // Each teardown step has its own try, so a failing cancelRecv or reset still
                    // lets disconnect run.
                    try {
                        activeConnection.cancelRecv();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        activeConnection.reset();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        activeConnection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The old listener is told to stop and every reference is dropped before a fresh
                // CommInterface is built, so no stale state is reused.
                if (listenThread != null) listenThread.stopRequested = true;
                activeConnection = null;
                listenThread = null;
                queue = null;
                connection = CommFactory.forContext(SdkFacade.getContext()).build();
                findPaxDevice();
                if (deviceInfo == null) {
                    Log.d("COMM LOG", "PAX DEVICES NULL. RETURN.");
                    if(onFailure!=null)onFailure.run();
                    return;
                }
                connection.setBlocking(true);
                connection.setUsbDevice(deviceInfo.getDevice(), null, 0);
                activeConnection = connection;
                try {

                    UsbManager usb = (UsbManager) SdkFacade.getContext().getSystemService(Context.USB_SERVICE);
                    // Only the Unknown state asks; coming from Granted the check is skipped, and
                    // after a request the method returns with activeConnection set but not
                    // connected.
                    if(permissionState == PermissionState.Unknown && !usb.hasPermission(deviceInfo.getDevice())) {
                        //usb permission not granted yet
                        //will be called again from usbReceiver broadcast
                        permissionState = PermissionState.Requested;
                        int f = 0;
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) f = PendingIntent.FLAG_MUTABLE;
                        PendingIntent p = PendingIntent.getBroadcast(SdkFacade.getContext(), 0, new Intent(GRANT_USB), f);
                        usb.requestPermission(deviceInfo.getDevice(), p);
                        return;

                    }

                    Log.d("COMM LOG", "TRY TO CONNECT");
                    // On success, the optional callback is told and listening starts; a
                    // CommException disconnects and runs onFailure.
                    activeConnection.connect();
                    if (callback != null) {
                        callback.onConnected(null);
                    }
                    startListening();
                } catch (CommException e) {
                    e.printStackTrace();
                    Log.d("COMM LOG", "FAIL TO CONNECT");
                    if (activeConnection != null) disconnectDevice();
                    if(onFailure!=null)onFailure.run();
                }
            }
        }).start();
    }

    @Override
    public void connect() {
        connect(null);
    }

    @Override
    public void send(byte[] data) {
        // Any send failure, a null activeConnection included, runs this teardown in order and
        // reconnects with no onFailure.
        try {
            Log.d("COMM LOG", "TRY SEND DATA");
            activeConnection.send(data);

        } catch (Exception e) {
            e.printStackTrace();
            cancelReceive();
            stopListening();
            resetState();
            disconnectDevice();
            connect();
        }
    }

    @Override
    public void setPrinterEnabled(boolean printerEnabled) {
        this.printerEnabled = printerEnabled;
    }

    @Override
    public boolean isPrinterEnabled() {
        return printerEnabled;
    }

    /**
     * Action of the USB permission broadcast: the PendingIntent in connectUsb sends it and
     * usbReceiver filters on it.
     */
    private final static String GRANT_USB = "com.fenlalio.slavesdk.GRANT_USB";

    @Override
    public void connect(Runnable onFailure) {
        // Only the newest receiver stays registered, so one permission answer starts one connect.
        if (usbReceiver != null) {
            try {
                SdkFacade.getContext().unregisterReceiver(usbReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        usbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(GRANT_USB)) {
                    boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    // A grant continues with connectUsb; a denial returns to Unknown, so the next
                    // connect asks again, and runs onFailure.
                    permissionState = granted? PermissionState.Granted : PermissionState.Unknown;

                    if(permissionState == PermissionState.Granted) connectUsb(onFailure);
                    else {
                        if(onFailure != null)onFailure.run();
                    }
                }
            }
        };
        // From TIRAMISU on, the receiver must declare its export state; not exported keeps other
        // apps' broadcasts out.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)SdkFacade.getContext().registerReceiver(usbReceiver, new IntentFilter(GRANT_USB), Context.RECEIVER_NOT_EXPORTED);
        else SdkFacade.getContext().registerReceiver(usbReceiver, new IntentFilter(GRANT_USB));

        // While a request is pending, this call only replaces the receiver, so the answer
        // continues with this call's onFailure.
        if(permissionState == PermissionState.Unknown || permissionState == PermissionState.Granted) {
            connectUsb(onFailure);
        }
    }

    @Override
    public MessageQueue getQueue() {
        return queue;
    }

    @Override
    public boolean isConnected() {
        if (activeConnection == null) return false;
        return (activeConnection.getState() == CommState.ConnectionState.CONNECTED);

    }

}
