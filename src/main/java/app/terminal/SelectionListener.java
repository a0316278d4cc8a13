package app.terminal;

/**
 * Called with each progress code of a running transaction.
 */
public interface SelectionListener {
    void onSelectionChanged(int progress);
}
