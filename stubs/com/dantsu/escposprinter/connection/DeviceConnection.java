// Stand-in for the ESC/POS thermal printer library's (DantSu ESCPOS-ThermalPrinter-Android, not
// served here) com.dantsu.escposprinter.connection.DeviceConnection: a link to a printer that
// collects the bytes of a job and sends them in one go.
package com.dantsu.escposprinter.connection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class DeviceConnection {
    protected OutputStream outputStream;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public abstract DeviceConnection connect() throws IOException;

    public abstract DeviceConnection disconnect();

    public boolean isConnected() {
        return outputStream != null;
    }

    public void write(byte[] bytes) {
        data.write(bytes, 0, bytes.length);
    }

    public void send() throws IOException {
        if (!isConnected()) throw new IOException("printer not connected");
        outputStream.write(data.toByteArray());
        outputStream.flush();
        data.reset();
    }
}
