package com.zalsavel.android.auth.tasks

import android.app.Activity
import com.zalsavel.android.auth.AuthTaskSpec
import com.zalsavel.android.auth.AuthUriSpec
import com.zalsavel.android.auth.TorlatroAuthServices
import com.zalsavel.android.auth.model.AuthData
import com.zalsavel.android.core.data.result.Failure
import com.zalsavel.android.core.data.result.Result
import com.zalsavel.android.core.data.result.Success
import com.zalsavel.android.core.data.result.asFailure
import com.zalsavel.android.core.data.result.asSuccess
import java.util.concurrent.CancellationException

/**
 * One login or verify run. It ends once, with AuthData or an error; listeners registered after
 * that get the result at once. Results are delivered on the main thread.
 */
internal abstract class AbstractAuthTask<S : AuthTaskSpec>(
    private val id: String,
    protected val services: TorlatroAuthServices
) : AuthTask {
    private val listeners = mutableListOf<(Result<AuthData, Throwable>) -> Unit>()
    private var result: Result<AuthData, Throwable>? = null

    override fun getTaskId(): String = id

    override fun registerResultListener(listener: (Result<AuthData, Throwable>) -> Unit) {
        val done = synchronized(this) {
            result ?: run {
                listeners += listener
                return
            }
        }
        listener(done)
    }

    abstract fun start(spec: S)

    /**
     * Goes on with the authorization code the sign-in server's redirect carried.
     */
    open fun resume(code: String) = complete(IllegalStateException("${javaClass.simpleName} takes no authorization code").asFailure())

    fun cancel() = complete(CancellationException("Auth task $id cancelled").asFailure())

    /**
     * Opens the sign-in page for uriSpec in the container activity; the task goes on in resume.
     */
    protected fun launch(activity: Activity, uriSpec: AuthUriSpec, toolbarColor: Int) {
        services.executor.execute(
            task = { services.oAuthUriManager.createOAuthUri(uriSpec) },
            onComplete = { uri ->
                when (uri) {
                    is Success -> services.authWebLauncher.launchContainerActivity(activity, uri.value, id, toolbarColor)
                    is Failure -> complete(uri.error.asFailure())
                }
            },
            onError = { complete(it.asFailure()) }
        )
    }

    protected fun exchangeCode(code: String, nativeLogin: Boolean) = exchange(
        mapOf("grant_type" to "authorization_code", "code" to code, "redirect_uri" to services.configuration.redirectUrl),
        nativeLogin
    )

    protected fun exchange(form: Map<String, String>, nativeLogin: Boolean) {
        services.executor.execute(
            task = { services.tokenManager.login(form, nativeLogin) },
            onComplete = { tokens ->
                when (tokens) {
                    is Success -> complete(AuthData(tokens.value.accessToken, tokens.value.scopes).asSuccess())
                    is Failure -> complete(tokens.error.asFailure())
                }
            },
            onError = { complete(it.asFailure()) }
        )
    }

    protected fun complete(result: Result<AuthData, Throwable>) {
        val notified = synchronized(this) {
            if (this.result != null) return
            this.result = result
            listeners.toList().also { listeners.clear() }
        }
        services.taskRegistry.unregisterTask(this)
        notified.forEach { it(result) }
    }
}

internal fun AbstractAuthTask<*>.isLoginTask() = this !is VerifyTask
