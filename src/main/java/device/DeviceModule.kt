package device

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import app.network.NetworkMonitor
import app.network.NetworkState
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The device's state the SDK screens watch: its network connection.
 */
class DeviceModule(private val context: Context) : NetworkMonitor {

    @Suppress("DEPRECATION")
    override fun observeNetworkState(): Flow<NetworkState> = callbackFlow {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(NetworkState.Connected)
            }

            override fun onLost(network: Network) {
                trySend(NetworkState.Disconnected)
            }
        }
        send(if (connectivityManager.activeNetworkInfo?.isConnected == true) NetworkState.Connected else NetworkState.Disconnected)
        connectivityManager.registerDefaultNetworkCallback(callback)
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }
}
