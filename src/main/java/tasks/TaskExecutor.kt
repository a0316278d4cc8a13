package tasks

/**
 * Runs tasks one after another, in the order they are handed in.
 */
interface TaskExecutor {
    fun execute(task: () -> Unit)
}
