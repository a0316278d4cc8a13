package com.fenlalio.slavesdk;

import android.os.Bundle;

import java.net.Socket;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Update command that relays host data over a TCP connection.
 * <p>
 * It extends {@link TerminalCommand} and handles the stages of the update session,
 * forwarding data to the host and optionally keeping the socket open between stages.
 */
class PollStarter extends TerminalCommand {
    private Socket socket;
    private boolean keepAlive = false;

    public PollStarter() {
        commandType = 6;
    }

    /**
     * Processes different stages of the session lifecycle.
     * <p>
     * Depending on the stage and status codes, this method either keeps the socket
     * alive, closes it, or continues communication with the host.
     */
    private void processDataStage() {
        byte[] dataBytes = response.getValue("DATA");
        int stage = Integer.parseInt(new String(response.getValue("STAGE")));
        int status = Integer.parseInt(new String(response.getValue("STATUS")));

        if (stage == 4 && dataBytes.length > 0) {
            ArrayList<byte[]> fingerprints = TransactionUtils.splitIntoChunks(chain);

            SocketConnectTask task = new SocketConnectTask(address, Integer.parseInt(port), dataBytes, fingerprints);
            task.setExpectResponse(true);
            task.setKeepAlive(keepAlive);
            if ((socket != null) && (socket.isConnected())) {
                task.setSocket(socket);
            }

            task.execute();

            try {
                byte[] updateResponse = task.get();
                if (updateResponse != null) {
                    sendDataResponse(updateResponse, "UPDATE".getBytes(), response.getValue("SID"));
                }
                socket = task.getSocket();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (stage == 5 || (stage == 4 && status != 31 && status != 32)) {
            keepAlive = false;
            SocketConnectTask.closeSocket(socket);
            socket = null;
        }
    }

    /**
     * Starts a new handshake process by synchronizing a session and
     * retrying the start if necessary.
     */
    private void startHandshake() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        SessionSyncTask stask = new SessionSyncTask();

        stask.setProgressListener(new ProgressListener() {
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
                if (resultListener != null) {
                    resultListener.onStatus(commandType, 1, 15, new Bundle());
                }
            }
        });
        stask.startWithRetry();
    }

    @Override
    public void onFinished() {
        int status = Integer.parseInt(new String(response.getValue("STATUS")));
        int stage = Integer.parseInt(new String(response.getValue("STAGE")));

        if ((stage == 1) && (status == 0)) {
            address = new String(response.getValue("IP"));
            port = new String(response.getValue("PORT"));
            chain = response.getValue("CHAIN");
        } else if ((stage == 1) && (status == 20)) {
            startHandshake();
        } else if (!((stage == 4) && (status == 0))) {
            if (status == 32) {
                keepAlive = true;
            } else if (status == 31) {
                keepAlive = false;
            } else {
                if ((stage == 5) && (status == 0)) {
                    if (progressListener != null) {
                        progressListener.onCompleted(commandType);
                    }
                    return;
                }

                notifyProgress(stage, status);
                return;
            }
        }

        processDataStage();
    }

    @Override
    public void startWithRetry() {
        super.startWithRetry();

        sendFresh(IppRequest.createUpdate(UUID.randomUUID().toString().getBytes()));
    }
}
