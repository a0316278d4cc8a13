/*
 * Runs a refund against the terminal as a ResultWaiter with command type 2, built from a MenuItem.
 * startWithRetry sends a refund request tagged with a new random UUID, and onFinished branches on
 * each response's STAGE and STATUS. Depending on the pair, it stores connection data, resyncs and
 * restarts, runs the REFUND data task, or finishes. Finishing saves the credential under the
 * pending ID, sends the SID to complete the transaction and tells the progress listener; other
 * pairs go to notifyProgress.
 */
package com.fenlalio.slavesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

class RefundTransaction extends ResultWaiter {
    private MenuItem request;

    /**
     * Print-receipt 4 switches waiting on and is replaced with 3 on the passed MenuItem, which the
     * refund request later carries. Other values keep waiting off.
     */
    public RefundTransaction(MenuItem request) {
        super();
        commandType = 2;
        this.request = request;
        if (request.getPrintReceipt() == 4) {
            waiting = true;
            request.setPrintReceipt(3);
        } else {
            waiting = false;
        }
    }


    /**
     * After a 200 ms pause, completes the transaction with this response's SID and the credential.
     * Success reports 0 to SdkFacade, and failure reports the message ID mapped from command,
     * stage and status.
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
        // Resyncs the session. onCompleted restarts the refund after another pause, and onProgress
        // reports error 1/15.
        SessionSyncTask prepareRequest = new SessionSyncTask();
        prepareRequest.setProgressListener(new ProgressListener() {
            @Override
            public void onCompleted(int command) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Restarts this refund through its own startWithRetry, which sends a new UUID.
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
            runDataTask("REFUND");
        } else if (stage == 5 && (status == 0 || status == 22)) {
            // The credential is stored under the pending ID before sendSid runs. apply commits it
            // asynchronously, and a second save with the same ID overwrites the first.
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
        sendFresh(IppRequest.createRefund(UUID.randomUUID().toString().getBytes(), request));
    }
}
