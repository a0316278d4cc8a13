package sytetor;

/**
 * Timeouts shared by the comm links, in milliseconds.
 */
abstract class BaseComm {
    protected int connectTimeout = 20000;
    protected int sendTimeout = 20000;

    public int getSendTimeout() {
        return sendTimeout;
    }

    /** No link here reads with a timeout of its own, so the value is not kept. */
    public void setRecvTimeout(int timeout) {
    }
}
