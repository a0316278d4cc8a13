/*
 * Runs login, verification and logout tasks, and keeps an AuthState that it pushes to registered
 * listeners. Every task is built through the factory with a result listener that recomputes login
 * state, so any task result re-derives LOGGED_IN or LOGGED_OUT from whether a refresh token
 * exists. startAuthTask registers a new task under a random id, and continueAuthTask looks that id
 * up from the OAuth state to resume the task with the returned code. If the id is not registered,
 * continueAuthTask rebuilds the task and reports its result to the restored-result listeners.
 * Logout clears tokens, user config and the canonical user uuid in one storage transaction.
 */
package com.zalsavel.android.auth

import android.net.Uri

import com.zalsavel.android.auth.executor.Executor
import com.zalsavel.android.auth.log.LogFileManager
import com.zalsavel.android.auth.log.Loggable
import com.zalsavel.android.auth.log.Logger
import com.zalsavel.android.auth.repository.CacheOnly
import com.zalsavel.android.auth.repository.UserConfigRepository
import com.zalsavel.android.auth.storage.AuthStorage
import com.zalsavel.android.auth.storage.applyCanonicalUserUuid
import com.zalsavel.android.auth.storage.applyDeleteCanonicalUserUuid
import com.zalsavel.android.auth.storage.getCanonicalUserUuid
import com.zalsavel.android.auth.tasks.AbstractAuthTask
import com.zalsavel.android.auth.tasks.AbstractAuthTaskFactory
import com.zalsavel.android.auth.tasks.AuthTaskRegistry
import com.zalsavel.android.auth.tasks.AuthTaskType
import com.zalsavel.android.auth.tasks.CredentialsLoginTask
import com.zalsavel.android.auth.tasks.OAuthLoginTask
import com.zalsavel.android.auth.tasks.OAuthParams
import com.zalsavel.android.auth.tasks.RestoredAuthTaskResultInfo
import com.zalsavel.android.auth.tasks.TokenLoginTask
import com.zalsavel.android.auth.tasks.VerifyTask
import com.zalsavel.android.auth.tasks.isLoginTask
import com.zalsavel.android.auth.token.DefaultGetTokensSpec
import com.zalsavel.android.auth.token.TokenManager
import com.zalsavel.android.core.data.result.Result
import com.zalsavel.android.core.data.result.Success

import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.reflect.KClass

/**
 * Implementation for [AuthManager].
 */
