/*
 * Sends the deactivate command, type 5, under a new random UUID and handles each reply by its
 * STAGE and STATUS. Stage 1 status 0 stores IP, PORT and CHAIN, stage 4 status 0 starts the
 * DEACTIVATE data task, and stage 5 status 0 reports completion. Stage 1 status 20 runs a session
 * sync first and resends, and any other pair goes to notifyProgress.
 */
package com.fenlalio.slavesdk;

import android.os.Bundle;

import java.util.UUID;

class DeactivationTask extends TerminalCommand {

    public DeactivationTask() {
        super();
        commandType = 5;
    }

    /**
     * Sleeps 200 ms before the sync and 200 ms after it completes, then resends. Sync progress
     * reaches the result listener as this command at stage 1 with status 15.
     */
    private void runSync() {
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
        } else if (stage == 4 && status == 0) {
            runDataTask("DEACTIVATE");
        } else if (stage == 5 && status == 0) {
            if (progressListener != null)
                progressListener.onCompleted(commandType);
        } else if (stage == 1 && status == 20)
            runSync();
        else
            notifyProgress(stage, status);
    }

    @Override
    public void startWithRetry() {
        super.startWithRetry();
        UUID uuid = UUID.randomUUID();
        byte[] uuidBytes = uuid.toString().getBytes();
        sendFresh(IppRequest.createDeactivate(uuidBytes));
    }
}
