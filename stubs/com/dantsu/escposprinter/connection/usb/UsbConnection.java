// Stand-in for the ESC/POS thermal printer library's (DantSu, not served here)
// com.dantsu.escposprinter.connection.usb.UsbConnection: a USB printer; the job goes to the bulk OUT
// endpoint of the device's printer-class interface.
package com.dantsu.escposprinter.connection.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.dantsu.escposprinter.connection.DeviceConnection;

import java.io.IOException;
import java.io.OutputStream;

public class UsbConnection extends DeviceConnection {
    private final UsbManager usbManager;
    private final UsbDevice usbDevice;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;

    public UsbConnection(UsbManager usbManager, UsbDevice usbDevice) {
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
    }

    public UsbDevice getDevice() {
        return usbDevice;
    }

    static UsbInterface printerInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                return device.getInterface(i);
            }
        }
        return null;
    }

    @Override
    public UsbConnection connect() throws IOException {
        if (isConnected()) return this;
        usbInterface = printerInterface(usbDevice);
        UsbEndpoint endpoint = null;
        for (int i = 0; usbInterface != null && i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint e = usbInterface.getEndpoint(i);
            if (e.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && e.getDirection() == UsbConstants.USB_DIR_OUT) {
                endpoint = e;
            }
        }
        if (endpoint == null) throw new IOException("no printer bulk OUT endpoint on " + usbDevice.getDeviceName());
        connection = usbManager.openDevice(usbDevice);
        if (connection == null || !connection.claimInterface(usbInterface, true)) {
            throw new IOException("cannot open the USB printer " + usbDevice.getDeviceName());
        }
        final UsbEndpoint out = endpoint;
        outputStream = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (connection.bulkTransfer(out, b, off, len, 10000) < 0) {
                    throw new IOException("USB bulk transfer failed");
                }
            }
        };
        return this;
    }

    @Override
    public UsbConnection disconnect() {
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
        outputStream = null;
        return this;
    }
}
