package com.fenlalio.slavesdk;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.InputStream;
import java.util.function.Consumer;

/**
 * Robolectric's USB device connection with a bulk IN path. The stock shadow writes every bulk
 * transfer to its outgoing stream, whatever the endpoint's direction, and hands incoming data only
 * to a UsbRequest; the SDK's transports read with bulkTransfer on their IN endpoint. Here OUT
 * transfers go to getOutgoingDataStream() and IN transfers take what writeIncomingData() gave.
 * The first interface claim hands the connection to onOpen, where a test attaches the terminal.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowBulkUsbConnection extends ShadowUsbDeviceConnection {
    public static volatile Consumer<ShadowBulkUsbConnection> onOpen;

    private final ByteQueue toDevice = new ByteQueue();
    private final ByteQueue toHost = new ByteQueue();
    private boolean opened;

    @Implementation
    @Override
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        boolean first;
        synchronized (this) {
            first = !opened;
            opened = true;
        }
        Consumer<ShadowBulkUsbConnection> attach = onOpen;
        if (first && attach != null) attach.accept(this);
        return true;
    }

    @Implementation
    @Override
    protected boolean releaseInterface(UsbInterface intf) {
        return true;
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
            return toHost.take(buffer, offset, length, Math.max(timeout, 2000));
        }
        return toDevice.put(buffer, offset, length) ? length : -1;
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    protected void close() {
        toDevice.close();
    }

    /** What the host wrote to its OUT endpoints. */
    @Override
    public InputStream getOutgoingDataStream() {
        return toDevice.stream();
    }

    /** Data for the host's next IN transfers. */
    @Override
    public void writeIncomingData(byte[] data) {
        toHost.put(data, 0, data.length);
    }

    /** Ends the device side: the outgoing stream reports its end. */
    void detach() {
        toDevice.close();
        toHost.close();
    }
}
