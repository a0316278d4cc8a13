// Stand-in for the Flutter embedding's io.flutter.embedding.engine.dart.DartExecutor: the binary
// messenger between Dart and the platform side. Here it keeps the method call handler registered
// per channel, and invokeMethod plays the Dart side's call: it hands the call to that handler on
// the calling thread and the handler answers through the given result.
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** The Dart side's call on a channel; with no handler registered the reply is not implemented. */
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            // as the real channel does: an exception thrown by the handler becomes an error reply
            result.error("error", e.getMessage(), android.util.Log.getStackTraceString(e));
        }
    }
}
