package comm;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.util.ArrayList;

/**
 * A USB host link: lists the attached devices and picks the one to talk to.
 */
public interface CommInterface extends CommState {
    interface PeerDevice {
        UsbDevice getDevice();

        boolean isPax();
    }

    ArrayList<PeerDevice> getPeerDevices();

    void setUsbDevice(UsbDevice usbDevice, UsbInterface usbInterface, int epType);

    void setBlocking(boolean block);
}
