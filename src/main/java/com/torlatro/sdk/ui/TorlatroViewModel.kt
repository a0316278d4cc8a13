/*
 * Reads a parcelable Action from the launching Intent and looks up its FeatureConf in
 * FeatureRegistry by feature id. From these it builds the requirements or screen fragment and
 * posts it through the navigation LiveData. Both lookups are lazy, so a missing extra or an
 * unknown id throws on first use, not at construction. Dev-mode variants replace the normal ones
 * only when dev mode is on and the feature implements DevModeFeature.
 */
package com.torlatro.sdk.ui

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torlatro.sdk.features.Action
import com.torlatro.sdk.features.DevModeFeature
import com.torlatro.sdk.features.FeatureConf
import com.torlatro.sdk.features.OrientationLockAction
import core.FeatureNotFoundException
import core.TrackableEvent
import devmode.DevModeConfig
import registry.FeatureRegistry
import app.requirements.RequirementsFragment
import routing.Navigation
import routing.Tracker

class TorlatroViewModel(
    val intent: Intent
) : ViewModel() {

    val state: MutableLiveData<TorlatroState> = MutableLiveData(TorlatroState.INITIAL)
    val isLoading = MutableLiveData(false)
    val navigation: MutableLiveData<Navigation?> = MutableLiveData(null)

    private var dismissed = false

    fun isDismissed(): Boolean {
        return dismissed
    }

    fun setDismissed(dismissed: Boolean) {
        this.dismissed = dismissed
    }

    fun trackEvent(event: TrackableEvent) {
        // First use of the tracker initializes FeatureRegistry. The event is recorded by its
        // class's simple name and skipped when there is no tracker.
        tracker?.track(event.javaClass.simpleName)
    }

    fun postRequirements() {
        // Using the dev-mode requirements needs both conditions: dev mode switched on and the
        // feature implementing DevModeFeature.
        val requirements = if (DevModeConfig.isEnabled() && featureConf is DevModeFeature) {
            (featureConf as DevModeFeature).devModeRequirements(action)
        } else featureConf.requirements(action)

        val fragment = RequirementsFragment.Builder()
            .apply { requirements.forEach { addRequirement(it) } }
            .build()

        // Setting value directly requires the main thread.
        navigation.value = Navigation(fragment)
    }

    /**
     * Actions that do not implement OrientationLockAction return the flag unchanged.
     */
    fun applyOrientationLock(orientationLocked: Boolean) = if (action is OrientationLockAction) {
        (action as OrientationLockAction).lockPortraitOrientation(orientationLocked)
    } else orientationLocked

    fun navigateToScreen() {
        val fragment = if (DevModeConfig.isEnabled() && featureConf is DevModeFeature) {
            (featureConf as DevModeFeature).devModeScreen(action)
        } else featureConf.screen(action)
        navigation.value = Navigation(fragment)
    }


    val action: Action by lazy {
        // Every method that uses action or featureConf throws if the Intent lacks this extra.
        intent.getParcelableExtra("TorlatroSDKActivity::Action")
            ?: throw RuntimeException("We should never be without an action in TorlatroViewModel")
    }

    val featureConf: FeatureConf by lazy {
        // Unregistered ids throw FeatureNotFoundException rather than returning null.
        FeatureRegistry.features()[action.featureId]
            ?: throw FeatureNotFoundException(
                featureId = action.featureId,
                message = "No feature found: ${action.featureId}",
            )
    }

    private val tracker: Tracker? by lazy {
        // The registry is initialized before the tracker is read, so the tracker can be null only
        // if initialization leaves it unset.
        FeatureRegistry.initialize()
        FeatureRegistry.tracker
    }

    class IntentViewModelFactory(
        private val intent: Intent
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored and a TorlatroViewModel is always built, so the unchecked cast
            // holds only when that class is requested.
            return TorlatroViewModel(intent) as T
        }
    }
}
