package standin;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Stand-in for the slave payment terminal that the terminal SDK (com.fenlalio.slavesdk) drives.
 * It speaks the SDK's frames in both directions: [length high][length low] body, the length
 * counting the body plus its own 2 bytes, the body being KEY=VALUE lines ended by CR LF. Binary
 * values: CERT (to the phone) and DATA carry a 2-byte length (counting itself towards the phone,
 * not counting itself in a relayed host reply), FINGERPRINT is 20 raw bytes. serve() runs it over
 * any byte link: a USB device connection's streams, a Bluetooth socket or GATT link, or TCP.
 * <p>
 * What it answers, from what it is sent:
 * <ul>
 * <li>any request but GET_STATUS whose VERSION is not the terminal's: stage 1, status 20 (resync).
 * GET_STATUS with another VERSION first gets stage 1, status 0 with CURRENT_VERSION.</li>
 * <li>GET_STATUS: stage 5, status 0 with its terminal data, PRINTER (1 or 0) and, when it offers
 * its host certificate for download, PRIMARY_CHAIN; status 36 while a deactivation is pending;
 * status 20 with SID_ORIGINAL while an approved purchase or refund awaits COMPLETE_TX.</li>
 * <li>PURCHASE, REFUND, TWINT_PURCHASE: progress (stage 2, status 0); while a software update is
 * pending, stage 3, status 26 instead. Once the card is presented (cardDelay ms later) and, with an
 * acquirer host set, after its authorisation relayed by the phone (stage 1 IP/PORT/CHAIN, then
 * stage 4 DATA): the outcome with its receipt, approved (stage 5, status 0; a pre-authorisation
 * also carries PREAUTH_CODE) or declined (status 14) when the amount is above 500.00.</li>
 * <li>an abort (same METHOD, STAGE=101) before the outcome: stage 5, status 13 (cancelled).</li>
 * <li>COMPLETE_TX: status 50 when CREDENTIAL is neither empty, an e-mail address nor a phone
 * number; else status 0 when SID_ORIGINAL names a transaction awaiting completion, 100 if not.</li>
 * <li>COMPLETE_PREAUTH, CANCEL_PREAUTH: status 0 (with a receipt) for a PREAUTH_CODE it issued and
 * has not closed, status 19 otherwise.</li>
 * <li>DEACTIVATE: status 0, and the deactivation is no longer pending.</li>
 * <li>UPDATE: stage 1 IP/PORT/CHAIN, stage 4 status 32 with the update request for the acquirer
 * host, then, once the phone relays the host's reply, stage 5 status 0.</li>
 * <li>GET_CERTIFICATE: status 0 with CERT for the certificate of that SHA-1 FINGERPRINT.</li>
 * </ul>
 */
public class SlaveTerminal {
    public static final double LIMIT = 500.00;

