package com.zalsavel.android.auth.okhttp;

/**
 * Resolves access tokens.
 */
public interface AccessTokenResolver {
    /**
     * Resolves and returns the access token.
     *
     * @param scopes optional scopes.
     * @return access token.
     */
    String resolve(String... scopes);

    /**
     * Refreshes the current access token and returns the new token.
     *
     * @return new access token.
     */
    String refresh();
}
