package com.torlatro.sdk.feature.cardreader.readers.update

import android.util.Log
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.torlatro.sdk.ui.waitUntil
import com.zalsavel.android.auth.ServiceInfo
import com.zalsavel.android.auth.ServiceLocator
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * The reader update watch, run by WorkManager from a work request.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateNotificationWorkerTest {
    private lateinit var workManager: WorkManager

    @Before
    fun initWorkManager() {
        val context = RuntimeEnvironment.getApplication()
        // WorkManager stays initialised for the rest of the run (its instance is static)
        if (!WorkManager.isInitialized()) {
            val configuration = Configuration.Builder()
                .setExecutor(Executors.newSingleThreadExecutor())
                .setTaskExecutor(Executors.newSingleThreadExecutor())
                .build()
            WorkManager.initialize(context, configuration)
        }
        workManager = WorkManager.getInstance(context)
    }

    private fun updates(vararg states: UpdateStateSource.UpdateState) {
        ServiceLocator.services[UpdateStateSource::class.java] = mutableListOf(ServiceInfo(0, object : UpdateStateSource {
            override fun getUpdates(): Flow<UpdateStateSource.UpdateState> = flowOf(*states)
        }))
    }

    private fun runWatch(): WorkInfo.State {
        val request = OneTimeWorkRequest.Builder(UpdateNotificationWorker::class.java).build()
        workManager.enqueue(request)
        waitUntil { workManager.getWorkInfoById(request.id).get().state.isFinished }
        return workManager.getWorkInfoById(request.id).get().state
    }

    @Test
    fun failedUpdateFailsTheWorkWithItsMessage() {
        updates(UpdateStateSource.UpdateState.FailedUpdateState("reader refused the firmware"))

        assertEquals(WorkInfo.State.FAILED, runWatch())
        val warning = ShadowLog.getLogsForTag("CardReader").single { it.type == Log.WARN }
        assertEquals("UpdateNotificationWorker - reader refused the firmware", warning.msg)
        assertTrue(warning.throwable.cause is IllegalStateException)
    }

    @Test
    fun watchSucceedsWhenTheUpdatesEndWithoutFailure() {
        updates()

        assertEquals(WorkInfo.State.SUCCEEDED, runWatch())
    }
}
