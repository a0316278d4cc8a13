package sytetor;

import android.util.Log;

/**
 * Comm layer log, gated by a level: a message is written when its level is at or below the one set.
 */
public class CommLog {
    public enum Level {
        DEBUG_LEVEL_NONE, DEBUG_LEVEL_ERROR, DEBUG_LEVEL_WARN, DEBUG_LEVEL_INFO
    }

    private static Level level = Level.DEBUG_LEVEL_INFO;

    public static void setLevel(Level l) {
        level = l;
    }

    public static void error(String tag, String msg) {
        if (level.compareTo(Level.DEBUG_LEVEL_ERROR) >= 0) Log.e(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (level.compareTo(Level.DEBUG_LEVEL_WARN) >= 0) Log.w(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (level.compareTo(Level.DEBUG_LEVEL_INFO) >= 0) Log.i(tag, msg);
    }
}
