package app.terminal;

/**
 * Handed to the host after an approved transaction; the host answers with the e-mail address or
 * phone number that gets the e-receipt, or "" for none.
 */
public interface TransactionSummary {
    void onInput(String text);
}
