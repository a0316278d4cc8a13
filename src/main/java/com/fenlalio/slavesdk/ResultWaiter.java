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
    protected String response2 = null;

    private synchronized void notifyWaiters() {
        notifyAll();
    }

    @Override
    public void onContinue(){
        // Does nothing unless waiting is set, and also does nothing while the link to the terminal
        // is up.
        if (!waiting || SdkFacade.getInstance().isConnected2()) {
            return;
        }

        final TransactionSummary dlg = new TransactionSummary() {
            @Override
            public void onInput(String text) {
                response2 = text;
                notifyWaiters();
            }
        };

        // The listener may call onInput before returning. In that case response2 is already set
        // and no wait happens.
        resultListener.onSuccess(dlg);

        //Wait for the response unless it has already arrived
        if (response2 != null) {
            return;
        }

        try {
            synchronized (this) {
                // Waits at most responseTimeout ms. After a timeout, response2 can still be null.
                // After an interrupt, it is "".
                wait(SdkFacade.responseTimeout);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            response2 = "";
        }
    }

}
