package session

import android.os.SystemClock
import java.util.UUID

/**
 * The SDK's user session. Coming back to the foreground after more than the given delay in the
 * background starts a new session.
 */
class SessionManager {
    @Volatile
    var sessionId: String = UUID.randomUUID().toString()
        private set

    private var backgroundSince = 0L
    private var timeout = -1L

    @Synchronized
    fun onBackground(delayMilliSeconds: Long) {
        backgroundSince = SystemClock.elapsedRealtime()
        timeout = delayMilliSeconds
    }

    @Synchronized
    fun onForeground() {
        if (timeout >= 0 && SystemClock.elapsedRealtime() - backgroundSince > timeout) {
            sessionId = UUID.randomUUID().toString()
        }
        timeout = -1L
    }

    companion object {
        val instance = SessionManager()
    }
}
