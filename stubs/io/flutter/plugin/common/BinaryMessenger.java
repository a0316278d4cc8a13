// Stand-in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger: the messenger a
// MethodChannel registers its handler with (messages are passed as MethodCalls, not encoded bytes).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
