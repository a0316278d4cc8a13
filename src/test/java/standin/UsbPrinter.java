package standin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.Parcelable;

import com.fenlalio.slavesdk.ShadowBulkUsbConnection;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for a USB ESC/POS receipt printer and for the user who allows the app to use it, under
 * Robolectric. attach() plugs a device with a printer-class interface (bulk OUT endpoint) into the
 * shadow USB manager; a permission request is answered "allowed", as the user would; what reaches
 * the bulk OUT endpoint between claiming and releasing the printer interface is one job, whose text
 * (the ESC/POS commands dropped, as standin.NetworkPrinter does) is written out and kept for nextJob.
 * Activate with @Config(shadows = {ShadowUsbManagerWithUser.class, ShadowPrinterConnection.class}).
 */
public class UsbPrinter {
    private static final LinkedBlockingQueue<String> jobs = new LinkedBlockingQueue<>();

    public static UsbDevice attach() {
        UsbEndpoint endpoint = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface printerInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printerInterface.setEndpoints(new Parcelable[]{endpoint});
        UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0x80, 50);
        configuration.setInterfaces(new Parcelable[]{printerInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/009", 0x0416, 0x5011, 0, 0, 0,
                "Receipt printer", "ESC/POS 58 mm", "1.00", new UsbConfiguration[]{configuration},
                "PRN0001", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "PRN0001";
                    }
                });
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(device, false);
        jobs.clear();
        return device;
    }

    /** The text of the next job printed, waiting for it up to the given time; null if none came. */
    public static String nextJob(long timeoutMillis) throws InterruptedException {
        return jobs.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /** The user: every USB permission request is allowed. */
    @Implements(UsbManager.class)
    public static class ShadowUsbManagerWithUser extends ShadowUsbManager {
        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pi) {
            grantPermission(device);
            Intent result = new Intent()
                    .putExtra(UsbManager.EXTRA_DEVICE, device)
                    .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
            try {
                pi.send(RuntimeEnvironment.getApplication(), 0, result);
            } catch (PendingIntent.CanceledException ignored) {
            }
        }
    }

    /**
     * The printer's end of a connection: takes what the app sends to a claimed printer interface.
     * Other interfaces are left to the terminal SDK's USB shadow (a payment terminal on the bus).
     */
    @Implements(UsbDeviceConnection.class)
    public static class ShadowPrinterConnection extends ShadowBulkUsbConnection {
        private ByteArrayOutputStream job;

        @Override
        @Implementation
        protected boolean claimInterface(UsbInterface intf, boolean force) {
            if (intf.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER) return super.claimInterface(intf, force);
            job = new ByteArrayOutputStream();
            return true;
        }

        @Override
        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            if (job == null || endpoint.getDirection() != UsbConstants.USB_DIR_OUT) {
                return super.bulkTransfer(endpoint, buffer, offset, length, timeout);
            }
            job.write(buffer, offset, length);
            return length;
        }

        @Override
        @Implementation
        protected boolean releaseInterface(UsbInterface intf) {
            if (job != null && intf.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                try {
                    String text = NetworkPrinter.toText(new ByteArrayInputStream(job.toByteArray()));
                    System.out.println("usb printer: job\n" + text + "usb printer: end of job");
                    jobs.add(text);
                } catch (IOException e) {
                    System.out.println("usb printer: " + e);
                }
                job = null;
            }
            return super.releaseInterface(intf);
        }
    }
}
