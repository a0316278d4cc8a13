package analytics.dispatch

import java.io.IOException
import network.Callback
import network.Response
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tasks.TaskExecutor

@RunWith(RobolectricTestRunner::class)
class DispatcherImplTest {

    /** Batches by id, oldest first. */
    private class MemoryStorage(vararg batches: String) : EventStorage {
        val batches = LinkedHashMap<String, String>().apply { batches.forEachIndexed { i, b -> put("id$i", b) } }

        override fun take(tag: String) = batches.entries.firstOrNull()?.toPair()

        override fun delete(id: String) {
            batches.remove(id)
        }
    }

    /** Answers each push with the next of answers (an HTTP code, or null for an I/O error); 200 once they run out. */
    private class ScriptedSource(vararg answers: Int?) : EventSource {
        private val answers = ArrayDeque(answers.toList())
        val pushed = mutableListOf<String>()
        var pending: Callback? = null
        override val tag = "events"

        override fun push(batch: String, callback: Callback) {
            pushed += batch
            val answer = answers.removeFirstOrNull() ?: 200
            if (answer < 0) pending = callback
            else if (answer == 0) callback.onFailure(IOException("offline"))
            else callback.onResponse(Response(answer, "{}"))
        }
    }

    /** Runs tasks in order on the calling thread. */
    private class QueueExecutor : TaskExecutor {
        private val tasks = ArrayDeque<() -> Unit>()
        private var running = false

        override fun execute(task: () -> Unit) {
            tasks += task
            if (running) return
            running = true
            while (tasks.isNotEmpty()) tasks.removeFirst()()
            running = false
        }
    }

    @Test
    fun startPushesEachStoredBatchAndDeletesItOnSuccess() {
        val storage = MemoryStorage("a", "b")
        val source = ScriptedSource()
        val dispatcher = DispatcherImpl(source, storage, QueueExecutor())

        dispatcher.start()

        assertEquals(listOf("a", "b"), source.pushed)
        assertEquals(emptyMap<String, String>(), storage.batches)
        assertEquals(Dispatcher.State.Stopped, dispatcher.state.value)
    }

    @Test
    fun failedPushIsRetriedThenGivenUpAfterFourPushes() {
        val storage = MemoryStorage("a")
        val source = ScriptedSource(500, 0, 503, 500, 500)

        DispatcherImpl(source, storage, QueueExecutor()).start()

        assertEquals(listOf("a", "a", "a", "a"), source.pushed)
        assertEquals(setOf("id0"), storage.batches.keys)

        // a retry that succeeds deletes the batch
        val retried = MemoryStorage("a")
        DispatcherImpl(ScriptedSource(0, 500), retried, QueueExecutor()).start()
        assertEquals(emptyMap<String, String>(), retried.batches)
    }

    @Test
    fun badRequestOnTheLastAttemptDropsTheBatchAndGoesOn() {
        val storage = MemoryStorage("a", "b")
        val source = ScriptedSource(400, 400, 400, 400)

        DispatcherImpl(source, storage, QueueExecutor()).start()

        assertEquals(listOf("a", "a", "a", "a", "b"), source.pushed)
        assertEquals(emptyMap<String, String>(), storage.batches)
    }

    @Test
    fun answerAfterStopSendsNoMore() {
        val storage = MemoryStorage("a", "b")
        val source = ScriptedSource(-1)
        val dispatcher = DispatcherImpl(source, storage, QueueExecutor())
        dispatcher.start()

        dispatcher.stop()
        source.pending!!.onResponse(Response(200, "{}"))

        assertEquals(Dispatcher.State.Stopped, dispatcher.state.value)
        assertEquals(listOf("a"), source.pushed)
        assertEquals(setOf("id1"), storage.batches.keys)
    }
}
