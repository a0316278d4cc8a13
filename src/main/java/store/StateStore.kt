package store

/**
 * Holds a state that changes only through update; each update hands the previous and the new state
 * to onUpdate.
 */
class StateStore<S> private constructor(initial: S, private val onUpdate: (prev: S, next: S) -> Unit) {

    @Volatile
    var value: S = initial
        private set

    fun update(reducer: (S) -> S) {
        val prev: S
        val next: S
        synchronized(this) {
            prev = value
            next = reducer(prev)
            value = next
        }
        onUpdate(prev, next)
    }

    companion object {
        fun <S> create(initial: S, onUpdate: (prev: S, next: S) -> Unit): StateStore<S> = StateStore(initial, onUpdate)
    }
}
