package com.zalsavel.android.auth

import com.zalsavel.android.auth.executor.Executor
import com.zalsavel.android.auth.log.AggregateLogger
import com.zalsavel.android.auth.log.LogFileManager
import com.zalsavel.android.auth.log.Logger
import com.zalsavel.android.auth.repository.UserConfigRepository
import com.zalsavel.android.auth.services.ApiService
import com.zalsavel.android.auth.services.ClientServicesRepository
import com.zalsavel.android.auth.storage.AuthStorage
import com.zalsavel.android.auth.tasks.AbstractAuthTaskFactory
import com.zalsavel.android.auth.tasks.AuthTaskRegistry
import com.zalsavel.android.auth.token.TokenManager
import com.zalsavel.android.auth.token.TokenRepository

/**
 * The SDK's parts, each made on first use and shared.
 */
internal class TorlatroAuthServices(val configuration: TorlatroAuth.Configuration) {
    val executor: Executor by lazy { Executor.create() }
    val authStorage by lazy { AuthStorage(configuration.context) }
    val apiService by lazy { ApiService(configuration.httpClient) }
    val clientDataProvider by lazy { ClientDataProvider(configuration) }
    val clientServicesRepository by lazy { ClientServicesRepository(apiService, configuration.backendEnvironment) }
    val logFileManager by lazy { LogFileManager(configuration.context, executor, configuration.httpClient, clientServicesRepository) }

    // The app's loggers, and the log file that is uploaded to the server.
    val logger: Logger by lazy { AggregateLogger(configuration.logger).apply { add(logFileManager) } }
    val tokenRepository by lazy { TokenRepository(authStorage) }
    val tokenManager by lazy { TokenManager(apiService, tokenRepository, authStorage, clientServicesRepository, clientDataProvider) }
    val userConfigRepository by lazy { UserConfigRepository(apiService, authStorage, tokenManager, clientServicesRepository, executor) }
    val oAuthUriManager by lazy { OAuthUriManager(clientServicesRepository, clientDataProvider, configuration.redirectUrl, authStorage) }
    val taskRegistry by lazy { AuthTaskRegistry() }
    val authWebLauncher: AuthWebLauncher by lazy { AuthWebLauncherImpl(logger, configuration.context) }
    val authManager: AuthManager by lazy {
        AuthManagerImpl(
            executor,
            tokenManager,
            oAuthUriManager,
            userConfigRepository,
            taskRegistry,
            AbstractAuthTaskFactory(this),
            authStorage,
            logFileManager,
            logger
        )
    }
    val syncManager by lazy { SyncManager(executor, tokenManager, userConfigRepository, logFileManager) }
}
