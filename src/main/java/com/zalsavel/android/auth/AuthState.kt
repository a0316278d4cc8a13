package com.zalsavel.android.auth

enum class AuthState {
    INITIALIZING,
    LOGGED_IN,
    LOGGED_OUT,
    LOGGING_IN,
    LOGGING_OUT
}
