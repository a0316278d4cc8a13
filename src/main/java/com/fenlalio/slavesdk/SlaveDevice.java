package com.fenlalio.slavesdk;

/**
 * Device link contract: connect, optionally with a failure callback, send bytes, toggle the
 * printer, expose the message queue.
 */
public interface SlaveDevice {
    void connect();

    void send(byte[] bytes);

    void setPrinterEnabled(boolean active);

    boolean isPrinterEnabled();

    void connect(Runnable onFailure);

    MessageQueue getQueue();

    boolean isConnected();
}
