package com.fenlalio.slavesdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.terminal.ConnectionType;
import app.terminal.TransactionRecord;
import app.terminal.TransactionSummary;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Generic action.
 */
abstract class TerminalCommand {

	/**
	 * sendInit treats 1 as purchase and 2 as refund. handleResponse special-cases 4 and 7.
	 */
	protected int commandType;
	protected ProgressListener progressListener;
	protected ResultListener resultListener;

	protected String address;
	protected String port;
	protected byte[] chain;
	/**
	 * This caps timeout-driven restarts at 2 per command object. It is private and only
	 * incremented, so it is never reset.
	 */
	private int retryCount = 0;
	/**
	 * Defaults to 15 s. A nonzero TIMEOUT field from the terminal replaces it, in seconds.
	 */
	private int timeoutMs = 15*1000;
	private Timer timer;
	protected MposResponse response = null;
	/**
	 * sendFresh resets this for each new message. connectRetries is reset only by the delayed
	 * retry after a failed write.
	 */
	private int sendRetries = 0;
	private int connectRetries = 0;


	/**
	 * Subclass-specific handling, run at the end of every handled response.
	 */
	public abstract void onFinished();

	/**
	 * Hook run after a receipt has been passed to the result listener.
	 */
	public void onContinue(){

	}

	protected void notifyProgress(int stage, int stageCount) {
		if (progressListener != null) {
			progressListener.onProgress(commandType, stage, stageCount);
		}
	}

