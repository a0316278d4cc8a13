package com.example.seeyoufood_flutter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Sends calls on MainActivity's channel as the Dart side does, and keeps the replies. */
class ChannelCalls {
    private final MainActivity activity;

    ChannelCalls(MainActivity activity) {
        this.activity = activity;
    }

    /** The replies to one call: "success:<value>", "error:<code>" or "notImplemented". */
    static final class Replies implements MethodChannel.Result {
        final List<String> replies = new ArrayList<>();

        @Override
        public synchronized void success(Object result) {
            replies.add("success:" + result);
        }

        @Override
        public synchronized void error(String errorCode, String errorMessage, Object errorDetails) {
            replies.add("error:" + errorCode);
        }

        @Override
        public synchronized void notImplemented() {
            replies.add("notImplemented");
        }

        synchronized List<String> get() {
            return new ArrayList<>(replies);
        }
    }

    Replies call(String method, Object arguments) {
        Replies replies = new Replies();
        activity.getFlutterEngine().getDartExecutor().invokeMethod("channelsyf", new MethodCall(method, arguments), replies);
        return replies;
    }

    /** The payment outcome readPagamento gives: its reply without "Esito:" and "#<millis>". */
    String outcome() {
        String reply = call("readPagamento", null).get().get(0);
        return reply.substring("success:Esito:".length(), reply.lastIndexOf('#'));
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds (at most 15 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
