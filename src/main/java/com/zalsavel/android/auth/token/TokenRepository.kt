package com.zalsavel.android.auth.token

import com.zalsavel.android.auth.dto.StoredTokensDto
import com.zalsavel.android.auth.model.OAuthTokens
import com.zalsavel.android.auth.storage.AuthStorage
import com.zalsavel.android.serialization.JsonDeserializer
import com.zalsavel.android.serialization.JsonSerializer
import java.util.Date

/**
 * The stored tokens, and whether they came from a native (token or credentials) login rather than
 * the browser.
 */
internal class TokenRepository(private val authStorage: AuthStorage) {

    val tokens: OAuthTokens?
        get() = authStorage.getString(KEY_TOKENS)
            ?.let { JsonDeserializer.create().deserialize(it, StoredTokensDto::class) }
            ?.let { OAuthTokens(it.accessToken, it.refreshToken, Date(it.expiresAt), it.scopes) }

    val isNativeLogin: Boolean
        get() = authStorage.getString(KEY_NATIVE_LOGIN).toBoolean()

    fun applySaveToTransaction(transaction: AuthStorage.Transaction, tokens: OAuthTokens, nativeLogin: Boolean) {
        val stored = StoredTokensDto(tokens.accessToken, tokens.refreshToken, tokens.expirationDate.time, tokens.scopes)
        transaction.putString(KEY_TOKENS, JsonSerializer.serializeToString(stored))
        transaction.putString(KEY_NATIVE_LOGIN, nativeLogin.toString())
    }

    fun applyClearToTransaction(transaction: AuthStorage.Transaction) {
        transaction.remove(KEY_TOKENS)
        transaction.remove(KEY_NATIVE_LOGIN)
    }

    private companion object {
        const val KEY_TOKENS = "tokens"
        const val KEY_NATIVE_LOGIN = "nativeLogin"
    }
}
