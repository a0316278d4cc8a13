/*
 * Opens the intent passed under EXTRA_SETTINGS_INTENT and then finishes at once, so this activity
 * never shows a screen of its own. When it is the root of its task, it starts the
 * EXTRA_LAUNCH_INTENT intent beneath the settings intent, so that pressing Back leads into it.
 */
package com.torlatro.sdk.feature.cardreader.readers.update

import android.app.Activity
import android.app.TaskStackBuilder
import android.content.Intent
import android.os.Bundle

internal class UpdateNotificationActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // CLEAR_TOP together with SINGLE_TOP reuses a running instance of the target and drops the
        // activities above it, instead of stacking a new copy.
        val launchIntent: Intent? = intent.getParcelableExtra(EXTRA_SETTINGS_INTENT)
        launchIntent?.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        launchIntent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        val launcherIntent: Intent? = intent.getParcelableExtra(EXTRA_LAUNCH_INTENT)
        launcherIntent?.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        // isTaskRoot is true when nothing else in this task sits below this activity, for example
        // when it was opened from a notification while the app was closed.
        val shouldCreateBackStack = isTaskRoot

        if (shouldCreateBackStack) {
            val stackBuilder = TaskStackBuilder.create(this).apply {
                // The launcher intent is added first, so it ends up at the bottom of the stack
                // that startActivities creates.
                addNextIntent(launcherIntent)
                addNextIntent(launchIntent)
            }
            startActivities(stackBuilder.intents)
        } else {
            startActivity(launchIntent)
        }

        // Finishing removes this activity from the back stack.
        finish()
    }

    companion object {

        internal const val EXTRA_LAUNCH_INTENT = "EXTRA_LAUNCH_INTENT"
        internal const val EXTRA_SETTINGS_INTENT = "EXTRA_SETTINGS_INTENT"
    }
}
