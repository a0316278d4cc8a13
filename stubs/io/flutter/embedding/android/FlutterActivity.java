// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterActivity (the Flutter
// engine is not served here): the activity creates its engine in onCreate and hands it to
// configureFlutterEngine, where the app registers its channels. No Dart code runs; a host sends the
// channel calls through the engine's DartExecutor.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
