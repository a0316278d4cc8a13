package com.zalsavel.android.auth.repository

import com.torlatro.android.entities.UserConfig
import com.zalsavel.android.auth.dto.UserConfigDto
import com.zalsavel.android.auth.exceptions.UnauthorizedException
import com.zalsavel.android.auth.executor.Executor
import com.zalsavel.android.auth.model.mapper.UserConfigMapper
import com.zalsavel.android.auth.services.ApiService
import com.zalsavel.android.auth.services.ClientServicesRepository
import com.zalsavel.android.auth.storage.AuthStorage
import com.zalsavel.android.auth.storage.applyCanonicalUserUuid
import com.zalsavel.android.auth.storage.getCanonicalUserUuid
import com.zalsavel.android.auth.token.TokenManager
import com.zalsavel.android.core.data.result.Failure
import com.zalsavel.android.core.data.result.Result
import com.zalsavel.android.core.data.result.Success
import com.zalsavel.android.core.data.result.asFailure
import com.zalsavel.android.core.data.result.asSuccess
import com.zalsavel.android.serialization.JsonDeserializer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Where getUserConfig takes the config from.
 */
internal sealed interface FetchPolicy

/**
 * The stored config only.
 */
internal object CacheOnly : FetchPolicy

/**
 * Asks the server and stores the answer. Unless force is set, the stored config's hashes go along
 * and the server answers 304 when they are still current.
 */
internal class SyncAndCacheResult(val force: Boolean) : FetchPolicy

/**
 * The user config: stored as the server's JSON, synced with the server, mapped to entities.
 * Listeners hear of each config the server changes, on the main thread.
 */
internal class UserConfigRepository(
    private val apiService: ApiService,
    private val authStorage: AuthStorage,
    private val tokenManager: TokenManager,
    private val clientServicesRepository: ClientServicesRepository,
    private val executor: Executor
) {
    private val mapper = UserConfigMapper()
    private val updateListeners = CopyOnWriteArrayList<(UserConfig) -> Unit>()

    /**
     * The stored config, else the server's.
     */
    fun getUserConfig(): Result<UserConfig, Throwable> =
        getUserConfig(CacheOnly).takeIf { it is Success } ?: getUserConfig(SyncAndCacheResult(false))

    fun getUserConfig(policy: FetchPolicy): Result<UserConfig, Throwable> = when (policy) {
        CacheOnly -> cached()?.asSuccess() ?: NoSuchElementException("No user config stored").asFailure()
        is SyncAndCacheResult -> sync(policy.force)
    }

    fun applyDeleteToTransaction(transaction: AuthStorage.Transaction) {
        transaction.remove(KEY_USER_CONFIG)
    }

    fun registerUserConfigUpdateListener(listener: (UserConfig) -> Unit) {
        updateListeners += listener
    }

    fun unregisterUserConfigUpdateListener(listener: (UserConfig) -> Unit) {
        updateListeners -= listener
    }

    private fun cached(): UserConfig? = authStorage.getString(KEY_USER_CONFIG)?.let(::parse)

    private fun parse(json: String) = mapper.map(JsonDeserializer.create().deserialize(json, UserConfigDto::class))

    @Synchronized
    private fun sync(force: Boolean): Result<UserConfig, Throwable> {
        val accessToken = tokenManager.getAccessToken() ?: return UnauthorizedException().asFailure()
        val base = when (val urls = clientServicesRepository.getServiceUrl(ClientServicesRepository.API)) {
            is Success -> urls.value.urls.first()
            is Failure -> return urls.error.asFailure()
        }
        val cached = if (force) null else cached()
        val url = base.newBuilder().addPathSegment("user-config").apply {
            cached?.let {
                addQueryParameter("userInfoHash", it.userInfoHash)
                addQueryParameter("transactionConfigHash", it.transactionConfigHash)
            }
        }.build()
        val json = when (val response = apiService.userConfig(url, accessToken)) {
            is Success -> response.value ?: return cached?.asSuccess() ?: IllegalStateException("304 without a stored config").asFailure()
            is Failure -> return response.error.asFailure()
        }
        val userConfig = try {
            parse(json)
        } catch (e: RuntimeException) {
            return e.asFailure()
        }
        val transaction = authStorage.beginTransaction()
        transaction.putString(KEY_USER_CONFIG, json)
        if (authStorage.getCanonicalUserUuid() == null) transaction.applyCanonicalUserUuid(userConfig.userInfo.userUUID)
        return when (val committed = transaction.commit()) {
            is Success -> userConfig.asSuccess().also {
                executor.executeForeground(task = { updateListeners.forEach { it(userConfig) } })
            }
            is Failure -> committed.error.asFailure()
        }
    }

    private companion object {
        const val KEY_USER_CONFIG = "userConfig"
    }
}
