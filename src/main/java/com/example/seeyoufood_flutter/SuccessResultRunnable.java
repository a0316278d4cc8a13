/*
 * Runnable that PaymentStatusPoller posts to the UI thread on status 2; it stores the success
 * entry in resultLog, which readPagamento then returns to Dart.
 */
package com.example.seeyoufood_flutter;

class SuccessResultRunnable implements Runnable {
  final PaymentStatusPoller poller;
  
  SuccessResultRunnable(final PaymentStatusPoller statusPoller) {
    this.poller = statusPoller;
  }
  
  @Override
  public void run() {
    MainActivity.setResultLog(poller.pollThread.mainActivity, "OK####|RESULT_TRANSACTION_PERFORMED");
  }
}
