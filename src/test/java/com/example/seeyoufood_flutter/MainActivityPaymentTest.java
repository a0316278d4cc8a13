package com.example.seeyoufood_flutter;

import static com.example.seeyoufood_flutter.ChannelCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.EcrTerminal;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPaymentTest {
    private MainActivity activity;
    private ChannelCalls channel;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        channel = new ChannelCalls(activity);
    }

    private static Map<String, Object> payment(String orderId, String amount, int port) {
        Map<String, Object> args = new HashMap<>();
        args.put("ordineId", orderId);
        args.put("amount", amount);
        args.put("ip", "127.0.0.1");
        args.put("porta", String.valueOf(port));
        args.put("idev", "10000235");
        args.put("idcassa", "0088105");
        return args;
    }

    @Test
    public void pagaIngenicoApprovedPaymentIsReadBackOk() throws Exception {
        try (EcrTerminal terminal = new EcrTerminal(0)) {
            assertEquals(Collections.singletonList("success:TEST INGENICO CALLBACK"),
                    channel.call("pagaIngenico", payment("A17", "12.50", terminal.getPort())).get());
            waitFor(() -> !channel.outcome().isEmpty());
            assertEquals("OK####|RESULT_TRANSACTION_PERFORMED|A17", channel.outcome());
            assertTrue(terminal.getLastRequest(), terminal.getLastRequest().startsWith("100002350P0008810500000" + "00001250"));
        }
    }

    @Test
    public void pagaIngenicoDeclinedPaymentIsReadBackKo() throws Exception {
        try (EcrTerminal terminal = new EcrTerminal(0)) {
            channel.call("pagaIngenico", payment("A18", "612.50", terminal.getPort()));
            waitFor(() -> !channel.outcome().isEmpty());
            assertEquals("KO####|PAGAMENTO NON COMPLETATO|A18", channel.outcome());
        }
    }

    @Test
    public void testIngenicoPaysTenAtTheConfiguredTerminal() throws Exception {
        try (EcrTerminal terminal = new EcrTerminal(0)) {
            System.setProperty("ingenico.test.host", "127.0.0.1");
            System.setProperty("ingenico.test.port", String.valueOf(terminal.getPort()));
            assertEquals(Collections.singletonList("success:TEST INGENICO CALLBACK"), channel.call("testIngenico", new HashMap<>()).get());
            waitFor(() -> !channel.outcome().isEmpty());
            assertEquals("OK####|RESULT_TRANSACTION_PERFORMED", channel.outcome());
            assertTrue(terminal.getLastRequest(), terminal.getLastRequest().startsWith("100002350P0008810500000" + "00001000"));
        } finally {
            System.clearProperty("ingenico.test.host");
            System.clearProperty("ingenico.test.port");
        }
    }

    @Test
    public void annullaOrdineIngenicoCancelsTheTerminalClient() throws Exception {
        try (EcrTerminal terminal = new EcrTerminal(0)) {
            channel.call("pagaIngenico", payment("A20", "5.00", terminal.getPort()));
            waitFor(() -> !channel.outcome().isEmpty());
            assertEquals(2, (int) activity.terminal.getStatus());
            assertEquals(Collections.singletonList("success:annullaOrdine INGENICO CALLBACK"),
                    channel.call("annullaOrdineIngenico", new HashMap<>()).get());
            assertEquals(1, (int) activity.terminal.getStatus());
        }
    }

    @Test
    public void readCommandsAndUnknownMethod() {
        assertTrue(channel.call("readPagamentoMyPos", null).get().get(0).startsWith("success:Esito:#"));
        assertEquals(Collections.singletonList("success:####"), channel.call("readPagamentoCashmatic", null).get());
        assertEquals(Collections.singletonList("notImplemented"), channel.call("pagaConBitcoin", Arrays.asList(1, 2)).get());
    }
}
