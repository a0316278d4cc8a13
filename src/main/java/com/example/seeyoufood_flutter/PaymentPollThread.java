/*
 * Worker thread used by startTestIngenico: it formats the amount with two decimals and a comma
 * separator, starts the TerminalClient transaction, then schedules a PaymentStatusPoller every 500
 * ms on the activity's paymentTimer.
 */
package com.example.seeyoufood_flutter;

import pos.terminal.TerminalClient;

class PaymentPollThread extends Thread {
  final MainActivity mainActivity;
  final TerminalClient terminal;
  final double amount;
  
  PaymentPollThread(final MainActivity mainActivity, final TerminalClient terminal, final double amount) {
    this.mainActivity = mainActivity;
    this.terminal = terminal;
    this.amount = amount;
  }
  @Override
  public void run() {
    try {
      // 10.0 formats as "10.00" and then "10,00"; in a locale that already uses a comma, the
      // replace changes nothing.
      String amountFinal = MainActivity.getPriceFormat().format(amount);
      amountFinal = amountFinal.replace(".", ",");
      terminal.startTransaction(amountFinal, "1");
      // paymentTimer must be a fresh, uncancelled Timer, or scheduling throws.
      MainActivity.getPaymentTimer(mainActivity).schedule(new PaymentStatusPoller(this), 0, 500);

    } catch (InterruptedException e) {
      // Only InterruptedException is caught.
      e.printStackTrace();
    }
  }
}
