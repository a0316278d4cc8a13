package standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the payment terminal's BLE side: its GATT service 0000fee9-... with the
 * characteristic the phone writes its frames to (d44bc439-...600, in chunks) and the one the
 * terminal notifies on (...601, with its 0x2902 configuration descriptor). What the phone writes
 * is read from terminalIn(); what the terminal writes to terminalOut() reaches the phone's GATT
 * callback as notifications of at most 20 bytes.
 */
public class GattTerminalLink {
    public static final UUID SERVICE = UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("d44bc439-abfd-45a2-b575-925416129600");
    public static final UUID NOTIFY = UUID.fromString("d44bc439-abfd-45a2-b575-925416129601");
    public static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final PipedOutputStream toTerminal = new PipedOutputStream();
    private final PipedInputStream terminalIn;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic notify;
    private BluetoothGatt gatt;
    private BluetoothGattCallback callback;

    public GattTerminalLink() throws IOException {
        terminalIn = new PipedInputStream(toTerminal, 0x4000);
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                try {
                    toTerminal.write(value);
                    toTerminal.flush();
                } catch (IOException e) {
                    return false;
                }
                return super.setValue(value);
            }
        };
        notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
    }

    public BluetoothGattService service() {
        return service;
    }

    public BluetoothGattCharacteristic notifyCharacteristic() {
        return notify;
    }

    /** The phone's GATT client and its callback, where notifications are delivered. */
    public void attach(BluetoothGatt gatt, BluetoothGattCallback callback) {
        this.gatt = gatt;
        this.callback = callback;
    }

    public InputStream terminalIn() {
        return terminalIn;
    }

    public OutputStream terminalOut() {
        return new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public synchronized void write(byte[] b, int off, int len) {
                for (int i = off; i < off + len; i += 20) {
                    notify.setValue(Arrays.copyOfRange(b, i, Math.min(i + 20, off + len)));
                    callback.onCharacteristicChanged(gatt, notify);
                }
            }
        };
    }
}
