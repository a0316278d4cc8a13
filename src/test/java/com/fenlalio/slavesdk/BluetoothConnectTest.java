package com.fenlalio.slavesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import app.terminal.ConnectionType;
import app.terminal.R;

/**
 * Connecting over Bluetooth as an app does: connect(activity) shows the device picker, which
 * finds the stand-in terminal by discovery or BLE scan and links to it by RFCOMM or GATT.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectTest {
    private final SdkProbe probe = new SdkProbe();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private TerminalRig rig;

    @After
    public void unplug() {
        if (rig != null) rig.close();
        // a picker left open stops its discovery and timeout
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        if (picker != null) picker.dismiss();
    }

    /** connect(activity) as an app calls it, the terminal found by discovery, and a tap on it in the picker. */
    private AlertDialog pickFoundByDiscovery(BluetoothDevice device) {
        SdkFacade.setConnectionType(ConnectionType.BLUETOOTH);
        SdkFacade.setContext(activity.getApplication());
        probe.listen();
        SdkFacade.getInstance().connect(activity);

        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = picker.findViewById(R.id.device_list);
        SdkProbe.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return picker;
    }

    @Test
    public void picksTheTerminalFoundByDiscoveryAndLinksOverRfcomm() throws Exception {
        BluetoothDevice device = TerminalRig.bluetoothDevice("00:11:22:33:44:55", "D210 stand-in");
        rig = TerminalRig.bluetooth(device, false);
        AlertDialog picker = pickFoundByDiscovery(device);

        SdkProbe.await(probe.completed::get);
        assertNotNull(rig.terminal.awaitRequest(r -> "GET_STATUS".equals(r.get("METHOD")), 0));
        assertTrue(SdkFacade.getInstance().isReady());
        assertEquals(device.getAddress(), SdkFacade.getInstance().getDevice().getAddress());
        SdkProbe.await(() -> !picker.isShowing());
        assertEquals(device.getAddress(), PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("last_connected_device_address", null));
    }

    @Test
    public void paymentOverABrokenLinkIsReportedAtOnce() throws Exception {
        BluetoothDevice device = TerminalRig.bluetoothDevice("00:11:22:33:44:57", "D210 stand-in");
        rig = TerminalRig.bluetooth(device, false);
        pickFoundByDiscovery(device);
        SdkProbe.await(probe.completed::get);

        rig.fromPhone.close(); // the link breaks
        SdkFacade.getInstance().startPayment(UsbPaymentTest.purchase("12.50", "CityPizza_9"));
        SdkProbe.await(() -> probe.results.stream().anyMatch(r -> r[0] == 1));
        assertFalse(SdkFacade.getInstance().isReady());
    }

    @Test
    public void failedLinkGivesTheDeviceListBackAfterTheTimeout() throws Exception {
        BluetoothDevice device = TerminalRig.bluetoothDevice("00:11:22:33:44:56", "D210 out of range");
        rig = TerminalRig.bluetooth(device, false);
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(TerminalRig.SPP);
        shadowOf(socket).setConnectException(new IOException("out of range"));
        socket.close();
        AlertDialog picker = pickFoundByDiscovery(device);
        ListView list = picker.findViewById(R.id.device_list);
        assertEquals(View.INVISIBLE, list.getVisibility());

        SdkProbe.await(() -> list.getVisibility() == View.VISIBLE); // ten seconds on
        assertEquals(View.GONE, picker.findViewById(R.id.connecting_view).getVisibility());
        assertTrue(picker.isShowing());
    }

    @Test
    public void relinksToTheRememberedTerminalWhenItsBleScanAppears() throws Exception {
        BluetoothDevice device = TerminalRig.bluetoothDevice("66:77:88:99:AA:BB", "D220 stand-in");
        rig = TerminalRig.bluetooth(device, true);
        SharedPreferences.Editor remembered = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        remembered.putString("last_connected_device_address", device.getAddress());
        remembered.putString("last_connected_device_name", device.getName());
        remembered.apply();
        SdkFacade.setConnectionType(ConnectionType.BLUETOOTH);
        SdkFacade.setContext(activity.getApplication());
        probe.listen();
        SdkFacade.getInstance().connect(activity);

        ScanResult seen = new ScanResult(device, null, -50, 0);
        for (ScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, seen);
        }

        SdkProbe.await(probe.completed::get);
        assertNotNull(rig.terminal.awaitRequest(r -> "GET_STATUS".equals(r.get("METHOD")), 0));
        assertTrue(SdkFacade.getInstance().isReady());
        assertEquals(device.getAddress(), SdkFacade.getInstance().getDevice().getAddress());

        // the terminal goes out of range
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        assertFalse(SdkFacade.getInstance().isReady());
    }
}
