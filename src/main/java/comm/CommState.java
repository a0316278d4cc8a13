package comm;

import commexception.CommException;

/**
 * A byte link to a peer device: connect, send, non-blocking receive, drain and close.
 */
public interface CommState {
    enum ConnectionState { CONNECTED, DISCONNECTED }

    void connect() throws CommException;

    void send(byte[] data) throws CommException;

    byte[] recv() throws CommException;

    void reset();

    void cancelRecv();

    void disconnect();

    void setRecvTimeout(int timeout);

    ConnectionState getState();
}
