/*
 * Single entry point for configuring the terminal link, connecting, and starting payment, refund,
 * preauth and transfer operations. Each start method first checks that no transaction is running
 * and fills in a default currency. It then validates the request and reports any failure to the
 * status listener; otherwise it builds a task wired to transactionCallbacks and calls
 * startWithRetry. Settings are static and shared, while listeners belong to the lazily created
 * singleton. setContext must run before the first getInstance, or no default listeners are
 * installed.
 */
package com.fenlalio.slavesdk;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.terminal.CompletionListener;
import app.terminal.ConnectionType;
import app.terminal.Language;
import app.terminal.ResultListener;
import app.terminal.SelectionListener;
import app.terminal.TerminalDetails;
import app.terminal.TransactionListener;
import app.terminal.TransactionRecord;
import app.terminal.TransactionSummary;

import java.util.ArrayList;
import java.util.List;

public class SdkFacade {

	/**
	 * Singleton instance
	 */
	private static SdkFacade instance;
	
	/**
	 * Read by initListeners when the singleton is built. If it is still null then, no default
	 * listeners are set.
	 */
	private static Context appContext;

	private static Language language = Language.ENGLISH;
	private static CurrencyCode currency =  CurrencyCode.EUR;
	/**
	 * Selects the branch taken by connect, getDevice, isPrinterEnabled and isReady.
	 */
	private static ConnectionType connectionType = ConnectionType.BLUETOOTH;

	/**
	 * true - amounts up to 1000000<br/>
	 * false - amounts up to 9999999
	 * */
	private static boolean raisedLimit = true;
	
	//Default TCP-IP terminal address
	private static String terminalAddress = null;

	//Default TCP-IP terminal port
	private static int terminalPort = 0;
	
	static int printOption = -1;
	/**
	 * 105000 ms, the longest a ResultWaiter waits for the result listener to answer.
	 */
	static long responseTimeout = 105 * 1000;
	
	/**
	 * Receives validation failures, mapped task status, certificate download notices and receipts.
	 */
	private TransactionListener statusListener;
	private ResultListener resultListener;
	private CompletionListener completionListener;
	private SelectionListener progressListener;
	
	/**
	 * Set only by startPayment and startRefund, and cleared when a receipt arrives.
	 * cancelTransaction acts on it, so preauth and transfer tasks are not reached through it.
	 */
	private TerminalCommand currentTransaction = null;
	/**
	 * Routes task results. onSuccess goes to resultListener. onReceipt goes to
	 * statusListener.onRecord and clears currentTransaction. onStatus is mapped through
	 * ErrorMessageMapper to statusListener.onResult.
	 */
	private TerminalCommand.ResultListener transactionCallbacks = new TerminalCommand.ResultListener() {
		@Override
		public void onSuccess(TransactionSummary data) {
			dispatchResult(data);
		}

		@Override
		public void onReceipt(TransactionRecord record) {
			notifyRecord(record);
		}

		@Override
		public void onStatus(int operation, int stage, int status, Bundle extras) {
			notifyStatus(operation, stage, status, extras);
		}
	};

	/**
	 * Private, so getInstance is the only way to create it. The constructor installs default
	 * listeners, which the setters may replace later.
	 */
	private SdkFacade() {
		initListeners();
	}
	
	public static void setContext(Context context) {
		SdkFacade.appContext = context;
	}
	
	public static void setConnectionType(ConnectionType connectionType) {
		SdkFacade.connectionType = connectionType;
	}
	
	/**
	 * Without a result listener the summary is dropped, and nothing answers a waiting ResultWaiter
	 * until its timeout.
	 */
	private void dispatchResult(TransactionSummary data) {
		if (resultListener != null) {
			resultListener.onSummary(data);
		}
	}

	public static ConnectionType getConnectionType() {
		return connectionType;
	}
	static Context getContext () { return SdkFacade.appContext; }
	static CurrencyCode getCurrency()  { return SdkFacade.currency; }
	
	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public synchronized static SdkFacade getInstance() {
		if (instance == null)
			instance = new SdkFacade();
		return instance;
	}
	static Language getLanguage() {
		return SdkFacade.language;
	}

