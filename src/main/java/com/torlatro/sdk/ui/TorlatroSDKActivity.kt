package com.torlatro.sdk.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.requirements.RequirementsFragment
import com.rubik.citypizza.CityPizza.myshibuya.R
import core.CoreSdk

/**
 * The SDK's screen host, started with the extra "TorlatroSDKActivity::Action". It shows the
 * action's unmet prerequisites (RequirementsFragment), then the feature's screen once they are met;
 * cancelling the prerequisites finishes it with RESULT_CANCELED.
 */
class TorlatroSDKActivity : AppCompatActivity() {

    private val viewModel: TorlatroViewModel by viewModels { TorlatroViewModel.IntentViewModelFactory(intent) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Before super: a restored RequirementsFragment takes its modules from CoreSdk.
        CoreSdk.init(this)
        super.onCreate(savedInstanceState)

        // Phones lock to portrait unless the action decides otherwise.
        val locked = viewModel.applyOrientationLock(!resources.getBoolean(R.bool.otto_large_screen))
        requestedOrientation = if (locked) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        supportFragmentManager.setFragmentResultListener(RequirementsFragment.RESULT_TAG, this) { _, result ->
            if (result.getInt(RequirementsFragment.RESULT_EXTRA_CODE) == RequirementsFragment.RESULT_CODE_SUCCESS) {
                viewModel.navigateToScreen()
            } else {
                setResult(RESULT_CANCELED)
                finish()
            }
        }

        // Each navigation is shown once; after a recreation the fragment manager restores it.
        viewModel.navigation.observe(this) { navigation ->
            navigation ?: return@observe
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, navigation.fragment)
                .commit()
            viewModel.navigation.value = null
        }

        if (savedInstanceState == null) {
            viewModel.postRequirements()
        }
    }
}
