package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for a network ESC/POS receipt printer: a TCP server on this machine; each connection is
 * one job. It drops the ESC/POS commands (ESC and GS sequences), keeps the text (code page 437, as
 * escpos-coffee sends it), marks each paper cut with a "[cut]" line, and writes out the text of
 * each job.
 * Run: java -cp target/classes standin.NetworkPrinter [port]  (default 9100)
 */
public class NetworkPrinter implements AutoCloseable {
    private static final int ESC = 0x1B, GS = 0x1D;
    private static final Charset CP437 = Charset.forName("IBM437");

    private final ServerSocket server;
    private final LinkedBlockingQueue<String> jobs = new LinkedBlockingQueue<>();

    public NetworkPrinter(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "network-printer");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The text of the next job, waiting for it up to the given time; null if none came. */
    public String nextJob(long timeoutMillis) throws InterruptedException {
        return jobs.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                String text = toText(s.getInputStream());
                System.out.println("network printer " + getPort() + ": job from " + s.getInetAddress().getHostAddress()
                        + "\n" + text + "network printer " + getPort() + ": end of job");
                jobs.add(text);
            } catch (IOException e) {
                if (!server.isClosed()) System.out.println("network printer: " + e);
            }
        }
    }

    /** The printable text of an ESC/POS byte stream, read to its end. */
    public static String toText(InputStream in) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == ESC) {
                int command = in.read();
                // ESC @ and ESC 2 take no parameter, the others that escpos-coffee sends take one
                if (command != '@' && command != '2') in.read();
            } else if (c == GS) {
                int command = in.read();
                int m = in.read();
                if (command == 'V') {
                    if (m == 65 || m == 66) in.read();
                    text.write("[cut]\n".getBytes(CP437));
                }
            } else if (c == '\n' || c >= 0x20) {
                text.write(c);
            }
        }
        return new String(text.toByteArray(), CP437);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter(args.length > 0 ? Integer.parseInt(args[0]) : 9100)) {
            System.out.println("network printer listening on 127.0.0.1:" + printer.getPort());
            Thread.currentThread().join();
        }
    }
}
