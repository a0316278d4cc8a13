package com.fenlalio.slavesdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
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
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.UUID;

import standin.GattTerminalLink;
import standin.PaxUsbLink;
import standin.SlaveTerminal;
import usbserial.SerialReader;
import usbserial.UsbSerialDriver;

/**
 * Plugs the stand-in terminal into Robolectric's USB host (as a CDC-ACM device the serial driver
 * serves, or as a framed-protocol device for sytetor.UsbHostComm) or Bluetooth (an RFCOMM socket,
 * or a GATT server). close() unplugs it and drops the SDK's link singletons, so the next test
 * starts from a fresh link.
 */
public final class TerminalRig implements AutoCloseable {
    public final SlaveTerminal terminal = new SlaveTerminal("T1");
    private ShadowBulkUsbConnection connection;
    ByteQueue fromPhone;

    public static TerminalRig serial() {
        UsbInterface control = usbInterface(0, UsbConstants.USB_CLASS_COMM, endpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT));
        UsbInterface data = usbInterface(1, UsbConstants.USB_CLASS_CDC_DATA,
                endpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK), endpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK));
        return new TerminalRig(device(UsbSerialDriver.VENDOR_ID, UsbSerialDriver.PRODUCT_ID, control, data), false);
    }

    public static TerminalRig framed() {
        UsbInterface bulk = usbInterface(0, 0xFF,
                endpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK), endpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_BULK));
        return new TerminalRig(device(0x1234, 0x0101, bulk), true);
    }

    /** The serial port profile the SDK's RFCOMM link asks for. */
    static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /** A terminal reachable by RFCOMM (classic) or GATT (le), switched on and in range. */
    public static TerminalRig bluetooth(BluetoothDevice device, boolean le) {
        TerminalRig rig = new TerminalRig();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        if (le) {
            shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
            shadowOf(device).setGattConnectionInterceptor(gatt -> {
                try {
                    GattTerminalLink link = new GattTerminalLink();
                    shadowOf(gatt).addDiscoverableService(link.service());
                    shadowOf(gatt).allowCharacteristicNotification(link.notifyCharacteristic());
                    link.attach(gatt, shadowOf(gatt).getGattCallback());
                    rig.terminal.serve(link.terminalIn(), link.terminalOut());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                new Thread(() -> shadowOf(device).simulateGattConnectionChange(
                        BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)).start();
            });
        } else {
            shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
            try {
                BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP);
                rig.fromPhone = new ByteQueue();
                shadowOf(socket).setOutputStream(rig.fromPhone.sink());
                rig.terminal.serve(rig.fromPhone.stream(), shadowOf(socket).getInputStreamFeeder());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return rig;
    }

    public static BluetoothDevice bluetoothDevice(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    private TerminalRig() {
    }

    private TerminalRig(UsbDevice device, boolean framed) {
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
        if (fromPhone != null) fromPhone.close();
        ClassicTransport.getInstance().disconnect();
        GattTransport.getInstance().disconnect();
        ReflectionHelpers.setStaticField(UsbConnection.class, "instance", null);
        ReflectionHelpers.setStaticField(SyteTorManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BluetoothConnection.class, "instance", null);
        ReflectionHelpers.setStaticField(ClassicTransport.class, "instance", null);
        ReflectionHelpers.setStaticField(GattTransport.class, "instance", null);
        SlaveDeviceProvider.reset();
        TransactionUtils.transactionRunning = false;
        VersionHolder.VERSION = "202";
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
