/*
 * Asks the terminal for its status with command type 0 and applies the reply to shared settings.
 * onFinished first resets the printer, demo and offline flags in AppSettings and then branches on
 * STAGE and STATUS. Stage 1 with status 0 or 38 records the version, and stage 5 success copies
 * terminal and merchant data into AppSettings and reports completion. Stage 5 status 20 hands off
 * to a CompleteTransactionTask and status 36 to a DeactivationTask. After any branch, a numeric
 * PRINTER value sets the printer flag on SlaveDeviceProvider, BluetoothConnection and
 * SettingsHolder.
 */
package com.fenlalio.slavesdk;

import android.content.Context;

import app.terminal.AppSettings;

import java.util.UUID;

class SessionSyncTask extends TerminalCommand {

    private byte[] originalSid;
    /**
     * Created on the first startWithRetry and kept afterwards, so every resend of this instance
     * carries the same id. The other tasks draw a new UUID on each call.
     */
    private UUID requestId;

    public SessionSyncTask() {
        super();
        requestId = null;
        commandType = 0;
    }

    /**
     * Reads SID_ORIGINAL and TERMINAL_ID from the current reply and looks up the credential saved
     * under that terminal id, or an empty string if none is saved. Starts a
     * CompleteTransactionTask that shares this task's result listener and forwards its completion
     * and progress to this task's progress listener.
     */
    private void runCompleteTransaction() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        originalSid = response.getValue("SID_ORIGINAL");

        String credential = SdkFacade.getContext().getSharedPreferences("last_tran_credential", Context.MODE_PRIVATE).getString(new String(response.getValue("TERMINAL_ID")), "");

        CompleteTransactionTask completeTransactionTask = new CompleteTransactionTask(originalSid, credential);
        completeTransactionTask.setResultListener(resultListener);

        completeTransactionTask.setProgressListener(new ProgressListener() {
            @Override
            public void onCompleted(int command) {
                if (progressListener != null)
                    progressListener.onCompleted(commandType);
            }

            @Override
            public void onProgress(int command, int stage, int status) {
                if (progressListener != null)
                    progressListener.onProgress(command, stage, status);
            }
        });

