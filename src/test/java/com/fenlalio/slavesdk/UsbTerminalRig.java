package com.fenlalio.slavesdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import standin.PaxUsbLink;
import standin.SlaveTerminal;
import usbserial.SerialReader;
import usbserial.UsbSerialDriver;

/**
 * Plugs the stand-in terminal into the Robolectric USB host: either as a CDC-ACM device the serial
 * driver serves, or as a framed-protocol device for sytetor.UsbHostComm. The terminal is attached
 * to the connection the SDK opens (see ShadowBulkUsbConnection). close() unplugs it and drops the
 * SDK's USB singletons so the next test starts from a fresh link.
 */
final class UsbTerminalRig implements AutoCloseable {
    final SlaveTerminal terminal = new SlaveTerminal("T1");
    private ShadowBulkUsbConnection connection;

    static UsbTerminalRig serial() {
        UsbInterface control = usbInterface(0, UsbConstants.USB_CLASS_COMM, endpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT));
        UsbInterface data = usbInterface(1, UsbConstants.USB_CLASS_CDC_DATA,
                endpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK), endpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK));
        return new UsbTerminalRig(device(UsbSerialDriver.VENDOR_ID, UsbSerialDriver.PRODUCT_ID, control, data), false);
    }

    static UsbTerminalRig framed() {
        UsbInterface bulk = usbInterface(0, 0xFF,
                endpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK), endpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_BULK));
        return new UsbTerminalRig(device(0x1234, 0x0101, bulk), true);
    }

    private UsbTerminalRig(UsbDevice device, boolean framed) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowBulkUsbConnection.onOpen = shadow -> {
            connection = shadow;
            OutputStream toHost = new OutputStream() {
                @Override
                public void write(int b) {
                    shadow.writeIncomingData(new byte[]{(byte) b});
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    byte[] copy = new byte[len];
                    System.arraycopy(b, off, copy, 0, len);
                    shadow.writeIncomingData(copy);
                }
            };
            if (framed) {
                try {
                    PaxUsbLink link = new PaxUsbLink(shadow.getOutgoingDataStream(), toHost);
                    terminal.serve(link.terminalIn(), link.terminalOut());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            } else {
                terminal.serve(shadow.getOutgoingDataStream(), toHost);
            }
        };
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
    }

    @Override
    public void close() {
        ShadowBulkUsbConnection.onOpen = null;
        Object usb = ReflectionHelpers.getStaticField(UsbConnection.class, "instance");
        if (usb != null) {
            SerialReader reader = ReflectionHelpers.getField(usb, "serialReader");
            if (reader != null) reader.stop();
        }
        Object pax = ReflectionHelpers.getStaticField(SyteTorManager.class, "instance");
        if (pax != null) {
            Object listener = ReflectionHelpers.getField(pax, "listenThread");
            if (listener != null) ReflectionHelpers.setField(listener, "stopRequested", true);
        }
        if (connection != null) connection.detach();
        ReflectionHelpers.setStaticField(UsbConnection.class, "instance", null);
        ReflectionHelpers.setStaticField(SyteTorManager.class, "instance", null);
        SlaveDeviceProvider.reset();
        TransactionUtils.debugMode = false;
    }

    private static UsbDevice device(int vendorId, int productId, UsbInterface... interfaces) {
        UsbConfiguration configuration = new UsbConfiguration(1, "terminal", 0x80, 50);
        configuration.setInterfaces(interfaces);
        return new UsbDevice.Builder("/dev/bus/usb/001/00" + (vendorId & 7), vendorId, productId, 0, 0, 0,
                "stand-in", "payment terminal", "1.0", new UsbConfiguration[]{configuration}, "T1",
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return "T1";
            }
        });
    }

    private static UsbInterface usbInterface(int id, int interfaceClass, UsbEndpoint... endpoints) {
        UsbInterface intf = new UsbInterface(id, 0, "if" + id, interfaceClass, 0, 0);
        intf.setEndpoints(endpoints);
        return intf;
    }

    private static UsbEndpoint endpoint(int address, int type) {
        return new UsbEndpoint(address, type, 64, 0);
    }
}
