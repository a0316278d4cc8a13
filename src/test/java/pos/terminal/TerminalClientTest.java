package pos.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.EcrTerminal;

@RunWith(RobolectricTestRunner.class)
public class TerminalClientTest {

    private static TerminalClient pay(EcrTerminal terminal, String amount) throws InterruptedException {
        TerminalClient client = new TerminalClient();
        client.startTransaction("127.0.0.1", terminal.getPort(), "10000235", "0088105", amount, "1");
        for (int i = 0; i < 100 && client.getStatus() == 0; i++) Thread.sleep(50);
        return client;
    }

    @Test
    public void approvedPaymentGivesResultAndReceipt() throws Exception {
        try (EcrTerminal terminal = new EcrTerminal(0)) {
            TerminalClient client = pay(terminal, "12,50");
            assertEquals(2, (int) client.getStatus());
            assertTrue(client.getResult(), client.getResult().startsWith("ESITO: ok|"));
            assertTrue(client.getReceiptBuffer().contains("PAGAMENTO EUR 12,50"));
            assertEquals("100002350P0008810500000" + "00001250", terminal.getLastRequest().substring(0, 31));
        }
    }

    @Test
    public void declinedPaymentGivesStatus9() throws Exception {
        try (EcrTerminal terminal = new EcrTerminal(0)) {
            TerminalClient client = pay(terminal, "600,00");
            assertEquals(9, (int) client.getStatus());
            assertTrue(client.getResult(), client.getResult().startsWith("ESITO: Errore - TRANSAZIONE RIFIUTATA"));
            assertEquals("", client.getReceiptBuffer());
        }
    }
}
