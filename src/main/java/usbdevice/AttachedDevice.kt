package usbdevice

import android.hardware.usb.UsbDevice

/**
 * A USB device attached to the terminal. Two of them are equal when they name the same device.
 */
data class AttachedDevice(internal val usbDevice: UsbDevice)

object AttachedDevices {
    @JvmStatic
    fun toUsbDevice(device: AttachedDevice): UsbDevice = device.usbDevice
}
