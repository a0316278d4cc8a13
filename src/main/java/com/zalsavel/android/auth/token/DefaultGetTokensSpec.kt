package com.zalsavel.android.auth.token

/**
 * Which tokens getTokens must give: ones whose access token carries at least these scopes.
 */
internal class DefaultGetTokensSpec private constructor(val scopes: List<String>) {
    class Builder {
        var scopes: List<String> = emptyList()

        fun build() = DefaultGetTokensSpec(scopes)
    }
}
