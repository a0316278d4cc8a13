package com.zalsavel.android.auth.dto

/**
 * How this app is known to the sign-in server: its client id and the locale its pages use.
 */
class ClientInfo(val clientId: String, val locale: String)
