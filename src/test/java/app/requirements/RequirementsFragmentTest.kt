package app.requirements

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.rubik.citypizza.CityPizza.myshibuya.R
import com.torlatro.sdk.ui.FeatureScreen
import com.torlatro.sdk.ui.TestFeature
import com.torlatro.sdk.ui.TorlatroSDKActivity
import com.torlatro.sdk.ui.shownScreen
import com.torlatro.sdk.ui.startSdkScreen
import com.torlatro.sdk.ui.waitUntil
import com.zalsavel.android.auth.OAuthActivity
import com.zalsavel.android.auth.TorlatroAuth
import com.zalsavel.android.auth.TorlatroAuthImpl
import com.zalsavel.android.auth.TorlatroAuthServices
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import permission.Prerequisite
import standin.SignInServer
import triggers.AuthenticationTrigger

@RunWith(RobolectricTestRunner::class)
class RequirementsFragmentTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: SignInServer

    @Before
    fun registerAuth() {
        server = SignInServer().apply { addUser("ann", "secret") }
        // registers itself as the TorlatroAuth of the SDK's ServiceLocator
        TorlatroAuthImpl(
            TorlatroAuthServices(
                TorlatroAuth.Configuration.builder()
                    .setContext(context)
                    .setAppName("seeyoufood")
                    .setRedirectUrl("seeyoufood://oauth/callback")
                    .setBackendEnvironment(server.environment())
                    .setAutoInitSync(false)
                    .build()
            )
        )
    }

    @After
    fun stopServer() = server.close()

    private fun TorlatroSDKActivity.view(id: Int) = (shownScreen() as RequirementsFragment).requireView().findViewById<TextView>(id)

    private fun TorlatroSDKActivity.waitForTitle(title: Int) =
        waitUntil { shownScreen() is RequirementsFragment && view(R.id.title).text == getString(title) }

    @Test
    fun showsUnmetPrerequisitesLowestPriorityFirstAndOpensSettingsAfterARefusal() {
        val bluetooth = context.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(bluetooth).setEnabled(false)
        val activity = startSdkScreen(TestFeature(listOf(Prerequisite.Setting.Bluetooth, Prerequisite.Permission.Basic))).get()

        // location permission first: the prompt, then after a refusal the app's settings
        activity.waitForTitle(R.string.requirements_location_title)
        activity.view(R.id.button).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        waitUntil { activity.view(R.id.title).text == activity.getString(R.string.requirements_location_title) }
        Thread.sleep(1000) // the refusal is saved on an IO thread

        activity.view(R.id.button).performClick()
        val settings = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(Uri.fromParts("package", context.packageName, null), settings.data)
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null)

        // then Bluetooth, through the system's enable prompt
        activity.waitForTitle(R.string.requirements_bluetooth_title)
        activity.view(R.id.button).performClick()
        val enable = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.action)
        shadowOf(bluetooth).setEnabled(true)
        shadowOf(activity).receiveResult(enable, Activity.RESULT_OK, null)

        waitUntil { activity.shownScreen() is FeatureScreen }
    }

    @Test
    fun signInPrerequisiteLogsInThroughTheAuthSdk() {
        val activity = startSdkScreen(TestFeature(listOf(Prerequisite.Authentication.Login(AuthenticationTrigger(emptyList()))))).get()
        activity.waitForTitle(R.string.requirements_authentication_title)

        activity.view(R.id.button).performClick()
        assertFalse(activity.view(R.id.button).isShown)

        // what the browser does with the sign-in page
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val container = Robolectric.buildActivity(OAuthActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        val browser = shadowOf(container.get()).nextStartedActivity
        container.pause().stop()
        container.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(server.follow(browser.dataString!!)))).restart().start().resume()

        waitUntil { activity.shownScreen() is FeatureScreen }
    }

    @Test
    fun pinnedScreenAsksToUnpinBeforeSigningIn() {
        val activityManager = context.getSystemService(ActivityManager::class.java)
        val activity = startSdkScreen(TestFeature(listOf(Prerequisite.Authentication.Login(AuthenticationTrigger(emptyList()))))).get()
        activity.startLockTask()
        shadowOf(activityManager).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_PINNED)
        activity.waitForTitle(R.string.requirements_authentication_title)

        activity.view(R.id.button).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("UnpinDialog:TAG") != null }
        assertNull(shadowOf(activity).peekNextStartedActivity())

        val dialog = (activity.supportFragmentManager.findFragmentByTag("UnpinDialog:TAG") as DialogFragment).dialog as AlertDialog
        assertEquals(activity.getString(R.string.requirements_unpin_button), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { activityManager.lockTaskModeState == ActivityManager.LOCK_TASK_MODE_NONE }
        assertFalse(shadowOf(activity).isLockTask)
    }
}
