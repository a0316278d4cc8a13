package usbserial;

import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in for the USB serial driver library's reader: a Runnable that reads the port until
 * stopped and hands each chunk to its listener; a read error ends it through onError.
 */
public class SerialReader implements Runnable {
    public interface Listener {
        void onData(byte[] data);

        void onError(Exception e);
    }

    private final SerialPort port;
    private final Listener listener;
    private volatile boolean running = true;

    public SerialReader(SerialPort port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        while (running) {
            try {
                int n = port.read(buffer, 200);
                if (n > 0 && running) {
                    listener.onData(Arrays.copyOf(buffer, n));
                }
            } catch (IOException e) {
                running = false;
                listener.onError(e);
            }
        }
    }
}
