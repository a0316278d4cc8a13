// Stand-in for the ESC/POS thermal printer library's (DantSu, not served here)
// com.dantsu.escposprinter.connection.tcp.TcpConnection: a network printer reached over TCP.
package com.dantsu.escposprinter.connection.tcp;

import com.dantsu.escposprinter.connection.DeviceConnection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TcpConnection extends DeviceConnection {
    private final String address;
    private final int port;
    private Socket socket;

    public TcpConnection(String address, int port) {
        this.address = address;
        this.port = port;
    }

    @Override
    public TcpConnection connect() throws IOException {
        if (isConnected()) return this;
        socket = new Socket();
        socket.connect(new InetSocketAddress(address, port), 30000);
        outputStream = socket.getOutputStream();
        return this;
    }

    @Override
    public TcpConnection disconnect() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
        outputStream = null;
        return this;
    }
}
