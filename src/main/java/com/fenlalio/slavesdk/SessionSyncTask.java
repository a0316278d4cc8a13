package com.fenlalio.slavesdk;

import android.content.Context;

import app.terminal.AppSettings;

import java.util.UUID;

/**
 * Requests terminal status and copies the returned configuration into AppSettings. Depending on
 * the result, it then runs a transaction completion or a deactivation.
 */
class SessionSyncTask extends TerminalCommand {

    private byte[] sessionKey;
    private UUID requestId;

    public SessionSyncTask() {
        super();
        // requestId stays null until the first send and is then reused, so retries carry the same
        // id.
        requestId = null;
        commandType = 0;
    }

    /**
     * Used on stage 5, status 20. Completes the pending transaction using the credential stored
     * under the current TERMINAL_ID, or an empty string if there is none. Events from that task
     * are forwarded to this task's listeners.
     */
    private void runCompleteTransaction() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        sessionKey = ConfigStore.getBytes("SID_ORIGINAL");

        String string = SdkFacade.getContext().getSharedPreferences("last_tran_credential", Context.MODE_PRIVATE).getString(new String(ConfigStore.getBytes("TERMINAL_ID")), "");

        CompleteTransactionTask completeTransactionTask = new CompleteTransactionTask(sessionKey, string);
        completeTransactionTask.setResultListener(resultListener);

        completeTransactionTask.setProgressListener(new ProgressListener() {
            @Override
            public void onStarted(int type) {
                if (progressListener != null)
                    progressListener.onStarted(commandType);
            }

            @Override
            public void onProgress(int stage, int stagePercent, int totalPercent) {
                if (progressListener != null)
                    progressListener.onProgress(stage, stagePercent, totalPercent);
            }
        });

