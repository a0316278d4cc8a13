package app.terminal;

import android.os.Bundle;

/**
 * Receives each status of an operation as a result code with its message and extras, and each
 * finished record.
 */
public interface TransactionListener {
    void onResult(int operation, int resultCode, String message, Bundle extras);

    void onRecord(TransactionRecord tx);
}
