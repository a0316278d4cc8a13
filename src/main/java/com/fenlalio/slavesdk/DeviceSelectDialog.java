/*
 * Shows an alert dialog that discovers Bluetooth devices, lists those whose names start with one
 * of four fixed prefixes, and connects to one of them. It connects automatically when a device
 * matches the remembered one, and otherwise when its row is tapped. Scanner callbacks post their
 * view changes to the main looper. A successful BluetoothConnectThread posts ConnectSuccessTask,
 * which saves the device and closes the dialog; otherwise a 10-second timer returns to the list.
 * The scanning flag gates the Search button, and dismissal cancels the timer and stops discovery.
 */
package com.fenlalio.slavesdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.terminal.R;

/**
 * Dialog for selection of bluetooth device
 */
class DeviceSelectDialog extends AlertDialog implements AdapterView.OnItemClickListener, BluetoothDeviceScanner.ScanListener {

	 /**
	  * deviceList, dialogView and context are package-visible because ConnectSuccessTask uses
	  * them; deviceList and dialogView are toggled to switch between the list and the connecting
	  * panel.
	  */
	 ListView deviceList;
	 private StringListAdapter adapter;
	 View dialogView;
	 Context context;
	 
	 private TextView statusText;
	 private TextView detailText;
	 private ProgressBar progressBar;
	 
	 /**
	  * Kept in step with devices: index i in both lists and row i of deviceList name the same
	  * device.
	  */
	 private ArrayList<String> deviceNames = new ArrayList<>();
	 private ArrayList<BluetoothDevice> devices = new ArrayList<>();

	 private BluetoothDeviceScanner scanner;
	 
	 /**
	  * "" means no remembered device; the timeout clears these in memory only, so later scan
	  * results stop auto-connecting.
	  */
	 private String lastAddress = "";
	 private String lastName = "";
	 /**
	  * Starts true, so Search is ignored until the first discovery finishes; connectTo sets it
	  * again.
	  */
	 private boolean scanning = true;
	 /**
	  * When not empty, auto-connect matches a name containing it instead of lastAddress, and
	  * messages show it instead of lastName.
	  */
	 private String targetName = "";
	 
	 private Timer timeoutTimer;
	 

	public DeviceSelectDialog(Context ctx) {
		super(ctx);
		context = ctx;
		setupView();
	}
	
	/**
	 * After 10 seconds without a connection, inform the user and show the device list
	 */
	private void startTimeoutTimer() {
		// A new Timer is made on each call; its task runs once after 10000 ms and posts its view
		// changes to the main looper.
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {

                try {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {

                                Toast toast = null;
                                if (!targetName.equalsIgnoreCase("")) {

                                    toast = Toast.makeText(getContext(), context.getString(R.string.connect_timeout) + " " + targetName, Toast.LENGTH_SHORT);
                                } else {

                                    toast = Toast.makeText(getContext(), context.getString(R.string.connect_timeout) + " " + lastName, Toast.LENGTH_SHORT);
                                }

                                toast.show();

                                // Clearing the remembered names stops onDeviceFound from
                                // auto-connecting to the same device again; the saved preferences
                                // stay as they were.
                                lastAddress = "";
                                lastName = "";
                                targetName = "";
                                dialogView.setVisibility(View.GONE);
                                deviceList.setVisibility(View.VISIBLE);

                                progressBar.setVisibility(View.VISIBLE);
                                if (devices.size() == 0) {
                                    statusText.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };
                    mainHandler.post(myRunnable);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
			}
		}, 10000);
	}
	
	private void connectTo(BluetoothDevice bd) {
		// This blocks Search during the attempt; only onDiscoveryFinished clears it.
		scanning = true;
		// Cancelling the old timer leaves at most one timeout pending, so a second attempt is not
		// cut short by the first one's deadline.
		if(timeoutTimer!=null) {
			
			timeoutTimer.cancel();
		}
		// Only success is reported, so a failed attempt ends in the timeout.
		startTimeoutTimer();
		// The connect runs off the main thread; the callback carries this dialog and device to the
		// success handler.
		Thread connectThread = new BluetoothConnectThread(bd, new DeviceConnectCallback(this, bd));
		connectThread.start();
	}
	
	private BluetoothAdapter getBluetoothAdapter() {
		BluetoothManager bluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
		return bluetoothManager.getAdapter();
	}

	private void loadLastDevice() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		String address = preferences.getString("last_connected_device_address", null);
		String name = preferences.getString("last_connected_device_name", null);

		if(address==null || name==null) return;

