/*
 * Runs the complete-preauth command, type 10, with a request built from the ErrorInfo given to the
 * constructor. startWithRetry sends it under a new random UUID, and onFinished branches on the
 * reply's STAGE and STATUS. Stage 1 status 0 records IP, PORT and CHAIN, stage 1 status 20 runs a
 * session sync and then resends, stage 4 status 0 starts the COMPLETE_PREAUTH data task, and stage
 * 5 with status 0 or 22 reports completion. Any other pair goes to notifyProgress.
 */
package com.fenlalio.slavesdk;

import android.os.Bundle;

import java.util.UUID;

class CompletePreauthTask extends TerminalCommand {

    private ErrorInfo completion;

    public CompletePreauthTask(ErrorInfo completion) {
        super();
        commandType = 10;
        this.completion = completion;
    }

    /**
     * The resend after the sync carries a new UUID, because startWithRetry generates one on every
     * call.
     */
    private void runSyncThenRetry() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        SessionSyncTask sessionSyncTask = new SessionSyncTask();
        sessionSyncTask.setProgressListener(new ProgressListener() {
            @Override
            public void onCompleted(int command) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startWithRetry();
            }

            @Override
            public void onProgress(int command, int stage, int status) {
                if (resultListener != null)
                    resultListener.onStatus(commandType, 1, 15, new Bundle());
            }
        });
        sessionSyncTask.startWithRetry();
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
            runSyncThenRetry();
        } else if (stage == 4 && status == 0) {
            runDataTask("COMPLETE_PREAUTH");
        } else if (stage == 5 && (status == 0 || status == 22)) {
            if (progressListener != null)
                progressListener.onCompleted(commandType);
        } else
            notifyProgress(stage, status);
    }

    @Override
    public void startWithRetry() {
        super.startWithRetry();
        UUID uuid = UUID.randomUUID();
        byte[] uuidBytes = uuid.toString().getBytes();
        sendFresh(IppRequest.createCompletePreauth(uuidBytes, completion));
    }
}
