package app.requirements

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.coroutines.ScopeFactory
import app.network.NetworkMonitor
import app.network.NetworkState
import app.prerequisites.Prerequisite
import app.prerequisites.PrerequisitesChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

internal class RequirementsViewModel(
    private val prerequisitesChecker : PrerequisitesChecker,
    private val networkMonitor: NetworkMonitor
) : ViewModel() {
    private lateinit var prerequisites : List<Prerequisite>
    private var networkJob: Job? = null

    init {
        // Runs once per view model, before any evaluate call can be made.
        prerequisitesChecker.initialize()
    }

    private val scope = ScopeFactory.create(viewModelScope)
    private val prerequisitesFlow : MutableLiveData<List<Prerequisite>> = MutableLiveData()
    private val navigationTarget: NavigationTarget? = null
    fun getPrerequisitesFlow(): LiveData<List<Prerequisite>> {
        return prerequisitesFlow
    }

    fun setInitialPrerequisites(prerequisites: List<Prerequisite>){
        // Only the first call counts; the copy keeps later changes to the caller's list out.
        if (::prerequisites.isInitialized) return
        this.prerequisites = prerequisites.toList()
        monitorNetworkConnection()
    }

    // Not supported; always fails
    fun handleRequirementAction(action: Prerequisite.Action) : Boolean {
        throw NullPointerException()
    }

    fun monitorNetworkConnection() {
        // Keeps at most one network observer running.
        networkJob?.cancel()
        networkJob = scope.launch {
            networkMonitor.observeNetworkState().collect(NetworkStateCollector(this@RequirementsViewModel))
        }
    }

    private class NetworkStateCollector(private val viewModel: RequirementsViewModel) : FlowCollector<NetworkState>{
        override suspend fun emit(value: NetworkState){
            // Only the first connected or disconnected state re-evaluates; observing then stops.
            if (value == NetworkState.Connected || value == NetworkState.Disconnected){
                viewModel.updatePrerequisites()
                viewModel.networkJob?.cancel()
            }
        }
    }

    fun updatePrerequisites(){
        scope.launch {
            // Throws if setInitialPrerequisites never ran; each result feeds the next evaluation.
            prerequisites = prerequisitesChecker.evaluate(prerequisites)
            prerequisitesFlow.value = prerequisites
        }
    }

    fun saveRequestPermissionResult(permissionResults : Map<String, Boolean>){
        scope.launch(Dispatchers.IO) {
            when(navigationTarget){
                is NavigationTarget.RequestPermission -> {
                }
                else -> throw NullPointerException()
            }
        }
    }

    class Factory(
        private val prerequisitesChecker: PrerequisitesChecker,
        private val networkMonitor: NetworkMonitor
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return RequirementsViewModel(prerequisitesChecker, networkMonitor) as T
        }
    }

}
