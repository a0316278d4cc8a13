package app.network

import kotlinx.coroutines.flow.Flow

enum class NetworkState { Connected, Disconnected }

interface NetworkMonitor {
    /** The current state first, then each change. */
    fun observeNetworkState(): Flow<NetworkState>
}
