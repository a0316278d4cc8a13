package usbregistry

import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import java.util.concurrent.CopyOnWriteArrayList
import usbdevice.AttachedDevice

/**
 * The card reader SDK's record of the USB devices attached to the terminal, told of each attach and
 * detach.
 */
class UsbDeviceRegistry private constructor() {
    private val devices = CopyOnWriteArrayList<AttachedDevice>()

    val attachedDevices: List<AttachedDevice>
        get() = devices.toList()

    fun onDeviceAttached(device: AttachedDevice) {
        devices.addIfAbsent(device)
    }

    fun onDeviceDetached(device: AttachedDevice) {
        devices.remove(device)
    }

    companion object {
        private val instance = UsbDeviceRegistry()

        @JvmStatic
        fun getInstance(): UsbDeviceRegistry = instance

        /**
         * The device a USB attach or detach intent carries, or null without one.
         */
        @JvmStatic
        fun fromIntent(intent: Intent): AttachedDevice? {
            @Suppress("DEPRECATION")
            val usbDevice: UsbDevice? = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
            return usbDevice?.let { AttachedDevice(it) }
        }
    }
}
