package com.fenlalio.slavesdk;

import app.terminal.TransactionSummary;

public abstract class ResultWaiter extends TerminalCommand {
    /**
     * If true the result is handed to the result listener and waited for
     */
    protected boolean waiting = false;

    /**
     * Response delivered through the result callback
     */
    protected String credential = null;

    private synchronized void notifyWaiters() {
        notifyAll();
    }

    @Override
    public void onContinue(){
        // Does nothing unless waiting is set, and also does nothing when the terminal has a
        // printer.
        if (!waiting || SdkFacade.getInstance().isPrinterEnabled()) {
            return;
        }

        final TransactionSummary dlg = new TransactionSummary() {
            @Override
            public void onInput(String text) {
                credential = text;
                notifyWaiters();
            }
        };

        // The listener may call onInput before returning. In that case credential is already set
        // and no wait happens.
        resultListener.onSuccess(dlg);

        //Wait for the response unless it has already arrived
        if (credential != null) {
            return;
        }

        try {
            synchronized (this) {
                // Waits at most responseTimeout ms. After a timeout, credential can still be null.
                // After an interrupt, it is "".
                wait(SdkFacade.responseTimeout);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            credential = "";
        }
    }

}
