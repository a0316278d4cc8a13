package com.torlatro.sdk

import android.os.Looper
import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import session.SessionManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TorlatroSDKLifecycleTest {

    @Test
    fun moreThanTheTimeoutInTheBackgroundStartsANewSession() {
        val app = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        app.get().lifecycle.addObserver(TorlatroSDKLifecycle())
        val first = SessionManager.instance.sessionId

        app.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        app.restart()
        assertEquals(first, SessionManager.instance.sessionId)

        app.stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60_001))
        app.restart()
        assertNotEquals(first, SessionManager.instance.sessionId)
    }
}
