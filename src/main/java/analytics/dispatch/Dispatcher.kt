package analytics.dispatch

import store.StateStore

/**
 * Sends the stored event batches of one source.
 */
interface Dispatcher {
    val state: StateStore<State>

    fun start()

    fun stop()

    sealed class State {
        data object Idle : State()

        /** Pushing batches; attempts counts the failed pushes of the current one. */
        data class Sending(val attempts: Int) : State()

        data object Stopped : State()
    }
}
