package com.fenlalio.slavesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.terminal.ConnectionType;
import app.terminal.TransactionListener;
import app.terminal.TransactionRecord;

/**
 * The terminal SDK as the app drives it over USB (SdkFacade: connect, startPayment,
 * cancelTransaction), against the stand-in terminal on each USB transport.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBulkUsbConnection.class)
public class UsbPaymentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<int[]> results = new CopyOnWriteArrayList<>();
    private final List<TransactionRecord> records = new CopyOnWriteArrayList<>();
    private final AtomicBoolean completed = new AtomicBoolean();
    private UsbTerminalRig rig;

    @After
    public void unplug() {
        if (rig != null) rig.close();
    }

    @Test
    public void connectsAndPaysOverTheSerialDriver() throws Exception {
        rig = UsbTerminalRig.serial();
        connectAndPay();
    }

    @Test
    public void connectsAndPaysOverUsbHostComm() throws Exception {
        rig = UsbTerminalRig.framed();
        connectAndPay();
    }

    @Test
    public void declinedPaymentGivesItsCodeAndReceipt() throws Exception {
        rig = UsbTerminalRig.serial();
        SdkFacade sdk = connect();
        sdk.startPayment(purchase("600.00", "CityPizza_7"));
        awaitResult(1, 3);
        await(() -> !records.isEmpty());
        assertNull(rig.terminal.awaitRequest(r -> "COMPLETE_TX".equals(r.get("METHOD")), 500));
    }

    @Test
    public void badInputIsRefusedWithoutReachingTheTerminal() throws Exception {
        rig = UsbTerminalRig.serial();
        SdkFacade sdk = connect();
        sdk.startPayment(purchase("0", "CityPizza_1"));
        sdk.startPayment(purchase("1000000.01", "CityPizza_1"));
        sdk.startPayment(purchase("12.50", "Città_1"));
        assertEquals("[1, 23] [1, 23] [1, 65]", codes());
        assertNull(rig.terminal.awaitRequest(r -> "PURCHASE".equals(r.get("METHOD")), 500));
    }

    @Test
    public void cancelSendsTheAbortForTheRunningPayment() throws Exception {
        rig = UsbTerminalRig.serial();
        rig.terminal.setCardDelay(60000);
        SdkFacade sdk = connect();
        sdk.startPayment(purchase("12.50", "CityPizza_1"));
        Map<String, String> purchase = rig.terminal.awaitRequest(r -> "PURCHASE".equals(r.get("METHOD")), 5000);
        assertNotNull(purchase);
        assertTrue(sdk.isTransactionRunning());

        sdk.cancelTransaction();

        Map<String, String> abort = rig.terminal.awaitRequest(r -> "101".equals(r.get("STAGE")), 5000);
        assertNotNull("no abort reached the terminal", abort);
        assertEquals("PURCHASE", abort.get("METHOD"));
        awaitResult(1, 2);
        assertFalse(sdk.isTransactionRunning());
    }

    /** As MainActivity does: connect over USB, then pay in EUR with the app's reference. */
    private void connectAndPay() throws Exception {
        SdkFacade sdk = connect();
        assertTrue(sdk.isReady());
        assertNull(sdk.getDevice());

        sdk.startPayment(purchase("12.50", "CityPizza_42"));

        awaitResult(1, 34);
        await(() -> !records.isEmpty());
        Map<String, String> sent = rig.terminal.awaitRequest(r -> "PURCHASE".equals(r.get("METHOD")), 0);
        assertEquals("12.50", sent.get("AMOUNT"));
        assertEquals("978", sent.get("CURRENCY"));
        assertEquals("1", sent.get("REFERENCE_NUMBER_TYPE"));
        assertEquals("CityPizza_42", sent.get("REFERENCE_NUMBER"));
        assertFalse(sent.containsKey("TIP_AMOUNT"));
        Map<String, String> complete = rig.terminal.awaitRequest(r -> "COMPLETE_TX".equals(r.get("METHOD")), 5000);
        assertNotNull("the approved payment was not completed", complete);
        assertEquals(sent.get("SID"), complete.get("SID_ORIGINAL"));
        await(() -> !sdk.isTransactionRunning());
    }

    private SdkFacade connect() {
        SdkFacade.setConnectionType(ConnectionType.USB);
        SdkFacade.setContext(context);
        SdkFacade sdk = SdkFacade.getInstance();
        sdk.setStatusListener(new TransactionListener() {
            @Override
            public void onResult(int operation, int code, String message, Bundle extras) {
                results.add(new int[]{operation, code});
            }

            @Override
            public void onRecord(TransactionRecord record) {
                records.add(record);
            }
        });
        sdk.setCompletionListener(() -> completed.set(true));
        sdk.setProgressListener(progress -> { });
        sdk.connect(context);
        await(completed::get);
        return sdk;
    }

    private static TerminalInfo purchase(String amount, String reference) {
        return TerminalInfo.newBuilder()
                .setFirmwareVersion(CurrencyCode.toNumericCode("EUR"))
                .setSerialNumber(amount)
                .setRetryCount(0)
                .setEndpoint(reference, 1)
                .build();
    }

    private void awaitResult(int operation, int code) {
        await(() -> results.stream().anyMatch(r -> r[0] == operation && r[1] == code));
    }

    private String codes() {
        StringBuilder b = new StringBuilder();
        for (int[] r : results) b.append(b.length() == 0 ? "" : " ").append("[").append(r[0]).append(", ").append(r[1]).append("]");
        return b.toString();
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
