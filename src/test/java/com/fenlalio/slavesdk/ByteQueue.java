package com.fenlalio.slavesdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;

/**
 * A blocking byte FIFO that any thread may write to. (Java's pipes break once the last writing
 * thread has ended, and the SDK writes from short-lived threads.)
 */
final class ByteQueue {
    private byte[] data = new byte[0];
    private boolean closed;

    synchronized boolean put(byte[] b, int off, int len) {
        if (closed) return false;
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(data, 0, data.length);
        all.write(b, off, len);
        data = all.toByteArray();
        notifyAll();
        return true;
    }

    /** Up to len bytes; waits timeoutMs for the first (0: until data or close); -1 if none. */
    synchronized int take(byte[] b, int off, int len, int timeoutMs) {
        if (len == 0) return 0;
        long end = System.currentTimeMillis() + timeoutMs;
        while (data.length == 0 && !closed) {
            long left = timeoutMs == 0 ? 0 : end - System.currentTimeMillis();
            if (timeoutMs != 0 && left <= 0) return -1;
            try {
                wait(left);
            } catch (InterruptedException e) {
                return -1;
            }
        }
        if (data.length == 0) return -1;
        int n = Math.min(len, data.length);
        System.arraycopy(data, 0, b, off, n);
        byte[] rest = new byte[data.length - n];
        System.arraycopy(data, n, rest, 0, rest.length);
        data = rest;
        return n;
    }

    synchronized void close() {
        closed = true;
        notifyAll();
    }

    /** Reads the queue; ends once it is closed and empty. */
    InputStream stream() {
        return new InputStream() {
            @Override
            public int read() {
                byte[] b = new byte[1];
                return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) {
                return take(b, off, len, 0);
            }
        };
    }

    /** Writes into the queue, in the type Robolectric's Bluetooth socket takes as its output; fails once closed. */
    PipedOutputStream sink() {
        return new PipedOutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (!put(b, off, len)) throw new IOException("Broken pipe");
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
                ByteQueue.this.close();
            }
        };
    }
}
