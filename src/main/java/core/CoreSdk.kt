package core

import android.app.Activity
import android.content.Context
import com.zalsavel.android.auth.OAuthBrowserLoginSpec
import com.zalsavel.android.auth.ServiceLocator
import com.zalsavel.android.auth.TorlatroAuth
import com.zalsavel.android.auth.VerifySpec
import com.zalsavel.android.auth.model.AuthData
import com.zalsavel.android.core.data.result.Failure
import com.zalsavel.android.core.data.result.Success
import device.DeviceModule
import modules.ModuleRegistry
import permission.PrerequisiteModule
import triggers.AuthenticationTrigger
import com.zalsavel.android.core.data.result.Result as AuthResult

/**
 * The SDK's shared parts: its modules (null until init) and the sign-in of its screens.
 */
object CoreSdk {
    @Volatile
    var moduleRegistry: ModuleRegistry? = null
        private set

    val authenticator = Authenticator()

    @Synchronized
    fun init(context: Context) {
        if (moduleRegistry == null) {
            val application = context.applicationContext
            moduleRegistry = ModuleRegistry(listOf(PrerequisiteModule(application), DeviceModule(application)))
        }
    }
}

/**
 * Signs in through the registered TorlatroAuth's browser login and verify. Each callback gets true
 * once signed in, or the auth SDK's error (a CancellationException when the user backs out).
 */
class Authenticator {
    /** Login asks for the account's default scopes. */
    private val defaultTrigger = AuthenticationTrigger(emptyList())

    fun login(activity: Activity, callback: (Result<Boolean>) -> Unit) {
        auth().login(OAuthBrowserLoginSpec(activity, defaultTrigger.scopes)) { callback(it.toSignedIn()) }
    }

    fun elevate(activity: Activity, trigger: AuthenticationTrigger, callback: (Result<Boolean>) -> Unit) {
        auth().verify(VerifySpec(activity, trigger.scopes)) { callback(it.toSignedIn()) }
    }

    private fun auth() = ServiceLocator.locate(TorlatroAuth::class.java)

    private fun AuthResult<AuthData, Throwable>.toSignedIn(): Result<Boolean> = when (this) {
        is Success -> Result.success(true)
        is Failure -> Result.failure(error)
    }
}
