package com.zalsavel.android.auth

import android.app.Activity

/**
 * A task that signs in through the sign-in server's pages, opened from activity.
 */
sealed interface BrowserAuthTaskSpec {
    val activity: Activity
    val scopes: List<String>
    val toolbarColor: Int
}

/**
 * Browser login; isSignUp opens the sign-up page instead of the login page.
 */
class OAuthBrowserLoginSpec(
    override val activity: Activity,
    override val scopes: List<String>,
    val isSignUp: Boolean = false,
    override val toolbarColor: Int = DEFAULT_TOOLBAR_COLOR
) : LoginSpec(), BrowserAuthTaskSpec

/**
 * Step-up: the user signs in again to get a token with the given scopes.
 */
class VerifySpec(
    override val activity: Activity,
    override val scopes: List<String>,
    override val toolbarColor: Int = DEFAULT_TOOLBAR_COLOR
) : AuthTaskSpec(), BrowserAuthTaskSpec

/**
 * Login with a token issued for this user elsewhere, e.g. a one-time token.
 */
class TokenLoginSpec(val token: String, val scopes: List<String>) : LoginSpec()

class CredentialsLoginSpec(val username: String, val password: String, val scopes: List<String>) : LoginSpec()

private const val DEFAULT_TOOLBAR_COLOR = -0x1
