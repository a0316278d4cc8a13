package usbserial;

import android.hardware.usb.UsbDevice;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the USB serial driver library: a CDC-ACM (USB communications class) driver with one
 * serial port per device. getSupportedDevices lists the vendor/product ids it takes; the one entry
 * is the CDC-ACM virtual COM port id the stand-in payment terminal presents.
 */
public class UsbSerialDriver implements UsbDriver {
    public static final int VENDOR_ID = 0x0483;
    public static final int PRODUCT_ID = 0x5740;

    private final UsbDevice device;
    private final List<SerialPort> ports;

    public UsbSerialDriver(UsbDevice device) {
        this.device = device;
        this.ports = Collections.singletonList(new SerialPort(device));
    }

    /** Vendor id to the product ids of that vendor that this driver serves. */
    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> ids = new HashMap<>();
        ids.put(VENDOR_ID, new int[]{PRODUCT_ID});
        return ids;
    }

    @Override
    public List<SerialPort> getPorts() {
        return ports;
    }

    @Override
    public UsbDevice getUsbDevice() {
        return device;
    }
}
