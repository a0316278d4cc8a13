// Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngine: holds the
// DartExecutor through which the (absent) Dart side and the app exchange channel messages.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
