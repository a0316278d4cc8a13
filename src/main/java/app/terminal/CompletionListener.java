package app.terminal;

/**
 * Called once a link to the terminal is up and its status has been read.
 */
public interface CompletionListener {
    void onCompleted();
}
