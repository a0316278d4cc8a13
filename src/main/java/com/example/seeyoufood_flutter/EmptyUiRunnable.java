/*
 * Runnable that PaymentStatusPoller posts to the UI thread after a non-success status; its run
 * does nothing.
 */
package com.example.seeyoufood_flutter;

class EmptyUiRunnable implements Runnable {
  final PaymentStatusPoller poller;
  
  EmptyUiRunnable(final PaymentStatusPoller statusPoller) {
    this.poller = statusPoller;
  }
  
  @Override
  public void run() {

  }
}
