package routing

/**
 * Records the SDK screens' events by name.
 */
interface Tracker {
    fun track(event: String)
}
