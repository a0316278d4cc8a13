package com.torlatro.sdk.feature.cardreader.readers.update

import android.content.ComponentName
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The update notification's tap opens the reader settings through this trampoline.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateNotificationActivityTest {
    private val settings = Intent().setComponent(ComponentName("com.example", "com.example.ReaderSettings"))
    private val launcher = Intent(Intent.ACTION_MAIN).setComponent(ComponentName("com.example", "com.example.Launcher"))

    @Test
    fun notificationTapOpensTheSettingsAboveTheAppAndFinishes() {
        val intent = Intent(RuntimeEnvironment.getApplication(), UpdateNotificationActivity::class.java)
            .putExtra(UpdateNotificationActivity.EXTRA_SETTINGS_INTENT, settings)
            .putExtra(UpdateNotificationActivity.EXTRA_LAUNCH_INTENT, launcher)

        val activity = Robolectric.buildActivity(UpdateNotificationActivity::class.java, intent).create().get()

        // Robolectric hands the started intents back newest first
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList().reversed()
        assertEquals(listOf(launcher.component, settings.component), started.map { it.component })
        assertTrue(started[1].flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(activity.isFinishing)
    }
}