	public static boolean isRaisedLimit() {
		return raisedLimit;
	}
	
	/**
	 * While TransactionUtils.transactionRunning is true, this reports code 4 and returns false. Every start
	 * method then returns without doing anything.
	 */
	private boolean checkNotBusy() {
		if (TransactionUtils.transactionRunning) {
			if (statusListener != null) {
				statusListener.onResult(0, 4, "Last transaction not completed yet.", new Bundle());
			}
			return false;
		}
		return true;
	}
	/**
	 * Clearing this first means cancelTransaction no longer targets a finished task.
	 */
	private void notifyRecord(TransactionRecord data) {
		this.currentTransaction = null;
		if (statusListener != null) {
			statusListener.onRecord(data);
		}
	}
	
	private void notifyStatus(int operation, int stage, int status, Bundle extras) {
		// The mapper turns the raw operation, stage and status into the message id and text that
		// the listener receives.
		final ErrorMessage result = ErrorMessageMapper.buildErrorMessage(operation, stage, status);
		if (statusListener != null) {
			statusListener.onResult(operation, result.getMessageId(), result.getMessage(), extras);
		}
	}
	/**
	 * Posts to the main looper so the listener may touch views. Exceptions are printed, not
	 * rethrown.
	 */
	void notifyProgress(final int progress) {
		if (progressListener == null)
			return;

		try {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						progressListener.onSelectionChanged(progress);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Validation failures here use operation code 11. The other start methods use 10 for preauth
	 * completion, 1 for payment, 2 for refund and 23 for transfer.
	 */
	public void cancelPreauth(AuthToken request) {
		if (!checkNotBusy()) {
			return;
		}
		TransactionValidator.ValidationResult validationResult = TransactionValidator.validatePin(request);
		if (validationResult.getCode() != 0) {
			if (statusListener != null) {
				statusListener.onResult(11, validationResult.getCode(), validationResult.getMessage(), new Bundle());
			}
			return;
		}

		CancelPreauthTask task = new CancelPreauthTask(request);
		task.setResultListener(transactionCallbacks);
		task.startWithRetry();
	}
	
	public void completePreauth(ErrorInfo request) {
		if (!checkNotBusy()) {
			return;
		}
		TransactionValidator.ValidationResult validationResult = TransactionValidator.validateAmount(request);
		if (validationResult.getCode() != 0) {
			if (statusListener != null) {
				statusListener.onResult(10, validationResult.getCode(), validationResult.getMessage(), new Bundle());
			}
			return;
		}

		CompletePreauthTask task = new CompletePreauthTask(request);
		task.setResultListener(transactionCallbacks);
		task.startWithRetry();
	}
	public void startPayment(TerminalInfo request) {
		if (!this.checkNotBusy()) {
			return;
		}
		// An empty currency falls back to the default currency's numeric code before validation
		// sees the request.
		if (request.getCurrency() == null || request.getCurrency().isEmpty()) {
			request.setCurrency(getCurrency().getNumericCode());
		}
		TransactionValidator.ValidationResult validationResult = TransactionValidator.validateCardPayment(request);
		if (validationResult.getCode() != 0) {
			if (statusListener != null) {
				statusListener.onResult(1, validationResult.getCode(), validationResult.getMessage(), new Bundle());
			}
			return;
		}
		// Example: amount "10.50" plus tip "1.25" gives 11.75. The tip counts as 0 when null.
		double amount = Double.parseDouble(request.getAmount())
				+ (request.getTip() != null? Double.parseDouble(request.getTip()) : 0);

		// With raisedLimit true, 1000000.00 passes because only amounts above the limit fail,
		// while 1000000.01 is rejected with code 23.
		double limit = 1000000;
		if (!isRaisedLimit()) {
			limit = 9999999;
		}
		
		if (amount > limit) {
			if (statusListener != null) {
				statusListener.onResult(1, 23, "Maximum amount 999999.99", new Bundle());
			}
			return;
		}

		// The request's amount is overwritten with the formatted sum before the task is built from
		// it.
		request.setAmount(TransactionUtils.formatAmount(String.valueOf(amount)));
		PurchaseTransaction task = new PurchaseTransaction(request);
		task.setResultListener(transactionCallbacks);
		task.startWithRetry();
		// Recorded after starting, so cancelTransaction can reach this task until its receipt
		// arrives.
		currentTransaction = task;
		
	}
	
	public void startRefund(MenuItem request) {
		if (!this.checkNotBusy()) {
			return;
		}

		if (request.getCurrency() == null || request.getCurrency().isEmpty()) {
			request.setCurrency(getCurrency().getNumericCode());
		}
		TransactionValidator.ValidationResult validationResult = TransactionValidator.validateRefund(request);
		if (validationResult.getCode() != 0) {
			if (statusListener != null) {
				statusListener.onResult(2, validationResult.getCode(), validationResult.getMessage(), new Bundle());
			}
			return;
		}
		
		double limit = 1000000;
		if (!isRaisedLimit()) {
			limit = 9999999;
		}
		
		// Only the amount is compared here, because no tip is added for refunds.
		if (Double.parseDouble(request.getAmount()) > limit) {
			if (statusListener != null) {
				statusListener.onResult(2, 23, "Maximum amount 999999.99", new Bundle());
			}
			return;
		}

		RefundTransaction task = new RefundTransaction(request);
		task.setResultListener(transactionCallbacks);
		task.startWithRetry();
		currentTransaction = task;
	}
	
	/**
	 * Called from the constructor. The defaults show status messages as a long toast, answer every
	 * summary at once with an empty string, and ignore progress.
	 */
	public void initListeners() {
		if (SdkFacade.getContext() == null) {
			Log.e("TERMINAL SDK", "APPLICATION CONTEXT IS NULL");
			return;
		}

		final Toast toast = Toast.makeText(SdkFacade.getContext(), "", Toast.LENGTH_LONG);
		TextView textView = null;
		// getView can return null on newer Android, in which case the text keeps its default
		// gravity.
		if (toast != null && toast.getView() != null) {
			textView = toast.getView().findViewById(android.R.id.message);
		}
		if (textView != null) {
			textView.setGravity(Gravity.CENTER);
		}

		setStatusListener(new TransactionListener() {
			@Override
			public void onResult(int operation, int resultCode, final String message, Bundle extras) {
				try {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// Empty messages are skipped so that no blank toast appears.
								if (!message.isEmpty()) {
									toast.setText(message);
									toast.show();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onRecord(TransactionRecord data) {

			}

		});
		setResultListener(new ResultListener() {
			@Override
			public void onSummary(TransactionSummary transactionData) {
				if (transactionData != null) {
					// This sets a waiting ResultWaiter's credential to "" before it would start
					// waiting, so it continues at once.
					transactionData.onInput("");
				}

			}
		});

		setProgressListener(new SelectionListener() {
			@Override
			public void onSelectionChanged(int pos) {

			}
		});
	}

	public void setResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;
	}
	public void setStatusListener(TransactionListener statusListener) {
		this.statusListener = statusListener;
	}
	public void setCompletionListener(CompletionListener completionListener) {
		this.completionListener = completionListener;
	}
	public void setProgressListener(SelectionListener progressListener) {
		this.progressListener = progressListener;
	}
	/**
	 * Unlike payment and refund, a transfer has no amount limit and is not kept as the current
	 * transaction.
	 */
	public void startTransfer(String amount, String currencyCode) {
		if (!this.checkNotBusy()) {
			return;
		}

		if (currencyCode == null || currencyCode.isEmpty()) {
			currencyCode = getCurrency().getNumericCode();
		}
		TransactionValidator.ValidationResult validationResult = TransactionValidator.validateAmountInput(amount, currencyCode);
		if (validationResult.getCode() != 0) {
			if (statusListener != null) {
				statusListener.onResult(23, validationResult.getCode(), validationResult.getMessage(), new Bundle());
			}
			return;
		}
		TwintPurchaseTransaction task = new TwintPurchaseTransaction(amount, currencyCode);
		task.setResultListener(transactionCallbacks);
		task.startWithRetry();
	}

	public void cancelTransaction() {
		if (currentTransaction != null) {
			// With no current payment or refund, nothing is sent.
			currentTransaction.sendInit();
		}
	}
	public boolean checkPermissions(Context context) {
		List<String> permissions = new ArrayList<>();
		// Up to API 30 the legacy BLUETOOTH and BLUETOOTH_ADMIN permissions are checked. From API
		// 31, BLUETOOTH_CONNECT and BLUETOOTH_SCAN are checked instead.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH)
				!= PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.BLUETOOTH);
		}
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN)
				!= PackageManager.PERMISSION_GRANTED) {
			permissions.add (Manifest.permission.BLUETOOTH_ADMIN);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
				!= PackageManager.PERMISSION_GRANTED) {
			permissions.add (Manifest.permission.BLUETOOTH_CONNECT);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN)
				!= PackageManager.PERMISSION_GRANTED) {
			permissions.add (Manifest.permission.BLUETOOTH_SCAN);
		}