	/**
	 * Handles a response from the terminal. Terminal actions specific logic is
	 * implemented in the subclasses.
	 *
	 * @param response
	 *            The response from the terminal.
	 */
	public void handleResponse(MposResponse response) {
		
		// STATUS and STAGE must be present and decimal, or parsing throws. The pending timeout is
		// cancelled first, so any response stops it.
		this.response = response;
		
		cancelTimeout();
		
		
		final int STATUS = Integer.parseInt(new String(response.getValue("STATUS")));
		final int STAGE = Integer.parseInt(new String(response.getValue("STAGE")));

		Bundle resultParams = new Bundle();

		// Optional numeric fields that fail to parse are left out of the bundle instead of
		// aborting.
		if (response.hasKey("AMOUNT")) {
			try {
				resultParams.putDouble("b_amount",
						Double.parseDouble(new String(response.getValue("AMOUNT"))));
			} catch (NumberFormatException ex) { }
		}
		if (response.hasKey("CURRENCY")) {
			resultParams.putString("b_currency",
					new String(response.getValue("CURRENCY")));
		}
		if (response.hasKey("DCC_AMOUNT")) {
			try {
				resultParams.putDouble("b_dcc_amount",
						Double.parseDouble(new String(response.getValue("DCC_AMOUNT"))));
			} catch (NumberFormatException ex) { }
		}
		if (response.hasKey("DCC_CURRENCY")) {
			resultParams.putString("b_dcc_currency",
					new String(response.getValue("DCC_CURRENCY")));
		}
		if (response.hasKey("DCC_EXCHANGE_RATE")) {
			try {
				resultParams.putDouble("b_dcc_exchange_rate",
						Double.parseDouble(new String(response.getValue("DCC_EXCHANGE_RATE"))));
			} catch (NumberFormatException ex) { }
		}
		if (response.hasKey("DCC_USED")) {
			try {
				resultParams.putBoolean("b_dcc_used",
						Integer.parseInt(new String(response.getValue("DCC_USED"))) == 1);
			} catch (NumberFormatException ex) { }
		}
		if (response.hasKey("TRIES_LEFT")) {
			try {
				resultParams.putInt("b_pin_tries_left",
						Integer.parseInt(new String(response.getValue("TRIES_LEFT"))));
			} catch (NumberFormatException ex) { }
		}

		// onStatus runs for every response, progress stages included. The listener tells the
		// outcome from STAGE and STATUS.
		if (resultListener != null) {
			resultListener.onStatus(commandType, STAGE, STATUS, resultParams);
		}
		
		// Example: TIMEOUT "30" gives 30000 ms. Missing, empty or "0" keeps the previous value.
		// This applies to the next startTimeout.
		if(response.getValue("TIMEOUT") != null && response.getValue("TIMEOUT").length != 0 && (Integer.parseInt(new String(response.getValue("TIMEOUT"))) != 0)) {
			timeoutMs = Integer.parseInt(new String(response.getValue("TIMEOUT"))) * 1000;
		}

		// Session sync reports a receipt at stage 5 for status 0 or 34, without calling
		// onContinue.
		if(this instanceof SessionSyncTask && STAGE == 5 && (STATUS == 0 || STATUS == 34) && resultListener != null) {
			TransactionRecord record = TransactionUtils.parseReceipt(response);
			resultListener.onReceipt(record);
		}

		if((this instanceof PurchaseTransaction || this instanceof RefundTransaction || this instanceof CompletePreauthTask || this instanceof CancelPreauthTask) 
				&& STAGE == 5 && (STATUS == 0) && resultListener != null) {
			TransactionRecord record = TransactionUtils.parseReceipt(response);
			resultListener.onReceipt(record);
			onContinue();
		}
		
		if((this instanceof PurchaseTransaction || this instanceof RefundTransaction || this instanceof CompletePreauthTask || this instanceof CancelPreauthTask) 
				&& STAGE == 5 && (STATUS == 22) && resultListener != null) {
			TransactionRecord record = TransactionUtils.parseReceipt(response);
			resultListener.onReceipt(record);
			onContinue();
		}
		
		// Status 14 yields a receipt only when APPROVAL is non-empty, and it never calls
		// onContinue. A missing APPROVAL throws inside the try, so that receipt is skipped.
		if((this instanceof PurchaseTransaction || this instanceof RefundTransaction || this instanceof CompletePreauthTask || this instanceof CancelPreauthTask)
				&& STAGE == 5 && (STATUS == 14) && resultListener != null)
		{
			try {
				if (!new String(response.getValue("APPROVAL")).isEmpty())
				{
					TransactionRecord record = TransactionUtils.parseReceipt(response);
					resultListener.onReceipt(record);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// while the exchange is still open, wait for the next terminal message
		if (STAGE != 5 && (STAGE != 1 || STATUS == 0)
				&& (STAGE != 2 || STATUS == 0 || STATUS == 6)
				&& (commandType != 4 || STAGE != 4 || STATUS == 0)) {

			// Status 26 skips both the timer and onFinished. It waits 200 ms on this thread and
			// then starts a new PollStarter wait.
			if (STATUS == 26) {
				TransactionUtils.transactionRunning = false;
				startUpdate();
				return;
			}

			// Command 7 at stage 1 arms no timer; it only clears the pending flag.
			if (commandType != 7 || STAGE != 1) {
				startTimeout(false, "Terminal command: " + commandType + "; Terminal stage: " + STAGE + "; Terminal status:" + STATUS);
			} else {
				TransactionUtils.transactionRunning = false;
			}
		} else {
			TransactionUtils.transactionRunning = false;
		}
		// Runs for every response except status 26, after listener callbacks and timer setup.
		onFinished();
	}

	private void startUpdate() {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		new PollStarter().startWithRetry();
	}
	
	/**
	 * Only one timer is pending at a time, and it fires once after timeoutMs. A Bluetooth link
	 * that is down ends the wait silently. With retry set, the wait restarts up to 2 times.
	 * Otherwise an error is reported at stage 1 with status -1, but only if transactionRunning is still
	 * set, so a response that already cleared it suppresses the error.
	 */
	private void startTimeout(boolean retry, final String timerTag) {

		cancelTimeout();

		timer = new Timer();
		// schedule timeout detection
		timer.schedule(new TimerTask() {
						 @Override
						 public void run() {
							 if (SdkFacade.getConnectionType().equals(ConnectionType.BLUETOOTH) &&
									 !BluetoothConnection.getInstance().isConnected()) {
								 TransactionUtils.transactionRunning = false;
								 return;
							 }
							 Logger.logDebug("TIMEOUT", "TIMEOUT OF " + timeoutMs / 1000 + " EXCEEDED");
							 if (retry && retryCount < 2) {
								 // This schedules a new Timer from the timer thread before the
								 // count is raised.
								 startWithRetry();
								 retryCount++;
							 } else {
								 if (TransactionUtils.transactionRunning) {
									 TransactionUtils.transactionRunning = false;
									 if (resultListener != null) {
										 resultListener.onStatus(commandType, 1, -1, new Bundle());
									 }
								 }
							 }
						 }
					 },
				timeoutMs);
	}

	private void cancelTimeout() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	protected void sendFresh(final IppRequest m) {
		sendRetries = 0;
		sendMessage(m);
	}

	/**
	 * Each attempt connects with a DelayedSend that calls back here after 100 ms. Once 3 attempts
	 * have been made, status 15 is reported instead.
	 */
	final void connectAndSend(final IppRequest m) {
		if (SlaveDeviceProvider.getInstance().isConnected()) {
			Logger.logDebug("FAIL SEND", "TRYING TO SEND AGAIN, TRIES = "+connectRetries);
			// if we are connected and there were no messages from the payment
			// device in the given period
			sendMessage(m);
			return;
		}
		// if 3 times we fail to connect, fail
		if (connectRetries >= 3) {
			Logger.logDebug("FAIL SEND", "3 TIMES FAIL TO CONNECT");
			TransactionUtils.transactionRunning = false;
			if (resultListener != null) {
				resultListener.onStatus(commandType, 1, 15, new Bundle());
			}
			return;
		}
		DelayedSend delay = new DelayedSend(this, m);
		SlaveDeviceProvider.getInstance().connect(delay);
		connectRetries++;
	}

	/**
	 * At most 3 writes per sendFresh; the fourth call reports status 15. After a failed write over
	 * Bluetooth or TCP/IP, the error is reported and the facade reconnects on the main thread.
	 * Other connection types retry through connectAndSend after 1 s.
	 */
	private void sendMessage(final IppRequest m) {
		if (sendRetries >= 3) {
			Logger.logDebug("FAIL SEND", "3 TIMES FAIL TO SEND");
			TransactionUtils.transactionRunning = false;
			if (resultListener != null) {
				resultListener.onStatus(commandType, 1, 15, new Bundle());
			}
			return;
		}
		sendRetries++;
		try {
			writeMessage(m);
		} catch (Exception ex) {
			if (SdkFacade.getConnectionType().equals(ConnectionType.BLUETOOTH) || //if BT, do not try to send again
					SdkFacade.getConnectionType().equals(ConnectionType.TCP_IP)) {
				// The failure is final: the timeout must not send the request again later.
				cancelTimeout();
				if (resultListener != null) {
					resultListener.onStatus(commandType, 1, 15, new Bundle());
				}
				Handler mainHandler = new Handler(Looper.getMainLooper());
				Runnable action = new Runnable() {
					@Override
					public void run() {
						SdkFacade.getInstance().connect(SdkFacade.getContext());
					}
				};
				mainHandler.post(action);
				return;
			}
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					connectRetries = 0;
					connectAndSend(m);
				}
			}, 1000);

		}
	}
	
