package com.zalsavel.android.auth

import com.zalsavel.android.auth.executor.Executor
import com.zalsavel.android.auth.log.LogFileManager
import com.zalsavel.android.auth.repository.SyncAndCacheResult
import com.zalsavel.android.auth.token.TokenManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Background sync while logged in: the user config (hash-conditional) and the log file, now and
 * then every interval.
 */
internal class SyncManager(
    private val executor: Executor,
    private val tokenManager: TokenManager,
    private val userConfigRepository: com.zalsavel.android.auth.repository.UserConfigRepository,
    private val logFileManager: LogFileManager,
    private val interval: Long = 15 * 60 * 1000L
) {
    private val scheduled = AtomicBoolean(false)

    fun scheduleSync() {
        if (scheduled.compareAndSet(false, true)) executor.execute(task = ::sync)
    }

    private fun sync() {
        try {
            if (tokenManager.refreshToken != null) {
                userConfigRepository.getUserConfig(SyncAndCacheResult(false))
                tokenManager.getAccessToken()?.let { logFileManager.syncLogFileAsync(accessToken = it, finishing = false) }
            }
        } finally {
            executor.schedule(task = ::sync, delay = interval)
        }
    }
}
