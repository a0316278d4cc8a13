package app.terminal;

/**
 * Receives the TransactionSummary through which the host supplies the e-receipt address.
 */
public interface ResultListener {
    void onSummary(TransactionSummary summary);
}