        completeTransactionTask.startWithRetry();
    }

    /**
     * Used on stage 5, status 36. After 200 ms, starts a deactivation with no listeners.
     */
    private void startDeactivation() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        DeactivationTask deactivationTask = new DeactivationTask();
        deactivationTask.startWithRetry();
    }

    @Override
    public void onFinished() {
        int status = Integer.parseInt(new String(ConfigStore.getBytes("STATUS")));
        int stage = Integer.parseInt(new String(ConfigStore.getBytes("STAGE")));

        // The printer, demo and offline flags are cleared on every reply. Only the success
        // branches below set them again.
        AppSettings.setPrinterEnabled(false);
        AppSettings.setDemoMode(false);
        AppSettings.setOfflineMode(false);

        if (stage == 1 && status == 0) {
            // CURRENT_VERSION takes precedence over VERSION when it is present.
            if (ConfigStore.contains("CURRENT_VERSION")) {
                String b = new String(ConfigStore.getBytes("CURRENT_VERSION"));
                VersionHolder.version = b;
            } else {
                String b = new String(ConfigStore.getBytes("VERSION"));
                VersionHolder.version = b;
            }
        } else if (stage == 1 && status == 38) {
            if (ConfigStore.contains("CURRENT_VERSION")) {
                String b = new String(ConfigStore.getBytes("CURRENT_VERSION"));
                VersionHolder.version = b;
            } else {
                String b = new String(ConfigStore.getBytes("VERSION"));
                VersionHolder.version = b;
            }
        } else if (stage == 5 && status == 20)
            runCompleteTransaction();
        else if (stage == 5 && status == 36)
            startDeactivation();
        else if (stage == 5 && (status == 0 || status == 34)) {
            // Status 34 is handled like 0, except that offline mode is set below.
            sessionKey = ConfigStore.getBytes("SID_ORIGINAL");

            AppSettings.setMerchantName(new String(ConfigStore.getBytes("TERMINAL_ID")));
            AppSettings.setMerchantId(new String(ConfigStore.getBytes("CURRENCY")));
            AppSettings.setTerminalId(new String(ConfigStore.getBytes("CURRENCY_NAME")));
            AppSettings.setBankCode(new String(ConfigStore.getBytes("STAN")));
            AppSettings.setMerchantAddress(new String(ConfigStore.getBytes("MERCHANT_ID")));
            AppSettings.setMerchantPhone(new String(ConfigStore.getBytes("MERCHANT_AL1")));
            AppSettings.setMerchantEmail(new String(ConfigStore.getBytes("MERCHANT_AL2")));
            AppSettings.setCustomerName(new String(ConfigStore.getBytes("CUSTOM_ROW1")));
            AppSettings.setReceiptLanguage(new String(ConfigStore.getBytes("CUSTOM_ROW2")));
            AppSettings.setCurrencyCode(new String(ConfigStore.getBytes("MERCHANT_NAME")));
            AppSettings.setLicenseKey(new String(ConfigStore.getBytes("TERMINAL_NAME")));
            AppSettings.setGatewayUrl(new String(ConfigStore.getBytes("CONFIG_LOGO")));
            AppSettings.setFirmwareVersion(new String(ConfigStore.getBytes("SN")));
            if(ConfigStore.contains("LOGO_TYPE")) {
                // LOGO_TYPE must be decimal text when present. Otherwise parseInt throws and the
                // settings after it are not applied.
                AppSettings.setBatchLimit(Integer.parseInt(new String(ConfigStore.getBytes("LOGO_TYPE"))));
            }
            if(ConfigStore.contains("LOGO_GUID")) {
                AppSettings.setReceiptFooter(new String(ConfigStore.getBytes("LOGO_GUID")));
            }
            AppSettings.setPrinterEnabled(true);
            AppSettings.setOfflineMode(status == 34);

            // The flag is set before the call, so notifyReady runs at most once while the flag
            // stays true.
            if (!TransactionUtils.testMode) {
                TransactionUtils.testMode = true;
                SdkFacade.getInstance().notifyReady();
            }
            if (progressListener != null)
                progressListener.onStarted(commandType);
            SdkFacade.getInstance().getTerminalInfo();
        } else if (stage == 5 && status == 26) {
            // Status 26 applies the same settings plus LAST_TX_TYPE and turns on demo mode. It
            // does not call notifyReady.
            sessionKey = ConfigStore.getBytes("SID_ORIGINAL");

            AppSettings.setMerchantName(new String(ConfigStore.getBytes("TERMINAL_ID")));
            AppSettings.setMerchantId(new String(ConfigStore.getBytes("CURRENCY")));
            AppSettings.setTerminalId(new String(ConfigStore.getBytes("CURRENCY_NAME")));
            AppSettings.setBankCode(new String(ConfigStore.getBytes("STAN")));
            AppSettings.setMerchantAddress(new String(ConfigStore.getBytes("MERCHANT_ID")));
            AppSettings.setMerchantPhone(new String(ConfigStore.getBytes("MERCHANT_AL1")));
            AppSettings.setMerchantEmail(new String(ConfigStore.getBytes("MERCHANT_AL2")));
            AppSettings.setCustomerName(new String(ConfigStore.getBytes("CUSTOM_ROW1")));
            AppSettings.setReceiptLanguage(new String(ConfigStore.getBytes("CUSTOM_ROW2")));
            AppSettings.setCurrencyCode(new String(ConfigStore.getBytes("MERCHANT_NAME")));
            AppSettings.setLicenseKey(new String(ConfigStore.getBytes("TERMINAL_NAME")));
            AppSettings.setGatewayUrl(new String(ConfigStore.getBytes("CONFIG_LOGO")));
            AppSettings.setFirmwareVersion(new String(ConfigStore.getBytes("SN")));
            if(ConfigStore.contains("LOGO_TYPE")) {
                AppSettings.setBatchLimit(Integer.parseInt(new String(ConfigStore.getBytes("LOGO_TYPE"))));
            }
            if(ConfigStore.contains("LOGO_GUID")) {
                AppSettings.setReceiptFooter(new String(ConfigStore.getBytes("LOGO_GUID")));
            }
            if(ConfigStore.contains("LAST_TX_TYPE")) {
                AppSettings.setSupportPhone(new String(ConfigStore.getBytes("LAST_TX_TYPE")));
            }
            AppSettings.setPrinterEnabled(true);
            AppSettings.setDemoMode(true);

            if (progressListener != null)
                progressListener.onStarted(commandType);
            SdkFacade.getInstance().getTerminalInfo();
        } else {
            // Status 25 disables the printer and refreshes terminal info before progress is
            // reported.
            if (status == 25) {
                AppSettings.setPrinterEnabled(false);
                SdkFacade.getInstance().getTerminalInfo();
            }
            notifyProgress(stage, status);
        }

        // Runs after every branch above. A PRINTER value of 0 marks the slave device and printer
        // inactive; any other number marks them active. A missing or non-numeric value leaves them
        // unchanged.
        try {
            boolean paired = false;
            if (Integer.parseInt(new String(ConfigStore.getBytes("PRINTER"))) == 0){
                SlaveDeviceProvider.getInstance().setActive(false);
                BluetoothManager2.getInstance().printerEnabled = false;
            }
            else {
                SlaveDeviceProvider.getInstance().setActive(true);
                BluetoothManager2.getInstance().printerEnabled = true;
                paired = true;
            }
            SettingsHolder.getInstance().printerEnabled = paired;
        }catch(Exception d) {
            // PRINTER value missing or not a number; printer state stays unchanged
        }
    }

    @Override
    public void startWithRetry() {
        super.startWithRetry();
        // Created once, so every retry of this task sends the same UUID.
        if (requestId == null) {
            requestId = UUID.randomUUID();
        }
        byte[] uuidBytes = requestId.toString().getBytes();
        sendFresh(IppRequest.createGetStatus(uuidBytes));
    }
}
