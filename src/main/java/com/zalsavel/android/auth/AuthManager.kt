package com.zalsavel.android.auth

import android.net.Uri
import com.zalsavel.android.auth.tasks.AbstractAuthTask
import com.zalsavel.android.auth.tasks.OAuthParams
import com.zalsavel.android.auth.tasks.RestoredAuthTaskResultInfo
import com.zalsavel.android.core.data.result.Result

/**
 * Runs the login and verify tasks and keeps the auth state.
 */
internal interface AuthManager {
    fun cancelAuthTask(taskId: String)
    fun continueAuthTask(oAuthParams: OAuthParams): AbstractAuthTask<*>
    fun getBrowserUriFromSpec(browserAuthTaskSpec: BrowserAuthTaskSpec): Result<Uri, Throwable>
    fun isLoggedIn(): Boolean
    fun logout(): Result<Unit, Throwable>
    fun logoutAsync(onComplete: (Result<Unit, Throwable>) -> Unit = {})
    fun registerAuthStateUpdateListener(listener: (AuthState) -> Unit)
    fun registerRestoredAuthTaskResultListener(listener: (RestoredAuthTaskResultInfo) -> Unit)
    fun startAuthTask(authTaskSpec: AuthTaskSpec): AbstractAuthTask<*>
    fun unregisterAuthStateUpdateListener(listener: (AuthState) -> Unit)
    fun unregisterRestoredAuthTaskResultListener(listener: (RestoredAuthTaskResultInfo) -> Unit)
}
