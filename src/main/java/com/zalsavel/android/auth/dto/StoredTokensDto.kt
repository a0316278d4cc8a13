package com.zalsavel.android.auth.dto

import com.zalsavel.android.serialization.annotations.JsonDeserialize
import com.zalsavel.android.serialization.annotations.JsonSerialize

/**
 * The tokens as kept in AuthStorage; expiresAt in epoch milliseconds.
 */
class StoredTokensDto(
    @JsonSerialize("accessToken") @JsonDeserialize("accessToken") val accessToken: String?,
    @JsonSerialize("refreshToken") @JsonDeserialize("refreshToken") val refreshToken: String?,
    @JsonSerialize("expiresAt") @JsonDeserialize("expiresAt") val expiresAt: Long,
    @JsonSerialize("scopes") @JsonDeserialize("scopes") val scopes: List<String>
)

/**
 * What the OAuth state parameter carries: the task to resume, and the activity that started it.
 * nonce makes each state unguessable.
 */
class OAuthStateDto(
    @JsonSerialize("taskId") @JsonDeserialize("taskId") val taskId: String,
    @JsonSerialize("taskType") @JsonDeserialize("taskType") val taskType: String,
    @JsonSerialize("activity") @JsonDeserialize("activity") val callingActivityClass: String,
    @JsonSerialize("nonce") @JsonDeserialize("nonce") val nonce: String
)

class ServicesResponse(@JsonDeserialize("services") val services: Map<String, List<String>>)
