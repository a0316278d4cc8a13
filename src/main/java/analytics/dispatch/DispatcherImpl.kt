/*
 * Sends stored event batches one at a time through a small state machine. Start and stop requests
 * and network results become actions, which are reduced on the executor and written to a state
 * store. The store is given mutate as its hook, and mutate pushes the next batch whenever a
 * Sending state appears. Each push's callback reports Success or Failed back through action. The
 * loop ends with Done when storage yields nothing or the attempt count passes 3, and Stopped then
 * ignores every later action.
 */
package analytics.dispatch

import java.io.IOException
import network.Callback
import network.Response
import store.StateStore
import tasks.TaskExecutor
import logging.Logger
import errors.ReportException

/**
 * Pushes events to the [EventSource].
 *
 * A state machine switching between `idle`, `sending` and `stopped` status:
 * - when asked to [start] checks for pending events, and switches to `sending`.
 * - sends pending events in sequence until done, then goes to `stopped`.
 * - if `sending` fails, retries the batch, and gives up after more than 3 failed attempts.
 */
internal class DispatcherImpl(
    private val source: EventSource,
    private val storage: EventStorage,
    private val executor: TaskExecutor,
    initialState: Dispatcher.State = Dispatcher.State.Idle
) : Dispatcher {

    private val logger = Logger.analytics
        .withTag(source.tag + ":" + this.hashCode())

    /**
     * The store receives mutate as its change hook with the previous and next state, and that hook
     * is what drives each push.
     */
    override val state = StateStore.create(initialState, this::mutate)

    override fun start() {
        action(Action.Start)
    }

    override fun stop() {
        action(Action.Stop)
    }

    /**
     * Every action, from callers and from push callbacks alike, is reduced inside an executor
     * task, so all state changes take the same path.
     */
    private fun action(action: Action) = executor.execute {
        state.update { current ->
            val next = reduce(current, action)
            logger.d("State: $current -> $next. Action: $action")
            return@update next
        }
    }

    /**
     * @return `true` if `send` is going on.
     */
    private fun sendPending(attempts: Int): Boolean = storage.take(source.tag)?.let {
        // storage.take gives a pair of batch id and payload, or null when nothing is pending; then
        // the let is skipped and the function returns false.
        val callback = PushCallback(
                tag = source.tag,
                batchId = it.first,
                storage = storage,
                executor = executor,
                onResult = ::action,
                attempts = attempts
            )
        source.push(it.second, callback)
    } != null

    internal fun mutate(prev: Dispatcher.State, next: Dispatcher.State) {
        // Sending(4), reached after a fourth failure, reports Done without pushing. Sending(0)
        // with empty storage also reports Done, because sendPending returns false.
        if (next is Dispatcher.State.Sending
            && (next.attempts > 3 || !sendPending(next.attempts))
        ) {
            action(Action.Done)
        }
    }

    sealed class Action {
        /**
         * Start dispatching events.
         */
        object Start : Action() {
            override fun toString(): String = "Start"
        }

        /**
         * Stop dispatching events and ignore current batch.
         */
        object Stop : Action() {
            override fun toString(): String = "Stop"
        }

        /**
         * Send to all batches completed.
         */
        object Done : Action() {
            override fun toString(): String = "Done"
        }

        /**
         * Batch send Failed.
         */
        object Failed : Action() {
            override fun toString(): String = "Failed"
        }

        /**
         * Batch sent successfully.
         */
        object Success : Action() {
            override fun toString(): String = "Success"
        }
    }

    /**
     * Idle accepts only Start or Stop, Sending handles results, and Stopped is final.
     */
    fun reduce(state: Dispatcher.State, action: Action) = when (state) {
        is Dispatcher.State.Idle -> reduceStart(state, action)
        is Dispatcher.State.Sending -> reduceDone(state, action)
        is Dispatcher.State.Stopped -> reduceFailed(state, action)
    }

    /**
     * Success resets the attempt count and Failed increments it, for example Sending(2) plus
     * Failed gives Sending(3). Start while sending throws.
     */
    private fun reduceDone(
        state: Dispatcher.State.Sending,
        action: Action
    ) = when (action) {
        is Action.Start -> throw java.lang.AssertionError()
        is Action.Stop, is Action.Done -> Dispatcher.State.Stopped
        is Action.Success -> Dispatcher.State.Sending(0)
        is Action.Failed -> Dispatcher.State.Sending(state.attempts + 1)
    }

    /**
     * Every action returns the same Stopped state, so a stopped dispatcher never sends again.
     */
    private fun reduceFailed(
        failed: Dispatcher.State.Stopped,
        action: Action
    ): Dispatcher.State = failed

    /**
     * A result action arriving before Start throws, since no push can be in flight yet.
     */
    private fun reduceStart(
        state: Dispatcher.State.Idle,
        action: Action
    ) = when (action) {
        is Action.Success -> throw AssertionError()
        is Action.Failed -> throw AssertionError()
        is Action.Done -> throw AssertionError()
        is Action.Start -> Dispatcher.State.Sending(0)
        is Action.Stop -> Dispatcher.State.Stopped
    }

    /**
     * One callback is made per push, and it keeps the attempt count that was current when the push
     * was sent.
     */
    class PushCallback(
        private val tag: String,
        private val batchId: String,
        private val storage: EventStorage,
        private val executor: TaskExecutor,
        private val onResult: (Action) -> Unit,
        private val attempts: Int
    ) : Callback {

        override fun onFailure(e: IOException) {
            executor.execute {
                Logger.analytics.e("Failed to report $tag events", e)
                onResult.invoke(Action.Failed)
            }
        }

        override fun onResponse(response: Response) {
            executor.execute {
                val action: Action

                if (response.isSuccessful) {
                    // The batch is deleted before Success is reported, because the resulting
                    // Sending(0) calls take again right away.
                    storage.delete(batchId)
                    action = Action.Success
                } else {
                    Logger.analytics
                        .w("Failed to report $tag events, code ${response.code}")
                    // A 400 on attempt 3 drops the batch and reports Success so the queue moves
                    // on. Other failures leave the batch undeleted and report Failed.
                    action = if (response.code == 400 && attempts == 3) {
                        Logger.analytics
                            .e(
                                "Max push attempt for $tag\n${response.body()}",
                                ReportException("Analytics", "Max push attempt for $tag")
                            )
                        storage.delete(batchId)
                        Action.Success
                    } else {
                        Action.Failed
                    }
                }
                onResult.invoke(action)
            }
        }
    }
}
