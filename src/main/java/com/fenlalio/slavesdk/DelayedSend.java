/*
 * Connect callback from TerminalCommand.connectAndSend: when run, it schedules connectAndSend with
 * the same request on the main looper 100 ms later.
 */
package com.fenlalio.slavesdk;

import android.os.Handler;
import android.os.Looper;

class DelayedSend implements Runnable {
	final TerminalCommand terminalCommand;
	final IppRequest request;

	DelayedSend(TerminalCommand command, IppRequest request) {
		terminalCommand = command;
		this.request = request;
	}

	public void run() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				terminalCommand.connectAndSend(request);
			}
		}, 100);
	}
}
