package app.requirements

import android.os.Looper
import app.network.NetworkMonitor
import app.network.NetworkState
import app.prerequisites.PrerequisitesChecker
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import permission.Prerequisite

@RunWith(RobolectricTestRunner::class)
class RequirementsViewModelTest {

    @Test
    fun anEarlierEvaluationEndingLastDoesNotOverwriteTheNewerResult() {
        val firstResult = CompletableDeferred<List<Prerequisite>>()
        var evaluations = 0
        val checker = object : PrerequisitesChecker {
            override fun initialize() = Unit

            override suspend fun evaluate(prerequisites: List<Prerequisite>) =
                if (evaluations++ == 0) firstResult.await() else emptyList()
        }
        val network = object : NetworkMonitor {
            override fun observeNetworkState() = emptyFlow<NetworkState>()
        }
        val viewModel = RequirementsViewModel(checker, network)
        viewModel.setInitialPrerequisites(listOf(Prerequisite.Setting.Nfc))

        viewModel.updatePrerequisites()
        viewModel.updatePrerequisites()
        firstResult.complete(listOf(Prerequisite.Setting.Nfc))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(emptyList<Prerequisite>(), viewModel.getPrerequisitesLiveData().value)
    }
}