	/**
	 * A failed write is rethrown after a broken Bluetooth pipe is closed, so sendMessage reports it
	 * or retries.
	 */
	private void writeMessage(IppRequest message) throws Exception {		

		try {			
			MessageQueue queue;
			if(SdkFacade.getConnectionType().equals(ConnectionType.BLUETOOTH)) {
				queue = BluetoothConnection.getInstance().getQueue();	
			} else if(SdkFacade.getConnectionType().equals(ConnectionType.TCP_IP)) {
				queue = SettingsHolder.getInstance().getQueue();	
			} else {
				queue = SlaveDeviceProvider.getInstance().getQueue();
			}
			// The connection is told which command receives responses before anything is written.
			queue.setCommand(this);
			
			byte[] body = message.toBytes();

			// Write message length. 2 bytes for the length
			int messageLength = body.length + 2;
			byte[] msg = new byte[messageLength];
			msg[0] = (byte) (messageLength >> 8);
			msg[1] = (byte) (messageLength);
			System.arraycopy(body, 0, msg, 2, body.length);

			Logger.logRequest(msg, messageLength);
			if(SdkFacade.getConnectionType().equals(ConnectionType.BLUETOOTH)) {
				BluetoothConnection.getInstance().send(msg);
			} else if(SdkFacade.getConnectionType().equals(ConnectionType.TCP_IP)) {
				SettingsHolder.getInstance().send(msg);
			} else {
				SlaveDeviceProvider.getInstance().send(msg);
			}
		} catch (IOException e) {
			if (e.getMessage().equalsIgnoreCase("Broken pipe")) {
				if(SdkFacade.getConnectionType().equals(ConnectionType.BLUETOOTH)) {
					BluetoothConnection.getInstance().disconnect();
				}
			}
			e.printStackTrace();
			throw e;
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.logDebug("FAIL SEND", "HANDLED");
			throw new Exception(ex.getMessage());
		}
	}

