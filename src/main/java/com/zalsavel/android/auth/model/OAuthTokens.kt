package com.zalsavel.android.auth.model

import java.util.Date

class OAuthTokens(
    val accessToken: String?,
    val refreshToken: String?,
    val expirationDate: Date,
    val scopes: List<String>
) {
    val isExpired: Boolean
        get() = !expirationDate.after(Date())
}
