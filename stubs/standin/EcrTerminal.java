package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the ECR payment terminal that pos.terminal.TerminalClient dials: a TCP server on
 * this machine speaking TerminalClient's frames (STX text ETX LRC, LRC seeded with 0x7F; ACK/NAK
 * replies as 0x06/0x15 ETX LRC). It answers "0E1" (receipt on) with an ACK and a payment "0P"
 * with an ACK, the outcome frame and, when the receipt was asked for, one receipt frame.
 * Rule: an amount above 500.00 is declined (code 01); every other amount is approved.
 * Run: java -cp target/classes standin.EcrTerminal [port]  (default 1000)
 */
public class EcrTerminal implements AutoCloseable {
    public static final long LIMIT_CENTS = 50000;
    private static final char STX = 0x02, ETX = 0x03, ACK = 0x06, ESC = 0x1B;

    private final ServerSocket server;
    private volatile String lastRequest = "";

    public EcrTerminal(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "ecr-terminal");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The text of the last payment request, as received (without STX/ETX/LRC). */
    public String getLastRequest() {
        return lastRequest;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                serve(s.getInputStream(), s.getOutputStream());
            } catch (IOException e) {
                if (!server.isClosed()) System.out.println("ecr: " + e);
            }
        }
    }

    private void serve(InputStream in, OutputStream out) throws IOException {
        boolean receipt = false;
        String frame;
        while ((frame = readFrame(in)) != null) {
            char command = frame.length() > 10 ? frame.charAt(10) : ' ';
            if (command == 'E') {
                receipt = frame.endsWith("1");
                send(out, String.valueOf(ACK));
            } else if (command == 'P') {
                lastRequest = frame.substring(1);
                String shop = frame.substring(1, 9);
                long cents = Long.parseLong(frame.substring(24, 32));
                boolean approved = cents <= LIMIT_CENTS;
                System.out.println("ecr: payment of " + cents + " cents for terminal " + shop
                        + (approved ? " approved" : " declined"));
                send(out, String.valueOf(ACK));
                send(out, STX + outcome(shop, approved));
                readFrame(in); // the client's ACK
                if (approved && receipt) {
                    send(out, STX + shop + "0S" + "TERMINALE " + shop + " PAGAMENTO EUR "
                            + (cents / 100) + "," + String.format(Locale.ROOT, "%02d", cents % 100) + ESC);
                    readFrame(in);
                }
                return;
            }
        }
    }

    private static String outcome(String shop, boolean approved) {
        Calendar now = Calendar.getInstance();
        String when = String.format(Locale.ROOT, "%03d%02d%02d", now.get(Calendar.DAY_OF_YEAR),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        StringBuilder b = new StringBuilder(shop).append("0E");
        if (approved) {
            b.append("00").append("4111110000001111   ").append("ICC").append("A1B2C3").append(when);
        } else {
            b.append("01").append(String.format(Locale.ROOT, "%-24s", "TRANSAZIONE RIFIUTATA"))
                    .append(String.format(Locale.ROOT, "%11s", ""));
        }
        return b.append('2').append("00000012345").append("000042").append("000007").toString();
    }

    /** Reads STX...ETX plus the LRC byte; returns the text before ETX, or null at end of stream. */
    private static String readFrame(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == ETX) {
                in.read();
                return b.toString();
            }
            b.append((char) c);
        }
        return null;
    }

    private static void send(OutputStream out, String text) throws IOException {
        String body = text + ETX;
        char lrc = 0x7F;
        for (int i = 0; i < body.length(); i++) lrc ^= body.charAt(i);
        out.write((body + lrc).getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        try (EcrTerminal terminal = new EcrTerminal(args.length > 0 ? Integer.parseInt(args[0]) : 1000)) {
            System.out.println("ecr terminal listening on 127.0.0.1:" + terminal.getPort());
            Thread.currentThread().join();
        }
    }
}
