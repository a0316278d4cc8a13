package usbserial;

import android.hardware.usb.UsbDevice;

import java.util.List;

/**
 * Stand-in for the USB serial driver library's driver type (a USB device and its serial ports).
 */
public interface UsbDriver {
    List<SerialPort> getPorts();

    UsbDevice getUsbDevice();
}
