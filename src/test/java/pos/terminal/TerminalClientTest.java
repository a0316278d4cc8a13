package pos.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import standin.EcrTerminal;

@RunWith(RobolectricTestRunner.class)
public class TerminalClientTest {

    private static TerminalClient pay(int port, String amount) throws InterruptedException {
        TerminalClient client = new TerminalClient();
        client.startTransaction("127.0.0.1", port, "10000235", "0088105", amount, "1");
        for (int i = 0; i < 100 && client.getStatus() == 0; i++) Thread.sleep(50);
        return client;
    }

    /** Relays to the terminal and hangs up on the client once the terminal's first bytes have passed. */
    private static ServerSocket hangUpAfter(EcrTerminal terminal, int bytes) throws IOException {
        ServerSocket relay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket client = relay.accept(); Socket upstream = new Socket(InetAddress.getLoopbackAddress(), terminal.getPort())) {
                Thread requests = new Thread(() -> {
                    try {
                        client.getInputStream().transferTo(upstream.getOutputStream());
                    } catch (IOException ignored) {
                    }
                });
                requests.start();
                InputStream in = upstream.getInputStream();
                OutputStream out = client.getOutputStream();
                for (int i = 0, c; i < bytes && (c = in.read()) != -1; i++) out.write(c);
                client.shutdownOutput();
                requests.join();
            } catch (IOException | InterruptedException ignored) {
            }
        }).start();
        return relay;
    }

    @Test
    public void terminalHangingUpMidExchangeEndsWithStatus4() throws Exception {
        // before the ACK of the receipt request, of the payment, before the outcome, inside the receipt
        for (int bytes : new int[]{0, 3, 6, 85}) {
            try (EcrTerminal terminal = new EcrTerminal(0); ServerSocket relay = hangUpAfter(terminal, bytes)) {
                assertEquals("hung up after " + bytes, 4, (int) pay(relay.getLocalPort(), "12,50").getStatus());
            }
        }
    }

    @Test
    public void approvedPaymentGivesResultAndReceipt() throws Exception {
        try (EcrTerminal terminal = new EcrTerminal(0)) {
            TerminalClient client = pay(terminal.getPort(), "12,50");
            assertEquals(2, (int) client.getStatus());
            assertTrue(client.getResult(), client.getResult().startsWith("ESITO: ok|"));
            assertTrue(client.getReceiptBuffer().contains("PAGAMENTO EUR 12,50"));
            assertEquals("100002350P0008810500000" + "00001250", terminal.getLastRequest().substring(0, 31));
        }
    }

    @Test
    public void declinedPaymentGivesStatus9() throws Exception {
        try (EcrTerminal terminal = new EcrTerminal(0)) {
            TerminalClient client = pay(terminal.getPort(), "600,00");
            assertEquals(9, (int) client.getStatus());
            assertTrue(client.getResult(), client.getResult().startsWith("ESITO: Errore - TRANSAZIONE RIFIUTATA"));
            assertEquals("", client.getReceiptBuffer());
        }
    }
}
