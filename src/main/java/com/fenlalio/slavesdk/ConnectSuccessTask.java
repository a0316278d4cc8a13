/*
 * Finishes a successful Bluetooth connect on the main thread: remembers the device, switches the
 * dialog from its connecting panel back to the list, shows a toast and closes the dialog.
 */
package com.fenlalio.slavesdk;

import android.view.View;
import android.widget.Toast;

import app.terminal.R;

class ConnectSuccessTask implements Runnable {

    final DeviceConnectCallback callback;

    ConnectSuccessTask(DeviceConnectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            callback.dialog.saveLastDevice(callback.device);
            callback.dialog.dialogView.setVisibility(View.GONE);
            callback.dialog.deviceList.setVisibility(View.VISIBLE);
            Toast.makeText(callback.dialog.getContext(), callback.dialog.context.getString(R.string.connected), Toast.LENGTH_SHORT).show();
            // Dismissing fires the dialog's dismiss listener, which cancels the timeout and stops
            // discovery.
            callback.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
