/*
 * Runs the SDK link to a terminal over an already-connected Bluetooth socket, kept as one shared
 * instance. connect tears down any earlier link, then builds a BluetoothReader whose constructor
 * takes the socket's streams, publishes the output stream and a MessageQueue through the outer
 * fields and starts session sync. The reader thread polls the input, cuts it into length-prefixed
 * frames and hands each parsed MposResponse to the queue. write sends raw bytes on the published
 * stream.
 */
package com.fenlalio.slavesdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import app.terminal.BluetoothDeviceCallback;

import com.google.common.io.BaseEncoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

class ClassicTransport {

    private static ClassicTransport instance = null;
    private BluetoothSocket socket = null;
    private BluetoothDevice device = null;
    private BluetoothReader reader = null;
    MessageQueue queue = null;
    /**
     * Set only by BluetoothReader's constructor, so write works only after connect has built a
     * reader; closeStreams and disconnect set it back to null.
     */
    OutputStream output = null;
    private boolean connected = false;
    boolean enabled = true;
    private List<BluetoothDeviceCallback> listeners = new ArrayList<BluetoothDeviceCallback>();

    private BluetoothAdapter getAdapter() {
        BluetoothManager btManager = (BluetoothManager) SdkFacade.getContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        return btManager.getAdapter();
    }

    public static synchronized ClassicTransport getInstance() {
        if (instance == null) {
            instance = new ClassicTransport();
        }
        return instance;
    }

    /**
     * Synchronized with a null check so only one reader exists per connection; disconnect clears
     * the field so the next connect builds a fresh one.
     */
    private synchronized void startReader() {
        if (reader == null) {
            reader = new BluetoothReader(socket);
            reader.start();
        }
    }

    /**
     * Copies the first count bytes, decodes them as UTF-8 and turns every character outside the
     * listed set into an asterisk, so binary parts of a frame log as runs of asterisks.
     */
    private void logResponse(byte[] bytes, int count) {
        byte[] correctSizeBytes = new byte[count];
        System.arraycopy(bytes, 0, correctSizeBytes, 0, count);
        String message = "";
        try {
            message = new String(correctSizeBytes, "UTF-8");
            message = message.replaceAll("[^\\dA-Za-z=><.,:;%#$&*-+!@^()\"{} ]", "*");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.logDebug("MPOS RESPONSE", message);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    boolean isConnected() {
        return connected;
    }

    /**
     * Also called by the reader thread itself when the adapter goes off. The streams and socket
     * are closed before the reader is interrupted, and the field is cleared so a later connect
     * starts a new reader.
     */
    void disconnect() {
        connected = false;
        output = null;
        device = null;
        queue = null;
        TransactionUtils.transactionRunning = false;
        if (reader != null) {
            reader.closeStreams();
            reader.interrupt();
            reader = null;
        }
    }

    void addListener(BluetoothDeviceCallback l) {
        listeners.add(l);
    }

    /**
     * Teardown comes first because disconnect would otherwise null the new device. The reader's
     * constructor runs on this thread, so the call blocks at least 350 millisec and session sync
     * starts before listeners hear onConnected.
     */
    void connect(BluetoothDevice d, BluetoothSocket s) {
        disconnect();
        device = d;
        socket = s;
        connected = true;
        startReader();
        if (listeners != null) {
            for (BluetoothDeviceCallback cb : listeners) {
                cb.onConnected(d);
            }
        }
    }

    void write(byte[] bytes) throws IOException {
        output.write(bytes);
    }

    private class BluetoothReader extends Thread {
        private InputStream input = null;
        private BluetoothAdapter adapter;

        public BluetoothReader(BluetoothSocket s) {
            try {
                input = s.getInputStream();
                output = s.getOutputStream();
                adapter = getAdapter();
                if (queue == null) {
                    queue = new MessageQueue();
                }
                Thread.sleep(350);
                TransactionUtils.readyNotified = false;
                new SessionSyncTask().startWithRetry();
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }

        void closeStreams() {
            try {
                if (input != null) {
                    input.close();
                }
                input = null;
                if (output != null) {
                    output.close();
                }
                output = null;
                if (socket != null) {
                    socket.close();
                }
                socket = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            int count = 0;
            int responseLength;
            byte[] byteBuffer = new byte[4096];
            while (!Thread.interrupted()) {
                try {
                    if (adapter.isEnabled()) {
                        if (input.available() > 0) {
                            // Asks only for the header bytes still missing, so a two-byte header
                            // split across reads is assembled over several passes.
                            count += input.read(byteBuffer, count, 2 - count);
                            if (count == 2) {
                                // The two header bytes are hex-encoded and read as one big-endian
                                // number, the frame's total length including the header: 0x01 0x04
                                // gives "0104", which is 260.
                                responseLength = Integer.parseInt(BaseEncoding.base16().encode(byteBuffer).substring(0,
                                        2 + 2), 16);
                                // A length below 2 cannot cover the header, so the bytes are
                                // dropped and the header search restarts.
                                if (responseLength < count) {
                                    byteBuffer = new byte[4096];
                                    count = 0;
                                    continue;
                                }
                                // Frames longer than 4096 bytes get a buffer of exactly their
                                // length that keeps the header already read.
                                if (responseLength > byteBuffer.length) {
                                    byte[] frameBuffer = new byte[responseLength];
                                    System.arraycopy(byteBuffer, 0, frameBuffer, 0, count);
                                    byteBuffer = frameBuffer;
                                }
                                int read;
                                // Reads until the frame is complete or read returns 0 or less; for
                                // the 260-byte example it asks for 258 bytes, in as many pieces as
                                // they arrive.
                                do {
                                    read = input.read(byteBuffer, count, responseLength - count);
                                    count += read;
                                } while (read > 0 && count < responseLength);
                                logResponse(byteBuffer, count);
                                MposResponse response = MposResponse.parse(byteBuffer, 2, count);
                                if (queue == null) {
                                    queue = new MessageQueue();
                                }
                                queue.onResponse(response);
                                byteBuffer = new byte[4096];
                                count = 0;
                            }
                        } else {
                            long SLEEP_WAIT_TIME = 200;
                            Thread.sleep(SLEEP_WAIT_TIME);
                        }
                    } else {
                        disconnect();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }
}
