/*
 * Finishes a pending transaction: startWithRetry sends a complete-transaction request with the
 * original session id and the credential, under a new random UUID. At stage 5, status 0 or 100
 * removes the pending id's entry from the last_tran_credential preferences and reports completion.
 * Status 0 also raises the one-time ready notice, and status 100 starts a new SessionSyncTask
 * instead.
 */
package com.fenlalio.slavesdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Command type 0, the same as SessionSyncTask. Each reply is handled by reading STAGE and STATUS
 * from the reply.
 */
class CompleteTransactionTask extends TerminalCommand {

    private byte[] originalSid;
    private String credential;

    public CompleteTransactionTask(byte[] originalSid, String credential) {
        super();
        commandType = 0;
        this.originalSid = originalSid;
        // A null credential becomes an empty string before it goes into the request.
        if(credential == null) {
            credential = "";
        }
        this.credential = credential;
    }

    /**
     * The new SessionSyncTask has no listener attached, so its outcome is not passed back to this
     * task's listeners.
     */
    private void restartSession() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        SessionSyncTask sessionSyncTask = new SessionSyncTask();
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
            runDataTask("COMPLETE_TX");
        } else if (stage == 5 && status == 0) {
            SharedPreferences.Editor sPreferences = SdkFacade.getContext().getSharedPreferences("last_tran_credential", Context.MODE_PRIVATE).edit();
            sPreferences.remove(TransactionUtils.getPendingId());
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background, so readers in this process see the removal right away.
            sPreferences.apply();
            if (progressListener != null)
                progressListener.onCompleted(commandType);

            // The static readyNotified flag, also checked by SessionSyncTask, means whichever
            // success path runs first calls notifyReady, and later ones skip it while the flag
            // stays true.
            if (!TransactionUtils.readyNotified) {
                TransactionUtils.readyNotified = true;
                SdkFacade.getInstance().notifyReady();
            }
        } else if (stage == 5 && status == 100) {
            SharedPreferences.Editor sPreferences = SdkFacade.getContext().getSharedPreferences("last_tran_credential", Context.MODE_PRIVATE).edit();
            sPreferences.remove(TransactionUtils.getPendingId());
            sPreferences.apply();
            if (progressListener != null)
                progressListener.onCompleted(commandType);

            restartSession();
        } else
            notifyProgress(stage, status);
    }

    @Override
    public void startWithRetry() {
        super.startWithRetry();
        UUID uuid = UUID.randomUUID();
        byte[] uuidBytes = uuid.toString().getBytes();
        sendFresh(IppRequest.createCompleteTx(uuidBytes, originalSid, credential));
    }
}
