package com.fenlalio.slavesdk;

import app.terminal.ConnectionType;

import java.util.ArrayList;

class MessageSequencer {
    private ArrayList<byte[]> certificates = new ArrayList<>();
    private ArrayList<byte[]> keys = new ArrayList<>();

    private int index = 0;
    private boolean certPhase = true;

    private Callback callback;

    private byte[] sid;

    public MessageSequencer(ArrayList<byte[]> certificates, ArrayList<byte[]> keys, byte[] sid) {
        this.sid = sid;
        this.certificates = certificates;
        this.keys = keys;
    }

    private void pause() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void finish() {
        CertificateStore.saveFingerprints(true, certificates);
        CertificateStore.saveFingerprints(false, keys);

        if (callback != null) {
            callback.onComplete();
        }
    }

    private void sendFrame(IppRequest req) {
        try {
            byte[] payload1 = req.toBytes();

            byte[] payload2 = new byte[payload1.length + 2];
            payload2[0] = (byte) (payload2.length >> 8);
            payload2[1] = (byte) payload2.length;
            System.arraycopy(payload1, 0, payload2, 2, payload1.length);

            Logger2.logRequest(payload2, payload2.length);

            if (SdkFacade.getConnectionType().equals(ConnectionType.BLUETOOTH)) {
                BluetoothManager2.getInstance().send(payload2);
            } else if (SdkFacade.getConnectionType().equals(ConnectionType.TCP_IP)) {
                SettingsHolder.getInstance().send(payload2);
            } else {
                //usb
                SlaveDeviceProvider.getInstance().send(payload2);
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
        if (certPhase) {
            if (certificates.size() <= index) {
                certPhase = false;
                index = 0;

                sendNext();
                return;
            }

            sendMessage(certificates.get(index));
        } else {
            if (keys.size() <= index) {
                // all certificates and keys are sent
                finish();
                return;
            }

            sendMessage(keys.get(index));
        }
        index++;
    }

    public void handleResponse(MposResponse response) {
        this.sid = response.getValue("SID");
        int stage = Integer.parseInt(new String(response.getValue("STAGE")));
        int status = Integer.parseInt(new String(response.getValue("STATUS")));

        if ((stage == 5) && (status == 0)) {
            byte[] data = response.getValue("CERT");
            CertificateStore.saveCertificate(certPhase, data, index - 1);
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
