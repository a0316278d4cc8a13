// Stand-in for the Flutter embedding's io.flutter.plugin.common.MethodCall: a method name and its
// decoded arguments (maps as HashMap, lists as ArrayList, as the standard codec gives them).
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) arguments;
    }
}
