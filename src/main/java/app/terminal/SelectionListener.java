package app.terminal;

/**
 * Called with the position whose selection changed.
 */
public interface SelectionListener {
    void onSelectionChanged(int position);
}
