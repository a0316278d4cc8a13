/*
 * Routes each parsed terminal response by its METHOD and STAGE values. A stage-5 GET_STATUS
 * triggers a certificate chain comparison, GET_CERTIFICATE responses go only to the running
 * certificate download, and the rest reach the current TerminalCommand. When the chains differ, a
 * MessageSequencer downloads certificates; on completion, session sync restarts and the facade is
 * told the download finished.
 */
package com.fenlalio.slavesdk;

import java.util.ArrayList;

class MessageQueue {
    private MposResponse response = null;
    private TerminalCommand command = null;
    private MessageSequencer certificateDownload;

    /**
     * Matching fingerprints end the check with nothing more done; on a mismatch the 200-millisec
     * pause runs on the caller's thread before the first certificate request is sent.
     */
    private void startChainCheck() {
        byte[] primaryChainBytes = response.getValue("PRIMARY_CHAIN");
        byte[] secondaryChainBytes = response.getValue("SECONDARY_CHAIN");
        ArrayList<byte[]> primaryChain = TransactionUtils.splitIntoChunks(primaryChainBytes);
        ArrayList<byte[]> secondaryChain = TransactionUtils.splitIntoChunks(secondaryChainBytes);
        if (!CertificateStore.fingerprintsMatch(primaryChain, secondaryChain)) {
            SdkFacade.getInstance().notifyCertDownloadProgress();
            pause();
            certificateDownload = new MessageSequencer(primaryChain, secondaryChain, response.getValue("SID"));
            certificateDownload.setCallback(new MessageSequencer.Callback() {
                @Override
                public void onComplete() {
                    finishFlow();
                }
            });
            certificateDownload.sendNext();
        }
    }

    private void pause() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void finishFlow() {
        pause();
        new SessionSyncTask().startWithRetry();
        SdkFacade.getInstance().notifyCertDownloadDone();
    }

    /**
     * STAGE must be numeric text, or parseInt throws out to the transport. A stage-5 GET_STATUS
     * still falls through to record TERMINAL_ID and reach the command, even right after a download
     * has begun.
     */
    public void onResponse(MposResponse response) {
        this.response = response;
        String method = new String(response.getValue("METHOD"));
        int stage = Integer.parseInt(new String(this.response.getValue("STAGE")));
        if (method.equalsIgnoreCase("GET_STATUS") && stage == 5) {
            startChainCheck();
        } else if (method.equalsIgnoreCase("GET_CERTIFICATE")) {
            certificateDownload.handleResponse(response);
            return;
        }
        if (stage == 5) {
            String tid = new String(response.getValue("TERMINAL_ID"));
            if (!tid.isEmpty()) {
                TransactionUtils.setPendingId(tid);
            }
        }
        if (command != null) {
            command.handleResponse(response);
        }
    }

    public void setCommand(TerminalCommand command) {
        this.command = command;
    }

}