		// Only coarse location is checked, but both coarse and fine location are requested when it
		// is missing.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		// Returns false whenever any permission is missing. The request dialog appears only when
		// context is an Activity, and it answers later under request code 555, so a later call is
		// needed to see the grant.
		if (!permissions.isEmpty()) {
			if (context instanceof Activity) {
				ActivityCompat.requestPermissions((Activity) context, permissions.toArray(new String[0]), 555);
			}
			return false;
		}
		return true;
	}
	/**
	 * Bluetooth stops here until permissions are granted, then lets the user pick a device in a
	 * dialog.
	 */
	public void connect(Context context) {
		if (connectionType.equals(ConnectionType.BLUETOOTH)) {
			if (!checkPermissions(context)) {
				return;
			}
			DeviceSelectDialog dialog = new DeviceSelectDialog(context);
			dialog.show();
		}
		else if (connectionType.equals(ConnectionType.TCP_IP)) {
			// TCP/IP connects only when the static address is non-null and the port is positive.
			// Otherwise nothing happens.
			if (SdkFacade.terminalAddress != null && terminalPort > 0) {
				SettingsHolder.getInstance().connect(SdkFacade.terminalAddress, SdkFacade.terminalPort);
			}
		}
		else {
			// Any other connection type resets the provider before connecting.
			SlaveDeviceProvider.reset();
			SlaveDeviceProvider.getInstance().connect();
		}
	}
	public BluetoothDevice getDevice() {
		if (connectionType.equals(ConnectionType.BLUETOOTH)) {
			return BluetoothConnection.getInstance().getDevice();
		}
		return null;
	}
	public TerminalDetails getTerminalInfo() {
		return null;
	}
	public boolean isPrinterEnabled() {
		if (connectionType.equals(ConnectionType.BLUETOOTH)) {
			return BluetoothConnection.getInstance().printerEnabled;
		}
		else if (connectionType.equals(ConnectionType.TCP_IP)) {
			// For TCP/IP, the connection's connected flag is returned as the printer state.
			return SettingsHolder.getInstance().connected;
		}
		return SlaveDeviceProvider.getInstance().isPrinterEnabled();
	}
	public boolean isReady() {
		if (connectionType.equals(ConnectionType.BLUETOOTH)) {
			return BluetoothConnection.getInstance().isConnected();
		}
		else if (connectionType.equals(ConnectionType.TCP_IP)) {
			return SettingsHolder.getInstance().isConnected();
		}
		return SlaveDeviceProvider.getInstance().isConnected();
	}
	public boolean isTransactionRunning() {
		return TransactionUtils.transactionRunning;
	}
	/**
	 * Codes 38 and 39, under operation 0, signal certificate download progress and completion.
	 */
	void notifyCertDownloadDone() {
		if (statusListener != null) {
			statusListener.onResult(0, 39, "Downloading certificates from the terminal completed.", new Bundle());
		}
	}
	void notifyCertDownloadProgress() {
		if (statusListener != null) {
			statusListener.onResult(0, 38, "Downloading certificates from the terminal in progress.", new Bundle());
		}
	}
	void notifyReady() {
		// Posted to the main looper like notifyProgress. Without a completion listener nothing
		// happens.
		if (completionListener == null)
			return;

		try {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						completionListener.onCompleted();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
