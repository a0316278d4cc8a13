package com.zalsavel.android.auth.dto

import com.zalsavel.android.auth.fromBase64
import com.zalsavel.android.serialization.JsonDeserializer
import com.zalsavel.android.serialization.annotations.JsonDeserialize

class TokenResponse(
    @JsonDeserialize("access_token") val accessToken: String?,
    @JsonDeserialize("refresh_token") val refreshToken: String?,
    @JsonDeserialize("expires_in") val expiresInSeconds: Int?
)

class OneTimeTokenResponse(@JsonDeserialize("token") val token: String)

class JwtPayload(@JsonDeserialize("sub") val subject: String?, @JsonDeserialize("scopes") val scopes: List<String>?)

/**
 * The payload of a JWT (header.payload.signature, base64url); null when token is not one. The
 * signature is the server's to check.
 */
fun decodeAsJwtOrNull(token: String): JwtPayload? = try {
    token.split('.').takeIf { it.size == 3 }?.let { JsonDeserializer.create().deserialize(it[1].fromBase64(), JwtPayload::class) }
} catch (e: RuntimeException) {
    null
}
