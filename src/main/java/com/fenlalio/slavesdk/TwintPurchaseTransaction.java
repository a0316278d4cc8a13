/*
 * Runs a TWINT purchase as a TerminalCommand with command type 23. startWithRetry sends an amount
 * and currency request, and onFinished branches on STAGE and STATUS as the card purchase does.
 * Connection data is stored, status 20 at stage 1 resyncs and restarts, stage 4 runs the
 * TWINT_PURCHASE data task, and stage 5 with status 0 or 22 tells the progress listener. Nothing
 * is saved and no SID is sent at the end.
 */
package com.fenlalio.slavesdk;

import android.os.Bundle;

import java.util.UUID;

class TwintPurchaseTransaction extends TerminalCommand {
    private String amount;
    private String currency;

    /**
     * Amount and currency are kept as given and sent unchanged on every attempt.
     */
    public TwintPurchaseTransaction(String amount, String currency) {
        super();
        commandType = 23;
        this.amount = amount;
        this.currency = currency;
    }

    /**
     * Resyncs the session. onCompleted restarts the command after another pause, and onProgress
     * reports error 1/15.
     */
    private void retryAfterDelay() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        SessionSyncTask prepareRequest = new SessionSyncTask();
        prepareRequest.setProgressListener(new ProgressListener() {
            @Override
            public void onCompleted(int command) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Calls this command's startWithRetry, so the restart sends a new request.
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
        // Both values are decimal text; non-numeric bytes make parseInt throw.
        int status = Integer.parseInt(new String(response.getValue("STATUS")));
        int stage = Integer.parseInt(new String(response.getValue("STAGE")));
        if (stage == 1 && status == 0) {
            address = new String(response.getValue("IP"));
            port = new String(response.getValue("PORT"));
            chain = response.getValue("CHAIN");
        } else if (stage == 1 && status == 20) {
            retryAfterDelay();
        } else if (stage == 4 && status == 0) {
            runDataTask("TWINT_PURCHASE");
        } else if (stage == 5 && (status == 0 || status == 22)) {
            if (progressListener != null) {
                progressListener.onCompleted(commandType);
            }
        } else {
            // Any other stage and status pair, including failures at stage 5, goes to
            // notifyProgress.
            notifyProgress(stage, status);
        }
    }

    @Override
    public void startWithRetry() {
        super.startWithRetry();
        // Every attempt sends a new random UUID along with the amount and currency.
        sendFresh(IppRequest.createTwintPurchase(UUID.randomUUID().toString().getBytes(), amount, currency));
    }
}
