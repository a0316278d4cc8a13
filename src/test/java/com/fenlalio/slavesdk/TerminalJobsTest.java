package com.fenlalio.slavesdk;

import static org.junit.Assert.assertArrayEquals;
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
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import app.terminal.ConnectionType;
import app.terminal.R;
import standin.AcquirerHost;

/**
 * The terminal SDK's other jobs as an app calls them (SdkFacade), and the session work the
 * terminal drives, against the stand-in terminal on a USB serial link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBulkUsbConnection.class)
public class TerminalJobsTest {
    /** The acquirer host's certificate that the terminal hands out (a self-signed test certificate). */
    private static final byte[] HOST_CERTIFICATE = Base64.getMimeDecoder().decode(
            "MIIBWDCB/6ADAgECAghydpOGVu4gBDAKBggqhkjOPQQDAjAhMR8wHQYDVQQDExZh"
            + "Y3F1aXJlciBob3N0IHN0YW5kLWluMB4XDTI2MTIxNjEzMTYwMFoXDTM2MTIxMzEz"
            + "MTYwMFowITEfMB0GA1UEAxMWYWNxdWlyZXIgaG9zdCBzdGFuZC1pbjBZMBMGByqG"
            + "SM49AgEGCCqGSM49AwEHA0IABHcyvqnU0E3I6iSXZ1KTrWlQp6V0QIDwUWpErogd"
            + "2n5vK/m+vJ/Wby3kkbsoZcXWXnVVO51I6ZPegfpJKH7fijSjITAfMB0GA1UdDgQW"
            + "BBSJQdTjalpOkCTHzjQinhlI38c09TAKBggqhkjOPQQDAgNIADBFAiAJGMrTkqWl"
            + "O7Vb0QvHaAITBGnET89D8JKE1psN/wpLvgIhANXDCo0NAtm7yWFpFDo9sT1aZeRL"
            + "RPmOUGom3toOn5hn");

    private final SdkProbe probe = new SdkProbe();
    private final TerminalRig rig = TerminalRig.serial();
    private AcquirerHost host;

    @After
    public void unplug() throws Exception {
        rig.close();
        if (host != null) host.close();
    }

    @Test
    public void refundIsApprovedWithItsReceipt() throws Exception {
        SdkFacade sdk = connect();
        sdk.startRefund(MenuItem.newBuilder().setAmount("5.00").setPrintReceipt(0).build());
        probe.awaitResult(2, 35);
        SdkProbe.await(() -> !probe.records.isEmpty());
        Map<String, String> refund = request("REFUND");
        assertEquals("5.00", refund.get("AMOUNT"));
        assertEquals("978", refund.get("CURRENCY"));
        assertEquals(refund.get("SID"), request("COMPLETE_TX").get("SID_ORIGINAL"));
        SdkProbe.await(() -> probe.progress.contains(0));
    }

    @Test
    public void preauthorisationIsCompletedAndAnotherCancelled() throws Exception {
        SdkFacade sdk = connect();
        String first = preauthorise(sdk, "40.00");
        sdk.completePreauth(ErrorInfo.newBuilder().setAmount("35.50").setPreauthCode(first).build());
        probe.awaitResult(10, 50);
        assertEquals("35.50", request("COMPLETE_PREAUTH").get("COMPLETION_AMOUNT"));

        String second = preauthorise(sdk, "20.00");
        sdk.cancelPreauth(AuthToken.newBuilder().setPreauthCode(second).build());
        probe.awaitResult(11, 51);
        assertEquals(second, request("CANCEL_PREAUTH").get("PREAUTH_CODE"));
    }

    @Test
    public void twintPurchaseIsSentWithItsCurrency() throws Exception {
        SdkFacade sdk = connect();
        sdk.startTransfer("9.90", "756");
        probe.awaitResult(23, 0);
        Map<String, String> twint = request("TWINT_PURCHASE");
        assertEquals("9.90", twint.get("AMOUNT"));
        assertEquals("756", twint.get("CURRENCY"));
    }

    @Test
    public void eReceiptAddressGoesOutWithTheCompletion() throws Exception {
        rig.terminal.setPrinter(false);
        SdkFacade sdk = connect();
        sdk.setResultListener(summary -> summary.onInput("buyer@example.com"));
        sdk.startPayment(receiptByEmail("12.50"));
        probe.awaitResult(1, 34);
        Map<String, String> complete = request("COMPLETE_TX");
        assertEquals("buyer@example.com", complete.get("CREDENTIAL"));
        assertEquals("3", request("PURCHASE").get("PRINT_RECEIPT"));
        SdkProbe.await(() -> probe.progress.contains(0));
    }

    @Test
    public void invalidEReceiptAddressGivesItsCode() throws Exception {
        rig.terminal.setPrinter(false);
        SdkFacade sdk = connect();
        sdk.setResultListener(summary -> summary.onInput("not an address"));
        sdk.startPayment(receiptByEmail("12.50"));
        probe.awaitResult(1, 34);
        SdkProbe.await(() -> probe.progress.contains(70));
    }

    @Test
    public void certificatesOfferedByTheTerminalAreDownloaded() throws Exception {
        rig.terminal.setHostCertificate(HOST_CERTIFICATE, true);
        connect();
        probe.awaitResult(0, 39);
        assertTrue(probe.hasResult(0, 38));
        String fingerprint = new String(MessageDigest.getInstance("SHA-1").digest(HOST_CERTIFICATE), StandardCharsets.ISO_8859_1);
        assertEquals(fingerprint, request("GET_CERTIFICATE").get("FINGERPRINT"));
        String firstSync = request("GET_STATUS").get("SID");
        assertNotNull("no status sync after the download", rig.terminal.awaitRequest(
                r -> "GET_STATUS".equals(r.get("METHOD")) && !firstSync.equals(r.get("SID")), 5000));
    }

    @Test
    public void pendingTransactionIsCompletedOnConnect() throws Exception {
        rig.terminal.addUncompleted("sid-left-open");
        connect();
        assertEquals("sid-left-open", request("COMPLETE_TX").get("SID_ORIGINAL"));
    }

    @Test
    public void terminalAskingForDeactivationIsDeactivated() throws Exception {
        rig.terminal.setDeactivationPending(true);
        SdkFacade.setConnectionType(ConnectionType.USB);
        SdkFacade.setContext(RuntimeEnvironment.getApplication());
        probe.listen().connect(RuntimeEnvironment.getApplication());
        assertNotNull(rig.terminal.awaitRequest(r -> "DEACTIVATE".equals(r.get("METHOD")), 5000));
        assertFalse(probe.completed.get());
    }

    @Test
    public void hostMessagesAreRelayedToTheAcquirer() throws Exception {
        host = new AcquirerHost();
        rig.terminal.setHostCertificate(HOST_CERTIFICATE, false);
        rig.terminal.setAcquirerHost(host.getAddress(), host.getPort());
        SdkFacade sdk = connect();
        sdk.startPayment(UsbPaymentTest.purchase("12.50", "CityPizza_3"));
        probe.awaitResult(1, 34);
        assertEquals("[AUTH PURCHASE 12.50 978]", host.getRequests().toString());
        Map<String, String> relay = rig.terminal.awaitRequest(r -> "4".equals(r.get("STAGE")), 0);
        assertEquals("H00001", relay.get("DATA").substring(2));
        SdkProbe.await(() -> probe.progress.contains(0));
    }

    @Test
    public void updateAskedDuringAPaymentIsRelayedToTheHost() throws Exception {
        host = new AcquirerHost();
        rig.terminal.setHostCertificate(HOST_CERTIFICATE, false);
        rig.terminal.setAcquirerHost(host.getAddress(), host.getPort());
        rig.terminal.setUpdatePending(true);
        SdkFacade sdk = connect();
        sdk.startPayment(UsbPaymentTest.purchase("12.50", "CityPizza_3"));
        probe.awaitResult(1, 7);
        Map<String, String> relay = rig.terminal.awaitRequest(
                r -> "UPDATE".equals(r.get("METHOD")) && "4".equals(r.get("STAGE")), 5000);
        assertNotNull("the update was not relayed", relay);
        assertEquals("[UPDATE T1 202]", host.getRequests().toString());
        assertEquals("H00001", relay.get("DATA").substring(2));
    }

    @Test
    public void errorTextsAreTheTextsOfTheirIds() {
        SdkFacade.setContext(RuntimeEnvironment.getApplication());
        int[][] cases = {{8, 5, 0, 42, R.string.error_code_42}, {15, 3, 0, 11, R.string.error_code_11}};
        for (int[] c : cases) {
            ErrorMessage error = ErrorMessageMapper.buildErrorMessage(c[0], c[1], c[2]);
            assertEquals(c[3], error.getMessageId());
            assertEquals(RuntimeEnvironment.getApplication().getString(c[4]), error.getMessage());
        }
    }

    @Test
    public void fingerprintChainSplitsIntoItsWholeFingerprints() {
        byte[] chain = new byte[40];
        for (int i = 0; i < chain.length; i++) chain[i] = (byte) i;
        List<byte[]> fingerprints = TransactionUtils.splitIntoChunks(chain);
        assertEquals(2, fingerprints.size());
        assertArrayEquals(Arrays.copyOfRange(chain, 20, 40), fingerprints.get(1));
    }

    @Test
    public void badInputOfTheOtherJobsIsRefusedWithoutReachingTheTerminal() throws Exception {
        SdkFacade sdk = connect();
        sdk.startRefund(MenuItem.newBuilder().setAmount("0").setPrintReceipt(0).build());
        sdk.completePreauth(ErrorInfo.newBuilder().setAmount("10.00").setPreauthCode("12345").build());
        sdk.completePreauth(ErrorInfo.newBuilder().setAmount("").setPreauthCode("123456").build());
        sdk.cancelPreauth(AuthToken.newBuilder().setPreauthCode("12a456").build());
        sdk.startTransfer("abc", "756");
        assertEquals("[2, 23] [10, 43] [10, 23] [11, 43] [23, 23]", probe.codes());
        assertNull(rig.terminal.awaitRequest(r -> !"GET_STATUS".equals(r.get("METHOD")), 500));
    }

    @Test
    public void unknownPreauthorisationCodeGivesItsCode() throws Exception {
        SdkFacade sdk = connect();
        sdk.completePreauth(ErrorInfo.newBuilder().setAmount("10.00").setPreauthCode("999999").build());
        probe.awaitResult(10, 44);
        sdk.cancelPreauth(AuthToken.newBuilder().setPreauthCode("999999").build());
        probe.awaitResult(11, 44);
    }

    @Test
    public void paymentInAnOldProtocolVersionResyncsAndIsResent() throws Exception {
        SdkFacade sdk = connect();
        rig.terminal.setVersion("204");
        sdk.startPayment(UsbPaymentTest.purchase("12.50", "CityPizza_3"));
        probe.awaitResult(1, 34);
        assertEquals("202", request("PURCHASE").get("VERSION"));
        assertNotNull(rig.terminal.awaitRequest(r -> "PURCHASE".equals(r.get("METHOD")) && "204".equals(r.get("VERSION")), 0));
        SdkProbe.await(() -> probe.progress.contains(0));
    }

    private SdkFacade connect() {
        return probe.connect(ConnectionType.USB, RuntimeEnvironment.getApplication());
    }

    /** Pays with pre-authorisation and returns the code from the receipt once it is completed. */
    private String preauthorise(SdkFacade sdk, String amount) {
        int receipts = probe.records.size();
        int completions = probe.progress.size();
        sdk.startPayment(TerminalInfo.newBuilder().setCurrency("978").setAmount(amount)
                .setPreauth(true).build());
        SdkProbe.await(() -> probe.progress.size() > completions);
        return ReflectionHelpers.getField(probe.records.get(receipts), "preauthCode");
    }

    /** A purchase whose receipt goes by e-mail or SMS (print mode 4). */
    static TerminalInfo receiptByEmail(String amount) {
        return TerminalInfo.newBuilder().setCurrency("978").setAmount(amount).setPrintReceipt(4).build();
    }

    private Map<String, String> request(String method) throws InterruptedException {
        Map<String, String> r = rig.terminal.awaitRequest(m -> method.equals(m.get("METHOD")), 5000);
        assertNotNull("no " + method + " reached the terminal", r);
        return r;
    }
}
