// Stand-in for the ESC/POS thermal printer library's (DantSu, not served here)
// com.dantsu.escposprinter.connection.usb.UsbPrintersConnections: finds the USB printers attached.
package com.dantsu.escposprinter.connection.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class UsbPrintersConnections {

    /** The first attached device with a printer-class interface, or null. */
    public static UsbConnection selectFirstConnected(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) return null;
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (UsbConnection.printerInterface(device) != null) {
                return new UsbConnection(usbManager, device);
            }
        }
        return null;
    }
}
