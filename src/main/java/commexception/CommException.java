package commexception;

/**
 * A comm link failure: 1 connect, 2 send, 3 receive.
 */
public class CommException extends Exception {
    public CommException(int code) {
        super("comm error " + code);
    }
}
