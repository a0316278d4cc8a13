package com.zalsavel.android.auth.model

/**
 * What a login or verify gives the app: the access token and the scopes it carries.
 */
class AuthData(val accessToken: String?, val scopes: List<String>)
