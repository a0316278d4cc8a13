/*
 * Receives USB detach broadcasts and passes the detached device to the UsbDeviceRegistry singleton
 * after logging its name.
 */
package com.torlatro.sdk.feature.cardreader.usb

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager
import logging.Logger
import usbdevice.AttachedDevices
import usbregistry.UsbDeviceRegistry

internal class UsbDeviceDetachedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Other actions and a null intent end here; an intent from which fromIntent yields no
        // device is dropped just after.
        if (intent?.action != UsbManager.ACTION_USB_DEVICE_DETACHED) {
            return
        }

        (UsbDeviceRegistry.fromIntent(intent) ?: return).also {
            logger.d("Device detached ${AttachedDevices.toUsbDevice(it).deviceName}")

            UsbDeviceRegistry.getInstance().onDeviceDetached(it)
        }
    }

    private val logger = Logger.create("UsbDeviceDetachedReceiver")
}
