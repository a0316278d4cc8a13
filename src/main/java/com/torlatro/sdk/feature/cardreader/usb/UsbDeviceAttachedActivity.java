/*
 * Receives the USB device attached intent and gets the attached device from it through the
 * registry. It then logs the device name and passes the device to the registry's attach handler.
 * The activity shows nothing and finishes in every path.
 */
package com.torlatro.sdk.feature.cardreader.usb;

import android.os.Bundle;

import logging.Logger;

import usbdevice.AttachedDevice;
import usbdevice.AttachedDevices;

import usbregistry.UsbDeviceRegistry;

public final class UsbDeviceAttachedActivity extends androidx.appcompat.app.AppCompatActivity {
    private final Logger logger = Logger.Companion.create("UsbDeviceAttachedActivity");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        // Both the hash check and the string check must pass; any other or missing action goes
        // straight to finish.
        if (action != null && action.hashCode() == -2114103349 && action.equals("android.hardware.usb.action.USB_DEVICE_ATTACHED")) {
            AttachedDevice device = UsbDeviceRegistry.fromIntent(getIntent());
            // With no device in the intent there is nothing to relay.
            if (device == null) {
                finish();
                return;
            }
            Logger activityLogger = this.logger;
            StringBuilder sb = new StringBuilder();
            sb.append("Device attached ");
            android.hardware.usb.UsbDevice usbDevice = AttachedDevices.toUsbDevice(device);
            sb.append(usbDevice.getDeviceName());
            activityLogger.log(sb.toString(), null);
            UsbDeviceRegistry.getInstance().onDeviceAttached(device);
        }
        finish();
    }
}
