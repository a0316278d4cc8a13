/*
 * Converts token responses to stored tokens and back, turning a relative lifetime into an absolute
 * expiry and reading scopes from the access token.
 */
package com.zalsavel.android.auth.model.mapper

import com.zalsavel.android.auth.dto.TokenResponse
import com.zalsavel.android.auth.dto.decodeAsJwtOrNull
import com.zalsavel.android.auth.model.OAuthTokens
import java.util.Date

internal class OAuthTokensMapper : Mapper<TokenResponse, OAuthTokens> {
    override fun map(from: TokenResponse): OAuthTokens {
        val accessToken = from.accessToken
        val refreshToken = from.refreshToken
        // For 3600 seconds the expiry is now plus 3,600,000 ms; without a lifetime it is the
        // current time.
        val expirationDate = from.expiresInSeconds
            ?.let { Date(System.currentTimeMillis() + it * 1000L) }
            ?: Date()

        val scopes = from.accessToken
            ?.let { decodeAsJwtOrNull(it)?.scopes }

        // Fails with IllegalArgumentException if the access token is absent, cannot be decoded or
        // has no scopes.
        require(scopes != null) { "Access token contains no scopes" }

        return OAuthTokens(accessToken, refreshToken, expirationDate, scopes)
    }

    override fun inverseMap(from: OAuthTokens): TokenResponse {
        // Remaining lifetime in whole seconds, truncated, and negative once the expiry has passed.
        return TokenResponse(
            accessToken = from.accessToken,
            refreshToken = from.refreshToken,
            expiresInSeconds = ((from.expirationDate.time - System.currentTimeMillis()) / 1000).toInt()
        )
    }
}
