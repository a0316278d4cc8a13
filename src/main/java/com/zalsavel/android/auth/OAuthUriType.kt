package com.zalsavel.android.auth

enum class OAuthUriType {
    LOGIN,
    SIGNUP
}
