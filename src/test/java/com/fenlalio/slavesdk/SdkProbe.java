package com.fenlalio.slavesdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;


import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.terminal.ConnectionType;
import app.terminal.TransactionListener;
import app.terminal.TransactionRecord;

/**
 * Listens to SdkFacade the way an app does and keeps what it reports.
 */
final class SdkProbe {
    final List<int[]> results = new CopyOnWriteArrayList<>();
    final List<TransactionRecord> records = new CopyOnWriteArrayList<>();
    final List<Integer> progress = new CopyOnWriteArrayList<>();
    final AtomicBoolean completed = new AtomicBoolean();

    /** setConnectionType, setContext, the listeners, then connect(context) and its completion. */
    SdkFacade connect(ConnectionType type, Context context) {
        SdkFacade.setConnectionType(type);
        SdkFacade.setContext(context);
        SdkFacade sdk = listen();
        sdk.connect(context);
        await(completed::get);
        return sdk;
    }

    /** Sets the status, completion and progress listeners. */
    SdkFacade listen() {
        SdkFacade sdk = SdkFacade.getInstance();
        sdk.setStatusListener(new TransactionListener() {
            @Override
            public void onResult(int operation, int code, String message, Bundle extras) {
                results.add(new int[]{operation, code});
            }

            @Override
            public void onRecord(TransactionRecord record) {
                records.add(record);
            }
        });
        sdk.setCompletionListener(() -> completed.set(true));
        sdk.setProgressListener(progress::add);
        return sdk;
    }

    boolean hasResult(int operation, int code) {
        return results.stream().anyMatch(r -> r[0] == operation && r[1] == code);
    }

    void awaitResult(int operation, int code) {
        await(() -> hasResult(operation, code));
    }

    /** The results so far, e.g. "[1, 23] [2, 35]". */
    String codes() {
        StringBuilder b = new StringBuilder();
        for (int[] r : results) {
            b.append(b.length() == 0 ? "" : " ").append("[").append(r[0]).append(", ").append(r[1]).append("]");
        }
        return b.toString();
    }

    /** Waits up to 15 s, running the main looper meanwhile. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
