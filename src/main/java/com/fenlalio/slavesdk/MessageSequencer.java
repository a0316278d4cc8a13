package com.fenlalio.slavesdk;

import app.terminal.ConnectionType;

import java.util.ArrayList;

class MessageSequencer {
    private ArrayList<byte[]> primaryFingerprints = new ArrayList<>();
    private ArrayList<byte[]> secondaryFingerprints = new ArrayList<>();

    private int index = 0;
    private boolean primaryPhase = true;

    private Callback callback;

    private byte[] sid;

    public MessageSequencer(ArrayList<byte[]> primaryFingerprints, ArrayList<byte[]> secondaryFingerprints, byte[] sid) {
        this.sid = sid;
        this.primaryFingerprints = primaryFingerprints;
        this.secondaryFingerprints = secondaryFingerprints;
    }

    private void pause() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void finish() {
        CertificateStore.saveFingerprints(true, primaryFingerprints);
        CertificateStore.saveFingerprints(false, secondaryFingerprints);

        if (callback != null) {
            callback.onComplete();
        }
    }

    private void sendFrame(IppRequest req) {
        try {
            byte[] body = req.toBytes();

            byte[] frame = new byte[body.length + 2];
            frame[0] = (byte) (frame.length >> 8);
            frame[1] = (byte) frame.length;
            System.arraycopy(body, 0, frame, 2, body.length);

            Logger.logRequest(frame, frame.length);

            if (SdkFacade.getConnectionType().equals(ConnectionType.BLUETOOTH)) {
                BluetoothConnection.getInstance().send(frame);
            } else if (SdkFacade.getConnectionType().equals(ConnectionType.TCP_IP)) {
                SettingsHolder.getInstance().send(frame);
            } else {
                //usb
                SlaveDeviceProvider.getInstance().send(frame);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendMessage(byte[] data) {
        pause();
        sendFrame(IppRequest.createGetCertificate(sid, data));
    }

    public void sendNext() {
        if (primaryPhase) {
            if (primaryFingerprints.size() <= index) {
                primaryPhase = false;
                index = 0;

                sendNext();
                return;
            }

            sendMessage(primaryFingerprints.get(index));
        } else {
            if (secondaryFingerprints.size() <= index) {
                // every certificate of both chains is fetched
                finish();
                return;
            }

            sendMessage(secondaryFingerprints.get(index));
        }
        index++;
    }

    public void handleResponse(MposResponse response) {
        this.sid = response.getValue("SID");
        int stage = Integer.parseInt(new String(response.getValue("STAGE")));
        int status = Integer.parseInt(new String(response.getValue("STATUS")));

        if ((stage == 5) && (status == 0)) {
            byte[] data = response.getValue("CERT");
            CertificateStore.saveCertificate(primaryPhase, data, index - 1);
            sendNext();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onComplete();
    }
}
