/*
 * Walks the user through a list of prerequisites one at a time and reports success or cancellation
 * to whoever listens for its result. The sorted list from the arguments seeds the view model, and
 * the view model's live list is observed and its first entry rendered. An empty list posts a
 * success result. Permission requests, settings screens, login and elevation each end by calling
 * updatePrerequisites, which leads to a new list and a new render. When the screen is pinned in
 * lock task mode, authentication and settings-based permission flows show an unpin dialog instead;
 * its primary button stops lock task and dismisses the keyguard.
 */
package app.requirements

import android.app.ActivityManager
import android.app.KeyguardManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.zalsavel.ui.components.illustration.OttoIllustration
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import illustrationconfig.IllustrationImage
import illustrationconfig.IllustrationStyle
import core.CoreSdk
import base.BaseFragment
import device.DeviceModule
import dialog.PermissionDialog
import logging.LogTagProvider
import logging.Logger
import modules.ModuleRegistry
import permission.Prerequisite
import permission.PrerequisiteModule
import triggers.AuthenticationTrigger
import com.rubik.citypizza.CityPizza.myshibuya.R

/**
 * The outcome is never returned directly. It is posted as a Bundle under RESULT_TAG, with
 * RESULT_EXTRA_CODE set to RESULT_CODE_SUCCESS (1) or RESULT_CODE_CANCELED (0).
 */
class RequirementsFragment : BaseFragment(), LogTagProvider {

    /**
     * These views are bound in onViewCreated, so every method that touches them must run only
     * after that point. Otherwise lateinit access throws UninitializedPropertyAccessException.
     */
    private lateinit var image: OttoIllustration

    private lateinit var title: TextView
    private lateinit var description: TextView
    private lateinit var button: Button
    private lateinit var icon: ImageView

    private lateinit var toolbar: Toolbar

    private lateinit var requirementsLayout: View
    private lateinit var loadingView: ImageView
    /**
     * Stays null unless the loading view was actually shown after the delay. That is why
     * onDestroyView stops it with a safe call.
     */
    private var loadingDrawable: CircularProgressDrawable? = null

    /**
     * Both launchers are registered in onCreate, because registerForActivityResult has to be
     * called before the fragment reaches the started state.
     */
    private lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var systemFeatureLauncher: ActivityResultLauncher<Intent>

