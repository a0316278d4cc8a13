/*
 * Keeps a list of prerequisites, re-evaluates it through the checker and publishes each result
 * through LiveData. setInitialPrerequisites must run first: it stores a copy of the list once and
 * starts watching the network. The first Connected or Disconnected state triggers one evaluation
 * and ends the watch. Permission results are applied only after handleRequirementAction has marked
 * a request, and they build the refused set that later decides between the settings screen and the
 * permission prompt.
 */
package app.requirements

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.coroutines.ScopeFactory
import app.network.NetworkMonitor
import app.network.NetworkState
import app.prerequisites.PrerequisitesChecker
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import permission.Prerequisite

internal class RequirementsViewModel(
    private val prerequisitesChecker : PrerequisitesChecker,
    private val networkMonitor: NetworkMonitor
) : ViewModel() {
    /**
     * Set once by setInitialPrerequisites and then replaced by each evaluation result; reading it
     * earlier throws.
     */
    private lateinit var prerequisites : List<Prerequisite>
    private var networkJob: Job? = null
    private var updateJob: Job? = null

    init {
        prerequisitesChecker.initialize()
    }

    private val scope = ScopeFactory.create(viewModelScope)
    private val prerequisitesLiveData : MutableLiveData<List<Prerequisite>> = MutableLiveData()
    @Volatile
    private var navigationTarget: NavigationTarget? = null
    /**
     * A concurrent set, because it is written on the IO dispatcher and read from
     * handleRequirementAction.
     */
    private val refusedPermissions = ConcurrentHashMap.newKeySet<String>()
    fun getPrerequisitesLiveData(): LiveData<List<Prerequisite>> {
        return prerequisitesLiveData
    }

    fun setInitialPrerequisites(prerequisites: List<Prerequisite>){
        // Later calls return without replacing the list or starting another network watch.
        if (::prerequisites.isInitialized) return
        this.prerequisites = prerequisites.toList()
        monitorNetworkConnection()
    }

    /**
     * Notes that action's permissions are being asked for. True when one of them was refused at an
     * earlier request: the app's settings are to be opened instead of the permission prompt.
     */
    fun handleRequirementAction(action: Prerequisite.Action) : Boolean {
        navigationTarget = NavigationTarget.RequestPermission
        return action.permissions.any { it in refusedPermissions }
    }

    fun monitorNetworkConnection() {
        // Cancelling the previous watch first keeps at most one running.
        networkJob?.cancel()
        networkJob = scope.launch {
            networkMonitor.observeNetworkState().collect(NetworkStateCollector(this@RequirementsViewModel))
        }
    }

    private class NetworkStateCollector(private val viewModel: RequirementsViewModel) : FlowCollector<NetworkState>{
        override suspend fun emit(value: NetworkState){
            // Any other state is ignored and the watch keeps running.
            if (value == NetworkState.Connected || value == NetworkState.Disconnected){
                viewModel.updatePrerequisites()
                // This cancels the coroutine collecting this flow, so only the first matching
                // state starts an evaluation.
                viewModel.networkJob?.cancel()
            }
        }
    }

    fun updatePrerequisites(){
        // A newer evaluation replaces a running one, so an older result never overwrites it.
        updateJob?.cancel()
        updateJob = scope.launch {
            // Each evaluation starts from the previous result, not from the initial list.
            prerequisites = prerequisitesChecker.evaluate(prerequisites)
            prerequisitesLiveData.value = prerequisites
        }
    }

    fun saveRequestPermissionResult(permissionResults : Map<String, Boolean>){
        scope.launch(Dispatchers.IO) {
            // A result counts only after handleRequirementAction; clearing the target makes a
            // repeated result be ignored. For example, {CAMERA=false} adds CAMERA to the refused
            // set, and a later {CAMERA=true} removes it.
            when(navigationTarget){
                is NavigationTarget.RequestPermission -> {
                    permissionResults.forEach { (permission, granted) ->
                        if (granted) refusedPermissions -= permission else refusedPermissions += permission
                    }
                    navigationTarget = null
                }
                else -> Unit
            }
        }
    }

    /**
     * Supplies the checker and monitor to each view model it creates.
     */
    class Factory(
        private val prerequisitesChecker: PrerequisitesChecker,
        private val networkMonitor: NetworkMonitor
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return RequirementsViewModel(prerequisitesChecker, networkMonitor) as T
        }
    }

}
