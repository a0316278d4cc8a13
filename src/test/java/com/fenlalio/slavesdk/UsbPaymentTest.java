package com.fenlalio.slavesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import app.terminal.ConnectionType;

/**
 * The terminal SDK as the app drives it over USB (SdkFacade: connect, startPayment,
 * cancelTransaction), against the stand-in terminal on each USB transport.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBulkUsbConnection.class)
public class UsbPaymentTest {
    private final SdkProbe probe = new SdkProbe();
    private TerminalRig rig;

    @After
    public void unplug() {
        if (rig != null) rig.close();
    }

    @Test
    public void connectsAndPaysOverTheSerialDriver() throws Exception {
        rig = TerminalRig.serial();
        connectAndPay();
    }

    @Test
    public void connectsAndPaysOverUsbHostComm() throws Exception {
        rig = TerminalRig.framed();
        connectAndPay();
    }

    @Test
    public void framedLinkAsksForTheEReceiptOfATerminalWithoutPrinter() throws Exception {
        rig = TerminalRig.framed();
        rig.terminal.setPrinter(false);
        SdkFacade sdk = connect();
        sdk.setResultListener(summary -> summary.onInput("anna.rossi@trattoria.it"));
        sdk.startPayment(TerminalJobsTest.receiptByEmail("22.40"));
        probe.awaitResult(1, 34);
        Map<String, String> complete = rig.terminal.awaitRequest(r -> "COMPLETE_TX".equals(r.get("METHOD")), 5000);
        assertNotNull("the approved payment was not completed", complete);
        assertEquals("anna.rossi@trattoria.it", complete.get("CREDENTIAL"));
    }

    @Test
    public void declinedPaymentGivesItsCodeAndReceipt() throws Exception {
        rig = TerminalRig.serial();
        SdkFacade sdk = connect();
        sdk.startPayment(purchase("600.00", "CityPizza_7"));
        probe.awaitResult(1, 3);
        SdkProbe.await(() -> !probe.records.isEmpty());
        assertNull(rig.terminal.awaitRequest(r -> "COMPLETE_TX".equals(r.get("METHOD")), 500));
    }

    @Test
    public void badInputIsRefusedWithoutReachingTheTerminal() throws Exception {
        rig = TerminalRig.serial();
        SdkFacade sdk = connect();
        sdk.startPayment(purchase("0", "CityPizza_1"));
        sdk.startPayment(purchase("1000000.01", "CityPizza_1"));
        sdk.startPayment(purchase("12.50", "Città_1"));
        assertEquals("[1, 23] [1, 23] [1, 65]", probe.codes());
        assertNull(rig.terminal.awaitRequest(r -> "PURCHASE".equals(r.get("METHOD")), 500));
    }

    @Test
    public void cancelSendsTheAbortForTheRunningPayment() throws Exception {
        rig = TerminalRig.serial();
        rig.terminal.setCardDelay(60000);
        SdkFacade sdk = connect();
        sdk.startPayment(purchase("12.50", "CityPizza_1"));
        assertNotNull(rig.terminal.awaitRequest(r -> "PURCHASE".equals(r.get("METHOD")), 5000));
        assertTrue(sdk.isTransactionRunning());

        sdk.cancelTransaction();

        Map<String, String> abort = rig.terminal.awaitRequest(r -> "101".equals(r.get("STAGE")), 5000);
        assertNotNull("no abort reached the terminal", abort);
        assertEquals("PURCHASE", abort.get("METHOD"));
        probe.awaitResult(1, 2);
        assertFalse(sdk.isTransactionRunning());
    }

    /** As MainActivity does: connect over USB, then pay in EUR with the app's reference. */
    private void connectAndPay() throws Exception {
        SdkFacade sdk = connect();
        assertTrue(sdk.isReady());
        assertNull(sdk.getDevice());

        sdk.startPayment(purchase("12.50", "CityPizza_42"));

        probe.awaitResult(1, 34);
        SdkProbe.await(() -> !probe.records.isEmpty());
        Map<String, String> sent = rig.terminal.awaitRequest(r -> "PURCHASE".equals(r.get("METHOD")), 0);
        assertEquals("12.50", sent.get("AMOUNT"));
        assertEquals("978", sent.get("CURRENCY"));
        assertEquals("1", sent.get("REFERENCE_NUMBER_TYPE"));
        assertEquals("CityPizza_42", sent.get("REFERENCE_NUMBER"));
        assertFalse(sent.containsKey("TIP_AMOUNT"));
        Map<String, String> complete = rig.terminal.awaitRequest(r -> "COMPLETE_TX".equals(r.get("METHOD")), 5000);
        assertNotNull("the approved payment was not completed", complete);
        assertEquals(sent.get("SID"), complete.get("SID_ORIGINAL"));
        SdkProbe.await(() -> !sdk.isTransactionRunning());
    }

    private SdkFacade connect() {
        return probe.connect(ConnectionType.USB, RuntimeEnvironment.getApplication());
    }

    static TerminalInfo purchase(String amount, String reference) {
        return TerminalInfo.newBuilder()
                .setCurrency(CurrencyCode.toNumericCode("EUR"))
                .setAmount(amount)
                .setPrintReceipt(0)
                .setReferenceNumber(reference, 1)
                .build();
    }
}
