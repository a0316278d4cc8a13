package app.terminal;

import android.os.Bundle;

/**
 * Receives request and result codes with data and options, and each finished record.
 */
public interface TransactionListener {
    void onResult(int requestCode, int resultCode, String data, Bundle opts);

    void onRecord(TransactionRecord tx);
}
