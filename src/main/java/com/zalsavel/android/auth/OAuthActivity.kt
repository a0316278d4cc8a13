package com.zalsavel.android.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.zalsavel.android.auth.tasks.OAuthParams
import com.zalsavel.android.auth.tasks.OAuthState
import com.zalsavel.android.core.data.result.Failure

/**
 * Holds a browser sign-in: it opens the authorize URI in the browser and receives the sign-in
 * server's redirect (its intent filter matches the redirect URL), then hands code and state to
 * the task. Coming back to it without a redirect cancels the task.
 */
class OAuthActivity : Activity() {
    private var browserLaunched = false

    private val services: TorlatroAuthServices
        get() = (ServiceLocator.locate(TorlatroAuth::class.java) as TorlatroAuthImpl).services

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        browserLaunched = savedInstanceState?.getBoolean(KEY_BROWSER_LAUNCHED) ?: false
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        val redirect = intent.data
        val taskId = intent.getStringExtra(EXTRA_TASK_ID)
        when {
            redirect != null -> continueTask(redirect)
            !browserLaunched -> {
                browserLaunched = true
                @Suppress("DEPRECATION")
                val uri = intent.getParcelableExtra<Uri>(EXTRA_URI)
                val launched = uri?.let { services.authWebLauncher.launchInBrowser(this, it, intent.getIntExtra(EXTRA_TOOLBAR_COLOR, 0)) }
                if (launched != null && launched !is Failure) return
                taskId?.let { services.authManager.cancelAuthTask(it) }
            }
            else -> taskId?.let { services.authManager.cancelAuthTask(it) }
        }
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_BROWSER_LAUNCHED, browserLaunched)
    }

    private fun continueTask(redirect: Uri) {
        val state = redirect.getQueryParameter("state")
        if (state == null || !services.oAuthUriManager.consumeState(state)) {
            Log.e(TAG, "Sign-in redirect with a state this app did not send, ignored")
            return
        }
        val oAuthState = OAuthState.decode(state)
        val code = redirect.getQueryParameter("code")
        if (code == null) {
            services.authManager.cancelAuthTask(oAuthState.taskId)
        } else {
            services.authManager.continueAuthTask(OAuthParams(code, oAuthState))
        }
    }

    companion object {
        private const val TAG = "OAuthActivity"
        private const val EXTRA_URI = "com.zalsavel.android.auth.URI"
        private const val EXTRA_TOOLBAR_COLOR = "com.zalsavel.android.auth.TOOLBAR_COLOR"
        private const val EXTRA_TASK_ID = "com.zalsavel.android.auth.TASK_ID"
        private const val KEY_BROWSER_LAUNCHED = "browserLaunched"

        fun intent(activity: Activity, uri: Uri, toolbarColor: Int, taskId: String): Intent =
            Intent(activity, OAuthActivity::class.java)
                .putExtra(EXTRA_URI, uri)
                .putExtra(EXTRA_TOOLBAR_COLOR, toolbarColor)
                .putExtra(EXTRA_TASK_ID, taskId)
    }
}
