package standin;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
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
 * counting the body plus its own 2 bytes, the body being KEY=VALUE lines ended by CR LF (DATA and
 * CERT values carry their own 2-byte length, FINGERPRINT is 20 raw bytes). serve() runs it over
 * any byte link: a USB device connection's streams, a Bluetooth socket or a TCP socket.
 * <p>
 * What it answers, from what it is sent:
 * <ul>
 * <li>GET_STATUS: stage 5, status 0 with its terminal data and PRINTER=1; status 20 with
 * SID_ORIGINAL while an approved transaction has not been completed by COMPLETE_TX.</li>
 * <li>PURCHASE: progress (stage 2, status 0), then, once the card is presented (cardDelay ms
 * later), the outcome with its receipt: approved (stage 5, status 0), or declined (status 14)
 * when the amount is above 500.00.</li>
 * <li>an abort (same METHOD, STAGE=101) before the outcome: stage 5, status 13 (cancelled).</li>
 * <li>COMPLETE_TX: stage 5, status 0 when SID_ORIGINAL names a transaction it approved, else
 * status 100.</li>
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
    private volatile long cardDelayMs = 300;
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
        if ("101".equals(req.get("STAGE"))) {
            if (running != null && method.equals(running.get("METHOD")) && outcome.cancel(false)) {
                Map<String, String> cancelled = reply(running, 5, 13);
                running = null;
                send(cancelled);
            }
            return;
        }
        switch (method) {
            case "GET_STATUS":
                send(status(req));
                break;
            case "PURCHASE":
                startCardTransaction(req);
                break;
            case "COMPLETE_TX":
                boolean known = uncompleted.remove(req.get("SID_ORIGINAL")) != null;
                send(reply(req, 5, known ? 0 : 100));
                break;
            default:
                send(reply(req, 5, 1));
        }
    }

    private Map<String, String> status(Map<String, String> req) {
        Map<String, String> r;
        if (!uncompleted.isEmpty()) {
            r = reply(req, 5, 20);
            r.put("SID_ORIGINAL", uncompleted.keySet().iterator().next());
        } else {
            r = reply(req, 5, 0);
        }
        r.put("PRINTER", "1");
        r.put("CURRENCY", "978");
        r.put("CURRENCY_NAME", "EUR");
        r.put("MERCHANT_ID", "M" + terminalId);
        r.put("MERCHANT_NAME", "Stand-in merchant");
        r.put("SN", "SN" + terminalId);
        return r;
    }

    private void startCardTransaction(Map<String, String> req) throws IOException {
        running = req;
        send(reply(req, 2, 0));
        outcome = clock.schedule(() -> {
            synchronized (SlaveTerminal.this) {
                if (running != req) return;
                running = null;
                try {
                    send(cardOutcome(req));
                } catch (IOException e) {
                    System.out.println("slave terminal: " + e.getMessage());
                }
            }
        }, cardDelayMs, TimeUnit.MILLISECONDS);
    }

    private Map<String, String> cardOutcome(Map<String, String> req) {
        boolean approved = Double.parseDouble(req.get("AMOUNT")) <= LIMIT;
        Map<String, String> r = reply(req, 5, approved ? 0 : 14);
        stan++;
        Date now = new Date();
        r.put("TX_DATE_LOCAL", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(now));
        r.put("TX_TIME_LOCAL", new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(now));
        r.put("STAN", String.format(Locale.ROOT, "%06d", stan));
        r.put("RRN", String.format(Locale.ROOT, "%012d", stan));
        r.put("AUTH_CODE", approved ? String.format(Locale.ROOT, "A%05d", stan) : "");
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
        System.out.println("slave terminal: " + req.get("METHOD") + " of " + req.get("AMOUNT")
                + (approved ? " approved" : " declined"));
        if (approved) uncompleted.put(req.get("SID"), req);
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
            if (key.equals("DATA") || key.equals("CERT")) {
                end = start + (((body[start] & 0xFF) << 8) | (body[start + 1] & 0xFF));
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
