package permission

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.nfc.NfcAdapter
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import app.prerequisites.PrerequisitesChecker
import com.zalsavel.android.auth.ServiceLocator
import com.zalsavel.android.auth.TorlatroAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Checks prerequisites against the device: granted permissions, the Location, Bluetooth, NFC and
 * network settings, and the sign-in state of the registered TorlatroAuth.
 */
class PrerequisiteModule(private val context: Context) : PrerequisitesChecker {

    private var locationManager: LocationManager? = null
    private var bluetoothManager: BluetoothManager? = null
    private var connectivityManager: ConnectivityManager? = null

    override fun initialize() {
        locationManager = ContextCompat.getSystemService(context, LocationManager::class.java)
        bluetoothManager = ContextCompat.getSystemService(context, BluetoothManager::class.java)
        connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
    }

    override suspend fun evaluate(prerequisites: List<Prerequisite>): List<Prerequisite> =
        withContext(Dispatchers.IO) { prerequisites.filterNot(::isMet) }

    @Suppress("DEPRECATION")
    private fun isMet(prerequisite: Prerequisite): Boolean = when (prerequisite) {
        is Prerequisite.Permission.Basic -> isGranted(prerequisite.permissions)
        is Prerequisite.Permission.Advanced ->
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S || isGranted(prerequisite.permissions)
        is Prerequisite.Setting.Location -> locationManager?.let(LocationManagerCompat::isLocationEnabled) == true
        is Prerequisite.Setting.Bluetooth -> bluetoothManager?.adapter?.isEnabled == true
        is Prerequisite.Setting.Nfc -> NfcAdapter.getDefaultAdapter(context)?.isEnabled == true
        is Prerequisite.Setting.Wifi -> connectivityManager?.activeNetworkInfo?.isConnected == true
        is Prerequisite.Authentication.Login -> auth().isLoggedIn
        is Prerequisite.Authentication.Elevation ->
            auth().getAccessTokenOrNull(prerequisite.authTrigger.scopes.toTypedArray()) != null
    }

    private fun isGranted(permissions: Array<String>) = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    private fun auth() = ServiceLocator.locate(TorlatroAuth::class.java)
}
