package standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the acquirer host that the payment terminal reaches through the phone's relay
 * (com.fenlalio.slavesdk.SocketConnectTask): a plain TCP server on this machine. A request is a
 * 2-byte length counting itself, then the terminal's message; every request is authorised, and
 * the answer is a 2-byte length not counting itself, then "H" and a 5-digit authorisation number.
 */
public class AcquirerHost implements AutoCloseable {
    private final ServerSocket server;
    private final List<String> requests = new ArrayList<>();
    private int authorised = 0;

    public AcquirerHost() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "acquirer-host");
        t.setDaemon(true);
        t.start();
    }

    public String getAddress() {
        return server.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The messages received so far, as text. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "acquirer-host-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) System.out.println("acquirer host: " + e);
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                int length = in.readUnsignedShort();
                byte[] message = new byte[length - 2];
                in.readFully(message);
                String text = new String(message, StandardCharsets.ISO_8859_1);
                String answer;
                synchronized (requests) {
                    requests.add(text);
                    answer = String.format(Locale.ROOT, "H%05d", ++authorised);
                }
                System.out.println("acquirer host: " + text + " -> " + answer);
                byte[] body = answer.getBytes(StandardCharsets.ISO_8859_1);
                byte[] reply = new byte[body.length + 2];
                reply[0] = (byte) (body.length >> 8);
                reply[1] = (byte) body.length;
                System.arraycopy(body, 0, reply, 2, body.length);
                out.write(reply);
                out.flush();
            }
        } catch (EOFException e) {
            // the phone closed the relay link
        } catch (IOException e) {
            System.out.println("acquirer host: " + e.getMessage());
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
