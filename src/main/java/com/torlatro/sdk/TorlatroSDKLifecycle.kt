/*
 * Forwards lifecycle stop and start events to the shared session manager, passing the configured
 * delay, 60,000 milliseconds by default, on stop.
 */
package com.torlatro.sdk

import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import session.SessionManager

@Keep
public class TorlatroSDKLifecycle @JvmOverloads public constructor(
    private val delayMilliSeconds: Long = 60_000,
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Every other lifecycle event falls to the no-op branch.
        when (event) {
            Lifecycle.Event.ON_STOP -> SessionManager.instance.onBackground(delayMilliSeconds)
            Lifecycle.Event.ON_START -> SessionManager.instance.onForeground()
            else -> Unit
        }
    }
}
