/*
 * Ties one connect attempt to its dialog and device, and passes a success report on to
 * ConnectSuccessTask.
 */
package com.fenlalio.slavesdk;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

class DeviceConnectCallback implements BluetoothConnectThread.ConnectListener {

	final DeviceSelectDialog dialog;
	final BluetoothDevice device;

	DeviceConnectCallback(DeviceSelectDialog d, BluetoothDevice device) {
		dialog = d;
		this.device = device;
	}

		@Override
		public void onConnected(BluetoothDevice bd) {

			try {
				// Posting to the main looper moves the view work onto the UI thread; bd is ignored
				// in favour of the stored device.
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(new ConnectSuccessTask(this));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		
}
