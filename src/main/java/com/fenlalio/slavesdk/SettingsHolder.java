/*
 * Runs the SDK link over a TCP socket instead of Bluetooth, kept as one shared instance. connect
 * records host and port and starts a TcpSocketThread, which opens the socket, notifies listeners
 * with a null device, creates the MessageQueue and starts session sync. That one thread then
 * alternates between sending bytes queued by send and reading length-prefixed frames that it
 * parses and hands to the queue. disconnect, a closed peer or an I/O error stops the thread and
 * clears host, port, queue and the connected flag.
 */
package com.fenlalio.slavesdk;

import app.terminal.BluetoothDeviceCallback;

import com.google.common.io.BaseEncoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SettingsHolder {
    private static SettingsHolder instance = null;
    boolean printerEnabled = true;
    boolean connected = false;
    private List<BluetoothDeviceCallback> listeners;
    private TcpSocketThread socketThread;
    MessageQueue queue;
    private String host;
    private int port;

    SettingsHolder() {
        this.socketThread = null;
        this.queue = null;
        this.listeners = new ArrayList<BluetoothDeviceCallback>();
    }

    public static synchronized SettingsHolder getInstance() {
        if (instance == null) {
            instance = new SettingsHolder();
        }
        return instance;
    }

    private synchronized void startThread() {
        if (socketThread == null) {
            socketThread = new TcpSocketThread(host, port);
            socketThread.start();
        }
    }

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

    /**
     * Teardown comes first because disconnect sets host and port to null; setting them afterwards
     * gives the new thread the right address, which it copies in its constructor.
     */
    void connect(String h, int p) {
        disconnect();
        host = h;
        port = p;
        startThread();
    }

    MessageQueue getQueue() {
        return queue;
    }

    boolean isConnected() {
        return connected;
    }

    /**
     * Also reached from the socket thread itself when the peer closes. closeAll runs before the
     * interrupt, and the field is cleared so a later connect starts a new thread.
     */
    void disconnect() {
        connected = false;
        queue = null;
        host = null;
        port = 0;
        TransactionUtils.transactionRunning = false;
        if (socketThread != null) {
            socketThread.closeAll();
            socketThread.interrupt();
            socketThread = null;
        }
    }

    /**
     * Drops the bytes when no thread is running; queued bytes go out on the thread's next loop
     * pass, not at once.
     */
    void send(byte[] bytes) {
        if (socketThread != null) {
            socketThread.enqueue(bytes);
        }
    }

    private class TcpSocketThread extends Thread {
        private Socket socket = null;
        private InputStream input = null;
        private OutputStream output = null;
        private List<byte[]> outgoing = Collections.synchronizedList(new ArrayList<byte[]>());
        private String host;
        private int port;

        public TcpSocketThread(String h, int p) {
            host = h;
            port = p;
        }

        /**
         * Also empties the unsent queue and forgets host and port; a failing close skips the
         * remaining steps.
         */
        void closeAll() {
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
                if (outgoing != null) {
                    outgoing.clear();
                }
                host = null;
                port = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void enqueue(byte[] bytes) {
            outgoing.add(bytes);
        }

        @Override
        public void run() {
            int count = 0;
            int responseLength;
            byte[] byteBuffer = new byte[4096];
            // Failures here, including the 5-second connect timeout, are only printed; the loop
            // below then finds the socket unconnected and calls disconnect.
            try {
                socket = new Socket();
                socket.connect(new InetSocketAddress(InetAddress.getByName(host), port), 5000);
                // Listeners get null because this link has no Bluetooth device.
                connected = socket.isConnected();
                if (connected && listeners != null) {
                    for (BluetoothDeviceCallback cb : listeners) {
                        cb.onConnected(null);
                    }
                }
                input = socket.getInputStream();
                output = socket.getOutputStream();
                if (queue == null) {
                    queue = new MessageQueue();
                }
                TransactionUtils.readyNotified = false;
                new SessionSyncTask().startWithRetry();
            } catch (IOException e) {
                e.printStackTrace();
            }
            while (!Thread.interrupted()) {
                try {
                    if (socket.isConnected()) {
                        // Every queued send is written before any reading, with one flush once the
                        // queue is empty; null or empty entries are skipped.
                        while (!outgoing.isEmpty()) {
                            if (outgoing.get(0) == null || outgoing.get(0).length == 0) {
                                outgoing.remove(0);
                                continue;
                            }
                            output.write(outgoing.remove(0));
                            if (outgoing.isEmpty()) {
                                output.flush();
                            }
                        }
                        // also when the timed read below has brought in both length bytes
                        if (count == 2 || input.available() > 0) {
                            // Asks only for the header bytes still missing; with count already 2
                            // it asks for none and goes straight on to the length check.
                            count += input.read(byteBuffer, count, 2 - count);
                            if (count == 2) {
                                // Big-endian two-byte total length including the header, as in the
                                // Bluetooth transport; below 2 the bytes are dropped, above 4096 a
                                // frame-sized buffer is made.
                                responseLength = Integer.parseInt(BaseEncoding.base16().encode(byteBuffer).substring(0,
                                        2 + 2), 16);
                                if (responseLength < count) {
                                    byteBuffer = new byte[4096];
                                    count = 0;
                                    continue;
                                }
                                if (responseLength > byteBuffer.length) {
                                    byte[] frameBuffer = new byte[responseLength];
                                    System.arraycopy(byteBuffer, 0, frameBuffer, 0, count);
                                    byteBuffer = frameBuffer;
                                }
                                int read;
                                // Blocks until the whole frame is in, with no timeout, since the
                                // timed read resets the socket timeout to 0 in its finally block.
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
                            // waits up to 200 millisec for data; -1 means the terminal closed the link
                            int SLEEP_WAIT_TIME = 200;
                            socket.setSoTimeout(SLEEP_WAIT_TIME);
                            try {
                                // Reads at most the missing header bytes, so a partial header
                                // carries over to the next pass through count.
                                int read = input.read(byteBuffer, count, 2 - count);
                                if (read == -1) {
                                    disconnect();
                                    break;
                                }
                                count += read;
                            } catch (SocketTimeoutException timeout) {
                                // nothing arrived
                            } finally {
                                socket.setSoTimeout(0);
                            }
                        }
                    } else {
                        disconnect();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed read or write ends the link as a closed one does.
                    if (socketThread == this) {
                        disconnect();
                    }
                    break;
                }
            }
        }
    }
}
