package com.zalsavel.android.auth.log

import android.content.Context
import com.zalsavel.android.auth.executor.Executor
import com.zalsavel.android.auth.services.ClientServicesRepository
import com.zalsavel.android.core.data.result.Success
import http.HttpClient
import http.MediaType
import java.io.File

/**
 * Keeps the SDK's log lines in a file and uploads it to the logging service: at most once a day,
 * or at once when finishing (at logout). A failed upload is kept and sent with the next one.
 */
internal class LogFileManager(
    context: Context,
    private val executor: Executor,
    private val httpClient: HttpClient,
    private val clientServicesRepository: ClientServicesRepository
) : Logger {
    private val logFile = File(context.filesDir, "torlatro-auth.log")
    private val pendingFile = File(context.filesDir, "torlatro-auth.log.upload")
    private val lastSyncFile = File(context.filesDir, "torlatro-auth.log.synced")

    @Synchronized
    override fun log(level: Logger.Level, tag: String, message: String, throwable: Throwable?) {
        val text = throwable?.let { message + "\n" + it.stackTraceToString() } ?: message
        logFile.appendText(LoggerKt.timestamped(text, level, tag) + "\n")
    }

    fun syncLogFileAsync(accessToken: String, finishing: Boolean) {
        executor.execute(task = {
            val now = System.currentTimeMillis()
            val lastSync = LogFileManagerKt.readAsLongOrNull(lastSyncFile)
            if (finishing || lastSync == null || LogFileManagerKt.is24HoursBefore(lastSync, now)) upload(accessToken, now)
        })
    }

    private fun upload(accessToken: String, now: Long) {
        synchronized(this) {
            if (pendingFile.exists()) {
                if (logFile.exists()) pendingFile.appendText(logFile.readText())
                logFile.delete()
            } else if (logFile.exists()) {
                logFile.renameTo(pendingFile)
            }
        }
        if (!pendingFile.exists()) return
        val logging = clientServicesRepository.getServiceUrl(ClientServicesRepository.LOGGING_SERVICE)
        val destination = (logging as? Success)?.value?.urls?.first()?.newBuilder()?.addPathSegment("logs")?.build() ?: return
        val uploaded = HttpUploadFile(httpClient, accessToken).invoke(destination.toString(), pendingFile, "torlatro-auth-$now.log", MediaType.PLAIN_TEXT)
        if (uploaded is Success) {
            pendingFile.delete()
            lastSyncFile.writeText(now.toString())
        }
    }
}