        completeTransactionTask.startWithRetry();
    }

    /**
     * The DeactivationTask gets no listeners, so its outcome does not come back through this task.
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
        int status = Integer.parseInt(new String(response.getValue("STATUS")));
        int stage = Integer.parseInt(new String(response.getValue("STAGE")));

        // Reset on every reply, so a branch that does not set a flag again leaves it false.
        AppSettings.setPrinterEnabled(false);
        AppSettings.setDemoMode(false);
        AppSettings.setOfflineMode(false);

        if (stage == 1 && status == 0) {
            // CURRENT_VERSION takes priority over VERSION when present.
            if (response.hasKey("CURRENT_VERSION")) {
                VersionHolder.VERSION = new String(response.getValue("CURRENT_VERSION"));
            } else {
                VersionHolder.VERSION = new String(response.getValue("VERSION"));
            }
        } else if (stage == 1 && status == 38) {
            if (response.hasKey("CURRENT_VERSION")) {
                VersionHolder.VERSION = new String(response.getValue("CURRENT_VERSION"));
            } else {
                VersionHolder.VERSION = new String(response.getValue("VERSION"));
            }
        } else if (stage == 5 && status == 20)
            runCompleteTransaction();
        else if (stage == 5 && status == 36)
            startDeactivation();
        else if (stage == 5 && (status == 0 || status == 34)) {
            // Status 34 takes the same path as 0, except that offline mode ends up true: status 34
            // sets it true, status 0 sets it false.
            originalSid = response.getValue("SID_ORIGINAL");

            AppSettings.setTerminalId(new String(response.getValue("TERMINAL_ID")));
            AppSettings.setCurrency(new String(response.getValue("CURRENCY")));
            AppSettings.setCurrencyName(new String(response.getValue("CURRENCY_NAME")));
            AppSettings.setStan(new String(response.getValue("STAN")));
            AppSettings.setMerchantId(new String(response.getValue("MERCHANT_ID")));
            AppSettings.setMerchantAddressLine1(new String(response.getValue("MERCHANT_AL1")));
            AppSettings.setMerchantAddressLine2(new String(response.getValue("MERCHANT_AL2")));
            AppSettings.setCustomRow1(new String(response.getValue("CUSTOM_ROW1")));
            AppSettings.setCustomRow2(new String(response.getValue("CUSTOM_ROW2")));
            AppSettings.setMerchantName(new String(response.getValue("MERCHANT_NAME")));
            AppSettings.setTerminalName(new String(response.getValue("TERMINAL_NAME")));
            AppSettings.setConfigLogo(new String(response.getValue("CONFIG_LOGO")));
            AppSettings.setSerialNumber(new String(response.getValue("SN")));
            // Optional keys; when absent, the values stored earlier are kept.
            if(response.hasKey("LOGO_TYPE")) {
                AppSettings.setLogoType(Integer.parseInt(new String(response.getValue("LOGO_TYPE"))));
            }
            if(response.hasKey("LOGO_GUID")) {
                AppSettings.setLogoGuid(new String(response.getValue("LOGO_GUID")));
            }
            AppSettings.setPrinterEnabled(true);
            AppSettings.setOfflineMode(status == 34);

            // Only the first success among this branch and CompleteTransactionTask's calls
            // notifyReady.
            if (!TransactionUtils.readyNotified) {
                TransactionUtils.readyNotified = true;
                SdkFacade.getInstance().notifyReady();
            }
            if (progressListener != null)
                progressListener.onCompleted(commandType);
            SdkFacade.getInstance().getTerminalInfo();
        } else if (stage == 5 && status == 26) {
            // Stores the same fields plus an optional LAST_TX_TYPE and turns demo mode on, but
            // leaves offline mode false and does not raise the ready notice.
            originalSid = response.getValue("SID_ORIGINAL");

            AppSettings.setTerminalId(new String(response.getValue("TERMINAL_ID")));
            AppSettings.setCurrency(new String(response.getValue("CURRENCY")));
            AppSettings.setCurrencyName(new String(response.getValue("CURRENCY_NAME")));
            AppSettings.setStan(new String(response.getValue("STAN")));
            AppSettings.setMerchantId(new String(response.getValue("MERCHANT_ID")));
            AppSettings.setMerchantAddressLine1(new String(response.getValue("MERCHANT_AL1")));
            AppSettings.setMerchantAddressLine2(new String(response.getValue("MERCHANT_AL2")));
            AppSettings.setCustomRow1(new String(response.getValue("CUSTOM_ROW1")));
            AppSettings.setCustomRow2(new String(response.getValue("CUSTOM_ROW2")));
            AppSettings.setMerchantName(new String(response.getValue("MERCHANT_NAME")));
            AppSettings.setTerminalName(new String(response.getValue("TERMINAL_NAME")));
            AppSettings.setConfigLogo(new String(response.getValue("CONFIG_LOGO")));
            AppSettings.setSerialNumber(new String(response.getValue("SN")));
            if(response.hasKey("LOGO_TYPE")) {
                AppSettings.setLogoType(Integer.parseInt(new String(response.getValue("LOGO_TYPE"))));
            }
            if(response.hasKey("LOGO_GUID")) {
                AppSettings.setLogoGuid(new String(response.getValue("LOGO_GUID")));
            }
            if(response.hasKey("LAST_TX_TYPE")) {
                AppSettings.setLastTxType(new String(response.getValue("LAST_TX_TYPE")));
            }
            AppSettings.setPrinterEnabled(true);
            AppSettings.setDemoMode(true);

            if (progressListener != null)
                progressListener.onCompleted(commandType);
            SdkFacade.getInstance().getTerminalInfo();
        } else {
            // Status 25 at any unmatched stage turns the printer flag off again and requests
            // terminal info before passing the pair to notifyProgress.
            if (status == 25) {
                AppSettings.setPrinterEnabled(false);
                SdkFacade.getInstance().getTerminalInfo();
            }
            notifyProgress(stage, status);
        }

        // Runs after every branch, including the hand-offs, and is separate from the AppSettings
        // flag: PRINTER 0 sets all three flags false, and any other number sets them true.
        try {
            boolean hasPrinter = false;
            if (Integer.parseInt(new String(response.getValue("PRINTER"))) == 0){
                SlaveDeviceProvider.getInstance().setPrinterEnabled(false);
                BluetoothConnection.getInstance().printerEnabled = false;
            }
            else {
                SlaveDeviceProvider.getInstance().setPrinterEnabled(true);
                BluetoothConnection.getInstance().printerEnabled = true;
                hasPrinter = true;
            }
            SettingsHolder.getInstance().printerEnabled = hasPrinter;
        }catch(Exception d) {
            // PRINTER value missing or not a number; printer state stays unchanged
        }
    }

    @Override
    public void startWithRetry() {
        super.startWithRetry();
        if (requestId == null) {
            requestId = UUID.randomUUID();
        }
        byte[] uuidBytes = requestId.toString().getBytes();
        sendFresh(IppRequest.createGetStatus(uuidBytes));
    }
}
