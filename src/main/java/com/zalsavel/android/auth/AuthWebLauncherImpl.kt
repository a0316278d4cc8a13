/*
 * Opens an authorization URI in a Chrome Custom Tab when Chrome offers the Custom Tabs service,
 * and otherwise in whatever app handles a plain view intent. launchInBrowser is the entry point:
 * it delegates to launchCustomTab and falls back to the plain browser if that throws. warmUp binds
 * to Chrome's service, warms it, then runs a callback whose receiver is the connection, so the
 * callback can unbind it. The constructor and prepare both go through warmUp, and the latest
 * connection is kept only weakly in the shared connection field.
 */
package com.zalsavel.android.auth

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.browser.customtabs.CustomTabsServiceConnection
import com.zalsavel.android.auth.log.Loggable
import com.zalsavel.android.auth.log.Logger
import com.zalsavel.android.auth.log.withStackTrace
import com.zalsavel.android.core.data.result.Result
import com.zalsavel.android.core.data.result.asFailure
import com.zalsavel.android.core.data.result.asSuccess
import java.lang.ref.WeakReference

class AuthWebLauncherImpl(
    override val logger: Logger,
    private val context: Context,
    private val isCustomTabsSupported: () -> Boolean =
        fun(): Boolean {
            val serviceIntent = Intent(CUSTOM_TABS_SERVICE_ACTION)
            serviceIntent.`package` = CHROME_PACKAGE_NAME
            return try {
                context.packageManager.queryIntentServices(serviceIntent, 0).isNotEmpty()
            } catch (e: Exception) {
                false
            }
        }
) : AuthWebLauncher,
    Loggable {
    override val logTag: String = "AuthWebLauncherImpl"

    // Exceptions from startActivity, for example when no app handles the URI, reach the caller.
    private fun launchStandardBrowser(activity: Activity, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri
        activity.startActivity(intent)
    }

    // Each warmUp call replaces this reference, and a disconnect clears it.
    @VisibleForTesting
    internal var connection: WeakReference<CustomTabsServiceConnection>? = null

    init {
        // Inside the callback, this is the CustomTabsServiceConnection, not the launcher, so the
        // construction-time binding is released as soon as Chrome is warmed.
        warmUp {
            unbindService(this)
        }
    }

    // Swallows every exception, so unbinding a connection that is not bound never reaches the
    // caller.
    @VisibleForTesting
    private fun unbindService(connection: ServiceConnection) {
        try {
            context.unbindService(connection)
        } catch (e: Exception) {
            // Ignored
        }
    }

    override fun launchContainerActivity(
        activity: Activity,
        uri: Uri,
        taskId: String,
        toolbarColor: Int
    ) {
        activity.startActivity(OAuthActivity.intent(activity, uri, toolbarColor, taskId))
    }

    // Returns Success(true) after starting a custom tab and Success(false) after using the plain
    // browser; it never builds a Failure, and anything thrown propagates.
    @VisibleForTesting
    internal fun launchCustomTab(
        activity: Activity,
        uri: Uri,
        toolbarColor: Int
    ): Result<Boolean, Throwable> {
        val launchedCustomTab: Boolean
        if (isCustomTabsSupported()) {
            val customTabsIntent = CustomTabsIntent.Builder()
                    .setDefaultColorSchemeParams(
                        CustomTabColorSchemeParams.Builder()
                                .setToolbarColor(toolbarColor)
                                .setSecondaryToolbarColor(toolbarColor)
                                .build()
                    ).build()
            customTabsIntent.intent.data = uri
            // Pins the tab to the same Chrome package that isCustomTabsSupported probed.
            customTabsIntent.intent.setPackage(CHROME_PACKAGE_NAME)
            activity.startActivityForResult(customTabsIntent.intent, 1)
            launchedCustomTab = true
        } else {
            launchStandardBrowser(activity, uri)
            launchedCustomTab = false
        }
        return launchedCustomTab.asSuccess()
    }

    // Success(true) means a custom tab, Success(false) a plain browser, and Failure only when the
    // fallback also throws; for example, if launchCustomTab throws, the standard browser is tried
    // and Success(false) is returned.
    override fun launchInBrowser(
       activity: Activity,
       uri: Uri,
       toolbarColor: Int
    ): Result<Boolean, Throwable> = try {
        info(
            "Launching browser with URI $uri".withStackTrace()
        )
        launchCustomTab(
            activity,
            uri,
            toolbarColor
        )
    } catch (e: Exception) {
        // This inner e shadows the first exception, which is discarded.
        try {
            launchStandardBrowser(activity, uri)
            false.asSuccess()
        } catch (e: Exception) {
            e.asFailure()
        }
    }

    // The first URI is the main mayLaunchUrl hint and the rest become KEY_URL bundles; with three
    // URIs, one is hinted and two bundles are sent. With no URIs, it still binds, when supported,
    // and then unbinds.
    override fun prepare(vararg uris: Uri) {
        warmUp { client ->
            if (uris.isNotEmpty()) {
                val otherLikelyBundles: List<Bundle>? = if (uris.size > 1) {
                    uris.toList()
                            .subList(1, uris.size)
                            .map { uri ->
                                Bundle().apply {
                                    putParcelable(
                                        CustomTabsService.KEY_URL,
                                        uri
                                    )
                                }
                            }
                } else {
                    null
                }
                client?.newSession(null)?.mayLaunchUrl(
                    uris.first(),
                    null,
                    otherLikelyBundles
                )
            }
            // Once the hint is sent this call's own binding is released.
            unbindService(this)
        }
    }

    // Returns without binding when Custom Tabs is unsupported, so onWarmedUp never runs in that
    // case.
    @VisibleForTesting
    internal fun warmUp(onWarmedUp: CustomTabsServiceConnection.(CustomTabsClient?) -> Unit) {
        if (!isCustomTabsSupported()) {
            return
        }

        connection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(
                name: ComponentName,
                client: CustomTabsClient
            ) {
                client.warmup(0L)
                onWarmedUp(client)
            }

            // Clears whichever connection warmUp stored last, even if that is a newer one.
            override fun onServiceDisconnected(name: ComponentName) {
                connection?.clear()
                connection = null
            }
        }.let(::WeakReference)

        // If the weak reference has already been collected, nothing is bound; the bind result is
        // ignored.
        connection?.get()?.let {
            CustomTabsClient.bindCustomTabsService(
                context,
                CHROME_PACKAGE_NAME,
                it
            )
        }
    }

    companion object {
        private const val CHROME_PACKAGE_NAME = "com.android.chrome"
        private const val CUSTOM_TABS_SERVICE_ACTION = "android.support.customtabs.action.CustomTabsService"
    }
}
