package com.torlatro.sdk.feature.cardreader.usb

import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import usbdevice.AttachedDevices
import usbregistry.UsbDeviceRegistry

/**
 * The system tells the card reader registry of each USB device plugged in or pulled out, through
 * the manifest's attach activity and detach receiver.
 */
@RunWith(RobolectricTestRunner::class)
class UsbReaderAttachTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun usbDevice(name: String): UsbDevice =
        Shadow.newInstanceOf(UsbDevice::class.java).also { ReflectionHelpers.setField(it, "mName", name) }

    private fun attached() = UsbDeviceRegistry.getInstance().attachedDevices.map { AttachedDevices.toUsbDevice(it).deviceName }

    private fun attach(device: UsbDevice?): UsbDeviceAttachedActivity {
        val intent = Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        if (device != null) intent.putExtra(UsbManager.EXTRA_DEVICE, device)
        val handler = app.packageManager.queryIntentActivities(Intent(intent).setPackage(app.packageName), 0).single()
        assertEquals(UsbDeviceAttachedActivity::class.java.name, handler.activityInfo.name)
        return Robolectric.buildActivity(UsbDeviceAttachedActivity::class.java, intent).create().get()
    }

    @Test
    fun pluggedInReaderReachesTheRegistry() {
        val activity = attach(usbDevice("/dev/bus/usb/001/004"))

        assertTrue(attached().contains("/dev/bus/usb/001/004"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun attachWithoutADeviceStillClosesTheActivity() {
        val before = attached()

        val activity = attach(null)

        assertEquals(before, attached())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pulledOutReaderLeavesTheRegistry() {
        attach(usbDevice("/dev/bus/usb/001/005"))

        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, usbDevice("/dev/bus/usb/001/005")))
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(attached().contains("/dev/bus/usb/001/005"))
    }
}
