/*
 * Chooses the SlaveDevice for the SDK and caches it in a static field. On first use, getInstance
 * picks a UsbConnection when an attached USB device matches a vendor and product ID pair from
 * UsbSerialDriver's supported list, and SyteTorManager otherwise. reset clears the cache so the
 * next getInstance detects again.
 */
package com.fenlalio.slavesdk;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import usbserial.UsbSerialDriver;

import java.util.Iterator;
import java.util.Map;

/**
 * Creates and holds instance of SlaveDevice
 */
public class SlaveDeviceProvider {
    public static SlaveDevice instance;

    public static SlaveDevice getInstance() {
        if (instance == null) {
            instance = detectDevice();
        }
        return instance;
    }

    private static SlaveDevice detectDevice() {
        UsbManager usbManager = (UsbManager) SdkFacade.getContext().getSystemService(Context.USB_SERVICE);

        // With no USB devices attached, SyteTorManager is used.
        if (usbManager.getDeviceList().isEmpty()) {
            return SyteTorManager.getInstance();
        }

        UsbDevice supportedDevice = null;
        // The first matching device ends the search. Only its presence matters, since the device
        // itself is not passed on.
        Iterator<UsbDevice> iterator = usbManager.getDeviceList().values().iterator();
        while (iterator.hasNext()) {
            UsbDevice device = iterator.next();
            if (isSupportedDevice(device)) {
                supportedDevice = device;
                break;
            }
        }

        return supportedDevice != null ? UsbConnection.getInstance() : SyteTorManager.getInstance();
    }

    /**
     * True if has Vendor ID and product ID to start UsbConnection
     */
    public static boolean isSupportedDevice(UsbDevice device){
        // Each map entry holds one vendor ID and its product IDs, and both must equal the device's
        // IDs. The Integer key is unboxed for the comparison.
        for (Map.Entry<Integer, int[]> vendorProductIds : UsbSerialDriver.getSupportedDevices().entrySet()) {
            for (int productId : vendorProductIds.getValue()) {
                if (vendorProductIds.getKey() == device.getVendorId() && productId == device.getProductId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears the instance of the slave device
     */
    public static void reset() {
        instance = null;
    }

}
