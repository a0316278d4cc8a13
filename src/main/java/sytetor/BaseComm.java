package sytetor;

/**
 * Timeouts shared by the comm links, in milliseconds.
 */
abstract class BaseComm {
    protected int connectTimeout = 20000;
    protected int sendTimeout = 20000;
    protected int recvTimeout = 20000;

    public int getSendTimeout() {
        return sendTimeout;
    }

    public void setRecvTimeout(int timeout) {
        recvTimeout = timeout;
    }
}
