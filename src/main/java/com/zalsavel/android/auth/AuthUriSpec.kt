package com.zalsavel.android.auth

import com.zalsavel.android.auth.tasks.OAuthState

/**
 * What the authorize URI asks for; forceLogin makes the server sign the user in again.
 */
internal class AuthUriSpec(
    val type: OAuthUriType,
    val scopes: List<String>,
    val state: OAuthState,
    val forceLogin: Boolean
)
