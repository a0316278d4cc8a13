/*
 * Runs a card purchase against the terminal as a ResultWaiter with command type 1. startWithRetry
 * sends a purchase request tagged with a new random UUID, and onFinished branches on the STAGE and
 * STATUS of each response. Depending on the pair, it stores connection data, resyncs and restarts,
 * runs the PURCHASE data task, or finishes. Finishing saves the credential under the pending ID,
 * sends the SID through a CompleteTransactionTask and tells the progress listener; every other
 * pair goes to notifyProgress.
 */
package com.fenlalio.slavesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

class PurchaseTransaction extends ResultWaiter {
    private TerminalInfo request;


    /**
     * A print-receipt value of 4 turns waiting on and is rewritten to 3 on the caller's request
     * object, so the purchase request built later carries 3. Any other value leaves waiting off.
     */
    public PurchaseTransaction(TerminalInfo request) {
        super();
        commandType = 1;
        this.request = request;
        if (request.getPrintReceipt() == 4) {
            waiting = true;
            request.setPrintReceipt(3);
        } else {
            waiting = false;
        }
    }


    /**
     * Waits 200 ms, then completes the transaction with the SID from the latest response and the
     * stored credential. The task reports 0 to SdkFacade on success, or the message ID that
     * ErrorMessageMapper gives for its command, stage and status.
     */
    private void sendSid() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        byte[] sidBytes = response.getValue("SID");

        CompleteTransactionTask task = new CompleteTransactionTask(sidBytes, credential);

        task.setProgressListener(new ProgressListener() {
            @Override
            public void onCompleted(int command) {
                SdkFacade.getInstance().notifyProgress(0);
            }

            @Override
            public void onProgress(int command, int stage, int status) {
                ErrorMessage errorMessage = ErrorMessageMapper.buildErrorMessage(command, stage, status);
                SdkFacade.getInstance().notifyProgress(errorMessage.getMessageId());
            }
        });

        task.startWithRetry();
    }

    private void retryAfterDelay() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Resyncs the session. Its onCompleted restarts the whole purchase after another pause. Its
        // onProgress reports error 1/15 instead.
        SessionSyncTask prepareRequest = new SessionSyncTask();
        prepareRequest.setProgressListener(new ProgressListener() {
            @Override
            public void onCompleted(int command) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // This is the purchase's own startWithRetry, so the restart sends a request with a
                // new UUID.
                startWithRetry();
            }

            @Override
            public void onProgress(int command, int stage, int status) {
                TerminalCommand.ResultListener listener = resultListener;
                if (listener != null) {
                    listener.onStatus(commandType, 1, 15, new Bundle());
                }
            }
        });
        prepareRequest.startWithRetry();
    }

    @Override
    public void onFinished() {
        int status = Integer.parseInt(new String(response.getValue("STATUS")));
        int stage = Integer.parseInt(new String(response.getValue("STAGE")));
        if (stage == 1 && status == 0) {
            address = new String(response.getValue("IP"));
            port = new String(response.getValue("PORT"));
            chain = response.getValue("CHAIN");
        } else if (stage == 1 && status == 20) {
            retryAfterDelay();
        } else if (stage == 4 && status == 0) {
            runDataTask("PURCHASE");
        } else if (stage == 5 && (status == 0 || status == 22)) {
            // The credential is keyed by the current pending ID before sendSid runs. apply writes
            // it asynchronously, and a later save under the same ID overwrites it.
            SharedPreferences sharedPreferences =
                    SdkFacade.getContext().getSharedPreferences("last_tran_credential", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(TransactionUtils.getPendingId(), credential);
            editor.apply();
            sendSid();
            if (progressListener != null) {
                progressListener.onCompleted(commandType);
            }
        } else {
            notifyProgress(stage, status);
        }
    }

    @Override
    public void startWithRetry() {
        super.startWithRetry();
        sendFresh(IppRequest.createPurchase(UUID.randomUUID().toString().getBytes(), request));
    }
}
