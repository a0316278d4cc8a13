package usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;

/**
 * Stand-in for the USB serial driver library's port: a CDC-ACM port. open claims the
 * communications and data interfaces and raises DTR/RTS, setParameters sends SET_LINE_CODING,
 * write and read are bulk transfers on the data interface's endpoints.
 */
public class SerialPort {
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;
    private static final int REQUEST_TYPE_CLASS_INTERFACE_OUT = 0x21;

    private final UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbInterface controlInterface;
    private UsbInterface dataInterface;
    private UsbEndpoint readEndpoint;
    private UsbEndpoint writeEndpoint;

    SerialPort(UsbDevice device) {
        this.device = device;
    }

    public void open(UsbDeviceConnection connection) throws IOException {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_COMM && controlInterface == null) {
                controlInterface = intf;
            } else if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA && dataInterface == null) {
                dataInterface = intf;
            }
        }
        if (dataInterface == null) {
            throw new IOException("no CDC data interface");
        }
        if (controlInterface != null && !connection.claimInterface(controlInterface, true)) {
            throw new IOException("cannot claim the control interface");
        }
        if (!connection.claimInterface(dataInterface, true)) {
            throw new IOException("cannot claim the data interface");
        }
        for (int i = 0; i < dataInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = dataInterface.getEndpoint(i);
            if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
            if (ep.getDirection() == UsbConstants.USB_DIR_IN) readEndpoint = ep;
            else writeEndpoint = ep;
        }
        if (readEndpoint == null || writeEndpoint == null) {
            throw new IOException("no bulk endpoints");
        }
        this.connection = connection;
        control(SET_CONTROL_LINE_STATE, 0x03, null); // DTR and RTS on
    }

    /** parity: 0 none, 1 odd, 2 even, 3 mark, 4 space; stopBits: 1, 2, or 3 for 1.5. */
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        byte stop = (byte) (stopBits == 2 ? 2 : stopBits == 3 ? 1 : 0);
        byte[] lineCoding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16),
                (byte) (baudRate >> 24), stop, (byte) parity, (byte) dataBits};
        control(SET_LINE_CODING, 0, lineCoding);
    }

    public void write(byte[] data, int timeout) throws IOException {
        int max = writeEndpoint.getMaxPacketSize();
        for (int offset = 0; offset < data.length; ) {
            int n = connection.bulkTransfer(writeEndpoint, data, offset, Math.min(max, data.length - offset), timeout);
            if (n < 0) {
                throw new IOException("write failed after " + offset + " of " + data.length + " bytes");
            }
            offset += n;
        }
    }

    /** Returns the bytes read into dest, 0 when none arrived within the timeout. */
    public int read(byte[] dest, int timeout) throws IOException {
        if (connection == null) {
            throw new IOException("port closed");
        }
        int n = connection.bulkTransfer(readEndpoint, dest, dest.length, timeout);
        return Math.max(n, 0);
    }

    public void close() throws IOException {
        if (connection == null) {
            throw new IOException("port not open");
        }
        if (controlInterface != null) connection.releaseInterface(controlInterface);
        connection.releaseInterface(dataInterface);
        connection.close();
        connection = null;
    }

    private void control(int request, int value, byte[] data) throws IOException {
        int index = controlInterface != null ? controlInterface.getId() : 0;
        int length = data != null ? data.length : 0;
        if (connection.controlTransfer(REQUEST_TYPE_CLASS_INTERFACE_OUT, request, value, index, data, length, 5000) < 0) {
            throw new IOException("control request " + request + " failed");
        }
    }
}
