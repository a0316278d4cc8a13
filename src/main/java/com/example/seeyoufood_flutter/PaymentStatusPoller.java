/*
 * Timer task that copies the terminal status into the activity through its static accessors. On a
 * final status it cancels paymentTimer, fetches the result and records the outcome in resultLog,
 * which Dart reads with readPagamento. SuccessResultRunnable sets the success entry on the UI
 * thread, while the KO entry is written directly on the timer thread.
 */
package com.example.seeyoufood_flutter;

import android.util.Log;

import java.util.TimerTask;

/**
 * Status 1 keeps polling, 2 records success, and anything else, or a failure while polling,
 * records KO. The entries carry no order id.
 */
class PaymentStatusPoller extends TimerTask {
  final PaymentPollThread pollThread;
  
  PaymentStatusPoller(final PaymentPollThread pollThread) {
    this.pollThread = pollThread;
  }
  
  @Override
  public void run() {
try {
      MainActivity.setPaymentStatus(pollThread.mainActivity, pollThread.terminal.getStatus());
      if (MainActivity.getPaymentStatus(pollThread.mainActivity) != 1) {
        // Cancelling stops later runs, so the result is fetched once per transaction.
        MainActivity.getPaymentTimer(pollThread.mainActivity).cancel();
        pollThread.terminal.getResult();

        if (MainActivity.getPaymentStatus(pollThread.mainActivity) == 2) {
          pollThread.terminal.getReceiptBuffer();
          pollThread.mainActivity.runOnUiThread(new SuccessResultRunnable(this));
        } else {
          MainActivity.getPaymentTimer(pollThread.mainActivity).cancel();
          MainActivity.setResultLog(pollThread.mainActivity, "KO####|PAGAMENTO NON COMPLETATO");
          pollThread.mainActivity.runOnUiThread(new EmptyUiRunnable(this));
        }
      }
    } catch (Exception ex5){
      // A failure while polling also stops the timer, so a terminal that keeps throwing is not
      // polled again.
      Log.i("APPLOG", "CE UN ERRORE POS:" + ex5.getMessage());
      MainActivity.getPaymentTimer(pollThread.mainActivity).cancel();
      MainActivity.setResultLog(pollThread.mainActivity, "KO####|PAGAMENTO NON COMPLETATO");
    }
    Log.i("APPLOG", "GOOOOO");
  }
}
