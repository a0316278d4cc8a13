package analytics.dispatch

import network.Callback

/**
 * Where the events of one kind (tag) are pushed to, e.g. an analytics endpoint.
 */
interface EventSource {
    val tag: String

    /** Sends batch and answers on callback. */
    fun push(batch: String, callback: Callback)
}
