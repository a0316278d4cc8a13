package com.zalsavel.android.auth

import android.app.Activity
import android.net.Uri
import com.zalsavel.android.core.data.result.Result

interface AuthWebLauncher {
    /**
     * Opens OAuthActivity, which opens uri in the browser and receives its redirect.
     */
    fun launchContainerActivity(activity: Activity, uri: Uri, taskId: String, toolbarColor: Int)

    /**
     * Success(true) for a Custom Tab, Success(false) for the default browser.
     */
    fun launchInBrowser(activity: Activity, uri: Uri, toolbarColor: Int): Result<Boolean, Throwable>

    fun prepare(vararg uris: Uri)
}