		lastAddress = address;
		lastName = name;

	}
	
	/**
	 * Builds the dialog and starts discovery; a saved device is connected when it is found.
	 */
	@SuppressLint("SetTextI18n")
	private void setupView() {
		
		LayoutInflater inflater = getLayoutInflater();
		View promptView = inflater.inflate(R.layout.device_select_dialog, null);
		
		setView(promptView);
		
		progressBar = promptView.findViewById(R.id.progress_bar);
		statusText = promptView.findViewById(R.id.status_text);
		detailText = promptView.findViewById(R.id.detail_text);
		
		deviceList = promptView.findViewById(R.id.device_list);
		dialogView = promptView.findViewById(R.id.connecting_view);
		
		loadLastDevice();
		
		// With a remembered device and the SDK not ready, the dialog opens on the connecting panel
		// and arms the timeout while discovery looks for that device; otherwise the list shows.
		if(!lastAddress.equalsIgnoreCase("") || !targetName.equalsIgnoreCase("")){
			
			if(SdkFacade.getInstance().isReady()) {
			} else {

				dialogView.setVisibility(View.VISIBLE);
				deviceList.setVisibility(View.INVISIBLE);

				statusText.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				
				if(!targetName.equalsIgnoreCase("")) {
					detailText.setText(context.getString(R.string.connecting_to) + " " + targetName + "...");
				} else {
					
					detailText.setText(context.getString(R.string.connecting_to) + " " + lastName + "...");	
				}
				
				startTimeoutTimer();
			}
		}
		
		adapter = new StringListAdapter(getContext(), deviceNames);
		deviceList.setAdapter(adapter);
		deviceList.setOnItemClickListener(this);
		
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dismiss();
			}
		});

		// Search gets its real handler in onShow, because a setButton listener closes the dialog
		// after each click, and getButton returns the button only once the dialog is shown.
		setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.search), (DialogInterface.OnClickListener) null);

		setOnShowListener(new OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				// With Bluetooth off nothing can be found, so the dialog closes at once and the
				// armed timer is cancelled.
				if(!getBluetoothAdapter().isEnabled())
				{
					Toast.makeText(getContext(), context.getString(R.string.bluetooth_disabled), Toast.LENGTH_SHORT).show();
					if(timeoutTimer!=null) {
						
						timeoutTimer.cancel();
					}
					dismiss();
					return;
				}
				final Button positiveButton = getButton(AlertDialog.BUTTON_POSITIVE);
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// While a discovery or connect is marked as running, Search does nothing.
						if(scanning) {
							return;
						}
						scanning = true;
						try {

							devices.clear();
							deviceNames.clear();
							adapter.notifyDataSetChanged();

							statusText.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.VISIBLE);
						}
						catch (Exception ex) {

							ex.printStackTrace();
						}

						scanner.startDiscovery();
					}
				});
			}
		});

		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {

				// Runs for every dismissal, whether by Cancel, success or disabled Bluetooth, so
				// the timeout and discovery begun for this dialog end with it.
				if(timeoutTimer != null) {

					timeoutTimer.cancel();
				}
				if(scanner != null) {

					scanner.stopDiscovery();
				}
			}
		});

		// Created last because its callbacks use the adapter and views set up above.
		scanner = new BluetoothDeviceScanner(context, this);
		scanner.startDiscovery();
	}

	/**
	 * Called from ConnectSuccessTask; apply() writes in the background, and loadLastDevice reads
	 * these keys when the next dialog is built.
	 */
	final void saveLastDevice(BluetoothDevice device) {

		SharedPreferences preferences =PreferenceManager.getDefaultSharedPreferences(getContext());

		SharedPreferences.Editor editor = preferences.edit();

		editor.putString("last_connected_device_address", device.getAddress());
		editor.putString("last_connected_device_name", device.getName());
		editor.apply();
		
	}

	@Override
	public void onDeviceFound(BluetoothDevice bd) {

		// Devices without a name or address are dropped, as is any whose lower-cased name starts
		// with none of four fixed prefixes.
		if(bd.getName() == null) return;
		if(bd.getAddress() == null) return;
		if((!bd.getName().toLowerCase().startsWith("mypos"))
				&& (!bd.getName().toLowerCase().startsWith("d200"))
                && (!bd.getName().toLowerCase().startsWith("d210"))
                && (!bd.getName().toLowerCase().startsWith("d220"))
        ) {

            return;
        }

		// The device the SDK is already using is neither listed nor reconnected.
		if(SdkFacade.getInstance().isReady() && bd.getAddress().equalsIgnoreCase(SdkFacade.getInstance().getDevice().getAddress())) return;
		
		// With targetName set, any device whose name contains it is connected; otherwise only the
		// one whose address equals lastAddress, ignoring case.
		if     ((!targetName.equalsIgnoreCase("") && bd.getAddress() != null && bd.getName().contains(targetName)) ||
				(targetName.equalsIgnoreCase("") && bd.getAddress() != null && lastAddress!=null && bd.getAddress().equalsIgnoreCase(lastAddress))) {
			
			// connectTo runs on the thread that reported the device, and the device is still added
			// to the list below.
			connectTo(bd);
		}
		
		// List changes are posted to the main looper; a device reported twice is added twice,
		// because nothing checks for an existing entry.
		try {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			Runnable myRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						devices.add(bd);
						deviceNames.add(bd.getName()==null?bd.getAddress():bd.getName());
						adapter.notifyDataSetChanged();
						
						statusText.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
					}
					catch (Exception ex) {

						ex.printStackTrace();
					}
				}
			};
			mainHandler.post(myRunnable);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDiscoveryFinished() {

		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				// Set on the main thread, this re-enables Search; hiding the progress bar marks
				// the scan as over.
				scanning = false;
				progressBar.setVisibility(View.GONE);
			}
		};
		mainHandler.post(myRunnable);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

		progressBar.setVisibility(View.GONE);
		detailText.setText(context.getString(R.string.connecting));
		dialogView.setVisibility(View.VISIBLE);
		deviceList.setVisibility(View.INVISIBLE);
		connectTo(devices.get(i));
	}
	 
}
