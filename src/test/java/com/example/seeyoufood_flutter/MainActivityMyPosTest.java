package com.example.seeyoufood_flutter;

import static com.example.seeyoufood_flutter.ChannelCalls.waitFor;
import static org.junit.Assert.assertEquals;

import com.fenlalio.slavesdk.ShadowBulkUsbConnection;
import com.fenlalio.slavesdk.TerminalRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBulkUsbConnection.class)
public class MainActivityMyPosTest {
    private ChannelCalls channel;
    private TerminalRig rig;

    @Before
    public void startApp() {
        rig = TerminalRig.serial();
        channel = new ChannelCalls(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @After
    public void unplug() {
        rig.close();
    }

    private static Map<String, Object> payment(String orderId, String amount) {
        Map<String, Object> args = new HashMap<>();
        args.put("ordineId", orderId);
        args.put("amount", amount);
        args.put("idLocation", "7");
        args.put("urlService", "http://127.0.0.1/ordini");
        args.put("currencyStr", "\u20ac");
        return args;
    }

    private Map<String, String> request(String method, String stage) {
        try {
            return rig.terminal.awaitRequest(r -> method.equals(r.get("METHOD")) && (stage == null || stage.equals(r.get("STAGE"))), 0);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void testPagamentoMyPosRepliesLaterWithTheApproval() throws Exception {
        ChannelCalls.Replies replies = channel.call("testPagamentoMyPos", payment("M1", "12.50"));
        assertEquals(Collections.emptyList(), replies.get());
        ChannelCalls.Replies poll = channel.call("readPagamentoMyPos", null); // answered at once
        waitFor(() -> !replies.get().isEmpty());
        assertEquals(Collections.singletonList("success:OK####|RESULT_TRANSACTION_PERFORMED|M1|34"), replies.get());
        assertEquals(1, poll.get().size());
        Map<String, String> sent = request("PURCHASE", null);
        assertEquals("12.50", sent.get("AMOUNT"));
        assertEquals("978", sent.get("CURRENCY"));
        assertEquals("CityPizza_", sent.get("REFERENCE_NUMBER"));
    }

    @Test
    public void testPagamentoMyPosDeclinedRepliesKo() throws Exception {
        ChannelCalls.Replies replies = channel.call("testPagamentoMyPos", payment("M3", "600.00"));
        waitFor(() -> !replies.get().isEmpty());
        assertEquals(Collections.singletonList("success:KO####|ERRORE|M3|PROCESSFINISH"), replies.get());
    }

    @Test
    public void annullaOrdineMyposAbortsTheRunningPayment() throws Exception {
        rig.terminal.setCardDelay(60000);
        channel.call("testPagamentoMyPos", payment("M2", "12.50"));
        waitFor(() -> request("PURCHASE", null) != null);
        ChannelCalls.Replies cancel = channel.call("annullaOrdineMypos", null);
        waitFor(() -> request("PURCHASE", "101") != null);
        waitFor(() -> channel.outcome().equals("KO####|ERRORE|M2|2"));
        assertEquals(Collections.singletonList("success:ANNULLATO"), cancel.get());
    }
}