    /**
     * The factory runs on first access of viewModel, which happens in onCreate. It throws
     * IllegalStateException if the registry is not a ModuleRegistry or either module is missing.
     * ownerProducer = this scopes the view model to this fragment rather than to the activity.
     */
    private val viewModel: RequirementsViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = {
            val registry = CoreSdk.moduleRegistry as? ModuleRegistry
                ?: throw IllegalStateException("Register is not implemented correctly.")
            val prerequisiteModule = registry.getModule(PrerequisiteModule::class.java) as? PrerequisiteModule
                ?: throw IllegalStateException("No module found for: ${PrerequisiteModule::class.java}")
            val deviceRegistry = CoreSdk.moduleRegistry as? ModuleRegistry
                ?: throw IllegalStateException("Register is not implemented correctly.")
            val deviceModule = deviceRegistry.getModule(DeviceModule::class.java) as? DeviceModule
                ?: throw IllegalStateException("No module found for: ${DeviceModule::class.java}")
            RequirementsViewModel.Factory(prerequisiteModule, deviceModule)
        }
    )

    /**
     * Lazy, so the authenticator is fetched only when a login or elevation actually starts.
     */
    private val permissionManager by lazy { CoreSdk.authenticator }

    /**
     * Each parcelable is cast to Prerequisite, and a non-Prerequisite element would throw
     * ClassCastException. Sorting is ascending by priority, so priorities 3, 1, 2 come out as 1,
     * 2, 3. Missing arguments or a missing key give an empty list.
     */
    private fun getRequirementsFromArguments(): List<Prerequisite> {
        val arguments = arguments
        return arguments?.getParcelableArray(EXTRA_REQUIREMENTS)
            ?.map { it as Prerequisite }
            ?.sortedBy { it.priority } ?: emptyList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The permission results are saved before the refresh so that updatePrerequisites runs
        // after the view model has received them.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            submitPermissionResults(it)
            viewModel.updatePrerequisites()
        }

        // The result code of the settings or enable screen is ignored. Coming back from it is
        // simply treated as a reason to re-evaluate.
        systemFeatureLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.updatePrerequisites()
        }

        // Runs on every onCreate, including recreation, and reseeds the view model from the same
        // arguments.
        viewModel.setInitialPrerequisites(getRequirementsFromArguments())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Caps the postponed transition at one second. The forced render in onViewCreated normally
        // starts it much sooner.
        postponeEnterTransition(1, TimeUnit.SECONDS)
        return inflater.inflate(R.layout.requirements_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the spinner animation along with the view. The drawable is null if the loading
        // delay never elapsed.
        loadingDrawable?.stop()
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        title = view.findViewById(R.id.title)
        description = view.findViewById(R.id.description)
        image = view.findViewById(R.id.image)

        button = view.findViewById(R.id.button)
        icon = view.findViewById(R.id.icon)

        toolbar = view.findViewById(R.id.toolbar)

        // Only posts RESULT_CODE_CANCELED. Leaving the screen is up to whoever listens on
        // RESULT_TAG.
        toolbar.setNavigationOnClickListener {
            setResultCode(RESULT_CODE_CANCELED)
        }

        requirementsLayout = view.findViewById(R.id.requirements_layout)
        loadingView = view.findViewById(R.id.loading_view)

        // Hides the requirements and shows the loading view until the first prerequisites arrive
        buildPrerequisitesUI(emptyList(), force = true)

        // Bound to viewLifecycleOwner, so the observer is dropped in onDestroyView and re-added
        // for each new view. This avoids touching stale views.
        viewModel.getPrerequisitesLiveData().observe(viewLifecycleOwner, object : Observer<List<Prerequisite>> {
            override fun onChanged(prerequisites: List<Prerequisite>) {
                buildPrerequisitesUI(prerequisites)
            }
        })

        // Starts the first evaluation. Until the live data emits, the loading state set up by the
        // forced render stays on screen.
        viewModel.updatePrerequisites()
    }

    /**
     * Collects requirements for the arguments Bundle. Insertion order does not matter, because
     * getRequirementsFromArguments re-sorts by priority. With no requirements added, no array is
     * written at all.
     */
    class Builder {

        private var requirements: List<Prerequisite>? = null

        fun addRequirement(requirement: Prerequisite): Builder {
            // Each call builds a new list with plus, so adding the same requirement twice keeps
            // both copies.
            requirements = requirements.orEmpty() + requirement

            return this
        }

        fun build(): RequirementsFragment {
            val args = Bundle()

            requirements?.let {
                args.putParcelableArray(EXTRA_REQUIREMENTS, it.toTypedArray())
            }

            return RequirementsFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * With force, the requirements argument is ignored: the list is hidden, the loader is
     * scheduled and the transition is released. Otherwise only the first entry is shown. For
     * example, a sorted [Location, Bluetooth] renders the location title, description and
     * illustration with an OK button. Bluetooth appears only after a later emission no longer
     * contains Location.
     */
    private fun buildPrerequisitesUI(requirements: List<Prerequisite>, force: Boolean = false) {
        if (force) {
            requirementsLayout.isGone = true
            showLoadingViewWithDelay()
            startPostponedEnterTransition()
            return
        }
        if (requirements.isEmpty()) {
            setResultCode(RESULT_CODE_SUCCESS)
            return
        } else {
            // The swap from loading to content happens only on the first non-empty emission. Later
            // emissions find the layout already visible.
            if (requirementsLayout.isGone) {
                loadingView.isGone = true
                requirementsLayout.isVisible = true
            }
        }

        val requirement: Prerequisite = requirements.first()

        // These when expressions are used as values and have no else branch, so each Prerequisite
        // subtype must be matched. A new subtype will not compile until it gets a string here and
        // in titleResId.
        val descriptionResId = when (requirement) {
            is Prerequisite.Setting.Location, is Prerequisite.Permission.Basic -> R.string.requirements_location_description
            is Prerequisite.Setting.Bluetooth -> R.string.requirements_bluetooth_description
            is Prerequisite.Permission.Advanced -> R.string.requirements_advanced_permission_description
            is Prerequisite.Setting.Nfc -> R.string.requirements_nfc_description
            is Prerequisite.Setting.Wifi -> R.string.requirements_network_error_description
            is Prerequisite.Authentication -> R.string.requirements_authentication_description
        }

        val titleResId = when (requirement) {
            is Prerequisite.Setting.Location, is Prerequisite.Permission.Basic -> R.string.requirements_location_title
            is Prerequisite.Setting.Bluetooth -> R.string.requirements_bluetooth_title
            is Prerequisite.Permission.Advanced -> R.string.requirements_advanced_permission_title
            is Prerequisite.Setting.Wifi -> R.string.requirements_network_error_title
            is Prerequisite.Setting.Nfc -> R.string.requirements_nfc_title
            is Prerequisite.Authentication -> R.string.requirements_authentication_title
        }

        val illustrationDrawable = when (requirement) {
            is Prerequisite.Authentication -> R.drawable.requirements_authentication_illustration
            is Prerequisite.Setting.Nfc -> R.drawable.requirements_nfc_illustration
            else -> null
        }

        // Authentication and Nfc fall to null here and use the plain drawable from
        // illustrationDrawable instead. A non-null IllustrationImage takes precedence over the
        // drawable.
        val illustrationImage = when (requirement) {
            is Prerequisite.Setting.Location, is Prerequisite.Permission.Basic -> IllustrationImage.PERMISSIONS_LOCATION
            is Prerequisite.Setting.Bluetooth, is Prerequisite.Permission.Advanced -> IllustrationImage.PERMISSIONS_BLUETOOTH
            is Prerequisite.Setting.Wifi -> IllustrationImage.GENERIC_ERROR
            else -> null
        }

        val buttonTextResId = when (requirement) {
            is Prerequisite.Authentication -> R.string.requirements_authentication_button
            is Prerequisite.Setting.Nfc -> R.string.requirements_nfc_button
            else -> android.R.string.ok
        }

        if (illustrationImage == null) {
            if (illustrationDrawable != null) {
                image.setImageResource(illustrationDrawable)
            }
        } else {
            image.applyImage(illustrationImage, IllustrationStyle.DEFAULT)
        }
        title.setText(titleResId)
        description.setText(descriptionResId)
        // Made visible again because a login attempt hides the button.
        button.isVisible = true
        button.setText(buttonTextResId)

        button.setOnClickListener { handleRequirementAction(requirement) }

        // Elevation starts without a tap. The click listener above stays attached so the user can
        // retry after a failed elevation.
        if (requirement is Prerequisite.Authentication.Elevation) {
            handleRequirementAction(requirement)
        }
    }

    @Suppress("DEPRECATION")
    private fun setResultCode(resultCode: Int) {
        val bundle = Bundle()
        bundle.putInt(RESULT_EXTRA_CODE, resultCode)

        fragmentManager?.setFragmentResult(RESULT_TAG, bundle)
    }

    /**
     * The loader appears only if content is still missing 400 ms after the forced render, so fast
     * evaluations never flash a spinner. The coroutine belongs to the view lifecycle and is
     * cancelled with the view.
     */
    private fun showLoadingViewWithDelay() {
        viewLifecycleOwner.lifecycleScope.launch {
            delay(400)

            // Skips the spinner when the fragment is already being removed, for example after its
            // result was handled.
            if (isRemoving) {
                return@launch
            }

            // A still-gone layout means no non-empty prerequisite list has arrived during the
            // delay.
            if (requirementsLayout.isGone) {
                loadingView.isVisible = true
                loadingDrawable = CircularProgressDrawable(requireContext()).apply {
                    strokeWidth = resources.getDimension(R.dimen.requirements_loading_indicator_stroke_width)
                    setColorSchemeColors(ResourcesCompat.getColor(resources, R.color.requirements_loading_indicator, null))
                    start()
                }

                loadingView.setImageDrawable(loadingDrawable)
            }
        }
    }

    @Suppress("ComplexCondition")
    private fun handleRequirementAction(requirement: Prerequisite) {
        // Basic permissions require API 23 (M) and Advanced ones API 31 (S). Below those levels
        // requestPermission does nothing, and the prerequisite stays on screen.
        when (requirement) {
            is Prerequisite.Permission.Basic -> requestPermission(requirement, Build.VERSION_CODES.M)
            is Prerequisite.Permission.Advanced -> requestPermission(requirement, Build.VERSION_CODES.S)
            is Prerequisite.Setting -> openSystemSettings(requirement)
            is Prerequisite.Authentication -> {
                // Authentication flows are replaced by the unpin dialog while the screen is
                // pinned.
                if (isLockTaskModeActive()) {
                    showUnpinDialog()
                } else {
                    when (requirement) {
                        is Prerequisite.Authentication.Login -> {
                            // Hidden so a second login cannot start while one is running.
                            // onLoginFailed and showNetworkErrorDialog bring it back.
                            button.isGone = true
                            startLoginAuthentication(requirement.authTrigger)
                        }
                        is Prerequisite.Authentication.Elevation -> {
                            startElevationAuthentication(requirement.authTrigger)
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    // The login request always uses the authenticator's default trigger
    private fun startLoginAuthentication(authenticationTrigger: AuthenticationTrigger) {
        Logger.debug(this, "Auth login -> authenticationTrigger")
        // A success of true refreshes the list and a success of false counts as a failed login. An
        // IOException failure shows the network dialog, and any other exception counts as a failed
        // login. Only one of getOrNull and exceptionOrNull is non-null for a given Result.
        permissionManager.login(requireActivity()) { result ->
            Logger.debug(this, "Auth login <- authenticationTrigger: ${result.getOrNull().takeIf { _ -> result.isSuccess }}")
            result.getOrNull()?.let { loggedIn ->
                if (loggedIn) {
                    viewModel.updatePrerequisites()
                } else {
                    onLoginFailed()
                }
            }
            result.exceptionOrNull()?.let { exception ->
                if (exception is IOException) {
                    showNetworkErrorDialog()
                } else {
                    onLoginFailed()
                }
            }
        }
    }

    @Suppress("LongMethod")
    private fun startElevationAuthentication(authenticationTrigger: AuthenticationTrigger) {
        Logger.debug(this, "Auth elevation -> authenticationTrigger")
        // Follows the same branching as login, but the button is never hidden first. A failed
        // elevation therefore leaves the retry button in place.
        permissionManager.elevate(requireActivity(), authenticationTrigger) { result ->
            Logger.debug(this, "Auth elevation <- authenticationTrigger: ${result.getOrNull().takeIf { _ -> result.isSuccess }}")
            result.getOrNull()?.let { elevated ->
                if (elevated) {
                    viewModel.updatePrerequisites()
                } else {
                    onElevationFailed()
                }
            }
            result.exceptionOrNull()?.let { exception ->
                if (exception is IOException) {
                    showNetworkErrorDialog()
                } else {
                    onElevationFailed()
                }
            }
        }
    }

    private fun onElevationFailed() {
        Logger.debug(this, "Auth elevation <- authenticationTrigger: failed")
    }

    private fun onLoginFailed() {
        Logger.debug(this, "Auth login <- authenticationTrigger: failed")
        button.isVisible = true
    }

    private fun showNetworkErrorDialog() {
        // Showing a DialogFragment after state is saved throws IllegalStateException, so the
        // dialog is skipped then. The button also stays hidden in that case.
        if (context != null && !parentFragmentManager.isStateSaved) {
            PermissionDialog
                .Builder(requireContext())
                .title(R.string.requirements_network_error_title)
                .message(R.string.requirements_network_error_description)
                .button(R.string.requirements_network_error_button)
                .setCancelable(true)
                .build()
                .show(parentFragmentManager, NETWORK_ERROR_TAG)

            button.isVisible = true
        }
    }

    private fun requestPermission(requirement: Prerequisite.Permission, minSdk: Int) {
        if (Build.VERSION.SDK_INT >= minSdk) {
            // The view model decides between the system permission prompt (false) and the app
            // details settings screen (true). Returning from that screen refreshes through
            // systemFeatureLauncher.
            val shouldShowSettings = viewModel.handleRequirementAction(requirement)
            when {
                !shouldShowSettings -> permissionLauncher.launch(requirement.permissions)
                !isLockTaskModeActive() -> {
                    val intent = Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", requireContext().packageName, null)
                    )
                    systemFeatureLauncher.launch(intent)
                }
                else -> showUnpinDialog()
            }
        }
    }

    /**
     * The map holds each permission name with whether it was granted.
     */
    private fun submitPermissionResults(permissions: Map<String, Boolean>) {
        viewModel.saveRequestPermissionResult(permissions)
    }

    /**
     * The keyguard is asked to go away right after lock task stops. Every path through
     * dismissKeyguard ends in updatePrerequisites.
     */
    private fun exitLockTask() {
        requireActivity().stopLockTask()
        dismissKeyguard()
    }

    private fun openSystemSettings(setting: Prerequisite.Setting) {
        val settingsIntent = when (setting) {
            Prerequisite.Setting.Location -> Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            // ACTION_REQUEST_ENABLE shows the system prompt to turn Bluetooth on rather than a
            // settings page.
            Prerequisite.Setting.Bluetooth -> Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            Prerequisite.Setting.Nfc -> Intent(Settings.ACTION_NFC_SETTINGS)
            Prerequisite.Setting.Wifi -> Intent(Settings.ACTION_WIRELESS_SETTINGS)
        }
        // launch throws ActivityNotFoundException when no activity handles the intent. That error
        // is only logged, and no refresh follows.
        runCatching {
            systemFeatureLauncher.launch(settingsIntent)
        }.onFailure {
            Logger.error(this, "ActivityNotFoundException", it)
        }
    }

    @Suppress("DEPRECATION")
    private fun dismissKeyguard() {
        // From API 26 (O), the callback refreshes on success, cancellation and error alike. Older
        // versions use the deprecated window flag and refresh at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getKeyguardManager()?.requestDismissKeyguard(requireActivity(), object : KeyguardManager.KeyguardDismissCallback() {
                override fun onDismissError() {
                    viewModel.updatePrerequisites()
                }

                override fun onDismissCancelled() {
                    viewModel.updatePrerequisites()
                }

                override fun onDismissSucceeded() {
                    viewModel.updatePrerequisites()
                }
            })
        } else {
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
            viewModel.updatePrerequisites()
        }
    }

    /**
     * From API 23 the cast assumes the service exists. Older versions go through ContextCompat,
     * which may return null.
     */
    private fun getKeyguardManager(): KeyguardManager? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireContext().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        } else {
            ContextCompat.getSystemService(requireContext(), KeyguardManager::class.java)
        }
    }

    /**
     * From API 23, only LOCK_TASK_MODE_PINNED counts, so LOCK_TASK_MODE_LOCKED yields false. Older
     * versions use isInLockTaskMode. A null ActivityManager yields false.
     */
    private fun isLockTaskModeActive(): Boolean {
        val activityManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        } else {
            ContextCompat.getSystemService(requireContext(), ActivityManager::class.java)
        }
        return activityManager?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.lockTaskModeState == ActivityManager.LOCK_TASK_MODE_PINNED
            } else {
                this.isInLockTaskMode
            }
        } ?: false
    }

    private fun showUnpinDialog() {
        // The listener is registered before the dialog is shown, so its result cannot arrive
        // unobserved.
        registerUnpinDialogListener()
        PermissionDialog.Builder(requireContext())
            .setIcon(R.drawable.requirements_unpin_icon)
            .setIconTint(ContextCompat.getColor(requireContext(), R.color.requirements_unpin_icon_tint))
            .title(R.string.requirements_unpin_title)
            .message(if (isDeviceSecure()) R.string.requirements_unpin_description_secure else R.string.requirements_unpin_description)
            .button(R.string.requirements_unpin_button)
            .setButton(android.R.string.cancel)
            .setRequestKey(KEY_UNPIN_DIALOG)
            .build()
            .show(parentFragmentManager, UNPIN_DIALOG_TAG)
    }

    private fun isDeviceSecure(): Boolean {
        val keyguardManager = requireContext().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // Below API 23 this returns false, and the non-secure unpin message is shown.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && keyguardManager.isDeviceSecure
    }

    private fun registerUnpinDialogListener() {
        // The listener is tied to this fragment's lifecycle and replaces any earlier listener for
        // the same key. Only the primary button stops lock task; cancel just closes the dialog.
        parentFragmentManager.setFragmentResultListener(KEY_UNPIN_DIALOG, this, { _, bundle ->
            val result: String? = bundle.getString(BUNDLE_KEY_CTA_CLICKED)
            if (result == BUNDLE_KEY_RESULT_PRIMARY_CTA_CLICKED) exitLockTask()

            // Drops any result still stored under the key, so a stale click is not delivered to a
            // later listener.
            parentFragmentManager.clearFragmentResult(KEY_UNPIN_DIALOG)
        })
    }

    companion object {
        private const val UNPIN_DIALOG_TAG = "UnpinDialog:TAG"
        private const val KEY_UNPIN_DIALOG = "UnpinDialog:REQUEST_KEY"
        private const val BUNDLE_KEY_CTA_CLICKED = "BUNDLE_KEY_CTA_CLICKED"
        private const val BUNDLE_KEY_RESULT_PRIMARY_CTA_CLICKED = "BUNDLE_KEY_RESULT_PRIMARY_CTA_CLICKED"

        private const val EXTRA_REQUIREMENTS = "RequirementsFragment:EXTRA_REQUIREMENTS"
        internal const val RESULT_EXTRA_CODE = "RequirementsFragment:RESULT_EXTRA_CODE"

        private const val NETWORK_ERROR_TAG: String = "NetworkError:TAG"

        /**
         * The result keys and codes are internal so that listeners in this module can read the
         * outcome.
         */
        internal const val RESULT_TAG = "RequirementsFragment:RESULT_TAG"

        /**
         * 0 is posted from the toolbar's navigation button, and 1 when the prerequisite list is
         * empty.
         */
        internal const val RESULT_CODE_CANCELED = 0
        internal const val RESULT_CODE_SUCCESS = 1
    }
}
