package com.zalsavel.android.auth.tasks

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * The running tasks by id, so the sign-in redirect finds the task it belongs to.
 */
internal class AuthTaskRegistry {
    private val tasks = ConcurrentHashMap<String, AbstractAuthTask<*>>()

    fun getTask(taskId: String): AbstractAuthTask<*>? = tasks[taskId]

    fun registerTask(task: AbstractAuthTask<*>) {
        tasks[task.taskId] = task
    }

    fun unregisterTask(task: AbstractAuthTask<*>) {
        tasks.remove(task.taskId, task)
    }
}

enum class AuthTaskType {
    LOGIN,
    VERIFY
}

internal class AbstractAuthTaskFactory(private val services: com.zalsavel.android.auth.TorlatroAuthServices) {
    @Suppress("UNCHECKED_CAST")
    fun <T : AbstractAuthTask<*>> create(taskId: String, kClass: KClass<T>): T = when (kClass) {
        OAuthLoginTask::class -> OAuthLoginTask(taskId, services)
        VerifyTask::class -> VerifyTask(taskId, services)
        TokenLoginTask::class -> TokenLoginTask(taskId, services)
        CredentialsLoginTask::class -> CredentialsLoginTask(taskId, services)
        else -> throw IllegalArgumentException("Unknown auth task ${kClass.java.name}")
    } as T
}
