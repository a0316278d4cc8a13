package standin;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Stand-in for the USB side of a framed ("protocol v2") payment terminal, the peer that
 * sytetor.UsbHostComm talks to over bulk endpoints. Every host packet is a 4-byte header (low
 * nibbles: sequence, subcommand; bytes 2-3: payload length, little-endian; high nibbles: checksum)
 * and its payload. It answers a status query (subcommand 2) and every data packet (subcommand 0)
 * with a 20-byte status (bytes it holds for the host at payload offset 8, free receive room at
 * offset 12), and a receive request (subcommand 1, payload = bytes wanted) with up to that many
 * held bytes, or with a status when it holds none. Data packets go to terminalIn(); what is
 * written to terminalOut() is held for the host.
 */
public class PaxUsbLink {
    private static final int ROOM = 0x2000;

    private final PipedOutputStream toTerminal = new PipedOutputStream();
    private final PipedInputStream terminalIn;
    private final ByteArrayOutputStream held = new ByteArrayOutputStream();
    private final OutputStream toHost;

    /** Reads the host's packets from fromHost on a daemon thread and answers on toHost. */
    public PaxUsbLink(InputStream fromHost, OutputStream toHost) throws IOException {
        this.toHost = toHost;
        this.terminalIn = new PipedInputStream(toTerminal, ROOM);
        Thread t = new Thread(() -> {
            try {
                while (true) handle(fromHost);
            } catch (IOException e) {
                System.out.println("pax link: closed (" + e.getMessage() + ")");
                try {
                    toTerminal.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }, "pax-usb-link");
        t.setDaemon(true);
        t.start();
    }

    /** What the host sent, for the terminal to read. */
    public InputStream terminalIn() {
        return terminalIn;
    }

    /** What the terminal writes here is held until the host asks for it. */
    public OutputStream terminalOut() {
        return new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                synchronized (held) {
                    held.write(b, off, len);
                }
            }
        };
    }

    private void handle(InputStream in) throws IOException {
        byte[] header = readFully(in, 4);
        int length = (header[2] & 0xFF) | ((header[3] & 0xFF) << 8);
        byte[] packet = new byte[4 + length];
        System.arraycopy(header, 0, packet, 0, 4);
        System.arraycopy(readFully(in, length), 0, packet, 4, length);
        if (checksum(packet) != (byte) ((packet[0] & 0xF0) | ((packet[1] >> 4) & 0x0F))) {
            System.out.println("pax link: bad checksum, packet dropped");
            return;
        }
        int seq = packet[0] & 0x0F;
        int sub = packet[1] & 0x0F;
        if (sub == 0) {
            toTerminal.write(packet, 4, length);
            toTerminal.flush();
            answer(seq, 2, status());
        } else if (sub == 1) {
            int wanted = (packet[4] & 0xFF) | ((packet[5] & 0xFF) << 8);
            byte[] data;
            synchronized (held) {
                byte[] all = held.toByteArray();
                int n = Math.min(wanted, all.length);
                data = new byte[n];
                System.arraycopy(all, 0, data, 0, n);
                held.reset();
                held.write(all, n, all.length - n);
            }
            if (data.length == 0) answer(seq, 2, status());
            else answer(seq, 1, data);
        } else {
            answer(seq, 2, status());
        }
    }

    private byte[] status() {
        byte[] s = new byte[16];
        int pending;
        synchronized (held) {
            pending = held.size();
        }
        s[8] = (byte) pending;
        s[9] = (byte) (pending >> 8);
        s[12] = (byte) ROOM;
        s[13] = (byte) (ROOM >> 8);
        return s;
    }

    private void answer(int seq, int sub, byte[] payload) throws IOException {
        byte[] packet = new byte[4 + payload.length];
        packet[0] = (byte) seq;
        packet[1] = (byte) sub;
        packet[2] = (byte) payload.length;
        packet[3] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, packet, 4, payload.length);
        byte bcc = checksum(packet);
        packet[0] |= (byte) (bcc & 0xF0);
        packet[1] |= (byte) ((bcc & 0x0F) << 4);
        toHost.write(packet);
        toHost.flush();
    }

    /** XOR of the length and payload bytes, folded with the sequence and subcommand nibbles. */
    private static byte checksum(byte[] packet) {
        byte bcc = (byte) ((packet[0] & 0x0F) ^ (packet[1] & 0x0F));
        for (int i = 2; i < packet.length; i++) bcc ^= packet[i];
        return bcc;
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int off = 0; off < n; ) {
            int r = in.read(b, off, n - off);
            if (r < 0) throw new EOFException("end of input");
            off += r;
        }
        return b;
    }
}
