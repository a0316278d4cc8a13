/*
 * Runs the SDK link over Bluetooth LE, kept as one shared instance. connect opens the GATT link,
 * and gattCallback then discovers services, enables notifications on the read characteristic and,
 * once that descriptor write succeeds, creates the MessageQueue and starts session sync. send cuts
 * outgoing bytes into 200-byte chunks for a GattWriter thread that writes them in turn to the
 * write characteristic. Notifications are gathered in the callback's buffer and split into
 * length-prefixed frames that are handed to the queue.
 */
package com.fenlalio.slavesdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import app.terminal.BluetoothDeviceCallback;

import com.google.common.io.BaseEncoding;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

class GattTransport {
    private static GattTransport instance = null;
    private static final String LOG_TAG = "GattTransport";
    private BluetoothDevice device = null;
    private BluetoothGatt gatt = null;
    private GattWriter writer = null;
    MessageQueue queue = null;
    private boolean connected = false;
    boolean enabled = true;
    private List<BluetoothDeviceCallback> listeners = new ArrayList<BluetoothDeviceCallback>();

    public static synchronized GattTransport getInstance() {
        if (instance == null) {
            instance = new GattTransport();
        }
        return instance;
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
     * Splits recursively: 450 bytes go out as chunks of 200, 200 and 50. remnant is sized with
     * chunkSize, which equals blockSize whenever that branch runs. Needs writer to exist, which
     * send ensures before calling.
     */
    private void writeChunks(byte[] bytes) {
        int chunkSize = 200;
        int blockSize = Math.min(bytes.length, chunkSize);
        byte[] chunk = new byte[blockSize];
        System.arraycopy(bytes, 0, chunk, 0, blockSize);
        writer.enqueue(chunk);
        if (blockSize < bytes.length) {
            byte[] remnant = new byte[bytes.length - chunkSize];
            System.arraycopy(bytes, chunkSize, remnant, 0, remnant.length);
            writeChunks(remnant);
        }
    }


    public BluetoothDevice getDevice() {
        return device;
    }

    boolean isConnected() {
        return connected;
    }

    /**
     * Also run from the callback when the stack reports a disconnect. The writer is dropped so the
     * next send builds one for the new link and characteristic.
     */
    void disconnect() {
        connected = false;
        device = null;
        queue = null;
        TransactionUtils.transactionRunning = false;
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        if (writer != null) {
            writer.interrupt();
            writer = null;
        }
    }

    void addListener(BluetoothDeviceCallback l) {
        listeners.add(l);
    }

    /**
     * connected turns true as soon as the request is made, before STATE_CONNECTED arrives;
     * autoConnect is false, asking for a direct connection, and every later step runs in
     * gattCallback.
     */
    void connect(BluetoothDevice d) {
        disconnect();
        device = d;
        connected = true;
        gatt = d.connectGatt(SdkFacade.getContext(), false, gattCallback);
    }

    /**
     * Needs services discovered on the current link, since the service and characteristic are
     * looked up on every call. The writer is made on the first send after a connect and bound to
     * this characteristic and to the gatt object of that moment.
     */
    void send(byte[] bytes) {
        BluetoothGattCharacteristic writeCharacteristic =
                gatt.getService(UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb"))
                        .getCharacteristic(UUID.fromString("d44bc439-abfd-45a2-b575-925416129600"));
        if (writer == null) {
            writer = new GattWriter();
            writer.characteristic = writeCharacteristic;
            writer.start();
        }
        writeChunks(bytes);
    }

    /**
     * Sole consumer of the chunks queued by writeChunks; enqueue and the drain loop meet on this
     * object's monitor through the ready flag.
     */
    private class GattWriter extends Thread {
        private BluetoothGattCharacteristic characteristic;
        // the link this writer was made for; disconnect clears the outer field while it writes
        private final BluetoothGatt link = gatt;
        private boolean ready = false;
        private List<byte[]> queue = Collections.synchronizedList(new ArrayList<byte[]>());

        /**
         * Sleeps on the monitor until enqueue sets ready, writes the queued chunks in order with a
         * 200-millisec pause between consecutive writes, then sleeps again once the queue is
         * empty.
         */
        private void drainQueue() {
            while (true) {
                synchronized (this) {
                    while (!ready) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (Thread.interrupted()) {
                    return;
                }
                while (!(queue.size() <= 0)) {
                    if (queue.get(0) == null) {
                        queue.remove(0);
                        continue;
                    }
                    // A chunk is removed before it is written, so one whose setValue or
                    // writeCharacteristic fails is dropped, not retried; the next write waits only
                    // for the fixed pause, not for onCharacteristicWrite.
                    if (characteristic.setValue(queue.remove(0))) {
                        if (link.writeCharacteristic(characteristic)) {
                            Log.e(LOG_TAG, "write succeed");
                        }
                    }
                    if (queue.size() > 0) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Checked and cleared under the lock enqueue takes, so no wakeup is lost.
                synchronized (this) {
                    if (queue.size() == 0) {
                        ready = false;
                    }
                }
            }
        }

        /**
         * Runs on the sender's thread; adding, setting ready and notifying all happen while
         * holding the writer's monitor.
         */
        synchronized void enqueue(byte[] bytes) {
            queue.add(bytes);
            ready = true;
            notify();
        }

        @Override
        public void run() {
            drainQueue();
        }
    }

    /**
     * Its state spans notifications: inputBuffer holds unprocessed bytes from position 0, count is
     * how many there are, and responseLength is the current frame's length, or -1 while the header
     * is unread.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        ByteBuffer inputBuffer = ByteBuffer.allocate(65538);
        int count = 0;
        int responseLength = -1;

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Listeners hear onConnected when the link comes up, before services are discovered,
            // notifications are enabled or session sync has started.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // A frame cut off on an earlier link is dropped.
                inputBuffer.clear();
                count = 0;
                responseLength = -1;
                gatt.discoverServices();
                if (listeners != null) {
                    for (BluetoothDeviceCallback cb : listeners) {
                        cb.onConnected(device);
                    }
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Closes the gatt passed to this callback, then clears the transport, which closes
                // its own gatt field too.
                gatt.close();
                disconnect();
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(LOG_TAG, "onServicesDiscovered");
                // Runs on a separate thread so the one-second pause does not hold up the callback.
                // Enabling the notification locally and writing the standard client characteristic
                // configuration descriptor are both needed for the terminal's notifications to
                // arrive; the result comes back in onDescriptorWrite.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        UUID serviceUUID = UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb");
                        UUID readChUUID = UUID.fromString("d44bc439-abfd-45a2-b575-925416129601");
                        BluetoothGattCharacteristic readCharacteristic =
                                gatt.getService(serviceUUID).getCharacteristic(readChUUID);
                        if (gatt.setCharacteristicNotification(readCharacteristic, true)) {
                            BluetoothGattDescriptor descriptor = readCharacteristic
                                    .getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                            if (descriptor != null) {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                if (gatt.writeDescriptor(descriptor)) {
                                    Log.e(LOG_TAG, "write descr");
                                }
                            }
                        }
                    }
                }).start();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.e(LOG_TAG, "write ret " + status);
        }

        // Runs whenever at least two bytes are buffered. With count 14 and a header giving 10, the
        // first 10 bytes are dispatched, the other 4 move to the start of the buffer, count
        // becomes 4 and the method runs again for the next header; with count 6 it returns to wait
        // for more notifications.
        private void processFrame() {
            // the first two bytes of a frame hold its total length
            if (responseLength < 0) {
                // Parsed once per frame as a big-endian number that counts the header itself: 0x00
                // 0x0A gives 10, of which 8 are payload.
                responseLength = Integer.parseInt(BaseEncoding.base16().encode(inputBuffer.array(), 0, 2), 16);
            }
            if (count >= responseLength) {
                logResponse(inputBuffer.array(), responseLength);
                MposResponse response = MposResponse.parse(inputBuffer.array(), 2, responseLength);
                if (queue == null) {
                    queue = new MessageQueue();
                }
                // Handling errors are only printed, so the leftover and reset steps below still
                // run and the buffer stays in step with the stream.
                try {
                    queue.onResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (count > responseLength) {
                    byte[] originalArray = inputBuffer.array();
                    inputBuffer.clear();
                    byte[] chunk = new byte[count - responseLength];
                    System.arraycopy(originalArray, responseLength, chunk, 0, count - responseLength);
                    inputBuffer.put(chunk);
                    count -= responseLength;
                    responseLength = -1;
                    // One byte of the next frame does not yet hold its length; the next
                    // notification completes it.
                    if (count >= 2) {
                        processFrame();
                    }
                } else {
                    count = 0;
                    responseLength = -1;
                    inputBuffer.clear();
                }
            }
        }

        // Appends each notification after the bytes already held, so one frame may span several
        // notifications and one notification may carry several frames; more bytes than the
        // buffer's remaining space make put throw BufferOverflowException.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.e(LOG_TAG, "onCharacteristicChanged");
            byte[] bytes = characteristic.getValue();
            if (bytes == null || bytes.length == 0) {
                return;
            }
            inputBuffer.put(bytes);
            count += bytes.length;
            if (count >= 2) {
                processFrame();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.e(LOG_TAG, "onDescriptorWrite ret " + status);
            // A successful descriptor write is the last step of the connect sequence and the only
            // place session sync starts for this transport; a failed one leaves the link up
            // without it.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (queue == null) {
                    queue = new MessageQueue();
                }
                try {
                    Thread.sleep(350);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                TransactionUtils.readyNotified = false;
                new SessionSyncTask().startWithRetry();
            }
        }
    };
}