internal class AuthManagerImpl(
    private val executor: Executor,
    private val tokenManager: TokenManager,
    private val oAuthUriManager: OAuthUriManager,
    private val userConfigRepository: UserConfigRepository,
    private val taskRegistry: AuthTaskRegistry,
    private val abstractAuthTaskFactory: AbstractAuthTaskFactory,
    private val authStorage: AuthStorage,
    private val logFileManager: LogFileManager,
    override val logger: Logger
) : AuthManager, Loggable {
    override val logTag: String = "AuthManagerImpl"
    /**
     * A copy-on-write list lets setAuthState iterate the listeners while others are registered or
     * unregistered from another thread.
     */
    private val authStateUpdateListeners = CopyOnWriteArrayList<(AuthState) -> Unit>()
    private val restoredAuthTaskResultListeners =
        CopyOnWriteArrayList<(RestoredAuthTaskResultInfo) -> Unit>()
    /**
     * Stays INITIALIZING until the first refreshLoginState callback completes, and is replaced on
     * every later state change.
     */
    private var authState: AuthState = AuthState.INITIALIZING

    /**
     * Both calls are handed to the executor, so construction returns before the login check or the
     * uuid write has finished.
     */
    init {
        refreshLoginState()
        retrofitCanonicalUserUuid()
    }

    /**
     * Helper method to just create a new task with the given id without managing it.
     *
     * NOTE: Adds a result listener that updates the login state before adding any other listener.
     */
    private inline fun <reified T : AbstractAuthTask<*>> createTask(taskId: String): T =
        createTask(taskId, T::class)

    /**
     * The refresh listener is attached here, before callers can add theirs, so login state is
     * recomputed on every task result.
     */
    private fun <T: AbstractAuthTask<*>> createTask(taskId: String, kClass: KClass<T>): T = abstractAuthTaskFactory.create(
        taskId,
        kClass
    ).apply {
        registerResultListener { refreshLoginState() }
    }

    private fun refreshLoginState() {
        // isLoggedIn runs as the executor task, and onComplete maps true to LOGGED_IN and false to
        // LOGGED_OUT.
        executor.execute<Boolean>(
            task = { isLoggedIn() },
            onComplete = { setAuthState(if (it) AuthState.LOGGED_IN else AuthState.LOGGED_OUT) }
        )
    }

    // Stores the canonical user uuid from the cached user config if none is stored yet
    private fun retrofitCanonicalUserUuid() {
        executor.execute(task = {
            (userConfigRepository.getUserConfig(CacheOnly) as? Success)?.value?.let { userConfig ->
                val canonicalUserUuid = authStorage.getCanonicalUserUuid()
                // The uuid is only written when none is stored, so an existing value is never
                // overwritten.
                if (canonicalUserUuid == null) {
                    authStorage.beginTransaction().also {
                        // The listener is registered before the change is applied, so a failed
                        // commit logs out instead of leaving cached user config without a stored
                        // uuid.
                        it.registerFailureListener { cause ->
                            error("Failed to retrofit canonical user uuid, logging out", cause)
                            logoutAsync()
                        }
                        it.applyCanonicalUserUuid(userConfig.userInfo.userUUID)
                    }.commit()
                }
            }
        })
    }

    private fun setAuthState(newState: AuthState) {
        authState = newState
        // The field changes immediately, but listeners run through executeForeground, so they can
        // see the new state after direct readers of authState do.
        executor.executeForeground(task = { authStateUpdateListeners.forEach { listener -> listener(newState) } })
    }

    override fun cancelAuthTask(taskId: String) {
        // An unknown id is ignored, and a known task is cancelled before it is removed from the
        // registry.
        taskRegistry.getTask(taskId)?.let { task ->
            task.cancel()
            taskRegistry.unregisterTask(task)
        }
    }

    override fun continueAuthTask(oAuthParams: OAuthParams): AbstractAuthTask<*> {
        val taskId = oAuthParams.state.taskId
        // When the id is not registered, the task is rebuilt from the task type in the OAuth
        // state. Only a rebuilt task gets LOGGING_IN and the restored-result listener, and either
        // task is resumed with the code.
        return (taskRegistry.getTask(taskId) ?: createTask(taskId, oAuthParams.state.taskType)
            .also { task ->
                if (task.isLoginTask()) setAuthState(AuthState.LOGGING_IN)
                task.registerResultListener { result ->
                    restoredAuthTaskResultListeners.forEach { listener ->
                        listener(RestoredAuthTaskResultInfo(
                            authTaskResult = result,
                            authTaskType = if (task.isLoginTask()) AuthTaskType.LOGIN else AuthTaskType.VERIFY,
                            hostActivity = oAuthParams.state.callingActivityClass.java
                        ))
                    }
                }
            }).also { it.resume(oAuthParams.code) }
    }

    override fun getBrowserUriFromSpec(browserAuthTaskSpec: BrowserAuthTaskSpec): Result<Uri, Throwable> {
        return oAuthUriManager.createOAuthUri(
            when (browserAuthTaskSpec) {
                is OAuthBrowserLoginSpec -> createTask<OAuthLoginTask>(taskId = "").getAuthUriSpec(browserAuthTaskSpec)
                is VerifySpec -> createTask<VerifyTask>(taskId = "").getAuthUriSpec(browserAuthTaskSpec)
            }
        )
    }

    override fun isLoggedIn(): Boolean {
        // Only the presence of a refresh token counts, and the access token is not checked.
        return tokenManager.refreshToken != null
    }


    override fun logout(): Result<Unit, Throwable> {
        // A final log sync with finishing = true runs only when tokens are fetched successfully.
        // Otherwise logout continues without a sync.
        tokenManager.getTokens(DefaultGetTokensSpec.Builder().build())
            .let { if (it is Success) it.value.accessToken else null }
            ?.let { accessToken ->
                logFileManager.syncLogFileAsync(
                    accessToken = accessToken,
                    finishing = true
                )
            }
        oAuthUriManager.clear()
        // All three deletions go into one transaction, so the commit result returned reports them
        // together.
        return authStorage.beginTransaction().let { transaction ->
            tokenManager.applyClearToTransaction(transaction)
            userConfigRepository.applyDeleteToTransaction(transaction)
            transaction.applyDeleteCanonicalUserUuid()
            transaction.commit()
        }.also {
            // Runs whether the commit succeeded or failed, so the state reflects whatever refresh
            // token remains.
            refreshLoginState()
        }
    }

    override fun logoutAsync(onComplete: (Result<Unit, Throwable>) -> Unit) {
        // LOGGING_OUT is set before the background work starts, and onError recomputes the state
        // so it cannot stay LOGGING_OUT.
        setAuthState(AuthState.LOGGING_OUT)
        executor.execute(
            task = {
                logout()
            },
            onComplete = onComplete,
            onError = {
                refreshLoginState()
            }
        )
    }

    override fun registerAuthStateUpdateListener(listener: (AuthState) -> Unit) {
        // The listener gets the current state at once on the caller's thread, before it is added
        // for later updates.
        listener(authState)
        authStateUpdateListeners.add(listener)
    }

    override fun registerRestoredAuthTaskResultListener(listener: (RestoredAuthTaskResultInfo) -> Unit) {
        restoredAuthTaskResultListeners.add(listener)
    }

    override fun startAuthTask(
        authTaskSpec: AuthTaskSpec
    ): AbstractAuthTask<*> {
        // This random id keys the registry, and continueAuthTask later finds the task through the
        // taskId in the OAuth state.
        val taskId = UUID.randomUUID().toString()
        return when (authTaskSpec) {
            is LoginSpec -> when (authTaskSpec) {
                is OAuthBrowserLoginSpec -> createTask<OAuthLoginTask>(taskId).apply { start(authTaskSpec) }
                is TokenLoginSpec -> createTask<TokenLoginTask>(taskId).apply { start(authTaskSpec) }
                is CredentialsLoginSpec -> createTask<CredentialsLoginTask>(taskId).apply { start(authTaskSpec) }
            }
            is VerifySpec -> createTask<VerifyTask>(taskId).apply { start(authTaskSpec) }
        }.also { task ->
            if (task.isLoginTask()) setAuthState(AuthState.LOGGING_IN)
            // The task is registered only after start has already been called on it.
            taskRegistry.registerTask(task)
        }
    }

    override fun unregisterAuthStateUpdateListener(listener: (AuthState) -> Unit) {
        authStateUpdateListeners.remove(listener)
    }

    override fun unregisterRestoredAuthTaskResultListener(listener: (RestoredAuthTaskResultInfo) -> Unit) {
        restoredAuthTaskResultListeners.remove(listener)
    }

}
