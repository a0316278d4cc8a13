package com.fenlalio.slavesdk;

/**
 * Transport to the attached terminal; SlaveDeviceProvider decides which implementation is used.
 */
public interface SlaveDevice {
    void connect();

    void send(byte[] bytes);

    void setActive(boolean active);

    boolean isReady();

    void onReady(Runnable runnable);

    MessageQueue getProtocol();

    boolean isConnected();
}
