package com.fenlalio.slavesdk;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.google.common.io.BaseEncoding;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Handles socket communication with a remote MPOS host.
 * <p>
 * Asynchronously sends a binary request and reads the response.
 * Uses TLS with the stored X.509 certificates as trust anchors; if a certificate
 * is not stored, a plain socket is opened instead.
 */
class SocketConnectTask extends AsyncTask<Void, Void, byte[]> {
    private String host;
    private int port;

    private ArrayList<byte[]> fingerprints;
    private byte[] requestBytes;

    private int timeoutSeconds = 30;
    private Socket socket;
    private boolean expectResponse = false;
    private boolean keepAlive = false;

    private X509Certificate trustedCerts[];

    /**
     * Creates a new task for communicating with the remote MPOS host.
     *
     * @param host             The hostname or IP address of the remote server.
     * @param port             The port to connect to.
     * @param dataBytes        The request payload as a byte array.
     * @param fingerprints The fingerprints of the certificates that validate the host.
     */
    public SocketConnectTask(String host, int port, byte[] dataBytes, ArrayList<byte[]> fingerprints) {
        this.host = host;
        this.port = port;
        this.fingerprints = fingerprints;
        this.requestBytes = dataBytes;

        trustedCerts = new X509Certificate[fingerprints.size()];
    }

    /**
     * Closes the given socket safely.
     *
     * @param socket The socket to close.
     */
    public static void closeSocket(Socket socket) {
        try {
            socket.getOutputStream().close();
            socket.getInputStream().close();
            socket.close();
        } catch (Exception e) {
            Logger.logDebug("Error", " Error closing socket");
        }
    }

    private static void logTraffic(String type, byte[] dataBytes, int len) {
        byte[] data = new byte[len];
        System.arraycopy(dataBytes, 0, data, 0, len);

        String str = "";
        try {
            str = new String(data, "UTF-8");
            str = str.replaceAll("[^\\dA-Za-z=><.,:;%#$&*-+!@^()\"{} ]", "*");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Logger.logDebug(type, str);
    }

    /**
     * Executes the socket communication in a background thread.
     * <p>
     * Creates a socket if necessary, sends the data,
     * and attempts to read a response if expected.
     *
     * @return The full response from the server, or {@code null} on failure.
     */
    @Override
    protected byte[] doInBackground(Void... params) {
        byte[] responseTotal = null;
        try {
            if (socket == null) {
                if ((host == null) || (host.equalsIgnoreCase(""))) {
                    return null;
                }
                if ((requestBytes == null) || (requestBytes.length == 0)) {
                    return null;
                }
                if (port < 0) {
                    return null;
                }

                for (int i = 0; i < fingerprints.size(); i++) {
                    byte[] cert = CertificateStore.findMatchingCertificate(fingerprints.get(i));
                    if ( cert == null) {
                        socket = new Socket(host, port);
                    } else {
                        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                        InputStream certificateInput = new ByteArrayInputStream(cert);
                        trustedCerts[i] = (X509Certificate) certificateFactory.generateCertificate(certificateInput);
                        certificateInput.close();
                    }
                }
            }

            if (socket == null) {
                socket = openSslSocket(host, port);
            }

            int totalSent = sendRequest(socket, requestBytes, 0, requestBytes.length);

            if (totalSent != requestBytes.length) {
                return null;
            }
            byte[] buffer = new byte[2];

            if ((expectResponse) && (!keepAlive)) {

            } else {
                int total = 0;

                InputStream in = socket.getInputStream();
                total = in.read(buffer, 0, buffer.length);

                if (total == 2) {
                    String val = BaseEncoding.base16().encode(buffer);
                    int len = Integer.parseInt(val, 16) + 2;

                    responseTotal = new byte[len];

                    System.arraycopy(buffer, 0, responseTotal, 0, 2);

                    total += readResponse(in, responseTotal, total, len - total);

                    // checks if we read all the data
                    if (total != len) {
                        responseTotal = new byte[0];
                    }
                }
            }

            if (!expectResponse) {
                closeSocket(socket);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseTotal;
    }

    /**
     * Opens a TLS socket to the specified host and port.
     * <p>
     * The loaded certificates are used as the trusted certificates.
     *
     * @param host The host to connect to.
     * @param port The port to connect to.
     * @return An SSL socket, or {@code null} if initialization fails.
     * @throws IOException If the key store cannot be loaded.
     */
    public SSLSocket openSslSocket(String host, int port) throws IOException {
        TrustManagerFactory trustManagerFactory = null;
        SSLSocket socket = null;

        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            for (int i = 0; i < trustedCerts.length; i++) {
                keyStore.setCertificateEntry(trustedCerts[i].getSubjectX500Principal().getName(), trustedCerts[i]);
            }
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException e) {
            Logger.logDebug("Error creating socket", e.getMessage());
        }

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);

            socket = (SSLSocket) sslContext.getSocketFactory().createSocket(host, port);
        } catch (Exception e) {
            Logger.logDebug("Error creating socket", e.getMessage());
        }


        return socket;
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Reads a response from the socket stream into the given buffer.
     * <p>
     * Reads until the buffer is filled, the timeout is exceeded, or the stream ends.
     *
     * @param inputStream The input stream to read from.
     * @param buffer      The buffer to store the data.
     * @param offset      Offset in the buffer to start writing.
     * @param total       Number of bytes to read.
     * @return The total number of bytes read.
     */
    public int readResponse(InputStream inputStream, byte[] buffer, int offset, int total) {
        int count = 0;

        try {
            long start = SystemClock.uptimeMillis();
            int read = 0;
            while (SystemClock.uptimeMillis() <= start + timeoutSeconds * 1000) {
                read = inputStream.read(buffer, offset + count, total - count);
                count += read;
                if ((read > 0) && (count < total)) {
                } else {
                    break;
                }
            }

            logTraffic("HOST RESPONSE", buffer, total);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }


    /**
     * Sets whether the socket should stay open after sending (used for keep-alive).
     *
     * @param expectResponse true to keep the socket open; false to close it after sending.
     */
    public void setExpectResponse(boolean expectResponse) {
        this.expectResponse = expectResponse;
    }

    /**
     * Assigns an existing socket to be reused for future communication.
     *
     * @param socket A connected {@link Socket} instance.
     */
    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /**
     * Sends a portion of binary data to the provided socket output stream.
     * <p>
     * Writes {@code length} bytes from {@code dataBytes} starting at {@code offset}.
     * If the operation times out, returns 0 without writing.
     *
     * @param socket    The socket to which the data should be sent.
     * @param dataBytes The byte array containing the payload.
     * @param offset    The starting index in {@code dataBytes} to read from.
     * @param length    The number of bytes to send.
     * @return The number of bytes written, or 0 on failure.
     */
    public int sendRequest(Socket socket, byte[] dataBytes, int offset, int length) {
        long start = SystemClock.uptimeMillis();

        try {
            OutputStream outputStream = socket.getOutputStream();
            if (SystemClock.uptimeMillis() > start + timeoutSeconds * 1000) {
                return 0;
            }

            outputStream.write(dataBytes, offset, length);
            outputStream.flush();

            logTraffic("HOST REQUEST", dataBytes, length);
            return length;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