    private final String terminalId;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "slave-terminal-card");
        t.setDaemon(true);
        return t;
    });
    private final List<Map<String, String>> received = new ArrayList<>();
    private final Map<String, Map<String, String>> uncompleted = new LinkedHashMap<>();
    private final Map<String, String> preauthorised = new LinkedHashMap<>();
    private volatile long cardDelayMs = 300;
    private String version = "202";
    private boolean printer = true;
    private boolean deactivationPending;
    private boolean updatePending;
    private byte[] hostCertificate;
    private boolean offerCertificate;
    private String hostIp;
    private int hostPort;
    private OutputStream out;
    private ScheduledFuture<?> outcome;
    private Map<String, String> running;
    private int stan = 0;

    public SlaveTerminal(String terminalId) {
        this.terminalId = terminalId;
    }

    /** How long after a purchase the card is presented. */
    public void setCardDelay(long ms) {
        cardDelayMs = ms;
    }

    /** The protocol version the terminal speaks; requests in another one are sent to resync. */
    public synchronized void setVersion(String version) {
        this.version = version;
    }

    public synchronized void setPrinter(boolean present) {
        printer = present;
    }

    public synchronized void setDeactivationPending(boolean pending) {
        deactivationPending = pending;
    }

    public synchronized void setUpdatePending(boolean pending) {
        updatePending = pending;
    }

    /** The acquirer host's certificate: its fingerprint goes in CHAIN; offered lists it in PRIMARY_CHAIN. */
    public synchronized void setHostCertificate(byte[] der, boolean offered) {
        hostCertificate = der;
        offerCertificate = offered;
    }

    /** Where the phone relays the terminal's host messages (stage 4). */
    public synchronized void setAcquirerHost(String ip, int port) {
        hostIp = ip;
        hostPort = port;
    }

    /** A purchase approved earlier whose COMPLETE_TX never arrived. */
    public synchronized void addUncompleted(String sid) {
        Map<String, String> tx = new LinkedHashMap<>();
        tx.put("SID", sid);
        uncompleted.put(sid, tx);
    }

    /** Serves the link on a daemon thread until the input ends. */
    public Thread serve(InputStream in, OutputStream out) {
        this.out = out;
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Map<String, String> request = readFrame(in);
                    synchronized (received) {
                        received.add(request);
                        received.notifyAll();
                    }
                    handle(request);
                }
            } catch (IOException e) {
                System.out.println("slave terminal: link closed (" + e.getMessage() + ")");
            }
        }, "slave-terminal");
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Waits for a received request that matches; null when none came in time. */
    public Map<String, String> awaitRequest(Predicate<Map<String, String>> match, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                for (Map<String, String> r : received) {
                    if (match.test(r)) return r;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                received.wait(left);
            }
        }
    }

    private synchronized void handle(Map<String, String> req) throws IOException {
        String method = req.get("METHOD");
        String stage = req.get("STAGE");
        if ("101".equals(stage)) {
            if (running != null && method.equals(running.get("METHOD")) && outcome.cancel(false)) {
                Map<String, String> cancelled = reply(running, 5, 13);
                running = null;
                send(cancelled);
            }
            return;
        }
        if ("4".equals(stage)) {
            relayed(req);
            return;
        }
        if (!version.equals(req.get("VERSION"))) {
            if (!method.equals("GET_STATUS")) {
                send(reply(req, 1, 20));
                return;
            }
            Map<String, String> r = reply(req, 1, 0);
            r.put("CURRENT_VERSION", version);
            send(r);
        }
        switch (method) {
            case "GET_STATUS":
                send(status(req));
                break;
            case "PURCHASE":
            case "REFUND":
            case "TWINT_PURCHASE":
                if (updatePending) send(reply(req, 3, 26));
                else startCardTransaction(req);
                break;
            case "COMPLETE_TX":
                completeTransaction(req);
                break;
            case "COMPLETE_PREAUTH":
            case "CANCEL_PREAUTH":
                closePreauth(req);
                break;
            case "DEACTIVATE":
                deactivationPending = false;
                send(reply(req, 5, 0));
                break;
            case "UPDATE":
                running = req;
                send(hostAddress(req));
                Map<String, String> update = reply(req, 4, 32);
                update.put("DATA", lengthPrefixed("UPDATE " + terminalId + " " + version));
                send(update);
                break;
            case "GET_CERTIFICATE":
                certificate(req);
                break;
            default:
                send(reply(req, 5, 1));
        }
    }

    private Map<String, String> status(Map<String, String> req) {
        Map<String, String> r;
        if (deactivationPending) {
            r = reply(req, 5, 36);
        } else if (!uncompleted.isEmpty()) {
            r = reply(req, 5, 20);
            r.put("SID_ORIGINAL", uncompleted.keySet().iterator().next());
        } else {
            r = reply(req, 5, 0);
        }
        r.put("PRINTER", printer ? "1" : "0");
        r.put("CURRENCY", "978");
        r.put("CURRENCY_NAME", "EUR");
        r.put("MERCHANT_ID", "M" + terminalId);
        r.put("MERCHANT_NAME", "Stand-in merchant");
        r.put("SN", "SN" + terminalId);
        if (offerCertificate) r.put("PRIMARY_CHAIN", fingerprint(hostCertificate));
        return r;
    }

    private void startCardTransaction(Map<String, String> req) throws IOException {
        running = req;
        send(reply(req, 2, 0));
        outcome = clock.schedule(() -> {
            synchronized (SlaveTerminal.this) {
                if (running != req) return;
                try {
                    if (hostIp != null) {
                        send(hostAddress(req));
                        Map<String, String> auth = reply(req, 4, 0);
                        auth.put("DATA", lengthPrefixed("AUTH " + req.get("METHOD") + " " + req.get("AMOUNT") + " " + req.get("CURRENCY")));
                        send(auth);
                    } else {
                        running = null;
                        send(cardOutcome(req, ""));
                    }
                } catch (IOException e) {
                    System.out.println("slave terminal: " + e.getMessage());
                }
            }
        }, cardDelayMs, TimeUnit.MILLISECONDS);
    }

    /** The phone's relay of the acquirer host's reply (stage 4). */
    private void relayed(Map<String, String> req) throws IOException {
        if (running == null || !req.get("METHOD").equals(running.get("METHOD"))) return;
        Map<String, String> tx = running;
        running = null;
        String hostReply = req.get("DATA").substring(2);
        if (tx.get("METHOD").equals("UPDATE")) {
            updatePending = false;
            send(reply(tx, 5, 0));
        } else {
            send(cardOutcome(tx, hostReply));
        }
    }

    private Map<String, String> cardOutcome(Map<String, String> req, String authorisation) {
        boolean approved = Double.parseDouble(req.get("AMOUNT")) <= LIMIT;
        Map<String, String> r = reply(req, 5, approved ? 0 : 14);
        stan++;
        Date now = new Date();
        r.put("TX_DATE_LOCAL", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(now));
        r.put("TX_TIME_LOCAL", new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(now));
        r.put("STAN", String.format(Locale.ROOT, "%06d", stan));
        r.put("RRN", String.format(Locale.ROOT, "%012d", stan));
        r.put("AUTH_CODE", !approved ? "" : authorisation.isEmpty() ? String.format(Locale.ROOT, "A%05d", stan) : authorisation);
        r.put("APPROVAL", approved ? "APPROVED" : "DECLINED");
        r.put("AMOUNT", req.get("AMOUNT"));
        r.put("CURRENCY", req.get("CURRENCY"));
        r.put("MERCHANT_ID", "M" + terminalId);
        r.put("MERCHANT_NAME", "Stand-in merchant");
        r.put("PAN_MASKED", "************4242");
        if (req.containsKey("REFERENCE_NUMBER")) {
            r.put("REFERENCE_NUMBER_TYPE", req.get("REFERENCE_NUMBER_TYPE"));
            r.put("REFERENCE_NUMBER", req.get("REFERENCE_NUMBER"));
        }
        if (approved && "1".equals(req.get("PREAUTH_TX"))) {
            String code = String.format(Locale.ROOT, "%06d", 100000 + stan);
            preauthorised.put(code, req.get("AMOUNT"));
            r.put("PREAUTH_CODE", code);
        }
        System.out.println("slave terminal: " + req.get("METHOD") + " of " + req.get("AMOUNT")
                + (approved ? " approved" : " declined"));
        if (approved && !req.get("METHOD").equals("TWINT_PURCHASE")) uncompleted.put(req.get("SID"), req);
        return r;
    }

    private void completeTransaction(Map<String, String> req) throws IOException {
        String credential = req.getOrDefault("CREDENTIAL", "");
        boolean valid = credential.isEmpty()
                || credential.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}")
                || credential.matches("\\+?[0-9 ]{6,20}");
        if (!valid) {
            send(reply(req, 5, 50));
            return;
        }
        boolean known = uncompleted.remove(req.get("SID_ORIGINAL")) != null;
        send(reply(req, 5, known ? 0 : 100));
    }

    private void closePreauth(Map<String, String> req) throws IOException {
        String amount = preauthorised.remove(req.get("PREAUTH_CODE"));
        if (amount == null) {
            send(reply(req, 5, 19));
            return;
        }
        Map<String, String> r = reply(req, 5, 0);
        r.put("PREAUTH_CODE", req.get("PREAUTH_CODE"));
        r.put("AMOUNT", req.getOrDefault("COMPLETION_AMOUNT", amount));
        r.put("CURRENCY", "978");
        r.put("APPROVAL", "APPROVED");
        send(r);
    }

    private void certificate(Map<String, String> req) throws IOException {
        if (hostCertificate == null || !fingerprint(hostCertificate).equals(req.get("FINGERPRINT"))) {
            send(reply(req, 5, 1));
            return;
        }
        Map<String, String> r = reply(req, 5, 0);
        r.put("CERT", lengthPrefixed(new String(hostCertificate, StandardCharsets.ISO_8859_1)));
        send(r);
    }

    private Map<String, String> hostAddress(Map<String, String> req) {
        Map<String, String> r = reply(req, 1, 0);
        r.put("IP", hostIp == null ? "" : hostIp);
        r.put("PORT", String.valueOf(hostPort));
        r.put("CHAIN", hostCertificate == null ? "" : fingerprint(hostCertificate));
        return r;
    }

    private Map<String, String> reply(Map<String, String> req, int stage, int status) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("PROTOCOL", "IPP");
        r.put("METHOD", req.get("METHOD"));
        r.put("SID", req.get("SID"));
        r.put("STAGE", String.valueOf(stage));
        r.put("STATUS", String.valueOf(status));
        r.put("TERMINAL_ID", terminalId);
        return r;
    }

    /** A DATA value for the phone: 2-byte length counting itself, then the text. */
    private static String lengthPrefixed(String text) {
        int length = text.length() + 2;
        return new String(new byte[]{(byte) (length >> 8), (byte) length}, StandardCharsets.ISO_8859_1) + text;
    }

    private static String fingerprint(byte[] der) {
        try {
            return new String(MessageDigest.getInstance("SHA-1").digest(der), StandardCharsets.ISO_8859_1);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(Map<String, String> fields) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            body.write((e.getKey() + "=").getBytes(StandardCharsets.UTF_8));
            body.write(e.getValue().getBytes(StandardCharsets.ISO_8859_1));
            body.write('\r');
            body.write('\n');
        }
        int length = body.size() + 2;
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(length >> 8);
        frame.write(length);
        body.writeTo(frame);
        out.write(frame.toByteArray());
        out.flush();
    }

    /** Reads one frame; binary values are kept as ISO-8859-1 strings, byte for byte. */
    private static Map<String, String> readFrame(InputStream in) throws IOException {
        int length = (readByte(in) << 8) | readByte(in);
        byte[] body = new byte[Math.max(length - 2, 0)];
        for (int n = 0; n < body.length; n++) body[n] = (byte) readByte(in);
        Map<String, String> fields = new LinkedHashMap<>();
        int i = 0;
        while (i < body.length) {
            int eq = i;
            while (eq < body.length && body[eq] != '=') eq++;
            if (eq >= body.length) break;
            String key = new String(body, i, eq - i, StandardCharsets.UTF_8).trim();
            int start = eq + 1;
            int end;
            if (key.equals("DATA")) {
                end = start + 2 + (((body[start] & 0xFF) << 8) | (body[start + 1] & 0xFF));
            } else if (key.equals("FINGERPRINT")) {
                end = start + 20;
            } else {
                end = start;
                while (end + 1 < body.length && !(body[end] == '\r' && body[end + 1] == '\n')) end++;
            }
            fields.put(key, new String(body, start, end - start, StandardCharsets.ISO_8859_1));
            i = end + 2;
        }
        return fields;
    }

    private static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) throw new EOFException("end of input");
        return b;
    }
}
