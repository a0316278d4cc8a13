package com.fenlalio.slavesdk;

import java.util.ArrayList;

class MessageQueue {
    private MposResponse request = null;
    private TerminalCommand listener = null;
    private MessageSequencer certificateDownload;

    private void startChainCheck() {
        byte[] primaryChainBytes = request.getValue("PRIMARY_CHAIN");
        byte[] secondaryChainBytes = request.getValue("SECONDARY_CHAIN");
        ArrayList<byte[]> primaryChain = TransactionUtils.splitIntoChunks(primaryChainBytes);
        ArrayList<byte[]> secondaryChain = TransactionUtils.splitIntoChunks(secondaryChainBytes);
        if (!CertificateStore.fingerprintsMatch(primaryChain, secondaryChain)) {
            SdkFacade.getInstance().notifyCertDownloadProgress();
            pause();
            certificateDownload = new MessageSequencer(primaryChain, secondaryChain, request.getValue("SID"));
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

    public void onResponse(MposResponse request) {
        this.request = request;
        String method = new String(request.getValue("METHOD"));
        int stage = Integer.parseInt(new String(this.request.getValue("STAGE")));
        if (method.equalsIgnoreCase("GET_STATUS") && stage == 5) {
            startChainCheck();
        } else if (method.equalsIgnoreCase("GET_CERTIFICATE")) {
            certificateDownload.handleResponse(request);
            return;
        }
        if (stage == 5) {
            String tid = new String(request.getValue("TERMINAL_ID"));
            if (!tid.isEmpty()) {
                TransactionUtils.setPendingId(tid);
            }
        }
        if (listener != null) {
            listener.handleResponse(request);
        }
    }

    public void setListener(TerminalCommand listener) {
        this.listener = listener;
    }

}