	/**
	 * Sends the init request of a purchase or refund under a new session id.
	 */
	public void sendInit() {
		// Each init gets a fresh random session id. Command types other than 1 and 2 send nothing.
		UUID sessionId = UUID.randomUUID();
		String method;
		if (commandType == 1) {
			method = "PURCHASE";
		} else if (commandType == 2) {
			method = "REFUND";
		} else {
			return;
		}
		sendFresh(IppRequest.createInit(sessionId.toString().getBytes(), method.getBytes()));
	}

	public void startWithRetry() {
		// transactionRunning marks a wait in progress. Exchange ends clear it, and the timer reports errors
		// only while it is set.
		TransactionUtils.transactionRunning = true;
		startTimeout(true, "");
	}

	/**
	 * Needs response to be set by handleResponse and port to be numeric. It blocks until
	 * SocketConnectTask finishes. A null result sends nothing, and exceptions are swallowed.
	 */
	protected void runDataTask(final String type) {

		byte[] data = response.getValue("DATA");

		ArrayList<byte[]> chunks = TransactionUtils.splitIntoChunks(chain);

		SocketConnectTask task = new SocketConnectTask(address,
				Integer.parseInt(port), data, chunks);

		task.execute();

		try {

			byte[] response = task.get();
			if (response != null) {
				sendDataResponse(response, type.getBytes(),
						this.response.getValue("SID"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public interface ProgressListener {
		void onCompleted(int commandType);

		void onProgress(int commandType, int stage, int status);
	}

	public interface ResultListener {
		void onSuccess(TransactionSummary transaction);
		void onReceipt(TransactionRecord transaction);
		void onStatus(int commandType, int stage, int status, Bundle resultParams);
	}

	/**
	 * The reply goes out at stage 4 under the terminal's SID, with the socket result as DATA.
	 */
	protected  void sendDataResponse(byte[] res, byte[] type, byte[] sid) {
		IppRequest ippRequest = new IppRequest();
		ippRequest.putField("PROTOCOL", "IPP".getBytes());
		ippRequest.putField("VERSION", VersionHolder.VERSION.getBytes());
		ippRequest.putField("LANG", SdkFacade.getLanguage().getCode().getBytes());
		ippRequest.putField("METHOD", type);
		ippRequest.putField("STAGE", String.valueOf(4).getBytes());
		ippRequest.putField("SID", sid);
		ippRequest.putField("DATA", res);
		sendFresh(ippRequest);
	}

	/**
	 * Sets the listener for result updates.
	 *
	 * @param listener
	 */
	public void setResultListener(ResultListener listener) {
		this.resultListener = listener;
	}

	public void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
	}
}
