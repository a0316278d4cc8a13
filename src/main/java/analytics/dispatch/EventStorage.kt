package analytics.dispatch

/**
 * Keeps event batches until they are sent.
 */
interface EventStorage {
    /** The oldest batch stored for tag, as (batch id, batch), left in storage; null when none. */
    fun take(tag: String): Pair<String, String>?

    fun delete(id: String)
}
